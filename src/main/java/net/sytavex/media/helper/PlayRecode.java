package net.sytavex.media.helper;

/**
 * The server's id of one watch session, sent back with its end.
 */
public class PlayRecode {
    private String serialid;

    public String getSerialid() {
        return serialid;
    }

    @Override
    public String toString() {
        return "PlayRecode{serialid=" + serialid + "}";
    }
}
