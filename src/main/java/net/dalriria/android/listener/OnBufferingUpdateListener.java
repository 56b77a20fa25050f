/*
 * Callback receiving a player and its buffering progress as a percent.
 */
package net.dalriria.android.listener;

import net.dalriria.android.mediaplayer.MediaPlayer;

public interface OnBufferingUpdateListener {

    void onBufferingUpdate(MediaPlayer mp, int percent);
}
