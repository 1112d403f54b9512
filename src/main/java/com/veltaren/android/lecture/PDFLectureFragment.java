/*
 * PDF lecture that parses the "page" argument as a URI, shows it in the content ImageView, and
 * sends clicks to a PdfClickListener.
 */
package com.veltaren.android.lecture;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.veltaren.android.R;

import unnamed.PdfClickListener;

public class PDFLectureFragment extends LectureFragment {

    public PDFLectureFragment() {
        super(R.layout.lecture_pdf);
    }

    @Override
    protected void showContent(View content, Bundle arguments) {
        ((ImageView) content).setImageURI(Uri.parse(arguments.getString("page")));
        content.setOnClickListener(new PdfClickListener(this));
    }
}
