package wkb.core2.listener;

/**
 * A PPT script step finished; index is the page it shows, from 1.
 */
public interface OnJsCompleteListener {
    void onJsComplete(int index);
}
