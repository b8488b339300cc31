package com.wellarel.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图片处理: 按大小读取、缩放、圆角
 */
public final class BitmapUtil {

	/** 图片为空或已回收 */
	public static boolean isInvalid(Bitmap bitmap) {
		// A bitmap that has already been recycled counts as invalid, the same as null, so callers
		// never draw from freed pixels.
		return bitmap == null || bitmap.isRecycled();
	}

	/**
	 * Skips null and already-recycled bitmaps, so calling this twice on the same bitmap is
	 * harmless.
	 */
	public static void recycleBitmap(Bitmap bitmap) {
		if (!isInvalid(bitmap))
			bitmap.recycle();
	}

	/**
	 * 缩放图片
	 * @param size 目标边长
	 * @param longSide true时按长边, 否则按宽度
	 * @param shrinkOnly true时只缩小不放大
	 */
	public static Bitmap scaleBitmap(float size, Bitmap bitmap, boolean longSide, boolean shrinkOnly) {
		// Returns null here, not the input, unlike fitBitmap, which hands back the original
		// bitmap.
		if (isInvalid(bitmap) || size <= 0)
			return null;
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		// Example: size 100, longSide, 400x200 gives ratio 0.25 and a 100x50 result. Without
		// longSide only the width is matched and the height follows.
		float ratio = size / (longSide ? Math.max(w, h) : w);
		// Returns the same instance, not a copy, so the caller must not recycle it as if it were a
		// separate result.
		if (shrinkOnly && ratio >= 1f)
			return bitmap;
		// Math.max(1, ...) keeps each side at least 1 px, because createScaledBitmap rejects a
		// zero width or height.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * ratio)), Math.max(1, Math.round(h * ratio)), true);
	}

	/** 保持比例缩放到target范围内 */
	public static Bitmap fitBitmap(Point target, Bitmap bitmap, boolean shrinkOnly) {
		if (isInvalid(bitmap) || target.x <= 0 || target.y <= 0)
			return bitmap;
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		// The smaller ratio makes both sides fit. Example: target 100x100 and 400x200 give
		// min(0.25, 0.5) = 0.25, so the result is 100x50.
		float ratio = Math.min((float) target.x / w, (float) target.y / h);
		if (shrinkOnly && ratio >= 1f)
			return bitmap;
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * ratio)), Math.max(1, Math.round(h * ratio)), true);
	}

	/** 读取图片文件, 缩小到maxSize范围内 */
	public static Bitmap decodeScaled(Point maxSize, String path) {
		if (path == null)
			return null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions; no pixels are allocated.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			// A missing or undecodable file leaves the sizes non-positive.
			if (options.outWidth <= 0 || options.outHeight <= 0)
				return null;
			int sample = 1;
			// Doubles the sample size while the halved image still covers maxSize on both sides.
			// Example: 4000x3000 into 800x600 gives sample 4 and a 1000x750 decode, which
			// fitBitmap then scales to 800x600.
			while (maxSize.x > 0 && maxSize.y > 0 && options.outWidth / (sample * 2) >= maxSize.x
					&& options.outHeight / (sample * 2) >= maxSize.y)
				sample *= 2;
			// Fresh Options so that inJustDecodeBounds is false for the real decode.
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			// A failed decode gives null, which fitBitmap passes through.
			return fitBitmap(maxSize, BitmapFactory.decodeFile(path, options), true);
		} catch (OutOfMemoryError e) {
			// Running out of memory while decoding is reported as null.
			return null;
		}
	}

	/** 圆角图片 */
	public static Bitmap roundCorners(Bitmap bitmap, float radius) {
		if (isInvalid(bitmap))
			return bitmap;
		// ARGB_8888 keeps the cut-off corners transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// SRC_IN keeps the source only where the rounded rect was drawn, so the rect must be drawn
		// before the bitmap.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** 读取图片文件并加圆角 */
	public static Bitmap decodeRounded(String path, float radius) {
		Bitmap bitmap = com.wellarel.util.AppUtils.decodeBitmap(path);
		return isInvalid(bitmap) ? null : roundCorners(bitmap, radius);
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null)
			return null;
		// Returns the drawable's own bitmap, so recycling the result also breaks the drawable.
		if (drawable instanceof BitmapDrawable)
			return ((BitmapDrawable) drawable).getBitmap();
		// Drawables with no intrinsic size report -1 and get a 1x1 bitmap.
		int w = Math.max(1, drawable.getIntrinsicWidth()), h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
