/*
 * Standard video controller for homework videos shown only in full screen, with the same click and
 * state handling as FullScreenController. Lock, play and replay act on the player. Back and
 * stop-full-screen finish the hosting Activity. The full-screen state hides the full-screen button
 * and adds 10dp of right padding to the bottom bar.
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

public class HomeworkVideoFullScreenController extends StandardVideoController {
	public HomeworkVideoFullScreenController(@NonNull Context context) {
		super(context);
	}

	public HomeworkVideoFullScreenController(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public HomeworkVideoFullScreenController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// super.onClick is not called, so any id not listed here has no effect.
		if (id == R.id.lock) {
			doLockUnlock();
		} else if (id == R.id.iv_play) {
			doPauseResume();
		} else if (id == R.id.iv_replay) {
			mMediaPlayer.replay(true);
		} else if (id == R.id.back || id == R.id.stop_fullscreen) {
			// Closing the screen means finishing the Activity found from the controller's context.
			PlayerUtils.scanForActivity(getContext()).finish();
		}
	}

	@Override
	public void setPlayerState(int playerState) {
		super.setPlayerState(playerState);
		// full screen player state
		if (playerState == VideoView.PLAYER_FULL_SCREEN) {
			mFullScreenButton.setVisibility(View.GONE);
			mBottomContainer.setPadding(0, 0, PlayerUtils.dp2px(getContext(), 10), 0);
		}
	}
}
