/*
 * Callback notified with the player when playback has completed.
 */
package net.dalriria.android.listener;

import net.dalriria.android.mediaplayer.MediaPlayer;

public interface OnCompletionListener {

	void onCompletion(MediaPlayer mp);
}
