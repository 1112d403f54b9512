/*
 * Article lecture that shows the "text" argument in the content view, which must be a TextView,
 * and hands touches to an ArticleTouchListener.
 */
package com.veltaren.android.lecture;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veltaren.android.R;

import unnamed.ArticleTouchListener;

public class ArticleLectureFragment extends LectureFragment {

    public ArticleLectureFragment() {
        super(R.layout.lecture_article);
    }

    @Override
    protected void showContent(View content, Bundle arguments) {
        ((TextView) content).setText(arguments.getString("text"));
        content.setOnTouchListener(new ArticleTouchListener(this));
    }
}
