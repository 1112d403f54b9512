/*
 * Video lecture set up the same way, but with clicks sent to a VideoMashupClickListener.
 */
package com.veltaren.android.lecture;

import android.os.Bundle;
import android.view.View;

import unnamed.VideoMashupClickListener;

public class VideoMashupLectureFragment extends VideoLectureFragment {

    @Override
    protected void showContent(View content, Bundle arguments) {
        super.showContent(content, arguments);
        // A view keeps only one click listener, so this replaces the one the parent set.
        content.setOnClickListener(new VideoMashupClickListener(this));
    }
}
