/*
 * Loads bitmaps into a MyImageView through three tiers: an in-memory LRU cache keyed by URL, a
 * JPEG file named by an MD5 of the URL in a caller-given directory, and finally an HTTP download
 * that is re-encoded and saved there. getBmpFromCache checks memory on the calling thread, and
 * getBmpFromLocalOrHttp runs the disk and network work on a pool of three threads. Results go back
 * to the view through a Handler bound to the thread that built the instance. The LRU cache is
 * static, so all instances share it.
 */
package com.app.choumei.edog.common;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.util.LruCache;

import com.app.choumei.edog.util.ImageUtils;
import com.app.choumei.edog.util.LogUtil;
import com.app.choumei.edog.util.Md5FileNameGenerator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 获取图片的方法
 * 
 */
public class ImageBmpCache {

	/**
	 * Every instance shares this cache, and sizeOf measures entries in bytes, so its limit is a
	 * byte budget.
	 */
	private static LruCache<String, Bitmap> cacheMap = null;

	static {
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// With a 64 MB heap, for example, the cache holds up to 4 MB of pixel data.
		int mCacheSize = maxMemory / 16;
		// 创建LruCache缓存类
		cacheMap = new LruCache<String, Bitmap>(mCacheSize) {
			// 重写sizeOf方法，确定每个引用的大小
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Bytes per row times rows gives the pixel footprint, which must be in the same
				// units as the maximum size.
				return value.getRowBytes() * value.getHeight();

			}
		};
	}

	// 缓存的中Bitmap
	public synchronized void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// An existing entry wins, so a second bitmap for the same key is dropped rather than
		// replacing the first.
		Bitmap mBitmap = getBitmapFromMemCache(key);
		if (null != mBitmap)
			return;
		// LruCache rejects null values, so a null bitmap is simply not stored.
		if (null != bitmap) {
			cacheMap.put(key, bitmap);
			int i = bitmap.getRowBytes() * bitmap.getHeight();
		}
	}

	// 根据网址从缓存中获取图片
	public synchronized Bitmap getBitmapFromMemCache(String key) {
		// A hit also marks the key as most recently used, which delays its eviction.
		return cacheMap.get(key);
	}

	/**
	 * 根据 drawable 资源及网址，获取对应的图片
	 * 
	 * @param view
	 *            用来显示图片的控件
	 * @param httpUrl
	 *            网络上图片的地址
	 * @param defDrawable
	 *            用来显示图片的资源
	 * @param ifRound
	 *            图片是否需要压缩成一个圆形的图
	 * @param resize
	 *            图片是否需要重新压缩
	 * @param ifGetCache
	 *            是否从缓存中取图片
	 */
	public void getBmpFromCache(MyImageView view, String httpUrl,
			int reqWid, int reqHei, int srcWid, int srcHei,
			String localCacheDir, Drawable defDrawable, boolean ifRound,
			Bitmap.CompressFormat compressFormat, boolean resize, boolean ifGetCache) {
		try {
			Bitmap bitmap = getBitmapFromMemCache(httpUrl);
			// A cached bitmap is used only when ifGetCache is true. Otherwise the disk or network
			// path runs even on a hit, and its result is shown but not stored, because the key is
			// already present.
			if (bitmap != null && ifGetCache) {
				view.setMyBitmap(bitmap);
			} else {
				getBmpFromLocalOrHttp(view, httpUrl, reqWid, reqHei, srcWid,
						srcHei, localCacheDir, defDrawable, ifRound,
						compressFormat, resize, ifGetCache);
			}
		} catch (Exception e) {
			e.printStackTrace();
			view.recycleBitmap();
			view.setMyDrawable(defDrawable);
			LogUtil.logError("ImageBmpCache", "11--------" + e.toString());
		} catch (OutOfMemoryError e) {
			// Out-of-memory here leaves the view empty, because recycleBitmap clears it and no
			// default drawable is set.
			view.recycleBitmap();
			LogUtil.logError("ImageBmpCache", "缓存中存在,取缓存--内存溢出");
		}
	}

	/**
	 * Created on the thread that builds the instance, so all posts run there, and that thread
	 * needs a Looper, normally the UI thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * At most three images load at once, and any further requests wait in the queue.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(3);

	private void getBmpFromLocalOrHttp(final MyImageView view,
			final String httpUrl, final int reqWid, final int reqHei,
			final int srcWid, final int srcHei, final String localCacheDir,
			final Drawable defDrawable, final boolean ifRound,
			final Bitmap.CompressFormat compressFormat, final boolean resize,
			final boolean ifGetCache) {

		// The default drawable shows at once while the background task runs.
		view.setImageDrawable(defDrawable);
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				System.gc();
				try {
					File cacheDir = new File(localCacheDir);
					if (!cacheDir.exists()) {
						cacheDir.mkdirs();
					}
					// The file name depends only on the URL, so a URL always maps to the same
					// file. localCacheDir must end with a separator, because the name is appended
					// to it directly.
					File file = new File(localCacheDir
							+ Md5FileNameGenerator.generator(httpUrl) + ".jpg");
					if (file != null && file.exists()) {
						// 本地已经有图片
						Bitmap bitmap = ImageUtils.getImage(
								file.getAbsolutePath(), reqWid, reqHei);
						if (bitmap != null) {
							// Resizing happens only when resize is requested and both sizes are
							// nonzero and under 1000.
							if (reqWid != 0 && reqHei != 0 && reqHei < 1000
									&& reqWid < 1000 && resize) {
								bitmap = ImageUtils.resizeBitmap(bitmap,
										reqWid, reqHei, true);
							}
							final Bitmap finalBitmap = dealBitmap(ifRound,
									bitmap);

							// The bitmap is cached before the UI post, so a later request for the
							// same URL can hit memory.
							addBitmapToMemoryCache(httpUrl, finalBitmap);

							mHandler.post(new Runnable() {
								@Override
								public void run() {
									// On a null result the whole lookup restarts from
									// getBmpFromCache. Nothing was cached, because null values are
									// not stored.
									if (finalBitmap != null) {
										view.setMyBitmap(finalBitmap);
									} else {
										// 重新走上面的流程,走网络
										getBmpFromCache(view, httpUrl, reqWid,
												reqHei, srcWid, srcHei,
												localCacheDir, defDrawable,
												ifRound, compressFormat,
												resize, ifGetCache);
									}
								}
							});
						} else {
							// The file exists but did not decode, so the default drawable is
							// shown.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									view.setMyDrawable(defDrawable);
								}
							});
						}
					} else {
						// 本地没有图片,从网络下载
						downHttpImage(view, httpUrl, localCacheDir, file,
								reqWid, reqHei, srcWid, srcHei, defDrawable,
								ifRound, compressFormat, resize, ifGetCache);
					}

				} catch (Exception e) {
					e.printStackTrace();
					// The view is changed on the handler's thread, not on this pool thread.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							view.setMyDrawable(defDrawable);
						}
					});
					LogUtil.logError("ImageBmpCache", "取本地图片本地异常--------"
							+ e.toString());
				} catch (OutOfMemoryError e) {
					// Out-of-memory on the pool thread is only logged, and the view keeps the
					// default drawable set before the task was submitted.
					LogUtil.logError("ImageBmpCache", "本地存在，取本地图片---内存溢出");
				}
			}
		});
	}

	/**
	 * Runs on the pool thread. It downloads the URL, decodes with a sample factor, re-encodes as
	 * JPEG at quality 60 into file, then decodes the saved file at the requested size, caches the
	 * result and posts it to the view.
	 */
	public void downHttpImage(final MyImageView view, final String httpUrl,
			final String localCacheDir, final File file, final int reqWid,
			final int reqHei, final int srcWid, final int srcHei,
			final Drawable defDrawable, final boolean ifRound,
			final Bitmap.CompressFormat compressFormat, final boolean resize,
			final boolean ifGetCache) {
		FileOutputStream fos = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// Any status other than 200 skips the download, and the decode after finally reads
			// whatever file exists at that path.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity httpEntity = httpResponse.getEntity();
				bis = new BufferedInputStream(httpEntity.getContent());
				fos = new FileOutputStream(file);
				bos = new BufferedOutputStream(fos);

				Bitmap bitmap = null;
				// 动态调整图片的尺寸
				int scale = 1;
				// The sample factor is the integer ratio of source width to requested width:
				// srcWid 800 and reqWid 200 give 4, while 500 and 200 give 2.
				if (srcWid > reqWid && reqWid != 0) {
					scale = srcWid / reqWid;
				}
				try {
					// A requested height of 2000 or more always uses factor 2, ignoring the
					// width-based scale.
					if (reqHei >= 2000) {
						bitmap = ImageUtils.getBitmap(bis, 2);
					} else {
						bitmap = ImageUtils.getBitmap(bis, scale);
					}
				} catch (OutOfMemoryError e) {
					// After out-of-memory, decoding is retried one step coarser, so a factor of 4
					// becomes 5.
					bitmap = ImageUtils.getBitmap(bis, scale + 1);
				}

				// A failed compress removes the file. A null decode writes nothing, and the file
				// opened above stays empty.
				if (bitmap != null
						&& !bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos)) {
					file.delete();
				}

				bos.flush();
				// This bitmap is used only for writing the file, so it is recycled here and the
				// file is decoded again below.
				ImageUtils.recycleBmp(bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Removing the file keeps a partial download from being treated as a cached image next
			// time.
			file.delete();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					view.setMyDrawable(defDrawable);
					LogUtil.logError("ImageBmpCache", "网络下载，下载异常失败==="
							+ httpUrl);
				}
			});
		} catch (OutOfMemoryError e) {
			file.delete();
			LogUtil.logError("ImageBmpCache", "网络下载，处理图片内存溢出");
		} finally {
			try {
				if (bis != null)
					bis.close();
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Each call creates its own client, so its connections are shut down here.
			httpclient.getConnectionManager().shutdown();
		}
		// 根据宽和高转成图片
		Bitmap bitmap = ImageUtils.getImage(file.getAbsolutePath(), reqWid,
				reqHei);
		// A null decode ends silently, and the view keeps the default drawable.
		if (bitmap != null) {
			if (resize && reqWid != 0 && reqHei != 0 && reqHei < 1000
					&& reqWid < 1000) {
				bitmap = ImageUtils.resizeBitmap(bitmap, reqWid, reqHei, true);
			}
			final Bitmap finalBitmap = dealBitmap(ifRound, bitmap);

			addBitmapToMemoryCache(httpUrl, finalBitmap);

			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (finalBitmap != null) {
						view.setMyBitmap(finalBitmap);
						LogUtil.logError("ImageBmpCache", "网络获取图片成功");
					} else {
						LogUtil.logError("ImageBmpCache", "网络获取图片成功， 却为null");
					}

				}
			});
		}
	}

	/**
	 * Returns the input unchanged unless ifRound is set, in which case it returns
	 * ImageUtils.toRoundBitmap's result.
	 */
	private Bitmap dealBitmap(boolean ifRound, Bitmap srcMap) {
		Bitmap cornerBitmap = srcMap;
		if (ifRound) {
			cornerBitmap = ImageUtils.toRoundBitmap(cornerBitmap);
		}
		return cornerBitmap;
	}

}
