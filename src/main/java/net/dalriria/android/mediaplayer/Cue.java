package net.dalriria.android.mediaplayer;

/**
 * A timed item of a media file, handed to OnCueListener.
 */
public class Cue {
}
