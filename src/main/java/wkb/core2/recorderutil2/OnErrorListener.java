/*
 * Callback that receives a recorder failure as its message string.
 */
package wkb.core2.recorderutil2;

public interface OnErrorListener {
    void onError(String msg);
}
