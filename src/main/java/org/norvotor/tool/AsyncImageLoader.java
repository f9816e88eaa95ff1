/*
 * Downloads images from URLs on background threads, decodes them at a quarter size and rescales
 * them to 200x200 or to BigPicture_Activity's x and y. Both loadDrawable overloads check a
 * soft-reference cache first and return a cached image at once. On a miss they return null and
 * pass the result later to a callback on the caller's thread through a Handler. Only the ImageView
 * overload writes to the cache. The size choice reaches loadImageFromUrl through a per-thread
 * flag, and the shared static picflag is used when no flag is set.
 */
package org.norvotor.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.util.HashMap;

import org.norvotor.BigPicture_Activity;

/**
 * @Description: 异步下载图片
 */
public class AsyncImageLoader {
	/**
	 * Size mode from the last call of the first loadDrawable, where 1 means full-screen size.
	 * loadImageFromUrl reads it only when the current thread has no flag of its own.
	 */
	private static int picflag = 0;
	/**
	 * Each download thread of the first overload sets this before loading, so a later call that
	 * rewrites picflag does not change the size used by a thread already running.
	 */
	private static final ThreadLocal<Integer> threadPicflag = new ThreadLocal<Integer>();

	/**
	 * Soft references let the runtime reclaim cached images under memory pressure, and a reclaimed
	 * entry reads as a miss.
	 */
	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();// 定义软引用的hashmap数组

