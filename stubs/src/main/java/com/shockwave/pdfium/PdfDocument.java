package com.shockwave.pdfium;

/**
 * Stands in for PdfiumCore's PdfDocument: an open PDF.
 */
public class PdfDocument {
}
