/*
 * Callback given the player and two info codes; returns a boolean.
 */
package net.dalriria.android.listener;

import net.dalriria.android.mediaplayer.MediaPlayer;

public interface OnInfoListener {

	boolean onInfo(MediaPlayer mp, int what, int extra);
}
