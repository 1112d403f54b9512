/*
 * Brings back the landscape lecture title when an article lecture view is touched, if the saved
 * lecture orientation is landscape and the action bar background is gone. The touch itself is
 * never consumed.
 */
package unnamed;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;

import com.veltaren.android.lecture.ArticleLectureFragment;

public class ArticleTouchListener implements View.OnTouchListener {
    final ArticleLectureFragment fragment;

    public ArticleTouchListener(ArticleLectureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The check runs only when the finger lifts, so each gesture triggers it at most once.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            SharedPreferences pref = fragment.getUserSharedPreferences();
            int userOrientation = pref.getInt("com.veltaren.android.sa.realWorldGraphicDesi.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT);
            // If no orientation has been saved, the value reads as portrait, so the title stays
            // hidden.
            if (userOrientation == Configuration.ORIENTATION_LANDSCAPE && fragment.mLectureActionBarBg.getVisibility() == View.GONE) {
                fragment.showLandscapeLectureTitle();
            }
        }
        // Returning false lets the view and its other handlers still process the event.
        return false;
    }
}
