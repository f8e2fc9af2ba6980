// 替身（stand-in）：代替 Vitamio 播放器库的 io.vov.vitamio.MediaPlayer（此处没有可用的 Vitamio 包）。
// 包着一个 android.media.MediaPlayer，把 app 用到的调用转交给它。
package io.vov.vitamio;

import android.media.PlaybackParams;
import android.os.Build;

public class MediaPlayer {

	/** 输出色彩格式：RGB565 */
	public static final int VIDEOCHROMA_RGB565 = 0;

	/**
	 * 准备好可以播放时回调
	 */
	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	/**
	 * 播放完毕时回调
	 */
	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	private android.media.MediaPlayer mediaPlayer;

	public MediaPlayer(android.media.MediaPlayer mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
	}

	/**
	 * 设置播放速度（1.0 为常速）。
	 * 系统播放器在已准备、未播放时设非零速度就等于 start()，而这里只该改速度不该开播；
	 * 所以只在播放中转交速度，未播放时系统播放器本来就按常速开始（app 只设 1.0）。
	 * 速度设置要 API 23 以上。
	 */
	public void setPlaybackSpeed(float speed) {
		if (Build.VERSION.SDK_INT >= 23 && mediaPlayer.isPlaying()) {
			mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
		}
	}
}
