// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer.listener): told when pages first show.
package com.github.barteksc.pdfviewer.listener;

public interface OnRenderListener {

    void onInitiallyRendered(int nbPages);
}
