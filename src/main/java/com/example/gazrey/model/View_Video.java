/*
 * Plays one network video through Vitamio's VideoView with a play overlay, start and stop buttons,
 * a seek bar, and current and total time labels. The address is UrlEntity.Video_Play followed by
 * the intent's "title_photo" extra. onCreate calls init, which binds views and starts a one-second
 * Timer, then playfunction, which sets the path and the prepared and completion listeners. The
 * timer thread only posts a message; handleProgress then moves the seek bar and time label on the
 * UI thread. SeekBarChangeEvent turns a drag into a seek on release, and completion resets the
 * controls through setBeginView.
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
 * @功能模块 vitamio插件
 * @UI 视频播放
 */
public class View_Video extends BaseActivity implements View.OnClickListener {
	private float index;
	private ImageView ivBack;//返回
	private ImageView ivPlay;//开始播放
	private SeekBar mProgress;		// 拖动条
	private TextView mCurrentTime;	// 当前时间
	private TextView mTotalTime;	// 总时间
	private ImageView start;
	private ImageView stop;
	private String url;//视频网址
	private SimpleDateFormat formatter;
	private Timer mTimer = new Timer();
	private VideoView mVideoView;//视频框
	private LinearLayout  media_control_linear;//播放控制栏
    private SystemBarTintManager tintManager;//状态栏

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requesting no title has to happen before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= 17){
            StaticData.setTranslucentStatus(this, true);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.touming);
        }
		setContentView(R.layout.activity_view__video);
		ExitApplication.getInstance().addActivity(this);
		Vitamio.isInitialized(getApplicationContext());//Vitamio初始化检查
		url = UrlEntity.Video_Play+getIntent().getStringExtra("title_photo");//视频网址
		init();
		playfunction();
	}

	@Override
	protected void onDestroy() {
		mTimer.cancel();
		super.onDestroy();
	}

	private void init() {
		final SharedPreferences sp=getSharedPreferences("index", MODE_PRIVATE);
		index=sp.getFloat("index",0);
		ivBack=(ImageView)findViewById(R.id.video_imgback);
		ivPlay=(ImageView)findViewById(R.id.video_imgplay);
		media_control_linear=(LinearLayout)findViewById(R.id.media_control_linear);
		mProgress = (SeekBar)findViewById(R.id.mediacontroller_progress);
		mCurrentTime = (TextView)findViewById(R.id.load_rate);
		mTotalTime = (TextView)findViewById(R.id.load_total);
		start=(ImageView)findViewById(R.id.start);
		stop=(ImageView)findViewById(R.id.stop);
		mVideoView=(VideoView)findViewById(R.id.surface_view);

		Staticaadaptive.adaptiveView(ivBack, 120, 89, index);
		Staticaadaptive.adaptiveView(ivPlay, 200, 200, index);
		Staticaadaptive.adaptiveView(start, 50, 50, index);
		Staticaadaptive.adaptiveView(stop, 50, 50, index);

		ivBack.setOnClickListener(this);
		ivPlay.setOnClickListener(this);
		start.setOnClickListener(this);
		stop.setOnClickListener(this);
		
		mProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		// The first run is immediate, then every 1000 ms, on the Timer's own background thread.
		mTimer.schedule(mTimerTask, 0, 1000);
	}
	
	/**
	 * Created as a field initializer, so it exists before onCreate calls init to schedule it.
	 */
	TimerTask mTimerTask = new TimerTask() {
		@Override
		public void run() {
			// Skips the tick when there is no view, playback is not running, or the user is
			// holding the seek bar, so an update never drags the thumb away from the finger.
			if(mVideoView == null || !mVideoView.isPlaying() || mProgress.isPressed())
				return;	
			// Views can only be changed from the UI thread, so the work is handed to
			// handleProgress.
			handleProgress.sendEmptyMessage(0);
		}
	};
	
	Handler handleProgress = new Handler() {
		public void handleMessage(Message msg) {
			int position = (int) mVideoView.getCurrentPosition();
			int duration = (int) mVideoView.getDuration();
			// Updates are skipped while the duration is 0 or negative, which also means the
			// division below never divides by zero.
			if (duration > 0) {
				// Example: with a max of 100, position 30000 ms and duration 120000 ms give
				// 100*30000/120000 = 25.
				long pos = mProgress.getMax() * position / duration;
				mProgress.setProgress((int) pos);
	
				mCurrentTime.setText(getStandardTime(position));
			}
		}
	};

	private void playfunction() {
		if(url!="") {
			mVideoView.setVideoPath(url);//播放视频地址
	        mVideoView.setVideoQuality(0);//画质
	        mVideoView.setVideoChroma(MediaPlayer.VIDEOCHROMA_RGB565);//色彩
			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					mediaPlayer.setPlaybackSpeed(1.0f);
					// The total label is filled here because the duration is only known once the
					// video is prepared.
					mTotalTime.setText(getStandardTime((int) mVideoView.getDuration()));
				}
			});
			mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					setBeginView();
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
		ivPlay.setVisibility(View.VISIBLE);		//显示播放按钮
		media_control_linear.setVisibility(View.VISIBLE);//显示控制栏
		mProgress.setProgress(0);				//重置拖动条
		mCurrentTime.setText("00:00:00");		// 播放当前时间
		stop.setVisibility(View.GONE);
		start.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.video_imgback:
				finish();
				break;
			case R.id.video_imgplay:
				// Playing from the overlay reloads the path and listeners through playfunction
				// before starting.
				playfunction();//点击播放按钮开始播放视频
				mVideoView.start();
				ivPlay.setVisibility(View.GONE);
				start.setVisibility(View.GONE);
				stop.setVisibility(View.VISIBLE);
				break;
			case R.id.stop:
				mVideoView.pause();
				stop.setVisibility(View.GONE);
				start.setVisibility(View.VISIBLE);
				break;
			case R.id.start:
				mVideoView.resume();
				mVideoView.start();
				start.setVisibility(View.GONE);
				stop.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Treats the value as milliseconds and formats it in GMT+0 so no zone offset is added; for
	 * example, 3723000 becomes 01:02:03.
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
			// Converts bar units to milliseconds; for example, progress 25 of 100 on a 120000 ms
			// video gives 30000. It also fires for the timer's setProgress calls, so the stored
			// value follows playback as well as drags.
			this.progress = (int) (progress * mVideoView.getDuration() / seekBar.getMax());
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
	    public void onStopTrackingTouch(SeekBar seekBar) {
			// The seek is issued only when the finger lifts, using the last value stored in
			// onProgressChanged.
			mVideoView.seekTo(progress);

	    }
	}
}
