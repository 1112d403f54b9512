/*
 * Base job whose onRun only calls onSafeRun. The first constructor argument is passed on as the
 * network requirement, and orderId defaults to 0, which means no delay.
 */
package com.veltaren.android.job;

/**
 * A job whose work is onSafeRun.
 */
public abstract class LifecycleBoundJob extends UdemyBaseJob {

    protected LifecycleBoundJob(boolean isSync, String groupId, Priority priority) {
        this(isSync, groupId, priority, 0);
    }

    protected LifecycleBoundJob(boolean isSync, String groupId, Priority priority, int orderId) {
        super(isSync, groupId, priority, orderId);
    }

    @Override
    public void onRun() {
        onSafeRun();
    }

    protected abstract void onSafeRun();
}
