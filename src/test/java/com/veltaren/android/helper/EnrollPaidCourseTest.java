/*
 * Drives EnrollPaidCourseHelper.enrollToCourse against the test server with a known and an unknown
 * bearer token. It catches the CourseEnrollCompleteEvent that the helper posts, through onEvent,
 * which the helper's eventBus calls once the test is registered. The tests expect two enrollments
 * to exist already, so a new enrollment lands at index 2 of server.data.enrollments.
 */
package com.veltaren.android.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veltaren.android.AppHost;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.event.CourseEnrollCompleteEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class EnrollPaidCourseTest extends AppHost {

    private final List<CourseEnrollCompleteEvent> events = new ArrayList<>();

    public void onEvent(CourseEnrollCompleteEvent event) {
        events.add(event);
    }

    /** Enrolls the bearer's user in course 103, stored with its local price, and gives whether it became a my-course. */
    private boolean enroll(String bearerToken) {
        UdemyAPIConstants.bearerToken = bearerToken;
        final EnrollPaidCourseHelper helper = new EnrollPaidCourseHelper();
        helper.eventBus.register(this);
        // Stored before enrolling so that the helper has a local price to send: 9990000 micros in
        // GBP becomes the price "9.99", since 9990000 / 1000000 = 9.99.
        helper.courseModel.saveCourse(new Course(103, "GBP", 9990000L));
        // The event is asserted right after this call, so the helper must post it before
        // returning.
        helper.enrollToCourse("sku.103", "purchase-token", 103, 7, "signature", "sku.103", "d1");
        assertEquals(1, events.size());
        assertEquals(103, events.get(0).courseId);
        return helper.courseModel.load(103).isMyCourse();
    }

    @Test
    public void enrollmentStoresTheCourseAndPostsOneSuccess() {
        assertTrue(enroll("ada-token"));
        assertTrue(events.get(0).success);
        assertEquals(1, server.data.enrollments.get(2).user);
        assertEquals(103, server.data.enrollments.get(2).course);
        final Map<String, String> purchase = server.data.enrollments.get(2).purchase;
        assertEquals(List.of("9.99", "GBP", "US", "purchase-token"),
                List.of(purchase.get("price"), purchase.get("currency"), purchase.get("country"), purchase.get("token")));
    }

    @Test
    public void refusedEnrollmentPostsOneFailureAndStoresNothing() {
        // The server answers an unknown token with 401. That status reaches the event as its
        // message, and the enrollment count stays at 2.
        assertFalse(enroll("unknown-token"));
        assertFalse(events.get(0).success);
        assertEquals("401 Unauthorized", events.get(0).message);
        assertEquals(2, server.data.enrollments.size());
    }
}
