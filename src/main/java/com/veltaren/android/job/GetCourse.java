/*
 * Job that fetches one course by id over the network and saves it through CourseModel.saveCourse,
 * which keeps the stored my-course flag and order.
 */
package com.veltaren.android.job;

import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.CourseModel;

import javax.inject.Inject;

/**
 * Fetches one course and stores it.
 */
public class GetCourse extends UdemyBaseJob {

    /**
     * These fields are transient, so they are not part of the job's saved state. JobExecuter's
     * injector fills them.
     */
    transient @Inject UdemyAPI.UdemyAPIClient apiClient;
    transient @Inject CourseModel courseModel;
    private final long courseId;

    public GetCourse(long courseId) {
        super(true, Priority.SYNC);
        this.courseId = courseId;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() {
        courseModel.saveCourse(apiClient.getCourse(courseId));
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Retries on any failure except an HTTP 405 response.
        return !isNotAuth405Exception(throwable);
    }
}
