/*
 * Lets the user pick an MP4 video from the device and shows its thumbnail. Once a description is
 * entered, it uploads the video and then posts it either as a new dynamic or as a submission for a
 * task. The picked file's size decides the path: small files upload as they are, mid-size files
 * are first converted on a worker thread by MediaController, and larger ones are rejected. The
 * upload returns a server id that is passed on to createDynamic or createTask, which on success
 * close the screen with RESULT_OK. The fields uri, tempFile and temp_file_size carry the choice
 * from onActivityResult to compressVideo, and flag_click blocks a second submit until a request
 * chain ends.
 */
package com.example.gazrey.model;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import brinotia.ExitApplication;
import brinotia.FileUtils;
import brinotia.Json;
import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.SystemBarTintManager;
import brinotia.UrlEntity;
import brinotia.UrlVO;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.common.Callback.ProgressCallback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import video.MediaController;

public class View_addvideo extends BaseActivity implements OnClickListener {

	private ImageView addvideo_title_image, addvideo_image;
	private TextView addvideo_over;
	private EditText addvideo_edittext;

	/**
	 * Scale factor read from the "index" preferences in ini; it is 0 when nothing was stored.
	 */
	private float index;
	/**
	 * Non-null only after an accepted pick; every rejection or failure in onActivityResult resets
	 * it to null, so the submit button then asks for a video again.
	 */
	private Uri uri;
	private File tempFile;
	private PackageManager pm;
	private SystemBarTintManager tintManager;
	/**
	 * An empty string posts a dynamic; any other value names the task the video is submitted for.
	 */
	private String task_id;
	private ProgressDialog dymamic_progressDialog;
	
	



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent status bar with a tint resource is set up only from API 19 on.
		if (Build.VERSION.SDK_INT >= 19) {
			StaticData.setTranslucentStatus(this, true);
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.touming);

		}
		setContentView(R.layout.activity_view_addvideo);
		ExitApplication.getInstance().addActivity(this);

		ini();
		// The starting intent must carry extras with an "id" string, or getExtras() or the later
		// task_id.equals call would throw. Callers pass an empty string for a plain post.
		task_id = getIntent().getExtras().getString("id");
		pm = getPackageManager();
	}

	public void ini() {
		// Mode 0 opens the preferences privately; a missing key yields the default 0.
		SharedPreferences sharedPreferences = getSharedPreferences("index", 0);
		index = sharedPreferences.getFloat("index", 0);
		addvideo_title_image = (ImageView) findViewById(R.id.addvideo_title_image);
		addvideo_image = (ImageView) findViewById(R.id.addvideo_image);
		addvideo_edittext = (EditText) findViewById(R.id.addvideo_edittext);
		addvideo_over = (TextView) findViewById(R.id.addvideo_over);

		// Each view is sized from its design width and height together with index, e.g. the
		// preview from 690 by 387.
		Staticaadaptive.adaptiveView(addvideo_title_image, 120, 89,
				index);
		Staticaadaptive.adaptiveView(addvideo_image, 690, 387, index);
		Staticaadaptive.adaptiveView(addvideo_edittext, 692, 202,
				index);

		addvideo_image.setOnClickListener(this);
		addvideo_title_image.setOnClickListener(this);
		addvideo_edittext.setOnClickListener(this);
		addvideo_over.setOnClickListener(this);
	}




	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The back image closes the screen without setting a result.
		case R.id.addvideo_title_image:
			this.finish();
			break;
		case R.id.addvideo_over:
			// Submitting is checked in order: a video must have been accepted, then the
			// description must be non-empty, then flag_click must be true, so a second tap while a
			// request chain is running does nothing.
			if (uri == null) {
				Toast.makeText(this, "请选择视频", Toast.LENGTH_SHORT).show();
			} else {
				if(TextUtils.isEmpty(addvideo_edittext.getText().toString())){
					Toast.makeText(this, "请添加描述", Toast.LENGTH_SHORT).show();
				}else {
					if(flag_click){
						flag_click = false;
						compressVideo();
					}
					
				}
				
				
			}

			break;
		case R.id.addvideo_image:

			// The permission is checked against the package name written here, using pm set in
			// onCreate; without it a toast is shown and no picker opens.
			boolean permission1 = (pm
					.checkPermission(
							permission.WRITE_EXTERNAL_STORAGE,
							"com.example.gazrey.model") == PackageManager.PERMISSION_GRANTED);
			if (!permission1) {
				Toast.makeText(this, "未获得手机存储权限", Toast.LENGTH_SHORT).show();

			} else {
				Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
				innerIntent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						"video/*");
				Intent wrapperIntent = Intent.createChooser(innerIntent, null);
				// Request code 1 is the one onActivityResult handles.
				startActivityForResult(wrapperIntent, 1);
			}
			break;
		case R.id.addvideo_edittext:
			// Makes the field editable by touch only once it has been clicked.
			addvideo_edittext.setFocusableInTouchMode(true);
			break;
		}
	}

	// 1: upload the picked file as is, 2: compress it before uploading
	private int temp_file_size = 0;
	 /**
	  * Created on the main thread, so messages posted from the compression thread run their work
	  * there: 0 uploads the file MediaController wrote to cacheFile, and 1 closes the progress
	  * dialog and allows a new submit.
	  */
	 Handler handler = new Handler(){
		 @Override
		public void handleMessage(Message msg) {
		
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				upload_Video(MediaController.getInstance().cacheFile);
				break;
			case 1:
				dymamic_progressDialog.dismiss();
				flag_click = true;
				break;

			default:
				break;
			}
			 
	 	}
			
		};



	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {

				if (data != null) {
					uri = data.getData();
					if (uri != null) {
						// The extension is the text after the last dot and must be exactly "mp4",
						// so "clip.mp4" passes while "clip.MP4" is rejected.
						String local_path = StaticData.getImageAbsolutePath(this, uri);
						String extension = local_path.substring(local_path
								.lastIndexOf(".") + 1);
						if (extension.equals("mp4")) {
							Cursor cursor = this.getContentResolver().query(uri, null,
									null, null, null, null);
							try {
								if (cursor != null && cursor.moveToFirst()) {
									// The display name is used to create tempFile from the picked
									// uri through FileUtils.saveTempFile, and the size is then
									// read from tempFile.
									String fileName = cursor.getString(cursor
											.getColumnIndex(OpenableColumns.DISPLAY_NAME));
									tempFile = FileUtils.saveTempFile(fileName, this, uri);
									FileInputStream fis = new FileInputStream(
											tempFile);
									// For a freshly opened FileInputStream, available() gives the
									// remaining bytes, which serves here as the file size.
									int size_file = fis.available();
									fis.close();
									// Limits are in bytes: below 5,000,000 the file uploads as is
									// (mode 1); above 30,000,000 it is rejected; anything between,
									// e.g. 12,000,000 or exactly 30,000,000, gets mode 2 and is
									// compressed first.
									if (size_file < 5000000) {
										temp_file_size = 1;
										// On API 8 and up the preview comes from ThumbnailUtils,
										// otherwise from a MediaMetadataRetriever frame; both read
										// local_path, not tempFile.
										if (Build.VERSION.SDK_INT >= 8) {
											Bitmap bitmap = getVideoThumb2(local_path);
											addvideo_image.setImageBitmap(bitmap);
										} else {
											Bitmap bitmap = getVideoThumb(local_path);
											addvideo_image.setImageBitmap(bitmap);
										}
									} else {
										if (size_file > 30000000) {
											// Clearing uri here means the submit button still asks
											// for a video after the rejection.
											uri = null;
											Toast.makeText(getApplication(),
													"您选择的视频过大,请重新选择",
													Toast.LENGTH_SHORT).show();
										} else {
											temp_file_size = 2;
											if (Build.VERSION.SDK_INT >= 8) {
												Bitmap bitmap = getVideoThumb2(local_path);
												addvideo_image.setImageBitmap(bitmap);
											} else {
												Bitmap bitmap = getVideoThumb(local_path);
												addvideo_image.setImageBitmap(bitmap);
											}
										}

									}

								} else {
									uri = null;
								}
							} catch (Exception e) {
								uri = null;
								e.printStackTrace();
							} finally {
								// Closed in finally so the cursor is released on success,
								// rejection and exception alike.
								if (cursor != null) {
									cursor.close();
								}
							}
						} else {
							uri = null;
							Toast.makeText(getApplication(), "请选择mp4格式的视频文件",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getApplication(), "未获取到视频文件路径",
								Toast.LENGTH_SHORT).show();
					}
				}

			}
			break;
		default:
			break;
		}

	}

	private boolean flag_click =true;
	/**
	 * Shows a horizontal progress dialog, then either uploads tempFile directly or compresses it
	 * first. The dialog is later closed by the upload callbacks or by handler message 1.
	 */
	private void compressVideo() {
		dymamic_progressDialog = new ProgressDialog(this);
		dymamic_progressDialog.setTitle("正在压缩上传中...");
		dymamic_progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dymamic_progressDialog.setCanceledOnTouchOutside(false);
		dymamic_progressDialog.setCancelable(true);
		dymamic_progressDialog.show(); 
		if(temp_file_size==1){
			upload_Video(tempFile);
		}else if(temp_file_size==2){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Compression runs on a worker thread because convertVideo blocks. If it
					// returns false, message 1 closes the dialog and no upload follows.
					boolean flag_commpress = MediaController.getInstance().convertVideo(tempFile.getPath());
					if(flag_commpress){
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
					
				}
			}).start();
			
		}
		
	}
	
	
	/**
	 * Posts the file as a multipart "file" part with type video/mp4, adding the stored Cookie
	 * header when one exists. The callback turns the response's data.id into the reference for the
	 * follow-up post; a non-success response, an error or a cancel re-enables submit.
	 */
	private void upload_Video(File file) {
		RequestParams params = new RequestParams(UrlEntity.Video_File_UpLoad);
		params.addBodyParameter("file", file, "video/mp4");
		params.setMultipart(true);
		if (UrlVO.getShareData("Cookie", this) != null) {
			params.setHeader("Cookie", UrlVO.getShareData("Cookie", this));
		}
		// The connect timeout is in milliseconds, so 1,000,000 is about 16.7 minutes.
		params.setConnectTimeout(1000000);
		x.http().post(params, new ProgressCallback<String>() {

			@Override
			public void onSuccess(String result) {
				int success = new Json().getReturnInt(result, "success");
				if (success == 1) {
					ArrayList<Object> id_data = new ArrayList<>();
					try {
						JSONObject jsonObject = new JSONObject(result);
						JSONObject jsonObject_data = jsonObject.getJSONObject("data");
						// The same server id becomes both title_photo and the only element of
						// media in the follow-up request.
						String id = jsonObject_data.getString("id");
						id_data.add(id);
					} catch (Exception e) {
					}
					String[] media = { id_data.get(0).toString() };
					// task_id decides which follow-up request is sent; flag_click stays false
					// until that request's own onFinished.
					if (task_id.equals("")) {
						createDynamic(addvideo_edittext.getText().toString()
								, id_data.get(0).toString(), media);
					} else {
						createTask(task_id, addvideo_edittext.getText().toString(), id_data
								.get(0).toString(), media);
					}
				} else {
					// The dialog itself is closed by onFinished below, not here.
					flag_click = true;
				}
			}

			@Override
			public void onCancelled(CancelledException cex) {
				dymamic_progressDialog.dismiss();
				flag_click = true;
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(View_addvideo.this, "网络不给力，请稍后上传",
						Toast.LENGTH_SHORT).show();
				flag_click = true;
				if (ex instanceof HttpException) {
					HttpException httpEx = (HttpException) ex;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					String errorResult = httpEx.getResult();
					Log.i("----TAG网络错误", "----ex-上传视频" + responseCode
							+ responseMsg 
							);
				} else {
					Log.i("----TAG其他错误",
							"---ex-上传视频" + ex.getMessage() + ex.getCause()
							);
				}
			}

			@Override
			public void onFinished() {
				dymamic_progressDialog.dismiss();
			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
				// Progress is the percentage of bytes sent, e.g. 2,000,000 of 8,000,000 gives 0.25
				// times 100, which is 25.
				int current_int = (int)current;
				dymamic_progressDialog.setProgress((int)(((float)current_int/(float)total)*100));
			}

			@Override
			public void onStarted() {

			}

			@Override
			public void onWaiting() {

			}

		});
		
	}
	
	/**
	 * Publishes the uploaded video as a "subscribe"-type dynamic with content_type "video" and the
	 * typed description. On success it returns RESULT_OK, deletes MediaController's cacheFile and
	 * finishes; onFinished re-enables submit whatever the outcome.
	 */
	private void createDynamic(String content, String title_photo,
			String[] media) {
		RequestParams params = new RequestParams(UrlEntity.CreateDynamic);
		if (UrlVO.getShareData("Cookie", getApplication()) != null) {
			params.setHeader("Cookie", UrlVO.getShareData("Cookie",
					getApplication()));
		}
		params.addBodyParameter("type", "subscribe");
		params.addBodyParameter("content", content);
		params.addParameter("title_photo", title_photo);
		params.addBodyParameter("content_type", "video");
		params.addParameter("media", media);

		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				int success = new Json().getReturnInt(result, "success");
				if (success == 1) {
					setResult(RESULT_OK);
					MediaController.getInstance().cacheFile.delete();
					Toast.makeText(getApplication(), "上传成功", Toast.LENGTH_SHORT)
							.show();
					finish();
				}
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(View_addvideo.this, "网络不给力，请稍后上传",
						Toast.LENGTH_SHORT).show();
				if (ex instanceof HttpException) {
					HttpException httpEx = (HttpException) ex;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					String errorResult = httpEx.getResult();
					Log.i("----TAG网络错误", "----ex-发表动态" + responseCode
							+ responseMsg + errorResult);
				} else {
					Log.i("----TAG其他错误",
							"---ex-发表动态" + ex.getMessage() + ex.getCause()
							);
				}
			}

			@Override
			public void onFinished() {
				flag_click = true;
			}
		});
	}
	
	/**
	 * Submits the uploaded video for the task with the given id, using type "video". Success,
	 * error and finish are handled as in createDynamic.
	 */
	private void createTask(String id, String content,String title_photo,
			String[] media) {
		RequestParams params = new RequestParams(
				UrlEntity.Upload_Task);
		if (UrlVO.getShareData("Cookie", getApplication()) != null) {
			params.setHeader("Cookie", UrlVO.getShareData("Cookie",
					getApplication()));
		}
		params.addBodyParameter("type", "video");
		params.addBodyParameter("id", id);
		params.addBodyParameter("content", content);
		params.addParameter("title_photo", title_photo);
		params.addParameter("media", media);

		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				int success = new Json().getReturnInt(result, "success");
				if (success == 1) {
					setResult(RESULT_OK);
					MediaController.getInstance().cacheFile.delete();
					Toast.makeText(getApplication(), "上传成功", Toast.LENGTH_SHORT)
							.show();
					finish();
				}
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(View_addvideo.this, "网络不给力，请稍后上传",
						Toast.LENGTH_SHORT).show();
				if (ex instanceof HttpException) {
					HttpException httpEx = (HttpException) ex;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					String errorResult = httpEx.getResult();
					Log.i("----TAG网络错误", "----ex-发表动态" + responseCode
							+ responseMsg + errorResult);
				} else {
					Log.i("----TAG其他错误",
							"---ex-发表动态" + ex.getMessage() + ex.getCause()
							);
				}
			}

			@Override
			public void onFinished() {
				flag_click = true;
			}
		});
	}
	@SuppressLint("NewApi")
	private Bitmap getVideoThumb(String path) {
		MediaMetadataRetriever media = new MediaMetadataRetriever();
		media.setDataSource(path);
		return media.getFrameAtTime();
	}

	/**
	 * Passes the fixed kind 2 on to ThumbnailUtils.createVideoThumbnail.
	 */
	private Bitmap getVideoThumb2(String path) {
		return getVideoThumb2(path, 2);
	}

	private Bitmap getVideoThumb2(String path, int kind) {
		return ThumbnailUtils.createVideoThumbnail(path, kind);
	}

	@Override
	protected void onDestroy() {
		// Drops pending handler messages so a compression that ends after the screen closes
		// doesn't start an upload or touch its dialog.
		handler.removeCallbacksAndMessages(null);
		System.gc();
		super.onDestroy();
	}

	/**
	 * Returns the installed versionCode of the context's package, or -1 if the package manager
	 * can't find it.
	 */
	public static int getVerCode(Context context) {
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
		}
		return verCode;
	}

	/**
	 * Returns the installed versionName, or an empty string if the package can't be found.
	 */
	public static String getVerName(Context context) {
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
		}
		return verName;
	}
}
