/*
 * Immutable result of a my-courses update: success, whether more pages remain, and the course
 * count.
 */
package com.veltaren.android.event;

public class MyCoursesUpdatedEvent {

    public final boolean success;
    public final boolean hasMore;
    public final int numCourses;

    public MyCoursesUpdatedEvent(boolean success, boolean hasMore, int numCourses) {
        this.success = success;
        this.hasMore = hasMore;
        this.numCourses = numCourses;
    }
}
