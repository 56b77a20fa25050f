/*
 * Callback that receives a media player together with a Cue.
 */
package net.dalriria.android.listener;

import net.dalriria.android.mediaplayer.Cue;
import net.dalriria.android.mediaplayer.MediaPlayer;

public interface OnCueListener {

    void onCue(MediaPlayer mediaPlayer, Cue cue);
}
