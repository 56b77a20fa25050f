package net.calritix.vvview;

/**
 * Events of the board's VV tags, by tag id.
 */
public interface VVTagListener {
    void onTouch(String tagId);

    void onClose(String tagId);

    /**
     * play is whether the tag's icon was animating (its media playing) when tapped.
     */
    void onTagClick(String tagId, boolean play);
}
