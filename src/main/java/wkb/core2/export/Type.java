package wkb.core2.export;

/**
 * What a PDF import shows: rendered pages or an animated PPT deck.
 */
public enum Type {
    IMAGEPDF, ANIMPDF
}
