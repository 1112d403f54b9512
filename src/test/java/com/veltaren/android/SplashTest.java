/*
 * Launches SplashActivity under Robolectric in four login states and checks which screen it opens
 * next and what it leaves behind. openedScreen builds and sets up the activity, waits until a
 * started activity is queued, requires the splash to be finishing, and gives that activity's class
 * name. storeLogin writes a bearer token and an email under KEY-prefixed preference keys so that
 * the splash finds a logged-in user.
 */
package com.veltaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashTest extends AppHost {

    private String openedScreen(Intent intent) throws InterruptedException {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // The next screen may be started after setup returns, so the check polls. peek leaves the
        // intent queued for getNextStartedActivity to take below.
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    private void storeLogin(String token) {
        // commit writes synchronously, so both values are stored before the activity is built.
        prefs().edit().putString(KEY + "user.bearer_token", token)
                .putString(KEY + "user.logged_in_user_email", "ada@example.com").commit();
    }

    @Test
    public void storedLoginFetchesTheUserQueuesItsJobsAndOpensMain() throws InterruptedException {
        storeLogin("ada-token");
        assertEquals(MainActivity.class.getName(), openedScreen(null));
        assertEquals(1L, UdemyApplication.getCurrentUser(app).getId().longValue());
        final CourseModel courseModel = new CourseModel(app);
        // Main opens before the queued work has finished, so these checks poll rather than assert
        // at once: first for the can_buy_courses flag, then for course 101 stored as a my-course.
        idleUntil(() -> prefs().contains(KEY + "can_buy_courses"));
        idleUntil(() -> {
            final Course course = courseModel.load(101);
            return course != null && course.isMyCourse();
        });
    }

    @Test
    public void failedUserFetchOpensMain() throws InterruptedException {
        // No user has this token, so fetching the user fails; the splash still opens main and
        // leaves no current user.
        storeLogin("unknown-token");
        assertEquals(MainActivity.class.getName(), openedScreen(null));
        assertNull(UdemyApplication.getCurrentUser(app));
    }

    @Test
    public void anonymousWithDeepLinkOpensSignIn() throws InterruptedException {
        // With nothing stored, a view intent with a deep link sends the user to sign-in instead of
        // main.
        assertEquals(SignInActivity.class.getName(), openedScreen(new Intent(Intent.ACTION_VIEW, Uri.parse("veltaren://courses/101"))));
    }

    @Test
    public void anonymousWithoutDeepLinkOpensMain() throws InterruptedException {
        assertEquals(MainActivity.class.getName(), openedScreen(null));
    }
}
