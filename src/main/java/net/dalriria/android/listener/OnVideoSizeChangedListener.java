/*
 * Callback receiving the player and its new video width and height.
 */
package net.dalriria.android.listener;

import net.dalriria.android.mediaplayer.MediaPlayer;

public interface OnVideoSizeChangedListener {

	void onVideoSizeChanged(MediaPlayer mp, int width, int height);
}
