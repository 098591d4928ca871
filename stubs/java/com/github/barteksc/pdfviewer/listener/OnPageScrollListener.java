// Stand-in for the PDF viewer library (its renderer is Android-native): told the page and the position in the document, 0 to 1.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageScrollListener {
    void onPageScrolled(int page, float positionOffset);
}
