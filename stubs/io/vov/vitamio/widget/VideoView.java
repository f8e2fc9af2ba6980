// 替身（stand-in）：代替 Vitamio 播放器库的 io.vov.vitamio.widget.VideoView（此处没有可用的 Vitamio 包）。
// 继承 android.widget.VideoView（SurfaceView 的子类），可在 XML 里用；播放、暂停、进度等都用它的，
// 这里只补上 app 用到、系统 VideoView 没有的：setVideoQuality、setVideoChroma 和收 Vitamio 监听器的两个方法。
// getCurrentPosition/getDuration 用系统的 int 版本，调用方都先强转成 int。
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 画质：Vitamio 用它选解码质量；系统播放器只按原画解码，没有可转交的设置
	 */
	public void setVideoQuality(int quality) {
	}

	/**
	 * 色彩格式：设到画面的 Surface 上
	 */
	public void setVideoChroma(int chroma) {
		if (chroma == MediaPlayer.VIDEOCHROMA_RGB565) {
			getHolder().setFormat(PixelFormat.RGB_565);
		} else {
			getHolder().setFormat(PixelFormat.RGBA_8888);
		}
	}

	/**
	 * 准备好时回调：把系统的 MediaPlayer 包成 Vitamio 的交给监听器
	 */
	public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener) {
		super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				listener.onPrepared(new MediaPlayer(mp));
			}
		});
	}

	/**
	 * 播放完毕时回调：同上
	 */
	public void setOnCompletionListener(final MediaPlayer.OnCompletionListener listener) {
		super.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(android.media.MediaPlayer mp) {
				listener.onCompletion(new MediaPlayer(mp));
			}
		});
	}
}
