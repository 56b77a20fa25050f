/*
 * Counts taps and reports a multi-tap when enough taps land inside a time window and close to the
 * first tap. Each tap is meant to go through onTouchDown(x, y), which stores the coordinates and
 * then calls onTouchDown(). The first tap of a sequence starts both the timer and a delayed reset
 * of the count.
 */
package wkb.core2.listener;

import android.os.Handler;

import wkb.core2.util.DisplayUtil;

/**
 * 描述：连续点击监听器<br>
 */
public abstract class OnContinuousClickListener {
	private Runnable mContinuousClickRunnable;
	private Handler mHandler;
	
	private int mClickTimes;
	private int mClickedTimes;
	private long mTimeNs;
	private long firstClickedTime;
	
	private float firstX;
	private float firstY;
	private float lastX;
	private float lastY;
	
	private final int TOUCH_SLOP = 15;
	private  int TIMEOUT = 1000;
	
	/**
	 * @param clickTimes 次数
	 */
	public OnContinuousClickListener(int clickTimes) {
		mTimeNs = 700000000;
		mClickTimes = clickTimes;
		mClickedTimes = 0;
		// The no-argument Handler binds to the constructing thread's Looper, so construct this on
		// a thread that has one; the reset runnable later runs on that thread.
		mHandler = new Handler();
		mContinuousClickRunnable = new Runnable() {
			@Override
			public void run() {
				mClickedTimes = 0;
			}
		};
	}
	
	/**
	 * @param clickTimes 次数
	 * @param time 时长（ms）
	 */
	public OnContinuousClickListener(int clickTimes,int time){
		this(clickTimes);
		TIMEOUT = time;
		// Converts milliseconds to nanoseconds in long arithmetic. Example: 500 gives 500000000.
		mTimeNs = TIMEOUT * 1000L * 1000L;
	}
	
	public void onTouchDown() {
		if (mClickedTimes == 0) {
			// 超时后清零点击计数
			mHandler.postDelayed(mContinuousClickRunnable, TIMEOUT);
			firstClickedTime = System.nanoTime();
		}
		mClickedTimes++;
		// Fires when the count reaches clickTimes, fewer than mTimeNs nanoseconds (700 ms by
		// default) have passed since the first tap, and the latest tap is under 15 px from the
		// first. Example with 2 taps: (100,100) then (105,103) are about 5.8 px apart, so both
		// callbacks run. The count is not cleared here; only the delayed runnable clears it.
		if (mClickedTimes >= mClickTimes &&
				System.nanoTime() - firstClickedTime < mTimeNs
				&& DisplayUtil.distance(firstX, firstY, lastX, lastY) < TOUCH_SLOP) {
			onContinuousClick(mClickTimes);
			onContinuousClick(lastX, lastY);
		}
	}
	
	/**
	 * 记录点击坐标并判断当前点击是否与之前的点击连续
	 * @param touchX 本次点击X坐标
	 * @param touchY 本次点击Y坐标
	 */
	public void onTouchDown(float touchX, float touchY) {
		if (mClickedTimes == 0) {
			firstX = touchX;
			firstY = touchY;
		}
		else {
			lastX = touchX;
			lastY = touchY;
		}
		onTouchDown();
	}
	
	public abstract void onContinuousClick(int times);
	public abstract void onContinuousClick(float x, float y);
}
