/*
 * Standard video controller for a screen that only plays full screen. Its clicks lock, pause or
 * resume, or replay the player. Back and stop-full-screen finish the hosting Activity instead of
 * leaving full-screen mode. In the full-screen state it also hides the full-screen button and pads
 * the bottom bar.
 */
package net.sytavex.media.controller;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.PlayerUtils;

import net.sytavex.media.R;

public class FullScreenController extends StandardVideoController {
	public FullScreenController(@NonNull Context context) {
		super(context);
	}

	public FullScreenController(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public FullScreenController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// super.onClick is not called, so only these ids react and every other standard button
		// does nothing here.
		if (id == R.id.lock) {
			doLockUnlock();
		} else if (id == R.id.iv_play) {
			doPauseResume();
		} else if (id == R.id.iv_replay) {
			mMediaPlayer.replay(true);
		} else if (id == R.id.back || id == R.id.stop_fullscreen) {
			// Finds the Activity behind the controller's context and finishes it, which closes the
			// whole screen.
			PlayerUtils.scanForActivity(getContext()).finish();
		}
	}

	@Override
	public void setPlayerState(int playerState) {
		super.setPlayerState(playerState);
		// full screen player state
		if (playerState == VideoView.PLAYER_FULL_SCREEN) {
			// In full screen the enter-full-screen button is hidden, and the bottom container gets
			// 10dp of right padding converted to pixels.
			mFullScreenButton.setVisibility(View.GONE);
			mBottomContainer.setPadding(0, 0, PlayerUtils.dp2px(getContext(), 10), 0);
		}
	}
}
