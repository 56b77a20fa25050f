/*
 * Callback notified with the player once it is prepared.
 */
package net.dalriria.android.listener;

import net.dalriria.android.mediaplayer.MediaPlayer;

public interface OnPreparedListener {

	void onPrepared(MediaPlayer mp);
}
