/*
 * Handles clicks on a video mashup lecture view. The landscape title comes back when landscape is
 * saved and the action bar background is gone, and the controller is shown if it exists.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.View;

import com.veltaren.android.lecture.VideoMashupLectureFragment;

public class VideoMashupClickListener implements View.OnClickListener {
    final VideoMashupLectureFragment fragment;

    public VideoMashupClickListener(VideoMashupLectureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Portrait is the default when no orientation has been saved.
        if (fragment.getUserSharedPreferences().getInt("com.veltaren.android.sa.realWorldGraphicDesi.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE &&
                fragment.mLectureActionBarBg.getVisibility() == View.GONE) {
            fragment.showLandscapeLectureTitle();
        }
        if (fragment.controller != null) {
            fragment.controller.show();
        }
    }
}
