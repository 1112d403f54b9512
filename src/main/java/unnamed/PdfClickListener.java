/*
 * Brings back the landscape lecture title when a PDF lecture view is clicked, if the saved lecture
 * orientation is landscape and the action bar background is gone.
 */
package unnamed;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.View;

import com.veltaren.android.lecture.PDFLectureFragment;

public class PdfClickListener implements View.OnClickListener {
    final PDFLectureFragment fragment;

    public PdfClickListener(PDFLectureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        SharedPreferences pref = fragment.getUserSharedPreferences();
        // If no orientation has been saved, the default is portrait, so nothing is shown.
        int userOrientation = pref.getInt("com.veltaren.android.sa.realWorldGraphicDesi.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT);
        if (userOrientation == Configuration.ORIENTATION_LANDSCAPE && fragment.mLectureActionBarBg.getVisibility() == View.GONE) {
            fragment.showLandscapeLectureTitle();
        }
    }
}
