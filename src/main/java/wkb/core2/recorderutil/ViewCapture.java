/*
 * Renders a view into a new bitmap about 16 times a second on its own thread and hands each one to
 * the delegate, stamped relative to the shared start time. startCaptureView starts the loop,
 * setPause makes it idle, and stopCapture clears the running flag and waits for the thread to
 * exit.
 */
package wkb.core2.recorderutil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ViewCapture
{
	public ViewCaptureDelegate mDelegate;
	private Thread mThread;
	private boolean mCapture;

	/**
	 * volatile, so the capture thread sees pause changes made from the calling thread.
	 */
	private volatile boolean mPause;
	private long mStartTime;
	private View mRecordView;

	public void setPause(boolean pause)
	{
		mPause = pause;
	}

	public void setStartTime(long startTime){
		mStartTime = startTime;
	}

	public void startCaptureView(final View recordView)
	{
		mRecordView = recordView;
		mCapture = true;
		mPause = false;
		mThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				while (mCapture)
				{
					if (mPause)
					{
						try
						{
							// A short sleep keeps the paused loop from spinning while still
							// reacting quickly to resume and stop.
							Thread.sleep(5);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						// Paused: no frame is drawn or delivered.
						continue;
					}

					long ts = System.nanoTime();
					Bitmap bitmap = getMagicDrawingCache(mRecordView);

					// A failed draw retries at once, without the frame delay.
					if (bitmap == null) continue;

					long current = System.nanoTime();
					VideoFrame videoFrame = new VideoFrame();
					videoFrame.mBitmap = bitmap;
					// Timed from after drawing, not from ts, so the stamp marks when the bitmap
					// was ready.
					videoFrame.mPresentationTime = current - mStartTime;
					mDelegate.viewFrameCaptured(videoFrame);

					long diff = (current - ts) / 1000000;
					// Integer division gives 62 ms; if a draw took 20 ms the thread sleeps 42 ms,
					// and a draw longer than 62 ms skips the sleep.
					final int MS_PER_FRAME = 1000 / 16;
					long delay = MS_PER_FRAME - diff;
					if (delay > 0)
					{
						try
						{
							Thread.sleep(delay);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		});
		mThread.start();
	}

	void stopCapture()
	{
		mCapture = false;
		if (mThread != null)
		{
			try
			{
				mThread.join();
			}
			catch (Exception e)
			{
			}
			mThread = null;
		}
	}


	public Bitmap getViewBitmap(View view) {
		try {
			view.setDrawingCacheEnabled(true);
			// Copies the cache, so the bitmap outlives disabling the cache on the next line.
			Bitmap copy = Bitmap.createBitmap( view.getDrawingCache());
			view.setDrawingCacheEnabled(false);
			return copy;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private Bitmap getMagicDrawingCache(View view){
		int width = view.getWidth();
		int height = view.getHeight();
		try {
			// Each call makes a fresh ARGB bitmap the size of the view, so delivered frames never
			// share pixels; a zero width or height makes createBitmap throw, and null is returned.
			Bitmap drawingCache = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(drawingCache);
			view.draw(canvas);
			return drawingCache;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
