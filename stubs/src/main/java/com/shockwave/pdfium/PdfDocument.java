// Stand-in for pdfium-android (com.shockwave.pdfium): an opened PDF, its page sizes in points.
package com.shockwave.pdfium;

import java.util.List;

public class PdfDocument {
    final List<int[]> pageSizes;

    PdfDocument(List<int[]> pageSizes) {
        this.pageSizes = pageSizes;
    }
}
