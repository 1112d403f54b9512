/*
 * Job priorities, where value is the number passed to the queue's Params.
 */
package com.veltaren.android.job;

/**
 * Job priorities: a higher value runs first.
 */
public enum Priority {
    USER_FACING(10),
    SYNC(1);

    final int value;

    Priority(int value) {
        this.value = value;
    }
}
