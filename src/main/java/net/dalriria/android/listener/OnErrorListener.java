/*
 * Callback given the player and two error codes; returns a boolean.
 */
package net.dalriria.android.listener;

import net.dalriria.android.mediaplayer.MediaPlayer;

public interface OnErrorListener {

	boolean onError(MediaPlayer mp, int what, int extra);
}
