/*
 * Recognises image files by extension and scales bitmaps to an exact size.
 */
package cn.com.eldador.Utils;

import android.graphics.Bitmap;

import java.util.Locale;

/**
 * 图片工具
 */
public class ImageUtils {

	// 按扩展名判断是否为图片文件
	public static boolean isPicture(String fileName) {
		if (fileName == null) {
			return false;
		}
		// Trimmed and lowercased with a fixed locale, so " PHOTO.JPG " matches.
		String name = fileName.trim().toLowerCase(Locale.US);
		return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
				|| name.endsWith(".bmp") || name.endsWith(".gif") || name.endsWith(".webp");
	}

	// 缩放到指定宽高
	public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
		// Aspect ratio is not kept, and filtering smooths the scaled pixels.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
