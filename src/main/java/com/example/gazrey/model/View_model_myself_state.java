/*
 * Lets the user edit and save a profile: nickname, sex, birthday, job, city, height, weight,
 * signature, avatar, and three choice groups (up to three tags, and talents and hobbies). onCreate
 * binds and scales the views, then fills them from a UserInfor extra. Each row click inflates a
 * content view into tag_view and shows it in one full-screen PopupWindow, and that popup's
 * listeners write the choice back to the screen. Avatar and city picks come back through
 * onActivityResult. Saving first posts the avatar file, and only on success posts every field with
 * the returned file id, then finishes with RESULT_OK.
 */
package com.example.gazrey.model;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import datepicker.adapter.NumericWheelAdapter;
import datepicker.click.OnWheelChangedListener;
import datepicker.util.WheelView;

import indexable.UserInfor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import brinotia.ExitApplication;
import brinotia.Json;
import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.SystemBarTintManager;
import brinotia.UrlEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The activity is its own OnClickListener, so one onClick switch handles the screen rows, the save
 * button and the sex and birthday popup controls. The tag, talent, hobby and job popups use the
 * separate listener fields further down.
 */
public class View_model_myself_state extends BaseActivity implements OnClickListener{
	
	/**
	 * Holds the decoded gallery picture only while onActivityResult runs; it is recycled and
	 * nulled once written to file.
	 */
	private Bitmap myBitmap;
	/**
	 * Avatar PNG written after a gallery pick. It stays null until then, and while it is null the
	 * upload request carries no file part.
	 */
	private File file;
	/**
	 * Scale factor read from the "index" preferences (0 when absent) and passed to every
	 * Staticaadaptive sizing call.
	 */
	private float index;
	private ImageView iv_tatle;
	/**
	 * Content URI of the last gallery pick, used only to resolve the image path.
	 */
	private Uri imguri;
	private TextView model_myselfdata_sex_tv,model_myselfdata_birth_tv,model_myselfdata_job_tv,model_myselfdata_city_tv,model_myselfdata_height_tv,model_myselfdata_weight_tv;
	private RelativeLayout model_myself_data_layout3,model_myself_data_layout10,model_myself_data_layout4,model_myself_data_layout5,model_myself_data_layout6;
	private LinearLayout model_myself_data_layout7,model_myself_data_layout8;
	private RelativeLayout  model_myself_data_layout9,model_myself_layout_layout10;
	private SimpleDraweeView model_myself_data_icon;
	private Button model_myself_data_btn;
	private EditText model_myselfdata_name_et,model_myselfdata_sign_et,model_myselfdata_height_et,model_myselfdata_weight_et;
	/**
	 * Content view of the popup being built. Each popup-opening click inflates a new one before
	 * iniwindows wraps it, and the outside-touch handler reads its layout bounds.
	 */
	private View tag_view;
	/**
	 * Top and bottom, relative to tag_view, of the open popup's content block. They are refreshed
	 * on each touch from the block chosen by sex_job_tag, and a touch released outside this band
	 * dismisses the popup.
	 */
	private int height,bottom_h;
	/**
	 * Profile passed in by the caller. It fills the form, and its filefk is reused when an upload
	 * returns no new file id.
	 */
	private UserInfor userInfor;
	private TextView model_myself_state_enjoy_tv,model_myself_state_talent_tv,model_myselfstate_tag_tv1,model_myselfstate_tag_tv2,model_myselfstate_tag_tv3;
	/**
	 * Tag popup buttons: 1 to 8 are choices whose view tag holds their label while selected, and 9
	 * confirms.
	 */
	private Button model_perfect_pop_btn1,model_perfect_pop_btn2,model_perfect_pop_btn3,model_perfect_pop_btn4,model_perfect_pop_btn5,model_perfect_pop_btn6,model_perfect_pop_btn7,model_perfect_pop_btn8,model_perfect_pop_btn9;//标签选择
	/**
	 * Talent popup options; a selected option carries the view tag "check".
	 */
	private TextView model_perfect_talent_tv1,model_perfect_talent_tv2,model_perfect_talent_tv3,model_perfect_talent_tv4,model_perfect_talent_tv5,model_perfect_talent_tv6,model_perfect_talent_tv7,model_perfect_talent_tv8,model_perfect_talent_tv9,model_perfect_talent_tv10,model_perfect_talent_tv11,model_perfect_talent_tv12;//才艺选择
	/**
	 * Hobby popup options, marked the same way as talents.
	 */
	private TextView model_perfect_enjoy_tv1,model_perfect_enjoy_tv2,model_perfect_enjoy_tv3,model_perfect_enjoy_tv4,model_perfect_enjoy_tv5,model_perfect_enjoy_tv6,model_perfect_enjoy_tv7,model_perfect_enjoy_tv8,model_perfect_enjoy_tv9,model_perfect_enjoy_tv10,model_perfect_enjoy_tv11;//爱好选择
	/**
	 * Job popup options, single choice, marked with the view tag "check".
	 */
	private TextView myselfdata_job_tv1,myselfdata_job_tv2,myselfdata_job_tv3,myselfdata_job_tv4,myselfdata_job_tv5,myselfdata_job_tv6,myselfdata_job_tv7,myselfdata_job_tv8,myselfdata_job_tv9,myselfdata_job_tv10,myselfdata_job_tv11,myselfdata_job_tv12;//选择职业
	/**
	 * The single popup. It is reassigned each time a popup opens, so every dismiss call acts on
	 * the most recent window.
	 */
	private PopupWindow mpop;
	/**
	 * Scratch counter shared by the tag, talent and hobby toggles. It counts the selected options
	 * in viewlist and is reset to 0 after each click, so the next count starts fresh.
	 */
	private int j=0;//记录选择个数
 	/**
 	 * Which popup is open: 0 birthday, 1 sex, 2 job, 3 tag, 4 hobby, 5 talent. The outside-touch
 	 * handler uses it to pick the content block whose bounds count as inside.
 	 */
 	private int sex_job_tag=0;
 	/**
 	 * Tag labels sent on save. They are set only when the tag popup is confirmed, so s_tag stays
 	 * null if that popup is never confirmed.
 	 */
 	private String[] s_tag;
 	private String[] s_talent;
 	/**
 	 * Built on save by splitting the talent and hobby lines on single spaces.
 	 */
 	private String[] s_hobby;//提交的标签数组信息
 	private SystemBarTintManager tintManager;
 	private LinearLayout model_myselfstate_linearlayout;
 	/**
 	 * Space-separated tag labels appended by backgroud as a side effect. The buffer must be
 	 * emptied after each use, or labels from earlier calls would carry into s_tag.
 	 */
 	private StringBuffer string_tag;
 	
