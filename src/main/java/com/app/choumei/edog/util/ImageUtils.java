/*
 * Bitmap helpers: decoding a resource or stream at a given sample size, decoding a file scaled
 * down by a power of two to near a requested size, rescaling, recycling and cutting to a circle.
 */
package com.app.choumei.edog.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片解码、缩放、回收
 */
public class ImageUtils {
	/**
	 * 按采样率解码drawable资源, 失败返回null
	 */
	public static Bitmap getImageBmpByRes(int resId, int inSampleSize,
			Resources res) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = inSampleSize;
		return BitmapFactory.decodeResource(res, resId, opts);
	}

	/**
	 * 解码本地图片, 采样到接近reqW*reqH; 文件不存在返回null
	 */
	public static Bitmap getImage(String path, int reqW, int reqH) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only outWidth and outHeight without allocating pixels; its return
		// value is not used.
		opts.inJustDecodeBounds = true;
		decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample while the image at twice the current sample would still meet the
		// requested size, so the result never drops below it. For example, 4000×3000 with 800×600
		// requested goes 1 to 2 to 4, then stops because 4000/8 = 500 < 800, and decodes at
		// 1000×750. A non-positive reqW or reqH keeps sample 1.
		while (reqW > 0 && reqH > 0 && opts.outWidth / (sample * 2) >= reqW
				&& opts.outHeight / (sample * 2) >= reqH) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return decodeFile(path, opts);
	}

	/**
	 * Only IOException is caught, so a missing file (FileNotFoundException) gives null.
	 */
	private static Bitmap decodeFile(String path, BitmapFactory.Options opts) {
		try {
			FileInputStream fis = new FileInputStream(path);
			Bitmap bmp = BitmapFactory.decodeStream(fis, null, opts);
			fis.close();
			return bmp;
		} catch (IOException e) {
			return null;
		}
	}

	public static Bitmap getBitmap(InputStream is, int inSampleSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = inSampleSize;
		return BitmapFactory.decodeStream(is, null, opts);
	}

	/**
	 * 缩放到w*h, filter: 是否平滑
	 */
	public static Bitmap resizeBitmap(Bitmap bmp, int w, int h, boolean filter) {
		return Bitmap.createScaledBitmap(bmp, w, h, filter);
	}

	public static void recycleBmp(Bitmap bmp) {
		// These checks make repeated calls and null harmless.
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
	}

	/**
	 * 裁成圆形(取中间的正方形)
	 */
	public static Bitmap toRoundBitmap(Bitmap bmp) {
		// The diameter is the shorter side; for example, 400×300 gives d = 300.
		int d = Math.min(bmp.getWidth(), bmp.getHeight());
		Bitmap out = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The opaque disc is drawn first, then SRC_IN keeps bitmap pixels only where the disc is.
		canvas.drawCircle(d / 2f, d / 2f, d / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The offset centres the bitmap: for 400×300 it is x = -50 and y = 0, so 50 px are cut
		// from each side.
		canvas.drawBitmap(bmp, (d - bmp.getWidth()) / 2f,
				(d - bmp.getHeight()) / 2f, paint);
		return out;
	}
}
