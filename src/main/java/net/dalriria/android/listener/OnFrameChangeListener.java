/*
 * Callback that receives a single frame number as an int.
 */
package net.dalriria.android.listener;

public interface OnFrameChangeListener {

	void onFrameChange(int frame);
}
