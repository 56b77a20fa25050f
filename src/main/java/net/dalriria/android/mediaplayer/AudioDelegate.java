package net.dalriria.android.mediaplayer;

/**
 * Receives the player's decoded PCM, chunk by chunk, on the player's audio thread.
 */
public interface AudioDelegate {
    void onPlayerWriteData(byte[] audioData, int offsetInBytes, int sizeInBytes);
}
