/*
 * Base for lecture screens. onCreateView inflates the subclass's layout, puts the "title" argument
 * in the title bar, records the current orientation in the "UserInfo" preferences and hides the
 * bar in landscape, then lets the subclass fill the content view. showLandscapeLectureTitle brings
 * the bar back, and the main-thread handler hides it again three seconds after the last call.
 */
package com.veltaren.android.lecture;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltaren.android.R;

/**
 * A lecture screen: its content under a title bar that, in landscape, shows only for a while after
 * a tap.
 */
public abstract class LectureFragment extends Fragment {

    /**
     * Must be a TextView in every layout, because onCreateView casts it to set the title.
     */
    public View mLectureActionBarBg;
    private final int layout;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideTitle = new Runnable() {
        @Override
        public void run() {
            mLectureActionBarBg.setVisibility(View.GONE);
        }
    };

    protected LectureFragment(int layout) {
        this.layout = layout;
    }

    public SharedPreferences getUserSharedPreferences() {
        // Needs an attached activity, since getActivity returns null otherwise.
        return getActivity().getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(layout, container, false);
        mLectureActionBarBg = root.findViewById(R.id.lecture_action_bar_bg);
        ((TextView) mLectureActionBarBg).setText(getArguments().getString("title"));
        final int orientation = getResources().getConfiguration().orientation;
        // Written on every view creation, so it holds the orientation of the most recently created
        // lecture view.
        getUserSharedPreferences().edit().putInt("com.veltaren.android.sa.realWorldGraphicDesi.user.lecture_orientation", orientation).commit();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mLectureActionBarBg.setVisibility(View.GONE);
        }
        showContent(root.findViewById(R.id.lecture_content), getArguments());
        return root;
    }

    /**
     * Fills the content view from the arguments and attaches the lecture's listener to it.
     */
    protected abstract void showContent(View content, Bundle arguments);

    public void showLandscapeLectureTitle() {
        mLectureActionBarBg.setVisibility(View.VISIBLE);
        // Removing the pending hide first makes each call restart the delay. For example, calls at
        // 0 and 2 seconds hide the bar at 5 seconds.
        handler.removeCallbacks(hideTitle);
        handler.postDelayed(hideTitle, 3000);
    }
}