 	//---------------生日滚轮---------------
	private WheelView  year,month,day;
	/**
	 * Option views of the open multi-choice popup, in layout order. The list is replaced whenever
	 * another popup opens, and every toggle and confirm loop iterates it.
	 */
	private ArrayList<View> viewlist;
 	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On KitKat and above the status bar is made translucent and tinted with R.color.touming,
		// so the layout can draw beneath it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			StaticData.setTranslucentStatus(this, true);			
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.touming);//通知栏所需颜色
		}
		//透明状态栏		
		setContentView(R.layout.activity_model_myself_state);
		// ini must run before setData, because setData writes into the views that ini binds.
		ini();
		ExitApplication.getInstance().addActivity(this);
		// The profile to edit arrives as a serializable extra; without it the form keeps its
		// layout defaults.
		userInfor = (UserInfor) getIntent().getSerializableExtra("userInfo");
		if(userInfor!=null)
		{
			setData();
		}
	}
	
	public void ini()
	{
		// Created here so that backgroud, called from setData and from the tag popup, always has a
		// buffer to append to.
		string_tag = new StringBuffer();
		 SharedPreferences ps=getSharedPreferences("index",Activity.MODE_PRIVATE);
		 // The scale factor defaults to 0 when nothing was stored under "index".
		 index=ps.getFloat("index", 0);
		 View view = findViewById(R.id.model_myself_state_title);
		 iv_tatle=(ImageView) view.findViewById(R.id.layout_title_image);
		 TextView tv_title = (TextView) view.findViewById(R.id.layout_title_txt);
		 tv_title.setText("个人资料");
		 model_myself_data_icon = (SimpleDraweeView) findViewById(R.id.model_myself_data_icon);
		 model_myself_data_btn = (Button) findViewById(R.id.model_myself_data_btn);
		 model_myselfdata_name_et = (EditText) findViewById(R.id.model_myselfdata_name_et);
		 model_myselfdata_sign_et = (EditText) findViewById(R.id.model_myselfdata_sign_et);
		 model_myself_data_layout3 = (RelativeLayout) findViewById(R.id.model_myself_data_layout3);
		 model_myselfdata_sex_tv = (TextView) findViewById(R.id.model_myselfdata_sex_tv);
		 model_myselfdata_city_tv = (TextView) findViewById(R.id.model_myselfdata_city_tv);
		 model_myself_data_layout10 = (RelativeLayout) findViewById(R.id.model_myself_data_layout10);
		 model_myselfdata_birth_tv = (TextView) findViewById(R.id.model_myselfdata_birth_tv);
		 model_myself_data_layout4 = (RelativeLayout) findViewById(R.id.model_myself_data_layout4);
		 model_myselfdata_job_tv = (TextView) findViewById(R.id.model_myselfdata_job_tv);
		 model_myself_data_layout5 = (RelativeLayout) findViewById(R.id.model_myself_data_layout5);
		 model_myself_data_layout6 = (RelativeLayout) findViewById(R.id.model_myself_data_layout6);
		 model_myself_data_layout7 = (LinearLayout) findViewById(R.id.model_myself_data_layout7);
		 model_myselfdata_height_et = (EditText) findViewById(R.id.model_myselfdata_height_et);
		 model_myself_data_layout8 = (LinearLayout) findViewById(R.id.model_myself_data_layout8);
		 model_myselfdata_weight_et = (EditText) findViewById(R.id.model_myselfdata_weight_et);
		 model_myself_data_layout9 = (RelativeLayout) findViewById(R.id.model_myself_data_layout9);
		 model_myself_layout_layout10 = (RelativeLayout) findViewById(R.id.model_myself_layout_layout10);
		 model_myself_state_enjoy_tv = (TextView) findViewById(R.id.model_myself_state_enjoy_tv);
		 model_myself_state_talent_tv = (TextView) findViewById(R.id.model_myself_state_talent_tv);
		 model_myselfstate_tag_tv1 = (TextView) findViewById(R.id.model_myselfstate_tag_tv1);
		 model_myselfstate_tag_tv2 = (TextView) findViewById(R.id.model_myselfstate_tag_tv2);
		 model_myselfstate_tag_tv3 = (TextView) findViewById(R.id.model_myselfstate_tag_tv3);
		 model_myselfstate_linearlayout = (LinearLayout) findViewById(R.id.model_myselfstate_linearlayout);
		 
		 
		 // Each view is resized from a fixed width/height pair together with index. The title bar
		 // view is passed twice with the same values.
		 Staticaadaptive.adaptiveView(iv_tatle, 120, 89, index);
		 Staticaadaptive.adaptiveView(view, 750, 80, index);
		 Staticaadaptive.adaptiveView(model_myself_data_icon, 132, 132, index);
		 Staticaadaptive.adaptiveView(model_myself_data_btn, 600, 100, index);
		 Staticaadaptive.adaptiveView(model_myselfstate_tag_tv1, 130, 55, index);
		 Staticaadaptive.adaptiveView(model_myselfstate_tag_tv2, 130, 55, index);
		 Staticaadaptive.adaptiveView(model_myselfstate_tag_tv3, 130, 55, index);
		 Staticaadaptive.adaptiveView(view, 750, 80, index);
		 // Listeners are attached last, once every view they reference has been bound.
		 setListener();
	}
	
	private void setData()
	{
		// Fields are copied straight from the profile. Height and weight are later read back with
		// Integer.parseInt, so they must stay whole-number text for a save to go through.
		model_myselfdata_name_et.setText(userInfor.getNickname());
		// The server codes "m" and "w" and the display words themselves all map to the display
		// word. Any other value leaves the sex text as laid out.
		if(userInfor.getSex().equals("m")||userInfor.getSex().equals("男"))
		{
			model_myselfdata_sex_tv.setText("男");
		}else if(userInfor.getSex().equals("w")||userInfor.getSex().equals("女"))
		{
			model_myselfdata_sex_tv.setText("女");
		}
		if(!TextUtils.isEmpty(userInfor.getBirthday()))
		{
			try
			{
				String birth = userInfor.getBirthday();
				// Keeps the first 10 characters, e.g. "1990-03-05 12:00:00" shows "1990-03-05". A
				// shorter value throws StringIndexOutOfBoundsException, which is ignored and
				// leaves the birthday text unchanged.
				model_myselfdata_birth_tv.setText(birth.substring(0, 10));
			}catch(Exception e)
			{
				
			}
		}
		model_myselfdata_job_tv.setText(userInfor.getJob());
		model_myselfdata_city_tv.setText(userInfor.getCity());
		// Whatever getHeight and getWeight return is shown through String.valueOf.
		model_myselfdata_height_et.setText(String.valueOf(userInfor.getHeight()));
		
		model_myselfdata_weight_et.setText(String.valueOf(userInfor.getWeight()));
		model_myselfdata_sign_et.setText(userInfor.getSignature());
		
		
		// The avatar URL is the download base plus the stored file id. ResizeOptions asks Fresco
		// to decode at 132 scaled by index in both dimensions, matching the icon size set in ini.
		ImageRequest imageRequest=ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad+userInfor.getFilefk()))
				.setResizeOptions(new ResizeOptions(Staticaadaptive.translate(132, index),Staticaadaptive.translate(132, index))).build();
		// Passing the old controller lets Fresco reuse it instead of building from scratch.
		PipelineDraweeController controller=(PipelineDraweeController) Fresco.newDraweeControllerBuilder()  //获得draweecontroller的实例， PipelineDraweeController
		.setOldController(model_myself_data_icon.getController())
		.setImageRequest(imageRequest)
		.build();
		model_myself_data_icon.setController(controller);
		
		//-----------------------个人标签、才艺、爱好设置-------------------
		if(userInfor.getTag().size()!=0)
		{
			// One to three server tags are shown as images, and each call to backgroud also
			// appends its label to string_tag. With more than three entries none of these size
			// checks match, and all three views keep their layout backgrounds.
			if(userInfor.getTag().size()==1)
			{
				
				model_myselfstate_tag_tv1.setBackgroundResource(backgroud(userInfor.getTag().get(0).toString()));
				model_myselfstate_tag_tv2.setVisibility(View.GONE);
				model_myselfstate_tag_tv3.setVisibility(View.GONE);
			}
			if(userInfor.getTag().size()==2)
			{
				model_myselfstate_tag_tv1.setBackgroundResource(backgroud(userInfor.getTag().get(0).toString()));
				model_myselfstate_tag_tv2.setBackgroundResource(backgroud(userInfor.getTag().get(1).toString()));
				model_myselfstate_tag_tv3.setVisibility(View.GONE);
			}
			if(userInfor.getTag().size()==3)
			{
				model_myselfstate_tag_tv1.setBackgroundResource(backgroud(userInfor.getTag().get(0).toString()));
				model_myselfstate_tag_tv2.setBackgroundResource(backgroud(userInfor.getTag().get(1).toString()));
				model_myselfstate_tag_tv3.setBackgroundResource(backgroud(userInfor.getTag().get(2).toString()));
			}
			// Clears the labels backgroud just appended, so s_tag is built only when the tag popup
			// is confirmed later.
			string_tag.delete(0, string_tag.length());
		}
		if(userInfor.getTalent().size()!=0)
		{
			// Each talent is followed by one space, e.g. [a, b] gives "a b ". Splitting on " " at
			// save time drops the trailing empty piece.
			StringBuffer s_talent = new StringBuffer();
			for(int i=0;i<userInfor.getTalent().size();i++)
			{
				s_talent.append(userInfor.getTalent().get(i)+" ");
			}
			model_myself_state_talent_tv.setText(s_talent.toString());
		}
		
		if(userInfor.getHobby().size()!=0)
		{
			// Hobbies are joined the same way as talents.
			StringBuffer s_hobby = new StringBuffer();
			for(int i=0;i<userInfor.getHobby().size();i++)
			{
				s_hobby.append(userInfor.getHobby().get(i)+" ");
			}
			model_myself_state_enjoy_tv.setText(s_hobby.toString());
		}
	}
	
	private void setListener()
	{
		 // The activity handles each of these clicks in onClick; rows 7 and 8 have no case there
		 // and fall to default.
		 iv_tatle.setOnClickListener(this);
		 model_myself_data_icon.setOnClickListener(this);
		 model_myself_data_layout3.setOnClickListener(this);
		 model_myself_data_layout4.setOnClickListener(this);
		 model_myself_data_layout5.setOnClickListener(this);
		 model_myself_data_layout6.setOnClickListener(this);
		 model_myself_data_layout7.setOnClickListener(this);
		 model_myself_data_layout8.setOnClickListener(this);
		 model_myself_data_layout9.setOnClickListener(this);
		 model_myself_layout_layout10.setOnClickListener(this);
		 model_myself_data_layout10.setOnClickListener(this);
		 model_myself_data_btn.setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the gallery pick started from the avatar click and 2 is the city
		// picker. resultCode is not checked, so a null data Intent is the only cancellation case
		// handled.
		switch (requestCode) {
		case 1:
			if(data!=null)
			{
				imguri=data.getData();
				// The gallery content URI is turned into a file path, then
				// StaticData.loadingImageBitmap loads the bitmap with 480 as its size argument.
				String imgPath= StaticData.getImageAbsolutePath(this,imguri);
				//压缩图片
				myBitmap= StaticData.loadingImageBitmap(this,imgPath, 480);
				//bitmap保存图片
				if(myBitmap!=null)
				{	
					FileOutputStream out = null;
					try {
						
						// The compressed picture is written as a PNG under external storage. Once
						// written, file keeps this path and is what the save button uploads.
						File newFile = new File(Environment.getExternalStorageDirectory() + "/" + StaticData.getPhotoFileName());//将要保存图片的路径
						// The stream is closed on both paths. If writing fails, file keeps its
						// previous value, so an earlier pick (or null) is what gets uploaded.
						out = new FileOutputStream(newFile);			
						myBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.flush();
						out.close();
						file = newFile;
						Uri nowuri=Uri.parse("file://"+file.getPath());
						// The icon shows the local file right away, before any upload.
						model_myself_data_icon.setImageURI(nowuri);
					} catch (Exception e) {
						if (out != null) {
							try { out.close(); } catch (Exception e2) { }
						}
						Log.i("----TAG头像保存", "--" + e.getMessage());
					}
				}
				// After writing, the pixels live in the file, so the bitmap is recycled to free
				// its memory. This runs whether or not the write succeeded.
				if (myBitmap != null && !myBitmap.isRecycled())
				{
						myBitmap.recycle();
						myBitmap = null;
				}
			}
			break;
		case 2:
			// The city is applied only when the picker's extras carry "flag" equal to "flag".
			if(data!=null&&data.getExtras().getString("flag").equals("flag"))
			{
				String city =data.getExtras().getString("city");
				model_myselfdata_city_tv.setText(city);
			}
			break;
		default:
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}	
	
	
	//先上传头像，成功后再保存其他资料
		private void upload_photo(File file,final String[] tag,String []hobby,String []talent)
		{			
	        // First of two chained requests: a multipart POST to File_UpLoad whose success handler
	        // calls save. The file part is added only when a new avatar was picked, but the
	        // request is posted either way.
	        RequestParams params = new RequestParams(UrlEntity.File_UpLoad);  
	        params.setMultipart(true);		     
	        if(file!=null)
	        params.addBodyParameter("file", file);
		       x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>(){  
						public void onCancelled(Callback.CancelledException arg0) 
						{
		
						}
			
						// Failures are only logged. Nothing is shown and save is not called, so
						// the profile stays unsaved.
						public void onError(Throwable ex, boolean flag) 
						{
	
							if (ex instanceof HttpException) { // 网络错误
								HttpException httpEx = (HttpException) ex;
								int responseCode = httpEx.getCode();
								String responseMsg = httpEx.getMessage();
								String errorResult = httpEx.getResult();
								Log.i("----TAG网络错误", "----ex -头像上传" + responseCode + responseMsg);
							}
							else { // 其他错误
								Log.i("----TAG其他错误", "---ex -头像上传" + ex.getMessage()+ex.getCause());
							}
						}
			
						public void onFinished() 
						{
	
						}

						public void onSuccess(String arg0)
						{
							try {
								JSONObject jsonObject = new JSONObject(arg0);  
								int success = jsonObject.getInt("success");
								// The displayed sex is turned back into the server code: "男"
								// becomes "m", "女" becomes "w", and anything else becomes an empty
								// string.
								String sex = "";
								if(model_myselfdata_sex_tv.getText().toString().equals("男"))
								{
									sex="m";
								}else if(model_myselfdata_sex_tv.getText().toString().equals("女"))
								{
									sex="w";
								}
								// Only success == 1 continues. Any other value, or a JSONException
								// (caught below and ignored), ends the flow with no message.
								if(success==1)
								{
									// A non-empty data array means a file was stored, and the
									// first entry's id becomes the filefk to save. An empty array
									// falls back to the profile's existing filefk.
									JSONArray jsonArray = jsonObject.getJSONArray("data");
									if(jsonArray.length()!=0)
									{
										JSONObject data = (JSONObject) jsonArray.get(0);
										String id = data.getString("id");
										//保存到服务器
										try
										{
										// Height and weight must parse as whole numbers after
										// trimming. Empty or non-numeric text throws
										// NumberFormatException, which is logged and shown, and the
										// profile is then not saved.
										save(model_myselfdata_name_et.getText().toString(), sex, 
											model_myselfdata_job_tv.getText().toString(), 
											model_myselfdata_city_tv.getText().toString(), 
											model_myselfdata_sign_et.getText().toString(), 
											id, 
											Integer.parseInt(model_myselfdata_height_et.getText().toString().trim()), 
											Integer.parseInt(model_myselfdata_weight_et.getText().toString().trim()),
											tag,
											hobby,
											talent,
											model_myselfdata_birth_tv.getText().toString());
										}catch(NumberFormatException e)
										{
											Log.i("-NumberFormatException", "--"+e.getMessage());
											Toast.makeText(getApplication(), "身高和体重请填写整数", Toast.LENGTH_SHORT).show();
										}
									}else
									{
										try
										{
											// Same call as above, except that filefk comes from
											// the loaded profile rather than the upload reply.
											save(model_myselfdata_name_et.getText().toString(), sex, 
													model_myselfdata_job_tv.getText().toString(), 
													model_myselfdata_city_tv.getText().toString(), 
													model_myselfdata_sign_et.getText().toString(), 
													userInfor.getFilefk(), 
													Integer.parseInt(model_myselfdata_height_et.getText().toString().trim()), 
													Integer.parseInt(model_myselfdata_weight_et.getText().toString().trim()),
													tag,
													hobby,
													talent,
													model_myselfdata_birth_tv.getText().toString());
										}catch(NumberFormatException e)
										{
											Log.i("-NumberFormatException", "--"+e.getMessage());
											Toast.makeText(getApplication(), "身高和体重请填写整数", Toast.LENGTH_SHORT).show();
										}
									}
								}
							} catch (JSONException e) {
								
							}
						}
	        	}
	        );  
		}
		
		//保存
		private void save(String name,String sex,String job,String city,String signature,String filefk,int height,int weight,String []tag,String []hobby,String []talent,String birth)
		{
			// Second request: posts every profile field to Update_Info. Text fields go as body
			// parameters, while height, weight and the three arrays go through addParameter. The
			// tag array may be null when the tag popup was never confirmed.
			RequestParams params = new RequestParams(UrlEntity.Update_Info);
			params.addBodyParameter("nickname", name);
			params.addBodyParameter("sex", sex);
			params.addBodyParameter("job", job);
			params.addBodyParameter("city", city);
			params.addBodyParameter("signature", signature);
			params.addBodyParameter("filefk", filefk);
			params.addParameter("height", height);
			params.addParameter("weight", weight);
			params.addParameter("hobby", hobby);
			params.addParameter("talent", talent);
			params.addParameter("tag", tag);
			params.addBodyParameter("birthday", birth);
			x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

				@Override
				public void onCancelled(Callback.CancelledException arg0) {
					
				}

				@Override
				public void onError(Throwable ex, boolean arg1) {
					// Save failures are only logged; the screen stays open with the user's edits.
					if (ex instanceof HttpException) { // 网络错误
						HttpException httpEx = (HttpException) ex;
						int responseCode = httpEx.getCode();
						String responseMsg = httpEx.getMessage();
						Log.i("----TAG网络错误", "----ex-个人资料保存" + responseCode + responseMsg);
					}
					else { // 其他错误
						Log.i("----TAG其他错误", "---ex-个人资料保存" + ex.getMessage()+ex.getCause());
					}	
				}

				@Override
				public void onFinished() {
					
				}

			
				public void onSuccess(String arg0) {
					
					// Reads the "success" field through Json.getReturnInt. Only 1 shows the toast,
					// returns RESULT_OK to the caller and closes the screen; any other value
					// leaves the screen open with no message.
					Json json = new Json();
					int success = json.getReturnInt(arg0, "success");
					if(success==1)
					{
						Toast.makeText(getApplication(),"保存成功" , Toast.LENGTH_SHORT).show();
						setResult(Activity.RESULT_OK);
						finish();				
					}
					
				}
			});
		}


	@Override
	public void onClick(View v) {
		// Each popup-opening case sets sex_job_tag, inflates tag_view, wires its controls, then
		// calls iniwindows before popupWindwShowing. That order is required because the second
		// call shows the window the first creates.
		switch (v.getId()) {
		case R.id.layout_title_image:
			// The back arrow closes with result code 3, unlike the RESULT_OK sent after a
			// successful save.
			setResult(3);
			finish();
			break;
		case R.id.model_myself_data_icon:
			//隐藏键盘
			Staticaadaptive.HideKeyboard(model_myself_data_icon);

			// The gallery pick's result arrives in onActivityResult with request code 1.
			Intent intent1=new Intent(Intent.ACTION_PICK,null);
			intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");	
			//调用Activity打开相册
			startActivityForResult(intent1, 1);
			break;
			
		case R.id.model_myself_data_layout3://性别
			//隐藏键盘
			Staticaadaptive.HideKeyboard(model_myself_data_layout3);
			
			// The sex popup has three rows: the first two set the sex text and the third only
			// closes.
			sex_job_tag=1;
			tag_view = getLayoutInflater().inflate(R.layout.layout_account_perfect_pop_item, null);
			TextView account_perfect_pop_t1 = (TextView) tag_view.findViewById(R.id.account_perfect_pop_t1);
			TextView account_perfect_pop_t2= (TextView) tag_view.findViewById(R.id.account_perfect_pop_t2);
			TextView account_perfect_pop_t3 = (TextView) tag_view.findViewById(R.id.account_perfect_pop_t3);
			Staticaadaptive.adaptiveView(account_perfect_pop_t1, 690,98, index);
			Staticaadaptive.adaptiveView(account_perfect_pop_t2, 690,98, index);
			Staticaadaptive.adaptiveView(account_perfect_pop_t3, 690,98, index);
			account_perfect_pop_t1.setOnClickListener(this);
			account_perfect_pop_t2.setOnClickListener(this);
			account_perfect_pop_t3.setOnClickListener(this);
			//利用tagview建立pop
			iniwindows();
			popupWindwShowing();
			break;
			
		case R.id.model_myself_data_layout10://生日
			//隐藏键盘
			Staticaadaptive.HideKeyboard(model_myself_data_layout10);
			
			// The birthday popup uses 0, which matches no branch of the touch handler. The band
			// left by the previous popup (0 and 0 before any) then decides which touches count as
			// outside.
			sex_job_tag=0;
			tag_view=getLayoutInflater().inflate(R.layout.layout_account_perfect_birthdaychecked, null);
			year=(WheelView) tag_view.findViewById(R.id.year);
			month=(WheelView) tag_view.findViewById(R.id.month);
			day=(WheelView) tag_view.findViewById(R.id.day);
			TextView birthday_check_black = (TextView) tag_view.findViewById(R.id.birthday_check_black);
			TextView birthday_check_done = (TextView) tag_view.findViewById(R.id.birthday_check_done);
			birthday_check_black.setOnClickListener(this);
			birthday_check_done.setOnClickListener(this);
			// The wheels must be set up by getDataPick before the window is created and shown.
			getDataPick();
			iniwindows();
			popupWindwShowing();
			break;
			
		case R.id.birthday_check_black:
			// Cancel closes without touching the birthday text.
			mpop.dismiss();
			break;
			
		case R.id.birthday_check_done:
			// Wheel indexes are 0-based: the year index gets 1950 added, month and day get 1
			// added, and values below 10 get a leading zero. Example: indexes 40, 2 and 4 give
			// "1990-03-05".
			String birthday = (year.getCurrentItem() + 1950)+ "-"+ 
			(((month.getCurrentItem() + 1) < 10) ? ("0" + (month.getCurrentItem() + 1)): (month.getCurrentItem() + 1))
			+ "-"+ 
			(((day.getCurrentItem() + 1) < 10) ? ("0" + (day.getCurrentItem() + 1)): (day.getCurrentItem() + 1));
			model_myselfdata_birth_tv.setText(birthday);
			mpop.dismiss();
			break;
	
		case R.id.model_myself_data_layout4://职业
		{
			//隐藏键盘
			Staticaadaptive.HideKeyboard(model_myself_data_layout4);
			
			// The job popup is single choice over 12 options; its button copies the checked one to
			// the job line.
			sex_job_tag=2;
			tag_view = getLayoutInflater().inflate(R.layout.layout_myselfdata_job_popitem, null);
			myselfdata_job_tv1 = (TextView) tag_view.findViewById(R.id.myselfdata_job_tv1);
			myselfdata_job_tv2 = (TextView) tag_view.findViewById(R.id.myselfdata_job_tv2);
			myselfdata_job_tv3 = (TextView) tag_view.findViewById(R.id.myselfdata_job_tv3);
			myselfdata_job_tv4 = (TextView) tag_view.findViewById(R.id.myselfdata_job_tv4);
			myselfdata_job_tv5 = (TextView) tag_view.findViewById(R.id.myselfdata_job_tv5);
			myselfdata_job_tv6 = (TextView) tag_view.findViewById(R.id.myselfdata_job_tv6);
			myselfdata_job_tv7 = (TextView) tag_view.findViewById(R.id.myselfdata_job_tv7);
			myselfdata_job_tv8 = (TextView) tag_view.findViewById(R.id.myselfdata_job_tv8);
			myselfdata_job_tv9 = (TextView) tag_view.findViewById(R.id.myselfdata_job_tv9);
			myselfdata_job_tv10 = (TextView) tag_view.findViewById(R.id.myselfdata_job_tv10);
			myselfdata_job_tv11 = (TextView) tag_view.findViewById(R.id.myselfdata_job_tv11);
			myselfdata_job_tv12 = (TextView) tag_view.findViewById(R.id.myselfdata_job_tv12);
			Button myselfdata_job_btn = (Button) tag_view.findViewById(R.id.myselfdata_job_btn);
			// viewlist is rebuilt for this popup, so the job listener loops over these 12 views
			// only.
			viewlist = new ArrayList<View>();
			viewlist.add(myselfdata_job_tv1);
			viewlist.add(myselfdata_job_tv2);
			viewlist.add(myselfdata_job_tv3);
			viewlist.add(myselfdata_job_tv4);
			viewlist.add(myselfdata_job_tv5);
			viewlist.add(myselfdata_job_tv6);
			viewlist.add(myselfdata_job_tv7);
			viewlist.add(myselfdata_job_tv8);
			viewlist.add(myselfdata_job_tv9);
			viewlist.add(myselfdata_job_tv10);
			viewlist.add(myselfdata_job_tv11);
			viewlist.add(myselfdata_job_tv12);
			Staticaadaptive.adaptiveView(myselfdata_job_tv1, 150, 50, index);
			Staticaadaptive.adaptiveView(myselfdata_job_tv2, 150, 50, index);
			Staticaadaptive.adaptiveView(myselfdata_job_tv3, 150, 50, index);
			Staticaadaptive.adaptiveView(myselfdata_job_tv4, 150, 50, index);
			Staticaadaptive.adaptiveView(myselfdata_job_tv5, 150, 50, index);
			Staticaadaptive.adaptiveView(myselfdata_job_tv6, 150, 50, index);
			Staticaadaptive.adaptiveView(myselfdata_job_tv7, 150, 50, index);
			Staticaadaptive.adaptiveView(myselfdata_job_tv8, 150, 50, index);
			Staticaadaptive.adaptiveView(myselfdata_job_tv9, 150, 50, index);
			Staticaadaptive.adaptiveView(myselfdata_job_tv10, 150, 50, index);
			Staticaadaptive.adaptiveView(myselfdata_job_tv11, 150, 50, index);
			Staticaadaptive.adaptiveView(myselfdata_job_tv12, 150, 50, index);
			Staticaadaptive.adaptiveView(myselfdata_job_btn, 450, 100, index);
			myselfdata_job_tv1.setOnClickListener(Listener);
			myselfdata_job_tv2.setOnClickListener(Listener);
			myselfdata_job_tv3.setOnClickListener(Listener);
			myselfdata_job_tv4.setOnClickListener(Listener);
			myselfdata_job_tv5.setOnClickListener(Listener);
			myselfdata_job_tv6.setOnClickListener(Listener);
			myselfdata_job_tv7.setOnClickListener(Listener);
			myselfdata_job_tv8.setOnClickListener(Listener);
			myselfdata_job_tv9.setOnClickListener(Listener);
			myselfdata_job_tv10.setOnClickListener(Listener);
			myselfdata_job_tv11.setOnClickListener(Listener);
			myselfdata_job_tv12.setOnClickListener(Listener);
			myselfdata_job_btn.setOnClickListener(Listener);
			//利用tagview建立pop
			iniwindows();
			popupWindwShowing();
			}
			break;
			
		case R.id.account_perfect_pop_t1:  //男
			model_myselfdata_sex_tv.setText("男");
			mpop.dismiss();
			break;
		case R.id.account_perfect_pop_t2:  //女
			model_myselfdata_sex_tv.setText("女");
			mpop.dismiss();
			break;
		case R.id.account_perfect_pop_t3:  //取消
			mpop.dismiss();
			break;
		case R.id.model_myself_data_layout5://地区
			
			// The chosen city comes back through onActivityResult with request code 2.
			Intent i = new Intent(this,View_perfect_city.class);
			startActivityForResult(i, 2);
			break;
		case R.id.model_myself_data_layout6://个人标签
				{			
						//隐藏键盘
						Staticaadaptive.HideKeyboard(model_myself_data_layout6);
						
						// The tag popup allows at most three of its eight choices at once.
						sex_job_tag=3;					
						tag_view = getLayoutInflater().inflate(R.layout.layout_model_perfect_tag_pop_item, null);
						model_perfect_pop_btn1 = (Button) tag_view.findViewById(R.id.model_perfect_pop_btn1);
						model_perfect_pop_btn2 = (Button) tag_view.findViewById(R.id.model_perfect_pop_btn2);
						model_perfect_pop_btn3 = (Button) tag_view.findViewById(R.id.model_perfect_pop_btn3);
						model_perfect_pop_btn4 = (Button) tag_view.findViewById(R.id.model_perfect_pop_btn4);
						model_perfect_pop_btn5 = (Button) tag_view.findViewById(R.id.model_perfect_pop_btn5);
						model_perfect_pop_btn6 = (Button) tag_view.findViewById(R.id.model_perfect_pop_btn6);
						model_perfect_pop_btn7 = (Button) tag_view.findViewById(R.id.model_perfect_pop_btn7);
						model_perfect_pop_btn8 = (Button) tag_view.findViewById(R.id.model_perfect_pop_btn8);
						model_perfect_pop_btn9 = (Button) tag_view.findViewById(R.id.model_perfect_pop_btn9);
						// Only the eight choice buttons join viewlist. Confirm button 9 is left
						// out, so the counting and confirm loops see choices only.
						viewlist =new ArrayList<View>();
						viewlist.add(model_perfect_pop_btn1);
						viewlist.add(model_perfect_pop_btn2);
						viewlist.add(model_perfect_pop_btn3);
						viewlist.add(model_perfect_pop_btn4);
						viewlist.add(model_perfect_pop_btn5);
						viewlist.add(model_perfect_pop_btn6);
						viewlist.add(model_perfect_pop_btn7);
						viewlist.add(model_perfect_pop_btn8);
						Staticaadaptive.adaptiveView(model_perfect_pop_btn1, 130, 55, index);
						Staticaadaptive.adaptiveView(model_perfect_pop_btn2, 130, 55, index);
						Staticaadaptive.adaptiveView(model_perfect_pop_btn3, 130, 55, index);
						Staticaadaptive.adaptiveView(model_perfect_pop_btn4, 130, 55, index);			
						Staticaadaptive.adaptiveView(model_perfect_pop_btn5, 130, 55, index);
						Staticaadaptive.adaptiveView(model_perfect_pop_btn6, 130, 55, index);
						Staticaadaptive.adaptiveView(model_perfect_pop_btn7, 130, 55, index);
						Staticaadaptive.adaptiveView(model_perfect_pop_btn8, 130, 55, index);
						Staticaadaptive.adaptiveView(model_perfect_pop_btn9, 450, 100, index);
						model_perfect_pop_btn1.setOnClickListener(tag_linstener);
						model_perfect_pop_btn2.setOnClickListener(tag_linstener);
						model_perfect_pop_btn3.setOnClickListener(tag_linstener);
						model_perfect_pop_btn4.setOnClickListener(tag_linstener);
						model_perfect_pop_btn5.setOnClickListener(tag_linstener);
						model_perfect_pop_btn6.setOnClickListener(tag_linstener);
						model_perfect_pop_btn7.setOnClickListener(tag_linstener);
						model_perfect_pop_btn8.setOnClickListener(tag_linstener);
						model_perfect_pop_btn9.setOnClickListener(tag_linstener);
						//利用tagview建立pop
						iniwindows();
						popupWindwShowing();							
					}
					break;
		case R.id.model_myself_layout_layout10:
		{			
				//隐藏键盘
				Staticaadaptive.HideKeyboard(model_myself_layout_layout10);
				// The talent popup allows at most three of its 12 options at once.
				sex_job_tag=5;
				tag_view = getLayoutInflater().inflate(R.layout.layout_model_perfect_talentcheck_item, null);
				model_perfect_talent_tv1 = (TextView) tag_view.findViewById(R.id.model_perfect_talent_tv1);
				model_perfect_talent_tv2 = (TextView) tag_view.findViewById(R.id.model_perfect_talent_tv2);
				model_perfect_talent_tv3 = (TextView) tag_view.findViewById(R.id.model_perfect_talent_tv3);
				model_perfect_talent_tv4 = (TextView) tag_view.findViewById(R.id.model_perfect_talent_tv4);
				model_perfect_talent_tv5 = (TextView) tag_view.findViewById(R.id.model_perfect_talent_tv5);
				model_perfect_talent_tv6 = (TextView) tag_view.findViewById(R.id.model_perfect_talent_tv6);
				model_perfect_talent_tv7 = (TextView) tag_view.findViewById(R.id.model_perfect_talent_tv7);
				model_perfect_talent_tv8 = (TextView) tag_view.findViewById(R.id.model_perfect_talent_tv8);
				model_perfect_talent_tv9 = (TextView) tag_view.findViewById(R.id.model_perfect_talent_tv9);
				model_perfect_talent_tv10 = (TextView) tag_view.findViewById(R.id.model_perfect_talent_tv10);
				model_perfect_talent_tv11 = (TextView) tag_view.findViewById(R.id.model_perfect_talent_tv11);
				model_perfect_talent_tv12 = (TextView) tag_view.findViewById(R.id.model_perfect_talent_tv12);
				Button model_perfect_talent_btn = (Button) tag_view.findViewById(R.id.model_perfect_talent_btn);
				// viewlist holds the 12 talent views, which talentListener counts and reads.
				viewlist = new ArrayList<View>();
				viewlist.add(model_perfect_talent_tv1);
				viewlist.add(model_perfect_talent_tv2);
				viewlist.add(model_perfect_talent_tv3);
				viewlist.add(model_perfect_talent_tv4);
				viewlist.add(model_perfect_talent_tv5);
				viewlist.add(model_perfect_talent_tv6);
				viewlist.add(model_perfect_talent_tv7);
				viewlist.add(model_perfect_talent_tv8);
				viewlist.add(model_perfect_talent_tv9);
				viewlist.add(model_perfect_talent_tv10);
				viewlist.add(model_perfect_talent_tv11);
				viewlist.add(model_perfect_talent_tv12);
				Staticaadaptive.adaptiveView(model_perfect_talent_tv1, 150, 50, index);
				Staticaadaptive.adaptiveView(model_perfect_talent_tv2, 150, 50, index);
				Staticaadaptive.adaptiveView(model_perfect_talent_tv3, 150, 50, index);
				Staticaadaptive.adaptiveView(model_perfect_talent_tv4, 150, 50, index);		
				Staticaadaptive.adaptiveView(model_perfect_talent_tv5, 150, 50, index);
				Staticaadaptive.adaptiveView(model_perfect_talent_tv6, 150, 50, index);
				Staticaadaptive.adaptiveView(model_perfect_talent_tv7, 150, 50, index);
				Staticaadaptive.adaptiveView(model_perfect_talent_tv8, 150, 50, index);
				Staticaadaptive.adaptiveView(model_perfect_talent_tv9, 150, 50, index);
				Staticaadaptive.adaptiveView(model_perfect_talent_tv10, 150, 50, index);
				Staticaadaptive.adaptiveView(model_perfect_talent_tv11, 150, 50, index);
				Staticaadaptive.adaptiveView(model_perfect_talent_tv12, 150, 50, index);
				Staticaadaptive.adaptiveView(model_perfect_talent_btn, 450, 100, index);
				model_perfect_talent_tv1.setOnClickListener(talentListener);
				model_perfect_talent_tv2.setOnClickListener(talentListener);
				model_perfect_talent_tv3.setOnClickListener(talentListener);
				model_perfect_talent_tv4.setOnClickListener(talentListener);
				model_perfect_talent_tv5.setOnClickListener(talentListener);
				model_perfect_talent_tv6.setOnClickListener(talentListener);
				model_perfect_talent_tv7.setOnClickListener(talentListener);
				model_perfect_talent_tv8.setOnClickListener(talentListener);
				model_perfect_talent_tv9.setOnClickListener(talentListener);
				model_perfect_talent_tv10.setOnClickListener(talentListener);
				model_perfect_talent_tv11.setOnClickListener(talentListener);
				model_perfect_talent_tv12.setOnClickListener(talentListener);
				model_perfect_talent_btn.setOnClickListener(talentListener);
				//利用tagview建立pop
				iniwindows();
				popupWindwShowing();					
			}
			break;
		case R.id.model_myself_data_layout9://爱好
		{			
				//隐藏键盘
				Staticaadaptive.HideKeyboard(model_myself_data_layout9);
				// The hobby popup allows at most three of its 11 options at once.
				sex_job_tag=4;
				tag_view = getLayoutInflater().inflate(R.layout.layout_model_perfect_enjoycheck_item, null);
				model_perfect_enjoy_tv1 = (TextView) tag_view.findViewById(R.id.model_perfect_enjoy_tv1);
				model_perfect_enjoy_tv2 = (TextView) tag_view.findViewById(R.id.model_perfect_enjoy_tv2);
				model_perfect_enjoy_tv3 = (TextView) tag_view.findViewById(R.id.model_perfect_enjoy_tv3);
				model_perfect_enjoy_tv4 = (TextView) tag_view.findViewById(R.id.model_perfect_enjoy_tv4);
				model_perfect_enjoy_tv5 = (TextView) tag_view.findViewById(R.id.model_perfect_enjoy_tv5);
				model_perfect_enjoy_tv6 = (TextView) tag_view.findViewById(R.id.model_perfect_enjoy_tv6);
				model_perfect_enjoy_tv7 = (TextView) tag_view.findViewById(R.id.model_perfect_enjoy_tv7);
				model_perfect_enjoy_tv8 = (TextView) tag_view.findViewById(R.id.model_perfect_enjoy_tv8);
				model_perfect_enjoy_tv9 = (TextView) tag_view.findViewById(R.id.model_perfect_enjoy_tv9);
				model_perfect_enjoy_tv10 = (TextView) tag_view.findViewById(R.id.model_perfect_enjoy_tv10);
				model_perfect_enjoy_tv11 = (TextView) tag_view.findViewById(R.id.model_perfect_enjoy_tv11);
				Button model_perfect_enjoy_btn = (Button) tag_view.findViewById(R.id.model_perfect_enjoy_btn);
				// viewlist holds the 11 hobby views, which enjoyListener counts and reads.
				viewlist = new ArrayList<View>();
				viewlist.add(model_perfect_enjoy_tv1);
				viewlist.add(model_perfect_enjoy_tv2);
				viewlist.add(model_perfect_enjoy_tv3);
				viewlist.add(model_perfect_enjoy_tv4);
				viewlist.add(model_perfect_enjoy_tv5);
				viewlist.add(model_perfect_enjoy_tv6);
				viewlist.add(model_perfect_enjoy_tv7);
				viewlist.add(model_perfect_enjoy_tv8);
				viewlist.add(model_perfect_enjoy_tv9);
				viewlist.add(model_perfect_enjoy_tv10);
				viewlist.add(model_perfect_enjoy_tv11);
				
				Staticaadaptive.adaptiveView(model_perfect_enjoy_tv1, 150, 50, index);
				Staticaadaptive.adaptiveView(model_perfect_enjoy_tv2, 150, 50, index);
				Staticaadaptive.adaptiveView(model_perfect_enjoy_tv3, 150, 50, index);
				Staticaadaptive.adaptiveView(model_perfect_enjoy_tv4, 150, 50, index);		
				Staticaadaptive.adaptiveView(model_perfect_enjoy_tv5, 150, 50, index);
				Staticaadaptive.adaptiveView(model_perfect_enjoy_tv6, 150, 50, index);
				Staticaadaptive.adaptiveView(model_perfect_enjoy_tv7, 150, 50, index);
				Staticaadaptive.adaptiveView(model_perfect_enjoy_tv8, 150, 50, index);
				Staticaadaptive.adaptiveView(model_perfect_enjoy_tv9, 150, 50, index);
				Staticaadaptive.adaptiveView(model_perfect_enjoy_tv10, 150, 50, index);
				Staticaadaptive.adaptiveView(model_perfect_enjoy_tv11, 150, 50, index);
				Staticaadaptive.adaptiveView(model_perfect_enjoy_btn, 450, 100, index);
				model_perfect_enjoy_tv1.setOnClickListener(enjoyListener);
				model_perfect_enjoy_tv2.setOnClickListener(enjoyListener);
				model_perfect_enjoy_tv3.setOnClickListener(enjoyListener);
				model_perfect_enjoy_tv4.setOnClickListener(enjoyListener);
				model_perfect_enjoy_tv5.setOnClickListener(enjoyListener);
				model_perfect_enjoy_tv6.setOnClickListener(enjoyListener);
				model_perfect_enjoy_tv7.setOnClickListener(enjoyListener);
				model_perfect_enjoy_tv8.setOnClickListener(enjoyListener);
				model_perfect_enjoy_tv9.setOnClickListener(enjoyListener);
				model_perfect_enjoy_tv10.setOnClickListener(enjoyListener);
				model_perfect_enjoy_tv11.setOnClickListener(enjoyListener);
				model_perfect_enjoy_btn.setOnClickListener(enjoyListener);
				//利用tagview建立pop
				iniwindows();
				popupWindwShowing();					
			}
			break;
		case R.id.model_myself_data_btn:
			//隐藏键盘
			Staticaadaptive.HideKeyboard(model_myself_data_btn);
		
			// Splits on single spaces: "a b " gives [a, b] because Java drops trailing empty
			// strings, while an empty line gives one empty string [""].
			s_hobby=model_myself_state_enjoy_tv.getText().toString().split(" ");
			s_talent=model_myself_state_talent_tv.getText().toString().split(" ");
			// Logs the tag count, 0 when s_tag is still null.
			Log.e("TAG", "=="+"s_tag=="+(s_tag==null?0:s_tag.length));
			//保存
			upload_photo(file,s_tag,s_hobby,s_talent);
			break;
				
		default:
			break;
		}
	}
	
	
	
	

	
	/**
	 * Sets up the three birthday wheels to start at today's date. The year wheel spans 1950 to the
	 * current year, so index 0 is 1950; the done handler adds 1950 back.
	 */
	private void getDataPick() {
		Calendar c = Calendar.getInstance();
		int norYear = c.get(Calendar.YEAR);
		int curYear = norYear;
		int curMonth = c.get(Calendar.MONTH) + 1;// 通过Calendar算出的月数要+1
		int curDate = c.get(Calendar.DATE);
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this,1950, norYear);
		numericWheelAdapter1.setLabel("年");
		year.setViewAdapter(numericWheelAdapter1);
		// All three wheels wrap around when scrolled past either end.
		year.setCyclic(true);// 可循环滚动
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this,1, 12, "%02d");
		numericWheelAdapter2.setLabel("月");
		month.setViewAdapter(numericWheelAdapter2);
		month.setCyclic(true);
		// The day wheel starts sized for the current month and is rebuilt when the year or month
		// wheel moves.
		initDay(curYear, curMonth);
		day.setCyclic(true);
		year.setVisibleItems(7);
		month.setVisibleItems(7);
		day.setVisibleItems(7);
		// Example: in 2024 the year index is 74, and the month and day indexes are the 0-based
		// month and day of today.
		year.setCurrentItem((curYear-1950));
		month.setCurrentItem(curMonth - 1);
		day.setCurrentItem(curDate - 1);
		// 年或月一变，日的范围就换成那个月的天数
		OnWheelChangedListener dayRange = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Reads both wheels' current items rather than the event values, so a change on
				// either wheel rebuilds the day range for the chosen year and month. The day
				// wheel's current index is not reset here.
				initDay(year.getCurrentItem() + 1950, month.getCurrentItem() + 1);
			}
		};
		year.addChangingListener(dayRange);
		month.addChangingListener(dayRange);
		
	}

	private void initDay(int arg1, int arg2) {
		// Replaces the day adapter with days 1 to the month's day count, formatted with %02d. For
		// example, February 2023 gives 01 to 28.
		NumericWheelAdapter numericWheelAdapter =new NumericWheelAdapter(this,1, getDay(arg1, arg2), "%02d");
		numericWheelAdapter.setLabel("日");
		day.setViewAdapter(numericWheelAdapter);
	}

	private int getDay(int year, int month) {
		// Returns 31 for months 1, 3, 5, 7, 8, 10 and 12. February gets 29 when year % 4 is 0 and
		// 28 otherwise, and every other month gets 30. Examples: (2024, 2) gives 29, (2023, 2)
		// gives 28 and (2023, 4) gives 30.
		int day = 30;
		boolean flag = false;
		// The leap flag depends only on the year being divisible by 4.
		switch (year % 4) {
		case 0:
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			day = flag ? 29 : 28;
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}

	/**
	 * Tag popup handler. Each of the eight buttons toggles between selected (view tag holds its
	 * label, _on drawable) and unselected (null tag, _off drawable), with at most three selected
	 * at once.
	 */
	OnClickListener tag_linstener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.model_perfect_pop_btn1:
				// Before selecting, the tagged views in viewlist are counted into j, and this
				// button is selected only if fewer than three are already set. Example: with three
				// selected, j is 3 and the tap does nothing. Tapping a selected button always
				// deselects it.
				if(model_perfect_pop_btn1.getTag()==null)
				{
					for(int i=0;i<viewlist.size();i++)
					{
						if(viewlist.get(i).getTag()!=null)
						{
							j++;
						}
					}
					if(j<3)
					{
						model_perfect_pop_btn1.setTag("知性");
						model_perfect_pop_btn1.setBackgroundResource(R.drawable.zhixing_on);				
					}
				}else
				{
					model_perfect_pop_btn1.setTag(null);
					model_perfect_pop_btn1.setBackgroundResource(R.drawable.zhixing_off);
				}
				// j is reset after each tap so the next count starts at zero.
				j=0;
				break;
			case R.id.model_perfect_pop_btn2:
				if(model_perfect_pop_btn2.getTag()==null)
				{
					for(int i=0;i<viewlist.size();i++)
					{
						if(viewlist.get(i).getTag()!=null)
						{
							j++;
						}
					}
					if(j<3)
					{
						model_perfect_pop_btn2.setTag("萝莉");
						model_perfect_pop_btn2.setBackgroundResource(R.drawable.luoli_on);
					}
				}else
				{
					model_perfect_pop_btn2.setTag(null);
					model_perfect_pop_btn2.setBackgroundResource(R.drawable.luoli_off);
				}
				j=0;
				break;
			case R.id.model_perfect_pop_btn3:
				if(model_perfect_pop_btn3.getTag()==null)
				{
					for(int i=0;i<viewlist.size();i++)
					{
						if(viewlist.get(i).getTag()!=null)
						{
							j++;
						}
					}
					if(j<3)
					{
						model_perfect_pop_btn3.setTag("性感");
						model_perfect_pop_btn3.setBackgroundResource(R.drawable.xinggan_on);
					}
				}else
				{
					model_perfect_pop_btn3.setTag(null);
					model_perfect_pop_btn3.setBackgroundResource(R.drawable.xinggan_off);
				}
				j=0;
				break;
			case R.id.model_perfect_pop_btn4:
				if(model_perfect_pop_btn4.getTag()==null)
				{
					for(int i=0;i<viewlist.size();i++)
					{
						if(viewlist.get(i).getTag()!=null)
						{
							j++;
						}
					}
					if(j<3)
					{
						model_perfect_pop_btn4.setTag("成熟");
						model_perfect_pop_btn4.setBackgroundResource(R.drawable.chengshu_on);
					}
				}else
				{
					model_perfect_pop_btn4.setTag(null);
					model_perfect_pop_btn4.setBackgroundResource(R.drawable.chengshu_off);
				}
				j=0;
				break;
			case R.id.model_perfect_pop_btn5:
				if(model_perfect_pop_btn5.getTag()==null)
				{
					for(int i=0;i<viewlist.size();i++)
					{
						if(viewlist.get(i).getTag()!=null)
						{
							j++;
						}
					}
					if(j<3)
					{
						model_perfect_pop_btn5.setTag("肌肉");
						model_perfect_pop_btn5.setBackgroundResource(R.drawable.jirou_on);
					}
				}else
				{
					model_perfect_pop_btn5.setTag(null);
					model_perfect_pop_btn5.setBackgroundResource(R.drawable.jirou_off);
				}
				j=0;
				break;
			case R.id.model_perfect_pop_btn6:
				if(model_perfect_pop_btn6.getTag()==null)
				{
					for(int i=0;i<viewlist.size();i++)
					{
						if(viewlist.get(i).getTag()!=null)
						{
							j++;
						}
					}
					if(j<3)
					{
						model_perfect_pop_btn6.setTag("鲜肉");
						model_perfect_pop_btn6.setBackgroundResource(R.drawable.xianrou_on);
					}
				}else
				{
					model_perfect_pop_btn6.setTag(null);
					model_perfect_pop_btn6.setBackgroundResource(R.drawable.xianrou_off);
				}
				j=0;
				break;
			case R.id.model_perfect_pop_btn7:
				if(model_perfect_pop_btn7.getTag()==null)
				{
					for(int i=0;i<viewlist.size();i++)
					{
						if(viewlist.get(i).getTag()!=null)
						{
							j++;
						}
					}
					if(j<3)
					{
						model_perfect_pop_btn7.setTag("浪漫");
						model_perfect_pop_btn7.setBackgroundResource(R.drawable.langman_on);
					}
				}else
				{
					model_perfect_pop_btn7.setTag(null);
					model_perfect_pop_btn7.setBackgroundResource(R.drawable.langman_off);
				}
				j=0;
				break;
			case R.id.model_perfect_pop_btn8:
				if(model_perfect_pop_btn8.getTag()==null)
				{
					for(int i=0;i<viewlist.size();i++)
					{
						if(viewlist.get(i).getTag()!=null)
						{
							j++;
						}
					}
					if(j<3)
					{
						model_perfect_pop_btn8.setTag("逗趣");
						model_perfect_pop_btn8.setBackgroundResource(R.drawable.douqu_on);
					}
				}else
				{
					model_perfect_pop_btn8.setTag(null);
					model_perfect_pop_btn8.setBackgroundResource(R.drawable.douqu_off);
				}
				j=0;
				break;
			
			case R.id.model_perfect_pop_btn9://确定
				// Confirm collects the indexes of selected buttons in viewlist order, so the
				// displayed order follows button order, not tap order.
				ArrayList<Integer> l_int = new ArrayList<Integer>();
				model_myselfstate_linearlayout.setVisibility(View.VISIBLE);
				for(int i=0;i<viewlist.size();i++)
				{
					if(viewlist.get(i).getTag()!=null)
					{
						l_int.add(i);
					}
				}
				// For one to three selections the same number of tag views is shown, each with its
				// label's drawable, and backgroud appends each label to string_tag. With no
				// selection none of these branches run, and the tag views keep whatever they
				// showed before.
				if(l_int.size()==1)
				{
				 	Button btn = (Button) viewlist.get(l_int.get(0));
					String tag = btn.getTag().toString();
					model_myselfstate_tag_tv1.setVisibility(View.VISIBLE);
					model_myselfstate_tag_tv2.setVisibility(View.GONE);
					model_myselfstate_tag_tv3.setVisibility(View.GONE);
					model_myselfstate_tag_tv1.setBackgroundResource(backgroud(tag));
				}else if(l_int.size()==2)
				{
					Button btn = (Button) viewlist.get(l_int.get(0));
					Button btn2 = (Button) viewlist.get(l_int.get(1));
					String tag = btn.getTag().toString();
					String tag2 = btn2.getTag().toString();
					model_myselfstate_tag_tv1.setVisibility(View.VISIBLE);
					model_myselfstate_tag_tv2.setVisibility(View.VISIBLE);
					model_myselfstate_tag_tv3.setVisibility(View.GONE);
					model_myselfstate_tag_tv1.setBackgroundResource(backgroud(tag));
					model_myselfstate_tag_tv2.setBackgroundResource(backgroud(tag2));
				}else if(l_int.size()==3)
				{
					Button btn = (Button) viewlist.get(l_int.get(0));
					Button btn2 = (Button) viewlist.get(l_int.get(1));
					Button btn3 = (Button) viewlist.get(l_int.get(2));
					String tag = btn.getTag().toString();
					String tag2 = btn2.getTag().toString();
					String tag3 = btn3.getTag().toString();
					model_myselfstate_tag_tv1.setVisibility(View.VISIBLE);
					model_myselfstate_tag_tv2.setVisibility(View.VISIBLE);
					model_myselfstate_tag_tv3.setVisibility(View.VISIBLE);
					model_myselfstate_tag_tv1.setBackgroundResource(backgroud(tag));
					model_myselfstate_tag_tv2.setBackgroundResource(backgroud(tag2));
					model_myselfstate_tag_tv3.setBackgroundResource(backgroud(tag3));
				}
				
				
				//取出选中的标签后清空 string_tag，避免重复累加
				s_tag = string_tag.toString().trim().split(" ");
				string_tag.delete(0, string_tag.length());
				mpop.dismiss();
				break;
			default:
				break;
			}
			
		}
	};
	
	//才艺选择
	OnClickListener talentListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Talent popup handler: the same at-most-three toggle as the tag popup, but selection
			// is marked with the tag "check" and the shared tag_on/tag_off drawables.
			switch (v.getId()) {
				case R.id.model_perfect_talent_tv1:
					// Same counting rule as the tag buttons: j counts the views tagged in
					// viewlist, and selection needs j below 3.
					if(model_perfect_talent_tv1.getTag()==null)
					{
						for(int i=0;i<viewlist.size();i++)
						{
							if(viewlist.get(i).getTag()!=null)
							{
								j++;
							}
						}
						if(j<3)
						{
							model_perfect_talent_tv1.setTag("check");
							model_perfect_talent_tv1.setBackgroundResource(R.drawable.tag_on);
						}
					}else
					{
						model_perfect_talent_tv1.setTag(null);
						model_perfect_talent_tv1.setBackgroundResource(R.drawable.tag_off);
					}
					j=0;
					break;
				case R.id.model_perfect_talent_tv2:
					if(model_perfect_talent_tv2.getTag()==null)
					{
						for(int i=0;i<viewlist.size();i++)
						{
							if(viewlist.get(i).getTag()!=null)
							{
								j++;
							}
						}
						if(j<3)
						{
							model_perfect_talent_tv2.setTag("check");
							model_perfect_talent_tv2.setBackgroundResource(R.drawable.tag_on);
						}
					}else
					{
						model_perfect_talent_tv2.setTag(null);
						model_perfect_talent_tv2.setBackgroundResource(R.drawable.tag_off);
					}
					j=0;
					break;
				case R.id.model_perfect_talent_tv3:
					if(model_perfect_talent_tv3.getTag()==null)
					{
						for(int i=0;i<viewlist.size();i++)
						{
							if(viewlist.get(i).getTag()!=null)
							{
								j++;
							}
						}
						if(j<3)
						{
							model_perfect_talent_tv3.setTag("check");
							model_perfect_talent_tv3.setBackgroundResource(R.drawable.tag_on);
						}
					}else
					{
						model_perfect_talent_tv3.setTag(null);
						model_perfect_talent_tv3.setBackgroundResource(R.drawable.tag_off);
					}
					j=0;
					break;
				case R.id.model_perfect_talent_tv4:
					if(model_perfect_talent_tv4.getTag()==null)
					{
						for(int i=0;i<viewlist.size();i++)
						{
							if(viewlist.get(i).getTag()!=null)
							{
								j++;
							}
						}
						if(j<3)
						{
							model_perfect_talent_tv4.setTag("check");
							model_perfect_talent_tv4.setBackgroundResource(R.drawable.tag_on);
						}
					}else
					{
						model_perfect_talent_tv4.setTag(null);
						model_perfect_talent_tv4.setBackgroundResource(R.drawable.tag_off);
					}
					j=0;
					break;
				case R.id.model_perfect_talent_tv5:
					if(model_perfect_talent_tv5.getTag()==null)
					{
						for(int i=0;i<viewlist.size();i++)
						{
							if(viewlist.get(i).getTag()!=null)
							{
								j++;
							}
						}
						if(j<3)
						{
							model_perfect_talent_tv5.setTag("check");
							model_perfect_talent_tv5.setBackgroundResource(R.drawable.tag_on);
						}
					}else
					{
						model_perfect_talent_tv5.setTag(null);
						model_perfect_talent_tv5.setBackgroundResource(R.drawable.tag_off);
					}
					j=0;
					break;
				case R.id.model_perfect_talent_tv6:
					if(model_perfect_talent_tv6.getTag()==null)
					{
						for(int i=0;i<viewlist.size();i++)
						{
							if(viewlist.get(i).getTag()!=null)
							{
								j++;
							}
						}
						if(j<3)
						{
							model_perfect_talent_tv6.setTag("check");
							model_perfect_talent_tv6.setBackgroundResource(R.drawable.tag_on);
						}
					}else
					{
						model_perfect_talent_tv6.setTag(null);
						model_perfect_talent_tv6.setBackgroundResource(R.drawable.tag_off);
					}
					j=0;
					break;
				case R.id.model_perfect_talent_tv7:
					if(model_perfect_talent_tv7.getTag()==null)
					{
						for(int i=0;i<viewlist.size();i++)
						{
							if(viewlist.get(i).getTag()!=null)
							{
								j++;
							}
						}
						if(j<3)
						{
							model_perfect_talent_tv7.setTag("check");
							model_perfect_talent_tv7.setBackgroundResource(R.drawable.tag_on);
						}
					}else
					{
						model_perfect_talent_tv7.setTag(null);
						model_perfect_talent_tv7.setBackgroundResource(R.drawable.tag_off);
					}
					j=0;
					break;
				case R.id.model_perfect_talent_tv8:
					if(model_perfect_talent_tv8.getTag()==null)
					{
						for(int i=0;i<viewlist.size();i++)
						{
							if(viewlist.get(i).getTag()!=null)
							{
								j++;
							}
						}
						if(j<3)
						{
							model_perfect_talent_tv8.setTag("check");
							model_perfect_talent_tv8.setBackgroundResource(R.drawable.tag_on);
						}
					}else
					{
						model_perfect_talent_tv8.setTag(null);
						model_perfect_talent_tv8.setBackgroundResource(R.drawable.tag_off);
					}
					j=0;
					break;
				case R.id.model_perfect_talent_tv9:
					if(model_perfect_talent_tv9.getTag()==null)
					{
						for(int i=0;i<viewlist.size();i++)
						{
							if(viewlist.get(i).getTag()!=null)
							{
								j++;
							}
						}
						if(j<3)
						{
							model_perfect_talent_tv9.setTag("check");
							model_perfect_talent_tv9.setBackgroundResource(R.drawable.tag_on);
						}
					}else
					{
						model_perfect_talent_tv9.setTag(null);
						model_perfect_talent_tv9.setBackgroundResource(R.drawable.tag_off);
					}
					j=0;
					break;
				case R.id.model_perfect_talent_tv10:
					if(model_perfect_talent_tv10.getTag()==null)
					{
						for(int i=0;i<viewlist.size();i++)
						{
							if(viewlist.get(i).getTag()!=null)
							{
								j++;
							}
						}
						if(j<3)
						{
							model_perfect_talent_tv10.setTag("check");
							model_perfect_talent_tv10.setBackgroundResource(R.drawable.tag_on);
						}
					}else
					{
						model_perfect_talent_tv10.setTag(null);
						model_perfect_talent_tv10.setBackgroundResource(R.drawable.tag_off);
					}
					j=0;
					break;
				case R.id.model_perfect_talent_tv11:
					if(model_perfect_talent_tv11.getTag()==null)
					{
						for(int i=0;i<viewlist.size();i++)
						{
							if(viewlist.get(i).getTag()!=null)
							{
								j++;
							}
						}
						if(j<3)
						{
							model_perfect_talent_tv11.setTag("check");
							model_perfect_talent_tv11.setBackgroundResource(R.drawable.tag_on);
						}
					}else
					{
						model_perfect_talent_tv11.setTag(null);
						model_perfect_talent_tv11.setBackgroundResource(R.drawable.tag_off);
					}
					j=0;
					break;
				case R.id.model_perfect_talent_tv12:
					if(model_perfect_talent_tv12.getTag()==null)
					{
						for(int i=0;i<viewlist.size();i++)
						{
							if(viewlist.get(i).getTag()!=null)
							{
								j++;
							}
						}
						if(j<3)
						{
							model_perfect_talent_tv12.setTag("check");
							model_perfect_talent_tv12.setBackgroundResource(R.drawable.tag_on);
						}
					}else
					{
						model_perfect_talent_tv12.setTag(null);
						model_perfect_talent_tv12.setBackgroundResource(R.drawable.tag_off);
					}
					j=0;
					break;
				case R.id.model_perfect_talent_btn:
				// Confirm joins the text of each checked view, each followed by a space, into the
				// talent line; e.g. two checked give "x y ". With none checked the line is
				// cleared.
				StringBuilder s = new StringBuilder();
				for(int i=0;i<viewlist.size();i++)
				{
					if(viewlist.get(i).getTag()!=null)
					{
						TextView tv = (TextView) viewlist.get(i);
						s.append(tv.getText().toString()+" ");
					}
				}
				model_myself_state_talent_tv.setText(s);
				mpop.dismiss();
				break;
			default:
				break;
			}
			
		}
	};
	
	//爱好选择
	OnClickListener enjoyListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Hobby popup handler, with the same at-most-three toggle and "check" marking as
			// talents, over the 11 hobby views.
			switch (v.getId()) {
				case R.id.model_perfect_enjoy_tv1:
					// Selection needs fewer than three hobby views already tagged in viewlist, and
					// a second tap on a selected view always clears it.
					if(model_perfect_enjoy_tv1.getTag()==null)
					{
						for(int i=0;i<viewlist.size();i++)
						{
							if(viewlist.get(i).getTag()!=null)
							{
								j++;
							}
						}
						if(j<3)
						{
							model_perfect_enjoy_tv1.setTag("check");
							model_perfect_enjoy_tv1.setBackgroundResource(R.drawable.tag_on);
						}
					}else
					{
						model_perfect_enjoy_tv1.setTag(null);
						model_perfect_enjoy_tv1.setBackgroundResource(R.drawable.tag_off);
					}
					j=0;
					break;
				case R.id.model_perfect_enjoy_tv2:
					if(model_perfect_enjoy_tv2.getTag()==null)
					{
						for(int i=0;i<viewlist.size();i++)
						{
							if(viewlist.get(i).getTag()!=null)
							{
								j++;
							}
						}
						if(j<3)
						{
							model_perfect_enjoy_tv2.setTag("check");
							model_perfect_enjoy_tv2.setBackgroundResource(R.drawable.tag_on);
						}
					}else
					{
						model_perfect_enjoy_tv2.setTag(null);
						model_perfect_enjoy_tv2.setBackgroundResource(R.drawable.tag_off);
					}
					j=0;
					break;
				case R.id.model_perfect_enjoy_tv3:
					if(model_perfect_enjoy_tv3.getTag()==null)
					{
						for(int i=0;i<viewlist.size();i++)
						{
							if(viewlist.get(i).getTag()!=null)
							{
								j++;
							}
						}
						if(j<3)
						{
							model_perfect_enjoy_tv3.setTag("check");
							model_perfect_enjoy_tv3.setBackgroundResource(R.drawable.tag_on);
						}
					}else
					{
						model_perfect_enjoy_tv3.setTag(null);
						model_perfect_enjoy_tv3.setBackgroundResource(R.drawable.tag_off);
					}
					j=0;
					break;
				case R.id.model_perfect_enjoy_tv4:
					if(model_perfect_enjoy_tv4.getTag()==null)
					{
						for(int i=0;i<viewlist.size();i++)
						{
							if(viewlist.get(i).getTag()!=null)
							{
								j++;
							}
						}
						if(j<3)
						{
							model_perfect_enjoy_tv4.setTag("check");
							model_perfect_enjoy_tv4.setBackgroundResource(R.drawable.tag_on);
						}
					}else
					{
						model_perfect_enjoy_tv4.setTag(null);
						model_perfect_enjoy_tv4.setBackgroundResource(R.drawable.tag_off);
					}
					j=0;
					break;
				case R.id.model_perfect_enjoy_tv5:
					if(model_perfect_enjoy_tv5.getTag()==null)
					{
						for(int i=0;i<viewlist.size();i++)
						{
							if(viewlist.get(i).getTag()!=null)
							{
								j++;
							}
						}
						if(j<3)
						{
							model_perfect_enjoy_tv5.setTag("check");
							model_perfect_enjoy_tv5.setBackgroundResource(R.drawable.tag_on);
						}
					}else
					{
						model_perfect_enjoy_tv5.setTag(null);
						model_perfect_enjoy_tv5.setBackgroundResource(R.drawable.tag_off);
					}
					j=0;
					break;
				case R.id.model_perfect_enjoy_tv6:
					if(model_perfect_enjoy_tv6.getTag()==null)
					{
						for(int i=0;i<viewlist.size();i++)
						{
							if(viewlist.get(i).getTag()!=null)
							{
								j++;
							}
						}
						if(j<3)
						{
							model_perfect_enjoy_tv6.setTag("check");
							model_perfect_enjoy_tv6.setBackgroundResource(R.drawable.tag_on);
						}
					}else
					{
						model_perfect_enjoy_tv6.setTag(null);
						model_perfect_enjoy_tv6.setBackgroundResource(R.drawable.tag_off);
					}
					j=0;
					break;
				case R.id.model_perfect_enjoy_tv7:
					if(model_perfect_enjoy_tv7.getTag()==null)
					{
						for(int i=0;i<viewlist.size();i++)
						{
							if(viewlist.get(i).getTag()!=null)
							{
								j++;
							}
						}
						if(j<3)
						{
							model_perfect_enjoy_tv7.setTag("check");
							model_perfect_enjoy_tv7.setBackgroundResource(R.drawable.tag_on);
						}
					}else
					{
						model_perfect_enjoy_tv7.setTag(null);
						model_perfect_enjoy_tv7.setBackgroundResource(R.drawable.tag_off);
					}
					j=0;
					break;
				case R.id.model_perfect_enjoy_tv8:
					if(model_perfect_enjoy_tv8.getTag()==null)
					{
						for(int i=0;i<viewlist.size();i++)
						{
							if(viewlist.get(i).getTag()!=null)
							{
								j++;
							}
						}
						if(j<3)
						{
							model_perfect_enjoy_tv8.setTag("check");
							model_perfect_enjoy_tv8.setBackgroundResource(R.drawable.tag_on);
						}
					}else
					{
						model_perfect_enjoy_tv8.setTag(null);
						model_perfect_enjoy_tv8.setBackgroundResource(R.drawable.tag_off);
					}
					j=0;
					break;
				case R.id.model_perfect_enjoy_tv9:
					if(model_perfect_enjoy_tv9.getTag()==null)
					{
						for(int i=0;i<viewlist.size();i++)
						{
							if(viewlist.get(i).getTag()!=null)
							{
								j++;
							}
						}
						if(j<3)
						{
							model_perfect_enjoy_tv9.setTag("check");
							model_perfect_enjoy_tv9.setBackgroundResource(R.drawable.tag_on);
						}
					}else
					{
						model_perfect_enjoy_tv9.setTag(null);
						model_perfect_enjoy_tv9.setBackgroundResource(R.drawable.tag_off);
					}
					j=0;
					break;
				case R.id.model_perfect_enjoy_tv10:
					if(model_perfect_enjoy_tv10.getTag()==null)
					{
						for(int i=0;i<viewlist.size();i++)
						{
							if(viewlist.get(i).getTag()!=null)
							{
								j++;
							}
						}
						if(j<3)
						{
							model_perfect_enjoy_tv10.setTag("check");
							model_perfect_enjoy_tv10.setBackgroundResource(R.drawable.tag_on);
						}
					}else
					{
						model_perfect_enjoy_tv10.setTag(null);
						model_perfect_enjoy_tv10.setBackgroundResource(R.drawable.tag_off);
					}
					j=0;
					break;
				case R.id.model_perfect_enjoy_tv11:
					if(model_perfect_enjoy_tv11.getTag()==null)
					{
						for(int i=0;i<viewlist.size();i++)
						{
							if(viewlist.get(i).getTag()!=null)
							{
								j++;
							}
						}
						if(j<3)
						{
							model_perfect_enjoy_tv11.setTag("check");
							model_perfect_enjoy_tv11.setBackgroundResource(R.drawable.tag_on);
						}
					}else
					{
						model_perfect_enjoy_tv11.setTag(null);
						model_perfect_enjoy_tv11.setBackgroundResource(R.drawable.tag_off);
					}
					j=0;
					break;
				case R.id.model_perfect_enjoy_btn:
					// Confirm rebuilds the hobby line from the checked views' text, each followed
					// by a space. With none checked the line is cleared.
					StringBuilder s = new StringBuilder();
					for(int i=0;i<viewlist.size();i++)
					{
						if(viewlist.get(i).getTag()!=null)
						{
							TextView tv = (TextView) viewlist.get(i);
							s.append(tv.getText().toString()+" ");
						}
					}
					model_myself_state_enjoy_tv.setText(s);
					mpop.dismiss();
					break;
			default:
				break;
			}
			
		}
	};
		
	
	//职业选择
	OnClickListener Listener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Job popup handler, single choice: a tap marks the tapped view "check" with tag_on
			// and clears the tag and drawable on every other view in viewlist.
			switch (v.getId()) {
			case R.id.myselfdata_job_tv1:
				for(int i=0;i<viewlist.size();i++)
				{
					// Compared by reference against the field bound when this popup opened.
					if(viewlist.get(i)==myselfdata_job_tv1)
					{
						viewlist.get(i).setTag("check");
						viewlist.get(i).setBackgroundResource(R.drawable.tag_on);;
					}else
					{
						viewlist.get(i).setTag(null);
						viewlist.get(i).setBackgroundResource(R.drawable.tag_off);
					}
				}
				break;
			case R.id.myselfdata_job_tv2:
				for(int i=0;i<viewlist.size();i++)
				{
					if(viewlist.get(i)==myselfdata_job_tv2)
					{
						viewlist.get(i).setTag("check");
						viewlist.get(i).setBackgroundResource(R.drawable.tag_on);;
					}else
					{
						viewlist.get(i).setTag(null);
						viewlist.get(i).setBackgroundResource(R.drawable.tag_off);
					}
				}
				break;
			case R.id.myselfdata_job_tv3:
				for(int i=0;i<viewlist.size();i++)
				{
					if(viewlist.get(i)==myselfdata_job_tv3)
					{
						viewlist.get(i).setTag("check");
						viewlist.get(i).setBackgroundResource(R.drawable.tag_on);;
					}else
					{
						viewlist.get(i).setTag(null);
						viewlist.get(i).setBackgroundResource(R.drawable.tag_off);
					}
				}
				break;
			case R.id.myselfdata_job_tv4:
				for(int i=0;i<viewlist.size();i++)
				{
					if(viewlist.get(i)==myselfdata_job_tv4)
					{
						viewlist.get(i).setTag("check");
						viewlist.get(i).setBackgroundResource(R.drawable.tag_on);;
					}else
					{
						viewlist.get(i).setTag(null);
						viewlist.get(i).setBackgroundResource(R.drawable.tag_off);
					}
				}
				break;
			case R.id.myselfdata_job_tv5:
				for(int i=0;i<viewlist.size();i++)
				{
					if(viewlist.get(i)==myselfdata_job_tv5)
					{
						viewlist.get(i).setTag("check");
						viewlist.get(i).setBackgroundResource(R.drawable.tag_on);;
					}else
					{
						viewlist.get(i).setTag(null);
						viewlist.get(i).setBackgroundResource(R.drawable.tag_off);
					}
				}
				break;
			case R.id.myselfdata_job_tv6:
				for(int i=0;i<viewlist.size();i++)
				{
					if(viewlist.get(i)==myselfdata_job_tv6)
					{
						viewlist.get(i).setTag("check");
						viewlist.get(i).setBackgroundResource(R.drawable.tag_on);;
					}else
					{
						viewlist.get(i).setTag(null);
						viewlist.get(i).setBackgroundResource(R.drawable.tag_off);
					}
				}
				break;
			case R.id.myselfdata_job_tv7:
				for(int i=0;i<viewlist.size();i++)
				{
					if(viewlist.get(i)==myselfdata_job_tv7)
					{
						viewlist.get(i).setTag("check");
						viewlist.get(i).setBackgroundResource(R.drawable.tag_on);;
					}else
					{
						viewlist.get(i).setTag(null);
						viewlist.get(i).setBackgroundResource(R.drawable.tag_off);
					}
				}
				break;
			case R.id.myselfdata_job_tv8:
				for(int i=0;i<viewlist.size();i++)
				{
					if(viewlist.get(i)==myselfdata_job_tv8)
					{
						viewlist.get(i).setTag("check");
						viewlist.get(i).setBackgroundResource(R.drawable.tag_on);;
					}else
					{
						viewlist.get(i).setTag(null);
						viewlist.get(i).setBackgroundResource(R.drawable.tag_off);
					}
				}
				break;
			case R.id.myselfdata_job_tv9:
				for(int i=0;i<viewlist.size();i++)
				{
					if(viewlist.get(i)==myselfdata_job_tv9)
					{
						viewlist.get(i).setTag("check");
						viewlist.get(i).setBackgroundResource(R.drawable.tag_on);;
					}else
					{
						viewlist.get(i).setTag(null);
						viewlist.get(i).setBackgroundResource(R.drawable.tag_off);
					}
				}
				break;
			case R.id.myselfdata_job_tv10:
				for(int i=0;i<viewlist.size();i++)
				{
					if(viewlist.get(i)==myselfdata_job_tv10)
					{
						viewlist.get(i).setTag("check");
						viewlist.get(i).setBackgroundResource(R.drawable.tag_on);;
					}else
					{
						viewlist.get(i).setTag(null);
						viewlist.get(i).setBackgroundResource(R.drawable.tag_off);
					}
				}
				break;
			case R.id.myselfdata_job_tv11:
				for(int i=0;i<viewlist.size();i++)
				{
					if(viewlist.get(i)==myselfdata_job_tv11)
					{
						viewlist.get(i).setTag("check");
						viewlist.get(i).setBackgroundResource(R.drawable.tag_on);;
					}else
					{
						viewlist.get(i).setTag(null);
						viewlist.get(i).setBackgroundResource(R.drawable.tag_off);
					}
				}
				break;
			case R.id.myselfdata_job_tv12:
				for(int i=0;i<viewlist.size();i++)
				{
					if(viewlist.get(i)==myselfdata_job_tv12)
					{
						viewlist.get(i).setTag("check");
						viewlist.get(i).setBackgroundResource(R.drawable.tag_on);;
					}else
					{
						viewlist.get(i).setTag(null);
						viewlist.get(i).setBackgroundResource(R.drawable.tag_off);
					}
				}
				break;
						
			case R.id.myselfdata_job_btn://获取选中单选项
				// Confirm copies the checked view's text to the job line. Taps leave at most one
				// view checked, and with none checked the job line keeps its text.
				for(int i=0;i<viewlist.size();i++)
				{
					if(viewlist.get(i).getTag()!=null)
					{
						TextView tv = (TextView) viewlist.get(i);
						 model_myselfdata_job_tv.setText(tv.getText().toString());
					}
				}
				mpop.dismiss();
				break;				
			
			default:
				break;
			}
		} 
	};
	
	
	public int backgroud(String str)
	{
		// Maps one of the eight tag labels to its _off drawable id and appends the label plus a
		// space to string_tag; callers rely on that side effect to build s_tag. An unknown label
		// returns 0 and appends nothing, and setBackgroundResource(0) then removes the view's
		// background.
		int bg=0;
			if(str.equals("知性"))
			{
				string_tag.append("知性 ");
				bg=R.drawable.zhixing_off;
			}else if(str.equals("萝莉"))
			{
				string_tag.append("萝莉 ");
				bg=R.drawable.luoli_off;
			}else if(str.equals("性感"))
			{
				string_tag.append("性感 ");
				bg=R.drawable.xinggan_off;
			}else if(str.equals("成熟"))
			{
				string_tag.append("成熟 ");
				bg=R.drawable.chengshu_off;
			}else if(str.equals("肌肉"))
			{
				string_tag.append("肌肉 ");
				bg=R.drawable.jirou_off;
			}else if(str.equals("鲜肉"))
			{
				string_tag.append("鲜肉 ");
				bg=R.drawable.xianrou_off;
			}else if(str.equals("浪漫"))
			{
				string_tag.append("浪漫 ");
				bg=R.drawable.langman_off;
			}else if(str.equals("逗趣"))
			{
				string_tag.append("逗趣 ");
				bg=R.drawable.douqu_off;
			}
			return bg;
	}
	
	
	public void iniwindows() 
	{
		// Wraps the current tag_view in a new full-screen, focusable PopupWindow. Call this after
		// inflating tag_view and before popupWindwShowing.
		mpop = new PopupWindow(tag_view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		 mpop.setOutsideTouchable(true);
		 // The ARGB color set here fills the full-screen window around the content block.
		 ColorDrawable dw = new ColorDrawable(0xb0000000);
		 mpop.setBackgroundDrawable(dw);
		
		 tag_view.setOnTouchListener(new View.OnTouchListener() 
		{   	
			public boolean onTouch(View v, MotionEvent event) 
			{
				// y is relative to tag_view and is compared with the getTop and getBottom of the
				// content block chosen below.
				int y = (int) event.getY();
				//---------sex_job_tag  1：性别选择   2：职业选择  3：标签选择  4：爱好选择   5：才艺选择--------
				if(sex_job_tag==1)
				{
					height = tag_view.findViewById(R.id.account_perfect_pop_layout).getTop();
					bottom_h = tag_view.findViewById(R.id.account_perfect_pop_layout).getBottom();
				}
				if(sex_job_tag==2)
				{
					height = tag_view.findViewById(R.id.myselfdata_job_layout).getTop();
					bottom_h = tag_view.findViewById(R.id.myselfdata_job_layout).getBottom();
				}
				if(sex_job_tag==3)
				{	
					height = tag_view.findViewById(R.id.model_perfect_tag_layout).getTop();
					bottom_h = tag_view.findViewById(R.id.model_perfect_tag_layout).getBottom();
				}
				if(sex_job_tag==4)
				{	
					height = tag_view.findViewById(R.id.model_perfect_pop_enjoy_layout).getTop();
					bottom_h = tag_view.findViewById(R.id.model_perfect_pop_enjoy_layout).getBottom();
				}
				if(sex_job_tag==5)
				{	
					height = tag_view.findViewById(R.id.mdoel_perfect_pop_talent_layout).getTop();
					bottom_h = tag_view.findViewById(R.id.mdoel_perfect_pop_talent_layout).getBottom();
				}
				
				
				// 点击弹窗内容区域之外时关闭弹窗
				if (event.getAction() == MotionEvent.ACTION_UP)
	            {
	                
					// On release above the block's top or below its bottom, pending labels in
					// string_tag are discarded and the popup closes. The horizontal position is
					// not checked.
					if (y < height || y > bottom_h) 
					{
						string_tag.delete(0, string_tag.length());
						mpop.dismiss();
						
					}
	            }
				// Returning true consumes the event, so tag_view keeps receiving the gesture
				// through to ACTION_UP.
				return true;
			}
		});
	}
	
	
	public void popupWindwShowing() 
	{
		 // Anchors the popup to the root layout with bottom gravity and no offset; because the
		 // window is MATCH_PARENT it covers the screen.
		 mpop.showAtLocation(findViewById(R.id.model_myself_data_layout), Gravity.BOTTOM, 0, 0);
	}



}
