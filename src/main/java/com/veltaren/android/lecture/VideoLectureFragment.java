/*
 * Video lecture that plays the URI from the "video" argument in the content VideoView with a
 * MediaController, and hands clicks to a VideoClickListener.
 */
package com.veltaren.android.lecture;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.veltaren.android.R;

import unnamed.VideoClickListener;

public class VideoLectureFragment extends LectureFragment {

    public MediaController controller;

    public VideoLectureFragment() {
        super(R.layout.lecture_video);
    }

    @Override
    protected void showContent(View content, Bundle arguments) {
        final VideoView video = (VideoView) content;
        controller = new MediaController(getActivity());
        // The controller drives playback of the video and positions itself against it, and the
        // video then shows the controller.
        controller.setMediaPlayer(video);
        controller.setAnchorView(video);
        video.setMediaController(controller);
        video.setVideoURI(Uri.parse(arguments.getString("video")));
        video.setOnClickListener(new VideoClickListener(this));
    }
}
