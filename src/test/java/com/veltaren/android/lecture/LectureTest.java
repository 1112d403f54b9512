/*
 * Hosts each of the four lecture fragments in a bare Robolectric activity and checks the
 * visibility of mLectureActionBarBg at three points: before a tap, right after it, and after five
 * seconds of the main looper's delayed work. In landscape the bar starts hidden, a tap shows it,
 * and it hides again. In portrait it stays visible throughout. Every fragment gets the same
 * arguments, a file URL for each of title, text, page and video, so whichever it reads is present.
 */
package com.veltaren.android.lecture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.veltaren.android.R;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LectureTest {

    /** Shows each lecture in an activity, taps its content, and gives the title bar's state 5 s later. */
    private static void tapEachLecture(int barBefore, int barAfterTap, int barLater) {
        for (LectureFragment fragment : List.of(new ArticleLectureFragment(), new PDFLectureFragment(),
                new VideoLectureFragment(), new VideoMashupLectureFragment())) {
            final Bundle arguments = new Bundle();
            for (String key : new String[]{"title", "text", "page", "video"}) {
                arguments.putString(key, "file:///lecture/" + key);
            }
            fragment.setArguments(arguments);
            // commitNow attaches the fragment and creates its view synchronously, so the
            // fragment's view and fields can be read on the next line.
            Robolectric.buildActivity(Activity.class).setup().get().getFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment).commitNow();
            assertEquals(barBefore, fragment.mLectureActionBarBg.getVisibility());

            final View content = fragment.getView().findViewById(R.id.lecture_content);
            if (fragment instanceof ArticleLectureFragment) {
                // An ACTION_UP with down time, event time, x, y and meta state all 0 stands for
                // the tap, because the article's content is tapped through a touch event and the
                // others through a click.
                content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            } else {
                content.performClick();
            }
            assertEquals(barAfterTap, fragment.mLectureActionBarBg.getVisibility());
            if (fragment instanceof VideoLectureFragment) {
                // For the video fragment, the tap must also show its controller.
                assertTrue(((VideoLectureFragment) fragment).controller.isShowing());
            }
            // Advances the main looper's clock by five seconds and runs whatever was posted for
            // that time, such as a delayed hide.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(barLater, fragment.mLectureActionBarBg.getVisibility());
        }
    }

    /**
     * The land qualifier makes Robolectric run this test with the landscape configuration and
     * resources.
     */
    @Test
    @Config(qualifiers = "land")
    public void inLandscapeATapShowsTheTitleBarForAWhile() {
        tapEachLecture(View.GONE, View.VISIBLE, View.GONE);
    }

    @Test
    public void inPortraitATapLeavesTheTitleBarAsItIs() {
        tapEachLecture(View.VISIBLE, View.VISIBLE, View.VISIBLE);
    }
}
