/*
 * Runs UpdateMyCourses against the test server for users with a few, many or no courses, and
 * records every event its eventBus posts through the catch-all onEvent. runJob injects a fresh
 * job, registers the test on its bus, and keeps the job's courseModel for the checks. Events may
 * arrive from another thread, so the many-courses test polls and sorts before checking.
 */
package com.veltaren.android.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veltaren.android.AppHost;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.event.MyCoursesZeroStateEvent;

import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.junit.Test;

public class UpdateMyCoursesTest extends AppHost {

    /**
     * A Vector, so that adds from a background thread and reads from the test thread are
     * synchronized.
     */
    private final List<Object> events = new Vector<>();
    private CourseModel courseModel;

    public void onEvent(Object event) {
        events.add(event);
    }

    private void runJob() {
        final UpdateMyCourses job = new UpdateMyCourses();
        UdemyApplication.getObjectGraph().inject(job);
        // Later jobs get a bus on which the test is already registered; the check keeps it
        // registered once, so each event is recorded once.
        if (!job.eventBus.isRegistered(this)) {
            job.eventBus.register(this);
        }
        courseModel = job.courseModel;
        job.onRun();
    }

    private void assertUpdated(int index, boolean hasMore, int numCourses) {
        final MyCoursesUpdatedEvent event = (MyCoursesUpdatedEvent) events.get(index);
        assertTrue(event.success);
        assertEquals(hasMore, event.hasMore);
        assertEquals(numCourses, event.numCourses);
    }

    @Test
    public void allCoursesOfAUserWithFewAreStoredInOrder() throws InterruptedException {
        UdemyAPIConstants.bearerToken = "ada-token";
        // Course 103 is marked offline-ready and course 555 is stored as a my-course that the
        // server does not list. The job is expected to fetch the first and demote the second.
        prefs().edit().putStringSet(KEY + "offline_ready", Set.of("103")).commit();
        new CourseModel(app).saveMyCourse(new Course(555, "USD", null));
        runJob();
        assertEquals(1, events.size());
        assertUpdated(0, false, 2);
        // Sort order follows the order of the server's results: 101 gets 0 and 102 gets 1.
        assertEquals(0, courseModel.load(101).getSortOrder());
        assertEquals(1, courseModel.load(102).getSortOrder());
        assertTrue(courseModel.load(102).isMyCourse());
        assertFalse(courseModel.load(555).isMyCourse());

        // The offline-ready course is fetched by a GetCourse job and the key is removed.
        idleUntil(() -> courseModel.load(103) != null);
        assertFalse(prefs().contains(KEY + "offline_ready"));
    }

    @Test
    public void aUserWithManyGetsTheFirstPagesThenTheBackgroundPages() throws InterruptedException {
        UdemyAPIConstants.bearerToken = "ada-token";
        // Sixty enrollments on top of the user's two make 62 courses. The first pages are expected
        // to report 51 with hasMore, and the background page the full 62.
        for (int id = 1000; id < 1060; id++) {
            server.enroll(1, id, false);
        }
        runJob();
        // The background page's event may come before the first pages' one.
        idleUntil(() -> events.size() == 2);
        // Sorting by numCourses puts the 51 event before the 62 event, whichever arrived first.
        events.sort(Comparator.comparingInt(event -> ((MyCoursesUpdatedEvent) event).numCourses));
        assertUpdated(0, true, 51);
        assertUpdated(1, false, 62);
        assertTrue(courseModel.load(1059).isMyCourse());
    }

    @Test
    public void aUserWithoutCoursesGetsTheZeroState() {
        // This token's user is expected to have no courses, so the job posts the zero-state event
        // instead of an update.
        UdemyAPIConstants.bearerToken = "max-token";
        runJob();
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof MyCoursesZeroStateEvent);
    }

    @Test
    public void noTokenOrNoTimeoutYetCallsNothing() {
        // Without a token the job posts nothing. With one, the first run posts an event, and the
        // immediate second run posts none because the job's timeout has not yet passed.
        runJob();
        assertEquals(0, events.size());
        UdemyAPIConstants.bearerToken = "ada-token";
        runJob();
        runJob();
        assertEquals(1, events.size());
    }
}
