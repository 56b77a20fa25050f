/*
 * Base config holding the frame rate; AudioEncoder divides by it to size each read.
 */
package wkb.core2.recorderutil2;

public class RecordConfig {
    public int framerate=15;
}
