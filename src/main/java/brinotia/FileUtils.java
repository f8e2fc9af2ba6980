/*
 * Copies the content behind a Uri into a file in the app cache directory and returns that file,
 * named from the display name or, when that is missing, from the current time in milliseconds.
 */
package brinotia;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * 把选中的内容（Uri）复制到缓存目录下的临时文件，文件名用displayName
	 */
	public static File saveTempFile(String displayName, Context context, Uri uri) throws IOException {
		if (displayName == null || displayName.length() == 0) {
			displayName = "temp_" + System.currentTimeMillis();
		}
		// 去掉文件名里的路径
		displayName = new File(displayName).getName();
		// An existing cache file with the same name is overwritten.
		File file = new File(context.getCacheDir(), displayName);
		InputStream in = context.getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new IOException("无法读取 " + uri);
		}
		OutputStream out = new FileOutputStream(file);
		try {
			// Copied in 8 KB chunks until read returns -1; the finally block closes both streams
			// after the loop ends or throws.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
		} finally {
			out.close();
			in.close();
		}
		return file;
	}
}