	// 缓存中该url的图片，没有或已被回收时返回null；两个loadDrawable与下载线程共用imageCache，所以加锁
	private Drawable getCachedDrawable(String imageUrl) {
		synchronized (imageCache) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl); // 匹配该url的图片地址
			return softReference == null ? null : softReference.get(); // 取出图片
		}
	}

	public Drawable loadDrawable(final Context mycontext,
			final String imageUrl, final int picsize,
			final ImageCallback imageCallback) { // 将图片url从网络上加载下来
		picflag = picsize;
		if (imageUrl == null) {
			System.out.println("loadDrawable 加载图片是空直接返回");
			return null;
		}
		Drawable cachedDrawable = getCachedDrawable(imageUrl);
		if (cachedDrawable != null) {
			return cachedDrawable;
		}
		// Created on the calling thread, so handleMessage and the callback run on that thread's
		// Looper. The caller must be on a thread with a Looper, such as the UI thread.
		final Handler handler = new Handler() { // 定义获取message的handler
			@Override
			public void handleMessage(Message message) { // 处理message的方法
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl); // 调用函数
			}
		};
		new Thread() { // 开启一个线程
			@Override
			public void run() { // 线程的run方法
				try {
					threadPicflag.set(picsize);
					Drawable drawable = loadImageFromUrl(mycontext, imageUrl); // 从网络上根据url下载图片

					Message message = handler.obtainMessage(0, drawable); // 将Message和drawable组合
					handler.sendMessage(message);// 发送消息
				} catch (Exception ex) { // 捕获异常
					Thread.currentThread().isInterrupted(); // 查询线程的中断状态
				}
			}
		}.start(); // 开启这个线程

		// Null means the image is not ready yet. It arrives through imageCallback, and is null
		// there if loadImageFromUrl failed.
		return null; // 函数的返回值
	}

	public Drawable loadDrawable(final Context context,
			final String imageUrl, final ImageView imageView,
			final ImageCallback2 imageCallback) {
		Drawable cachedDrawable = getCachedDrawable(imageUrl);
		if (cachedDrawable != null) {
			return cachedDrawable;
		}

		final Handler handler = new Handler() { // 定义获取message的handler
			@Override
			public void handleMessage(Message message) { // 处理message的方法
				imageCallback.imageLoaded((Drawable) message.obj, // 将最终取到的drawable对象传过去
						imageView, // 图片的控件
						imageUrl); // 图片的url地址
			}
		};
		new Thread() {
			@Override
			public void run() {
				try {
					Drawable drawable = loadImageFromUrl(context, // 从网络上获取图片
							imageUrl); // 图片的url地址

					// A null result is stored too, as an empty reference that getCachedDrawable
					// treats as a miss, so that URL is fetched again next time.
					synchronized (imageCache) {
						imageCache.put(imageUrl, new SoftReference<Drawable>(drawable)); // 将图片缓存下来
					}
					Message message = handler.obtainMessage(0, drawable); // 获取message
					handler.sendMessage(message);// 发送消息
				} catch (Exception ex) {
					Thread.currentThread().isInterrupted(); // 查询线程的中断状态
				}
			}
		}.start(); // 开始线程
		return null;
	}

	// 将Bitmap b中的图片缩放到指定的宽度和高度，并回收原图片
	public static Bitmap TransferBitmapVP(Bitmap b, int newWidth, int newHeight) {
		if (b == null) {
			return null;
		} else {
			int width = b.getWidth();
			int height = b.getHeight();
			// Example: scaling a 50x100 bitmap to 200x200 gives factors 4.0 for width and 2.0 for
			// height.
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);

			Bitmap dstbmp = null;
			try {
				dstbmp = Bitmap.createBitmap(b, 0, 0, width, height, matrix,
						true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// createBitmap can return the source itself when nothing changes, so the source is
			// recycled only when a different bitmap came back. If createBitmap threw, the source
			// is still recycled and null is returned.
			if (b != null && b != dstbmp && !b.isRecycled()) {
				b.recycle(); // 回收之前的图片
			}
			return dstbmp;
		}
	}

	public static Drawable loadImageFromUrl(Context myContext, String imgURL) {
		InputStream is = null; // 定义文件流变量
		Drawable drawable = null;
		try {
			System.gc();
			System.out.println("图片地址是：" + imgURL);
			URL url = new URL(imgURL); // 创建URL
			is = (InputStream) url.getContent();
			if (is == null) {
				System.out.println("网络出现问题，图片下载失败");
				return null;
			} else {

				BitmapFactory.Options options;
				options = new BitmapFactory.Options();

				options.inJustDecodeBounds = false;// 得到返回的bitmap本身
				int be = (int) (options.outHeight / (float) 200);
				// The decoder keeps one pixel in four along each side, so an 800x600 image decodes
				// to 200x150 before the rescale below.
				options.inSampleSize = 4;
				// 防止溢出
				options.inJustDecodeBounds = false; // 得到返回的bitmap本身，
				Log.d("k", "TransferBitmapVPR 4.B");

				Bitmap bitmap1 = BitmapFactory.decodeStream(is, new Rect(-1,
						-1, -1, -1), options);
				Log.e("ERROR", "pass here getData 0 222222222222222222222222222222");
				Integer flag = threadPicflag.get();
				// Mode 1 scales to BigPicture_Activity.x by y. Any other value gives 200x200,
				// including picflag 0 when this thread has no flag.
				if ((flag != null ? flag : picflag) == 1) {
					bitmap1 = TransferBitmapVP(bitmap1, BigPicture_Activity.x,
							BigPicture_Activity.y);
				} else {
					bitmap1 = TransferBitmapVP(bitmap1, 200, 200);
				}

				System.gc();

				drawable = new BitmapDrawable(bitmap1); 
				Log.e("ERROR", "pass here getData 0 333333333333333333333333333333");
			}

		} catch (MalformedURLException e) { // 捕获异常
			e.printStackTrace();
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including the early null return, so the stream is closed
			// whenever it was opened.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Null when the URL is malformed, the stream is null, or an I/O or runtime error occurred.
		return drawable;
	}

	/* 运行在UI线程里的回调接口 */
	public interface ImageCallback {
		public void imageLoaded(Drawable bitmap, String imageUrl); // 设置图片加载的方法
	}

	public interface ImageCallback2 {
		public void imageLoaded(Drawable bitmap, ImageView imageView,
				String imageUrl); // 设置图片加载的方法
	}
}
