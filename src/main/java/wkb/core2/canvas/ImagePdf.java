/*
 * Renders pages of one PDF with Pdfium into bitmaps of the configured display size. The requested
 * page is shown in this object's own ImageView, and the neighbouring pages are rendered ahead of
 * time on a single background thread. init must run before load, and reset closes the document and
 * empties the cache. init, reset and the page renderer all synchronize on this object, so a
 * preload never renders while the document is being opened or closed. Rendered pages are kept in a
 * memory cache keyed by file name and page number.
 */
package wkb.core2.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.ParcelFileDescriptor;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.wkb.utils.common.CustomAnimation;

import wkb.core2.WkbCore;

public class ImagePdf {
	private ImageView mImageView;
	private CustomAnimation customAnimation;

	private File pdfFile = null;
	private ParcelFileDescriptor mPfd = null;
	private PdfiumCore mPdfCore = null;
	private PdfDocument mPdfDoc = null;
	private LruCache<String, Bitmap> memoryCache;
	private ExecutorService preLoadPageWorker = null;
	private Pdf.PdfParams pdfParams;

	public ImagePdf(Context context, Pdf.PdfParams pdfParams) {
		mImageView = new ImageView(context);
		this.pdfParams = pdfParams;
		preLoadPageWorker = Executors.newSingleThreadExecutor();

		// The cache budget is a quarter of the heap limit in bytes. For example, a 256 MB limit
		// gives 64 MB, which holds about eleven 1000x1400 ARGB_8888 pages of 5.6 MB each.
		final int cacheSize = (int)(Runtime.getRuntime().maxMemory()) / 4;
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}

			@Override
			protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
				// Only bitmaps pushed out by the size limit or by evictAll are recycled; a bitmap
				// that put replaces stays usable.
				if(evicted && oldValue != null && ! oldValue.isRecycled()) oldValue.recycle();
			}
		};

		customAnimation = new CustomAnimation();
	}

	public synchronized void init(File file) throws Exception {
		pdfFile = file;
		mPfd = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
		mPdfCore = new PdfiumCore(WkbCore.INSTANCE.getContext());
		mPdfDoc = mPdfCore.newDocument(mPfd);

		pdfParams.totalPage = mPdfCore.getPageCount(mPdfDoc);
		// Page 0 is opened so its size can be read, and its width and height set the aspect ratio
		// for the whole document. For example, 612 by 792 gives about 0.773; the float casts keep
		// that from becoming integer division and 0.
		mPdfCore.openPage(mPdfDoc, 0);
		pdfParams.realWidth = mPdfCore.getPageWidth(mPdfDoc, 0);
		pdfParams.realHeight = mPdfCore.getPageHeight(mPdfDoc, 0);
		pdfParams.aspectRatio = (float)pdfParams.realWidth/(float)pdfParams.realHeight;

		// 清除基础矩阵
		customAnimation.clearMatrix();
	}

	public void load(final int pageNum) {
		Bitmap bitmap = loadPageIfNeed(pageNum);
		// Runs on the caller's thread and may wait for a preload in progress, since rendering is
		// synchronized. A page outside the document yields null, which clears the view.
		mImageView.setImageBitmap(bitmap);

		// 后台预加载相邻页
		preLoadPageWorker.submit(new Runnable() {
			@Override
			public void run() {
				// Neighbours outside the document, such as page -1 next to page 0, render nothing.
				loadPageIfNeed(pageNum + 1);
				loadPageIfNeed(pageNum - 1);
			}
		});
	}

	public ImageView getImageView() {
		return mImageView;
	}

	private synchronized Bitmap loadPageIfNeed(int pageNum) {
		// A preload that runs after reset finds no document and renders nothing.
		if (pdfFile == null) return null;
		// The key is the file name followed by the page number, e.g. "doc.pdf3". A cached bitmap
		// that has been recycled is rendered again.
		Bitmap bitmap = memoryCache.get(pdfFile.getName() + pageNum);
		if (null != bitmap && !bitmap.isRecycled()) return bitmap;

		if (pageNum >= 0 && pageNum < pdfParams.totalPage) {
			mPdfCore.openPage(mPdfDoc, pageNum);
			bitmap = Bitmap.createBitmap(pdfParams.showWidth, pdfParams.showHeight, Bitmap.Config.ARGB_8888);
			mPdfCore.renderPageBitmap(mPdfDoc, bitmap, pageNum, 0, 0, pdfParams.showWidth, pdfParams.showHeight);
			memoryCache.put(pdfFile.getName() + pageNum, bitmap);
			return bitmap;
		}

		return null;
	}

	public File getFile() {
		return pdfFile;
	}

	/**
	 * Closes the document before the descriptor it was opened from, never while a page is being
	 * rendered. The view lets go of its page before the cache is emptied, which recycles the
	 * cached bitmaps.
	 */
	public synchronized void reset() {
		if(mPdfCore != null) {
			mPdfCore.closeDocument(mPdfDoc);
			mPdfCore = null;
		}

		if(mPfd != null) {
			try {
				// If closing throws, the descriptor field keeps its value.
				mPfd.close();
				mPfd = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		pdfFile = null;
		mImageView.setImageBitmap(null);
		memoryCache.evictAll();
	}
	
	public void translate(Matrix matrix, boolean rebase) {
		if(rebase) {
			customAnimation.resetMatrix(matrix);
		} else {
			customAnimation.setMatrix(matrix);
		}
		mImageView.setAnimation(customAnimation);
	}
}
