/*
 * Base for the app's jobs. The constructors turn the network flag, group, priority and orderId
 * into JobQueue Params, with no group and no delay by default.
 */
package com.veltaren.android.job;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import retrofit.RetrofitError;

/**
 * The app's jobs: each runs on the JobExecuter's queue at its priority, waits for a network when it
 * requires one, runs after the others of its group, and starts orderId milliseconds after it is
 * queued.
 */
public abstract class UdemyBaseJob extends Job {

    protected UdemyBaseJob(boolean requiresNetwork, Priority priority) {
        this(requiresNetwork, null, priority, 0);
    }

    protected UdemyBaseJob(boolean requiresNetwork, Priority priority, int orderId) {
        this(requiresNetwork, null, priority, orderId);
    }

    protected UdemyBaseJob(boolean requiresNetwork, String groupId, Priority priority, int orderId) {
        // orderId is passed as the delay, so a value of 500 makes the job wait half a second after
        // it is queued.
        super(new Params(priority.value).setRequiresNetwork(requiresNetwork).setGroupId(groupId).setDelayMs(orderId));
    }

    /**
     * True for a Retrofit error whose response has status 405.
     */
    protected boolean isNotAuth405Exception(Throwable throwable) {
        // A network failure has no response and gives false, so callers that stop on 405 still
        // retry it.
        return throwable instanceof RetrofitError && ((RetrofitError) throwable).getResponse() != null
                && ((RetrofitError) throwable).getResponse().getStatus() == 405;
    }

    /**
     * Runs a block of CourseModel writes on the calling thread, one block at a time.
     */
    public static synchronized void runSyncDbBlock(Runnable block) {
        // The method is synchronized on the class, so a second caller waits until the running
        // block returns.
        block.run();
    }
}
