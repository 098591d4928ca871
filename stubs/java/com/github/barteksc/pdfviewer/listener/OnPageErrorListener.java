// Stand-in for the PDF viewer library (its renderer is Android-native): told when a page cannot be shown.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
