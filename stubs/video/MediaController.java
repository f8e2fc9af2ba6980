// 替身（stand-in）：代替 app 用的视频压缩器 video.MediaController（此处没有可用的视频压缩包）。
// 不压缩：convertVideo 把源文件原样复制到 cacheFile，成功就回答 true。
// cacheFile 从一开始就不为 null：View_addvideo 上传成功后总会删它，没压缩过的也一样。
package video;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import brinotia.Config;

public class MediaController {

	private static MediaController instance;

	/** 压缩结果（这里是源文件的副本），放在系统临时目录（Android 上即 app 的缓存目录）下 */
	public File cacheFile;

	private MediaController() {
		File dir = new File(System.getProperty("java.io.tmpdir"),
				Config.VIDEO_COMPRESSOR_APPLICATION_DIR_NAME + Config.VIDEO_COMPRESSOR_COMPRESSED_VIDEOS_DIR);
		cacheFile = new File(dir, "compressed_video.mp4");
	}

	public static synchronized MediaController getInstance() {
		if (instance == null) {
			instance = new MediaController();
		}
		return instance;
	}

	/**
	 * “压缩”视频：把 srcPath 复制到 cacheFile。会阻塞，要在子线程调用。
	 * @return 复制完成为 true，读写出错为 false
	 */
	public boolean convertVideo(String srcPath) {
		cacheFile.getParentFile().mkdirs();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(srcPath);
			out = new FileOutputStream(cacheFile);
			byte[] buffer = new byte[8 * 1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
