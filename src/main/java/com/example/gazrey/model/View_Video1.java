/*
 * Plays one network video through Vitamio with start and stop buttons, a seek bar and time labels,
 * with no play overlay wired in. The path comes from UrlEntity.Video_Play plus the "title_photo"
 * extra. playfunction loads it right after init starts a one-second progress timer. When the video
 * is prepared, its duration is cached in time, which the seek bar uses to turn bar positions into
 * milliseconds. On completion, setBeginView resets the controls and isFirststart is raised, so the
 * next start tap rewinds to 0 before playing.
 */
package com.example.gazrey.model;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.VideoView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import brinotia.ExitApplication;
import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.SystemBarTintManager;
import brinotia.UrlEntity;

/**
 * 视频播放页面
 * @UI 视频播放控制页面
 */
public class View_Video1 extends BaseActivity implements View.OnClickListener {
	private final int ISFIRST=0;//是否为第一次播放

	private final int FADE_OUT=1;
	
	private float index;
	private final int SHOW_PROGRESS=2;
	/**
	 * Duration in ms cached by onPrepared; it stays 0 until then, so any seek before preparation
	 * targets 0.
	 */
	private int time=0;
	private ImageView ivBack;//返回按钮
	private SeekBar mProgress;		// 拖动条
	private TextView mCurrentTime;	// 当前时间
	private TextView mTotalTime;	// 总时间
	private ImageView start;
	private ImageView stop;
	private String url;//视频网址
	private SimpleDateFormat formatter;
	private Timer mTimer = new Timer();
	private VideoView mVideoView;//视频框
	private LinearLayout  media_control_linear;//播放状态的菜单
    private SystemBarTintManager tintManager;//状态栏
	/**
	 * Set true only by the completion listener and cleared by the next start tap after it rewinds.
	 */
	private boolean isFirststart;//播放结束后需从头播放

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= 17){
            StaticData.setTranslucentStatus(this, true);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.touming);
        }
		setContentView(R.layout.activity_view__video);
		ExitApplication.getInstance().addActivity(this);
		Vitamio.isInitialized(getApplicationContext());
		url = UrlEntity.Video_Play+getIntent().getStringExtra("title_photo");
		init();
		playfunction();
	}

	private void init() {
		final SharedPreferences sp=getSharedPreferences("index", MODE_PRIVATE);
		index=sp.getFloat("index",0);
		ivBack=(ImageView)findViewById(R.id.video_imgback);
		media_control_linear=(LinearLayout)findViewById(R.id.media_control_linear);
		mProgress = (SeekBar)findViewById(R.id.mediacontroller_progress);
		mCurrentTime = (TextView)findViewById(R.id.load_rate);
		mTotalTime = (TextView)findViewById(R.id.load_total);
		start=(ImageView)findViewById(R.id.start);
		stop=(ImageView)findViewById(R.id.stop);
		mVideoView=(VideoView)findViewById(R.id.surface_view);

		Staticaadaptive.adaptiveView(ivBack, 120, 89, index);
		Staticaadaptive.adaptiveView(start, 50, 50, index);
		Staticaadaptive.adaptiveView(stop, 50, 50, index);

		ivBack.setOnClickListener(this);
		start.setOnClickListener(this);
		stop.setOnClickListener(this);
		
		mProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		mTimer.schedule(mTimerTask, 0, 1000);
	}
	
	TimerTask mTimerTask = new TimerTask() {
		@Override
		public void run() {
			// No update runs while nothing is playing or while the user is pressing the seek bar,
			// so a drag is not overwritten.
			if(mVideoView == null || !mVideoView.isPlaying() || mProgress.isPressed())
				return;	
			// The timer thread does not touch views; handleProgress does that on the thread that
			// created the activity.
			handleProgress.sendEmptyMessage(0);
		}
	};
	
	Handler handleProgress = new Handler() {
		public void handleMessage(Message msg) {
			int position = (int) mVideoView.getCurrentPosition();
			int duration = (int) mVideoView.getDuration();
			if (duration > 0) {
				// Example: max 100, position 45000 ms and duration 90000 ms give 100*45000/90000 =
				// 50.
				long pos = mProgress.getMax() * position / duration;
				mProgress.setProgress((int) pos);
				mCurrentTime.setText(getStandardTime(position));
			}
		}
	};
	
	private void playfunction() {
		if(url!="") {
			mVideoView.setVideoPath(url);
			mVideoView.requestFocus();
			mVideoView.setVideoQuality(0);
			mVideoView.setVideoChroma(MediaPlayer.VIDEOCHROMA_RGB565);
			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					mediaPlayer.setPlaybackSpeed(1.0f);
					// Cached so the seek bar listener can convert positions without asking the
					// view again.
					time=(int) mVideoView.getDuration();
					mTotalTime.setText(getStandardTime(time));
				}
			});
			mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					setBeginView();
					// Remembered so the next start tap rewinds, since setBeginView only pauses and
					// resets the controls.
					isFirststart=true;
				}
			});
			
			mVideoView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
		}
	}
	
	private void setBeginView() {
		mVideoView.pause();
		media_control_linear.setVisibility(View.VISIBLE);//显示状态菜单
		mProgress.setProgress(0);				//重置拖动条
		mCurrentTime.setText("00:00:00");		// 播放当前时间
		stop.setVisibility(View.GONE);			//隐藏停止
		start.setVisibility(View.VISIBLE);		//显示开始
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops the timer thread, so no more ticks reach handleProgress after the
		// activity goes away.
		mTimer.cancel();
		System.gc();
		super.onDestroy();
        mVideoView.stopPlayback();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.video_imgback:
				finish();
				break;
			case R.id.stop:
				mVideoView.pause();
				stop.setVisibility(View.GONE);
				start.setVisibility(View.VISIBLE);
				break;
			case R.id.start:
                // After completion, the start button seeks to 0 first and then plays; otherwise it
                // simply resumes from the paused position.
                if(isFirststart){
                    isFirststart=false;
                    mVideoView.seekTo(0);
                    mVideoView.start();
                    start.setVisibility(View.GONE);
                    stop.setVisibility(View.VISIBLE);
                }else{
                    mVideoView.start();
                    start.setVisibility(View.GONE);
                    stop.setVisibility(View.VISIBLE);
                }
		}
	}
	
	/**
	 * Prints a millisecond value as HH:mm:ss in GMT+0; for example, 125000 gives 00:02:05.
	 */
	public String getStandardTime(int timestamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+0")); 
		Date date = new Date(timestamp);
		sdf.format(date);
		return sdf.format(date);
	}
	
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Example: time 120000 and progress 50 of 100 give 60000 ms. The product is computed
			// before dividing, so small progress values are not lost to integer division.
			this.progress = time * progress / seekBar.getMax();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
	    public void onStopTrackingTouch(SeekBar seekBar) {
			// Seeks once, on release, to the last value computed during the drag.
			mVideoView.seekTo(progress);
	    }
	}
}
