package net.calritix.vvview;

/**
 * Events of the board's VV tags.
 * Form for the media-on-the-board issue, which adds the callbacks.
 */
public interface VVTagListener {
}
