/*
 * Lists lifecycle states for a media player, including an error state.
 */
package net.dalriria.android.constant;

public enum State {
    IDLE,
    INITIALIZED,
    PREPARING,
    PREPARED,
    STOPPED,
    RELEASING,
    RELEASED,
    ERROR
}
