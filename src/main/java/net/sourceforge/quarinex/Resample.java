/*
 * Wraps a native resampler: the constructor obtains a context from initialize, which resmaple and
 * close then pass to process and destory.
 */
package net.sourceforge.quarinex;

public class Resample {
	private static final String RESAMPLE_LIB = "resample";
	/**
	 * Context handle returned by initialize, kept as an opaque long and handed unchanged to
	 * destory and process.
	 */
	private long mContext = 0;
	
	static {
		System.loadLibrary(RESAMPLE_LIB);
	}
	
	public Resample(int srcSampleRate, int destSampleRate, int channels, int quality) {
		mContext = initialize(srcSampleRate, destSampleRate, channels, quality);
	}
	
	public void close() {
		destory(mContext);
	}
	
	public int resmaple(byte[] in, byte[] out, int len) {
		return process(mContext, in, out, len);
	}
	
	protected static native long initialize(int srcSampleRate, int destSampleRate, int channels, int quality);
	protected static native void destory(long context);
	protected static native int process(long context, byte[] in, byte[] out, int len);
}
