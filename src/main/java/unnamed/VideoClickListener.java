/*
 * When a video lecture view is clicked, brings back the landscape lecture title if landscape is
 * the saved orientation and the action bar background is gone, then shows the player controller.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.View;

import com.veltaren.android.lecture.VideoLectureFragment;

public class VideoClickListener implements View.OnClickListener {
    final VideoLectureFragment fragment;

    public VideoClickListener(VideoLectureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getUserSharedPreferences().getInt("com.veltaren.android.sa.realWorldGraphicDesi.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE &&
                fragment.mLectureActionBarBg.getVisibility() == View.GONE) {
            fragment.showLandscapeLectureTitle();
        }
        // The controller may not exist yet, so it is checked before it is shown.
        if (fragment.controller != null) {
            fragment.controller.show();
        }
    }
}
