package wkb.core2.recorderutil2;

/**
 * A recorder failure; the message is the error code handed to OnErrorListener.
 */
public class RecorderException extends Exception {
    public RecorderException(String msg) {
        super(msg);
    }
}
