/*
 * Times one video viewing session in wall-clock milliseconds. start() stamps the start and resume
 * times and calls the subclass start hook. pause() adds the stretch since the last resume to the
 * watch total, and resume() begins a new stretch. complete() adds any running stretch, measures
 * the total time since start, and passes both to the subclass. Subclasses supply recordStart and
 * recordComplete and may extend resetAll.
 */
package net.sytavex.media.helper;

import com.socks.library.KLog;

public abstract class BaseVideoPlayRecordHepler {

	private static final String TAG = "BaseVideoPlayRecordHepler";

	private static final int STATE_START = 0;
	private static final int STATE_PAUSE = 1;
	private static final int STATE_RESUME = 2;
	private static final int STATE_COMPLETE = 3;

	private long startTime = 0;
	private long resumeTime = 0;
	private long endTime = 0;
	private long learnTime = 0;
	private long watchTime = 0;
	private int currentState = STATE_COMPLETE;

	/**
	 * 开始播放
	 */
	public void start() {
        // If a session is still open, it is first reported as an abnormal end with progress 0,
        // before resetAll clears the counters for the new session.
        if (currentState != STATE_COMPLETE) {
            complete(0,true);
            currentState = STATE_COMPLETE;
        }
		resetAll();
		recordStart();
		startTime = resumeTime = System.currentTimeMillis();
        KLog.i("eee", "starttime" + startTime + "===resumetime" + resumeTime);
		currentState = STATE_START;
	}

	/**
	 * 播放完毕
	 *
	 * @param currentTime 进度条播放时间
	 * @param notNormal   是否非正常状态（比如中途切换了其他页面导致未播放完毕）
	 */
	public void complete(long currentTime, boolean notNormal) {
		// With no open session, nothing is reported and only the counters are cleared, so a
		// repeated complete() sends no second report.
		if (currentState != STATE_COMPLETE) {
			endTime = System.currentTimeMillis();
			// After a pause, that stretch was already added, so only a running stretch counts
			// here. Example: start at 0 s, pause at 10 s, resume at 15 s, complete at 20 s gives
			// watchTime 15 s and learnTime 20 s.
			if (currentState == STATE_RESUME || currentState == STATE_START) {
				//如果上次状态是播放或者继续时则叠加次数据
				watchTime += endTime - resumeTime;
			}
            learnTime = endTime - startTime;
            KLog.i("eee", "starttime" + startTime + "===resumetime" + resumeTime +"===endtime"+endTime+"===learnTime"+learnTime+"===watchTime"+watchTime);
			recordComplete(watchTime, learnTime, currentTime, notNormal);
			currentState = STATE_COMPLETE;
		} else {
			resetAll();
		}
	}

	/**
	 * 暂停播放
	 */
	public void pause() {
		// There is no state check, so each call adds the time since resumeTime again.
		watchTime += System.currentTimeMillis() - resumeTime;
		currentState = STATE_PAUSE;
		KLog.i("eee", "watchTime" + watchTime + "===learnTime" + (System.currentTimeMillis() - startTime));
	}

	/**
	 * 继续播放
	 */
	public void resume() {
		resumeTime = System.currentTimeMillis();
		currentState = STATE_RESUME;
		KLog.i("eee", "watchTime" + watchTime + "===learnTime" + (System.currentTimeMillis() - startTime));
	}

	protected abstract void recordStart();

	protected abstract void recordComplete(long watchTime, long learnTime, long currentTime, boolean notNormal);

	protected void resetAll() {
		currentState = STATE_COMPLETE;
		startTime =0;
		resumeTime =0;
		endTime =0;
		learnTime =0;
		watchTime = 0;
	}
}
