// Stand-in for the PDF viewer library (its renderer is Android-native): a label at the view's edge showing the page number.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class DefaultScrollHandle extends TextView {

    public DefaultScrollHandle(Context context) {
        super(context);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
        setPadding(16, 8, 16, 8);
    }

    /** Placed at the end edge for vertical scrolling, at the bottom for horizontal. */
    public void setupLayout(FrameLayout pdfView, boolean horizontal) {
        pdfView.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                horizontal ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL : Gravity.END | Gravity.TOP));
    }

    public void setPageNum(int pageNum) {
        setText(String.valueOf(pageNum));
    }
}
