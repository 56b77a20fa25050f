/*
 * Callback taking only the player, separate from the seek-complete callback.
 */
package net.dalriria.android.listener;

import net.dalriria.android.mediaplayer.MediaPlayer;

public interface OnSeekListener {

	void onSeek(MediaPlayer mp);
}
