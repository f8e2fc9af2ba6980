// 替身（stand-in）：代替 Vitamio 播放器库的 io.vov.vitamio.Vitamio（此处没有可用的 Vitamio 包）。
// 替身的播放交给 android.widget.VideoView 和 android.media.MediaPlayer，没有要解压/加载的解码库。
package io.vov.vitamio;

import android.content.Context;

public final class Vitamio {

	private Vitamio() {
	}

	/**
	 * 解码库是否已就绪：系统播放器不用初始化，总是 true
	 */
	public static boolean isInitialized(Context context) {
		return true;
	}
}
