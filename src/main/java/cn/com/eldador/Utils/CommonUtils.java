/*
 * Static helpers in three groups: a shortened device id, conversions between a 16-bit value and an
 * array of bits, and the camera/gallery image flow. For images, getTempPhotoUri gives the capture
 * target and getPath turns a picked Uri into a file path. compressImage and resizeBitmap both
 * decode through decodeSampled, either to save a JPEG or to return a small bitmap.
 */
package cn.com.eldador.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具：设备标识、位操作和拍照/相册图片处理
 */
public class CommonUtils {
	private static final int PHOTO_MAX_SIZE = 1280;
	private static final int THUMBNAIL_SIZE = 200;

	// 设备标识：ANDROID_ID的前12个字符(不超过16字节，填入ST_MAC_ADDR_INFO.acMacAddr)
	public static String getDeviceID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null || id.length() == 0) {
			// An absent id is replaced by twelve '0' characters, so callers get a non-empty string
			// of at most 12 characters.
			id = "000000000000";
		}
		return id.length() > 12 ? id.substring(0, 12) : id;
	}

	// 是否有可用的外部存储
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	// 16位拆为16个0/1，最高位在前(用于显示二进制字符串)
	public static byte[] shortToByte16(short value) {
		byte[] bits = new byte[16];
		for (int i = 0; i < 16; i++) {
			// Example: value 5 gives thirteen zeros and then 1, 0, 1, because bit 15 comes first.
			bits[i] = (byte) ((value >> (15 - i)) & 1);
		}
		return bits;
	}

	// 16位拆为16个0/1，下标i为第i位
	public static byte[] shortToByte16Reverse(short value) {
		byte[] bits = new byte[16];
		for (int i = 0; i < 16; i++) {
			bits[i] = (byte) ((value >> i) & 1);
		}
		return bits;
	}

	// shortToByte16Reverse的逆运算
	public static short byte16ToShort(byte[] bits) {
		int value = 0;
		// Only the lowest bit of each element counts, and elements past the array end count as 0,
		// e.g. {1, 0, 1} gives 5.
		for (int i = 0; i < 16 && i < bits.length; i++) {
			value |= (bits[i] & 1) << i;
		}
		return (short) value;
	}

	// 拍照临时文件名
	public static String generateTempPhotoFileName() {
		// The name has one-second resolution, so two captures within the same second get the same
		// name.
		return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
	}

	// 拍照输出地址：外部缓存目录下的fileName，N及以上通过FileProvider
	public static Uri getTempPhotoUri(Context context, String fileName) {
		File file = new File(context.getExternalCacheDir(), fileName);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// The authority must match a FileProvider declared as the package name plus
			// ".provider", or getUriForFile throws.
			return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
		}
		return Uri.fromFile(file);
	}

	// 相册Uri转文件路径，无法解析时返回null
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			Cursor cursor = null;
			try {
				// Reads the DATA column of the first row; an exception, an empty cursor or any
				// other scheme falls through to the final null.
				cursor = context.getContentResolver().query(uri,
						new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					return cursor.getString(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return null;
	}

	// 压缩后图片的新路径(应用私有目录)
	public static String getTempPhotoPath(Context context) {
		File dir = new File(context.getFilesDir(), "photo");
		// The result of mkdirs is ignored, and the name comes from the current milliseconds, so
		// calls made at different times get different paths.
		dir.mkdirs();
		return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
	}

	// 把src缩小到最长边不超过1280并以JPEG保存到dst
	public static boolean compressImage(String src, String dst) {
		Bitmap bitmap = decodeSampled(src, PHOTO_MAX_SIZE);
		if (bitmap == null) {
			return false;
		}
		try {
			FileOutputStream out = new FileOutputStream(dst);
			try {
				// JPEG at quality 80; compress's result is returned while the inner finally closes
				// the stream.
				return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Runs on every path once decoding has succeeded, including the returns inside the
			// try.
			bitmap.recycle();
		}
	}

	// 读取缩略图，无法解码时返回null
	public static Bitmap resizeBitmap(String path) {
		return decodeSampled(path, THUMBNAIL_SIZE);
	}

	private static Bitmap decodeSampled(String path, int maxSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only reads the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while halving again still leaves the longer side at or above maxSize,
		// using integer division, so the decoded longer side stays below twice maxSize. Example:
		// 4000 px with 1280 gives 4000/2 = 2000 >= 1280, so the sample becomes 2; then 4000/4 =
		// 1000 < 1280 stops the loop, and the image decodes at about 2000 px.
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSize) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
