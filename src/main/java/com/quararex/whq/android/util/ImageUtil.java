/*
 * Decodes image files down to a size limit, shrinks JPEG output until it fits a byte budget,
 * writes bitmaps to files, renders drawables to bitmaps and masks bitmaps to rounded corners.
 * decodeBitmap recycles its intermediate bitmap when it scales. compressByQuality returns either a
 * newly decoded bitmap or the caller's own bitmap. drawableToBitmap can return the bitmap a
 * BitmapDrawable already holds, so the caller shares that bitmap instead of owning a copy.
 */
package com.quararex.whq.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理工具类
 */
public class ImageUtil {
	private static final String TAG = "ImageUtil";

	/** 保存 JPEG 时的质量 */
	private static final int SAVE_JPEG_QUALITY = 90;

	/**
	 * 从文件解码图片，长边不超过 maxSide 像素（先按 2 的幂采样，再按比例缩放）。
	 * 例如 3200x2400 的图片、maxSide 为 800 时得到 800x600。文件不存在或解码失败时返回 null。
	 */
	public static Bitmap decodeBitmap(String filePath, int maxSide) {
		if (StringUtil.isBlank(filePath) || !new File(filePath).exists()) {
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The bounds-only pass fills in outWidth and outHeight without allocating pixels; for
			// an undecodable file they stay at 0 or below.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			int width = options.outWidth;
			int height = options.outHeight;
			if (width <= 0 || height <= 0) {
				return null;
			}

			int sampleSize = 1;
			if (maxSide > 0) {
				// The sample size doubles only while the halved long side is still at least
				// maxSide, so sampling never drops below the limit. For 3200x2400 with maxSide
				// 800, 1600 gives 2, 800 gives 4, and 400 stops the loop, so the decode is
				// 800x600.
				while (Math.max(width, height) / (sampleSize * 2) >= maxSide) {
					sampleSize *= 2;
				}
			}
			// A fresh Options object turns inJustDecodeBounds off for the real decode.
			options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
			// A maxSide of 0 or less means no limit, and the bitmap is returned at full size.
			if (bitmap == null || maxSide <= 0) {
				return bitmap;
			}

			int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
			// Sampling alone can leave the long side above the limit. For 3000x2000 with maxSide
			// 800, the sample size is 2, giving 1500x1000, and then the scale 800/1500 gives
			// 800x533.
			if (longSide <= maxSide) {
				return bitmap;
			}
			float scale = (float) maxSide / longSide;
			// The minimum of 1 stops an extreme aspect ratio from rounding a side to 0, which
			// createScaledBitmap rejects.
			int newWidth = Math.max(1, Math.round(bitmap.getWidth() * scale));
			int newHeight = Math.max(1, Math.round(bitmap.getHeight() * scale));
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
			// createScaledBitmap can return the same instance, so the source is recycled only when
			// it is a different bitmap.
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			return scaled;
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "decode bitmap[" + filePath + "] out of memory: ", e);
		} catch (Exception e) {
			Log.e(TAG, "decode bitmap[" + filePath + "] error: ", e);
		}
		return null;
	}

	/**
	 * 逐步降低 JPEG 质量（每次减 10，最低 10）直到压缩后不超过 maxSizeKb，
	 * 返回按该质量解码出的图片。原图不被回收。bitmap 为 null 时返回 null。
	 */
	public static Bitmap compressByQuality(Bitmap bitmap, int maxSizeKb) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// The integer division lets up to 1023 bytes beyond maxSizeKb pass. The qualities tried
		// are 100, 90 and so on down to 10, and the loop stops at 10 even if the output is still
		// too large.
		while (baos.size() / 1024 > maxSizeKb && quality > 10) {
			quality -= 10;
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		Log.d(TAG, "compressByQuality quality[" + quality + "], size[" + baos.size() + "]");
		Bitmap result = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
		// If decoding the compressed bytes fails, the original bitmap is returned.
		return result != null ? result : bitmap;
	}

	/**
	 * 把图片写入文件：以 .png 结尾的写 PNG，其余写 JPEG。会先建好父目录，已有文件被覆盖。
	 * 成功返回 true。
	 */
	public static boolean saveBitmap2File(Bitmap bitmap, String filePath) {
		if (bitmap == null || StringUtil.isBlank(filePath)) {
			return false;
		}
		File file = new File(filePath);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			// The result of mkdirs is not checked; if the directory is still missing, opening the
			// stream throws, and the method returns false.
			parent.mkdirs();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			boolean ok;
			// Lower-casing the path makes ".PNG" select PNG as well.
			if (filePath.toLowerCase().endsWith(".png")) {
				ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			} else {
				ok = bitmap.compress(Bitmap.CompressFormat.JPEG, SAVE_JPEG_QUALITY, fos);
			}
			fos.flush();
			return ok;
		} catch (Exception e) {
			Log.e(TAG, "save bitmap to [" + filePath + "] error: ", e);
		} finally {
			// Closing in finally releases the file handle even when compress or flush throws.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
		return false;
	}

	/**
	 * Drawable 转 Bitmap。BitmapDrawable 直接取其图片；其他按固有尺寸（没有时 1x1）绘制。
	 * drawable 为 null 时返回 null。
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// getIntrinsicWidth and getIntrinsicHeight return -1 when a drawable has no intrinsic
		// size, so such drawables are drawn at 1x1.
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		// Opaque drawables use RGB_565, which has no alpha channel and takes half the memory of
		// ARGB_8888 per pixel.
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE
				? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 生成圆角图片，roundPx 为圆角半径（像素）。半径不小于边长一半时得到圆形。
	 * bitmap 为 null 时返回 null。
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		// Clearing to transparent leaves everything outside the rounded rectangle transparent in
		// the output.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.BLACK);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps source pixels only where the black rounded rectangle already set alpha, so
		// the mask itself never shows and the corners stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
