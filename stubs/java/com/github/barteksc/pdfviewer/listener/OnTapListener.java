// Stand-in for the PDF viewer library (its renderer is Android-native): told of a single tap; true when handled.
package com.github.barteksc.pdfviewer.listener;

import android.view.MotionEvent;

public interface OnTapListener {
    boolean onTap(MotionEvent e);
}
