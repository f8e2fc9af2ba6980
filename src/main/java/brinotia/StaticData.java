/*
 * Groups shared static helpers: converting server UTC timestamps to local time, memory-lean bitmap
 * decoding and compression, window flag toggles, and resolving a content or document Uri to a file
 * path. getImageAbsolutePath tries document, file and content Uris in turn and, when none yields a
 * path, copies the content into the cache through FileUtils and returns that copy's path. The
 * helpers keep no state between calls.
 */
package brinotia;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.Window;
import android.view.WindowManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 常量和公用的静态方法
 */
public class StaticData {
	// 微信开放平台的应用id和密钥（占位值）
	public static final String WeChat_APP_ID = "wx0000000000000000";
	public static final String Wechat_APP_SECRET = "00000000000000000000000000000000";

	// 服务器时间格式（UTC），例如 2017-05-01T08:30:00.000Z
	private static final String[] GMT_FORMATS = {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'"};

	/**
	 * 服务器的UTC时间转成本地时间 yyyy-MM-dd HH:mm:ss，不是这种格式的原样返回
	 */
	public static String GTMToLocal(String gmtTime) {
		// Tries each pattern in order and the first that parses wins; a value without milliseconds
		// fails the first pattern and matches the second. SimpleDateFormat is not thread-safe, and
		// new instances are built per call.
		for (String pattern : GMT_FORMATS) {
			SimpleDateFormat gmt = new SimpleDateFormat(pattern, Locale.US);
			gmt.setTimeZone(TimeZone.getTimeZone("UTC"));
			try {
				// parse reads from the start of the text and may leave trailing characters unused.
				Date date = gmt.parse(gmtTime);
				SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
				local.setTimeZone(TimeZone.getDefault());
				return local.format(date);
			} catch (ParseException e) {
			}
		}
		// Text that neither pattern parses comes back unchanged.
		return gmtTime;
	}

	// 读取本地图片资源，省内存
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	// 透明状态栏
	public static void setTranslucentStatus(Activity activity, boolean on) {
		Window win = activity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Read-modify-write of the window attributes, so the other flags are kept.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	// 全屏开关
	public static void full(Activity activity, boolean enable) {
		Window win = activity.getWindow();
		if (enable) {
			WindowManager.LayoutParams lp = win.getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			win.setAttributes(lp);
			// FLAG_LAYOUT_NO_LIMITS is added and cleared together with fullscreen, letting the
			// window extend past the screen decorations while enabled.
			win.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams attr = win.getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			win.setAttributes(attr);
			win.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	/**
	 * 根据Uri获取图片或视频的绝对路径，兼容4.4以上的文档Uri；
	 * 没有文件路径的内容复制到本地缓存后返回缓存文件的路径
	 */
	public static String getImageAbsolutePath(Context context, Uri uri) {
		if (context == null || uri == null) {
			return null;
		}
		// Document Uris exist from API 19; below that, or for other Uris, the scheme decides.
		if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			// Document ids have the form type:id, so "image:42" splits into "image" and "42".
			String[] split = docId.split(":");
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				// Only the primary volume maps to a path; other volumes fall through to the cache
				// copy.
				if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
				Uri contentUri = null;
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				}
				if (contentUri != null) {
					// Looks the media row up by its _ID in the images or videos table.
					String path = getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
					if (path != null) {
						return path;
					}
				}
			}
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			String path = getDataColumn(context, uri, null, null);
			if (path != null) {
				return path;
			}
		}
		// 没有文件路径，复制一份到缓存目录
		try {
			// Reached whenever no path was found; any failure in the copy is printed and gives
			// null.
			return FileUtils.saveTempFile(getDisplayName(context, uri), context, uri).getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// 查询_data列（文件路径）
	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				// Exceptions, such as a missing _data column, are swallowed and give null, sending
				// the caller to the copy fallback.
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	// 查询文件名，查不到时用Uri的最后一段
	private static String getDisplayName(Context context, Uri uri) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String name = cursor.getString(0);
				if (name != null) {
					return name;
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// May be null for a Uri without a path; saveTempFile then names the file from the current
		// time.
		return uri.getLastPathSegment();
	}

	/**
	 * 按最长边不超过maxSide缩小读取图片，读取失败返回null
	 */
	public static Bitmap loadingImageBitmap(Context context, String path, int maxSide) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.max(options.outWidth, options.outHeight);
		// The bounds pass decodes no pixels; an unreadable file leaves the sizes non-positive,
		// giving null.
		if (side <= 0) {
			return null;
		}
		int sampleSize = 1;
		// Doubles the sample size until the longest side fits. Example: 4000 px with maxSide 1000
		// goes 4000, 2000, 1000, so sampleSize is 4.
		while (side / sampleSize > maxSide) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 质量压缩，压到100k以内，返回压缩后的图片
	 */
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// Lowers JPEG quality from 100 in steps of 10 until the output is at most 100 KB or
		// quality reaches 10, so the result can still exceed 100 KB; integer division lets up to
		// 101 KB minus one byte pass.
		while (baos.toByteArray().length / 1024 > 100 && options > 10) {
			baos.reset();
			options -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		// Returns a new bitmap decoded from the compressed bytes; the input bitmap stays as it
		// was.
		return BitmapFactory.decodeStream(isBm, null, null);
	}

	// 用当前时间生成图片文件名
	public static String getPhotoFileName() {
		// Milliseconds in the name keep two calls within one second apart; the name ends in .png
		// whatever the content.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss_SSS", Locale.US);
		return dateFormat.format(new Date()) + ".png";
	}
}
