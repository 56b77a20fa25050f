/*
 * Callback notified with the player when a seek has completed.
 */
package net.dalriria.android.listener;

import net.dalriria.android.mediaplayer.MediaPlayer;

public interface OnSeekCompleteListener {

	void onSeekComplete(MediaPlayer mp);
}
