/*
 * Runs a profile completion screen. The user fills text fields, chooses sex, birthday, tags,
 * hobbies, talents and job from bottom popups, picks a city in another activity and picks four
 * photos from the gallery. Each photo result is decoded, written as a PNG file and previewed, and
 * it clears a flag that the submit button checks along with the required fields and their
 * placeholder texts. Submit first posts the four files in one multipart request; only a success
 * reply leads upload_photo to read the returned ids and call save_data, whose own success opens
 * View_index and stores a login_tag preference. Popups share one PopupWindow field, one content
 * view and a pop_tag code, and each is built in this order: inflate the view, bind and wire its
 * parts, call iniwindows, then popupWindwShowing. The selection listeners share the counter j and
 * the stringBuffer, and both are reset after use.
 */
package com.example.gazrey.model;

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
import android.view.ViewGroup;
import android.view.WindowManager;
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

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import brinotia.ExitApplication;
import brinotia.Json;
import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.SystemBarTintManager;
import brinotia.UrlEntity;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Activity that is also its own click handler. The page rows, the head image, the sex popup items
 * and the birthday popup buttons all reach onClick below, which switches on the view id. The tag,
 * hobby, talent and job popups use the four listener fields declared further down instead. The
 * fields hold the page views, the popup in use and its state, and the photo files that submit
 * reads.
 */
public class View_perfect_model extends BaseActivity implements View.OnClickListener {
    public static final int  city_in = 291;


    /**
     * Job popup options. They are rebound every time the job popup is inflated in onClick, so they
     * always point at the views of the popup now on screen; job_listener compares list entries
     * against them by reference to find the option that was clicked.
     */
    private TextView account_perfect_job_tv1;
    private TextView account_perfect_job_tv2;
    private TextView account_perfect_job_tv3;
    private TextView account_perfect_job_tv4;
    private TextView account_perfect_job_tv5;
    private TextView account_perfect_job_tv6;
    private TextView account_perfect_job_tv7;
    private TextView account_perfect_job_tv8;
    private TextView account_perfect_job_tv9;
    private TextView account_perfect_job_tv10;
    private TextView account_perfect_job_tv11;
    private TextView account_perfect_job_tv12;
    /**
     * Title bar image found inside the included title layout. ini hides it with GONE, and a click
     * on it reaches the layout_title_image case in onClick, which finishes the activity.
     */
    private ImageView iv;
    /**
     * Tag popup buttons. The first eight are toggles that store a tag name as their view tag, and
     * the ninth confirms the choice. They are rebound on each opening of the tag popup, so choices
     * made in an earlier popup are not carried into a new one.
     */
    private Button model_perfect_pop_btn1;
    private Button model_perfect_pop_btn2;
    private Button model_perfect_pop_btn3;
    private Button model_perfect_pop_btn4;
    private Button model_perfect_pop_btn5;
    private Button model_perfect_pop_btn6;
    private Button model_perfect_pop_btn7;
    private Button model_perfect_pop_btn8;
    private Button model_perfect_pop_btn9;
    /**
     * Upload button for the head photo. It starts the same gallery pick as a tap on the head
     * image, and it is hidden once a head photo has been decoded.
     */
    private Button model_uploading_btn;
    /**
     * Sent by upload_photo as nickname, while model_perfect_name1 below is sent as truename;
     * submit needs both to be non-empty.
     */
    private EditText model_perfect_name;
    private EditText model_perfect_name1;
    /**
     * Age text, filled from the birthday picker through calculateDatePoor. It is not part of the
     * submit check and is not passed to save_data.
     */
    private EditText model_perfect_age;
    private EditText model_perfect_height;
    private EditText model_perfect_weight;
    /**
     * Free text sent as measurements; the submit check only requires it to be non-empty.
     */
    private EditText model_perfect_sanwei;
    /**
     * Phone text. Submit rejects it unless it is exactly 11 characters long; no other format check
     * is applied to it.
     */
    private EditText model_perfect_phone;
    /**
     * ID number text, sent as id_card_no. Submit rejects it unless its trimmed length is 18.
     */
    private EditText model_perfect_shenfengzheng;
    private EditText model_perfect_weixin;
    private EditText model_perfect_email;
    private EditText model_perfect_signature;
    /**
     * Small images that ini only resizes to 32 by 12 design units; no other code here touches
     * them.
     */
    private ImageView model_perfect_b1;
    private ImageView model_perfect_b2;
    private ImageView model_perfect_b4;
    private ImageView model_perfect_b5;
    private ImageView model_perfect_b8;
    private ImageView model_perfect_b9;
    private ImageView model_perfect_b10;
    /**
     * Preview slots. image1 shows the ID card photo, image2 the big head photo and image3 the body
     * photo, each set in onActivityResult from StaticData.compressImage of the decoded bitmap.
     */
    private ImageView model_perfect_image1;
    private ImageView model_perfect_image2;
    private ImageView model_perfect_image3;
    /**
     * Plus icons over the three photo slots. Each is hidden together with its hint text once the
     * matching photo has been decoded.
     */
    private ImageView model_perfect_add_image1;
    private ImageView model_perfect_add_image2;
    private ImageView model_perfect_add_image3;
    /**
     * Hobby options, rebound each time the hobby popup is inflated. A non-null view tag marks an
     * option as chosen, and enjoyListener caps the number of chosen options at three.
     */
    private TextView model_perfect_enjoy_tv1;
    private TextView model_perfect_enjoy_tv2;
    private TextView model_perfect_enjoy_tv3;
    private TextView model_perfect_enjoy_tv4;
    private TextView model_perfect_enjoy_tv5;
    private TextView model_perfect_enjoy_tv6;
    private TextView model_perfect_enjoy_tv7;
    private TextView model_perfect_enjoy_tv8;
    private TextView model_perfect_enjoy_tv9;
    private TextView model_perfect_enjoy_tv10;
    private TextView model_perfect_enjoy_tv11;
    /**
     * Row holding the three chosen-tag views; it is made visible whenever the tag popup is
     * confirmed.
     */
    private LinearLayout model_perfect_linearlayout;
    /**
     * Up to three chosen tags are shown in tv1 to tv3 as backgrounds returned by backgroud.
     * model_perfect_tag_tv is the placeholder, and submit requires it to be hidden, which only
     * happens when at least one tag was confirmed.
     */
    private TextView model_perfect_tag_tv1;
    private TextView model_perfect_tag_tv2;
    private TextView model_perfect_tag_tv3;
    private TextView model_perfect_tag_tv;
    private Button model_perfect_btn;
    /**
     * Display texts for sex, birthday, hobby, talent and job. Submit compares each one to a
     * placeholder string to decide whether the user made a choice, so these placeholder texts and
     * the strings in the submit check must stay identical.
     */
    private TextView model_perfect_sex_tv;
    private TextView model_perfect_birthday_tv;
    private TextView model_perfect_hobby_tv;
    private TextView model_perfect_talent_tv;
    private TextView model_perfect_job_tv;
    /**
     * City display text, set from the View_perfect_city result. Submit treats the text 请选择生活城市 as
     * no city chosen.
     */
    private TextView model_city_txt;
    /**
     * Hint texts over the ID card, big head and body slots, hidden once the photo for that slot
     * has been decoded.
     */
    private TextView model_perfect_tv_sfz;
    private TextView model_perfect_tv_datouzhao;
    private TextView model_perfect_tv_quanshenzhao;
    /**
     * Head photo view and page background. Both are Fresco views fed through
     * PipelineDraweeController instances that are built with the view's previous controller.
     */
    private SimpleDraweeView model_perfect_image;
    private SimpleDraweeView model_perfect_bg;
    /**
     * Rows that open the tag, hobby, talent, sex, birthday and job popups or the city picker; each
     * of their onClick cases hides the keyboard first.
     */
    private RelativeLayout model_perfect_tag;
    private RelativeLayout model_perfect_hobby;
    private RelativeLayout model_perfect_acqu;
    private RelativeLayout model_perfect_sex;
    private RelativeLayout model_perfect_birthday;
    private RelativeLayout model_perfect_city;
    private RelativeLayout model_perfect_job;
    /**
     * The ID card layout and the two image layouts start a gallery pick when tapped, after onClick
     * sets addimageclick to the label of that slot.
     */
    private RelativeLayout model_perfect_sfz_layout;
    private RelativeLayout model_perfect_image_layout1;
    private RelativeLayout model_perfect_image_layout2;
    /**
     * Option lists for the tag, hobby, talent and job popups. Each is rebuilt with fresh views
     * every time its popup opens, and the listeners scan it to count or collect the options whose
     * view tag is set.
     */
    private ArrayList<View> tagview_list;
    private ArrayList<View>enjoyview_list;
    private ArrayList<View>talentview_list;
    private ArrayList<View>jobview_list;
    private TextView model_perfect_talent_tv1;
    private TextView model_perfect_talent_tv2;
    private TextView model_perfect_talent_tv3;
    private TextView model_perfect_talent_tv4;
    private TextView model_perfect_talent_tv5;
    private TextView model_perfect_talent_tv6;
    private TextView model_perfect_talent_tv7;
    private TextView model_perfect_talent_tv8;
    private TextView model_perfect_talent_tv9;
    private TextView model_perfect_talent_tv10;
    private TextView model_perfect_talent_tv11;
    private TextView model_perfect_talent_tv12;
    /**
     * The popup in use. iniwindows replaces it on every opening, and the confirm, cancel and
     * outside-tap paths all dismiss it.
     */
    private PopupWindow mpop;
    /**
     * Content view of the current popup. onClick inflates it just before iniwindows wraps it in
     * mpop, and the touch listener reads the content panel's bounds from it.
     */
    private View tag_view;
    /**
     * Collects chosen tag names, each followed by a space, while backgroud runs during tag
     * confirmation. It is then split into tag_data and emptied; an outside tap that closes a popup
     * also empties it.
     */
    private StringBuffer stringBuffer;
    /**
     * Code of the open popup: 1 tag, 2 hobby, 3 sex, 4 birthday, 5 job, 6 talent. The touch
     * handler in iniwindows uses it to pick that popup's content panel.
     */
    private int pop_tag;
    /**
     * Top edge of the open popup's content panel, read again on every touch; a finger lifted above
     * it closes the popup.
     */
    private int height;
    /**
     * Scratch count of options that are already chosen. The tag, hobby and talent listeners share
     * it and set it back to 0 at the end of every option click, so a count never leaks into the
     * next click.
     */
    private int j=0;
    /**
     * Birthday wheels. A year index stands for 1950 plus the index, while month and day indexes
     * stand for the index plus one.
     */
    private WheelView year;
    private WheelView day;
    private WheelView month;
    /**
     * Arrays sent as tag, hobby and talent. tag_data comes from tag confirmation, talent_data from
     * talent confirmation and again at submit, and hobby_data only at submit.
     */
    private String[]tag_data;
    private String[]hobby_data;
    private String[]talent_data;
    /**
     * Scale factor read from the index preference in ini and passed to every Staticaadaptive
     * sizing call in this class.
     */
    private float index;
    /**
     * Bitmap decoded from the latest gallery pick. It is recycled and set to null at the end of
     * each onActivityResult, so it does not outlive one result.
     */
    private Bitmap myBitmap;
    private SystemBarTintManager tintManager;
    /**
     * Set together with height from the same panel's getBottom on each touch; a finger lifted
     * below it closes the popup.
     */
    private int bottom_h;// 窗口底部值
    /**
     * Files written for the four photos in onActivityResult. Submit passes them to upload_photo as
     * file1 to file4 in the order head, ID card, big head, body.
     */
    private File file_headPic,file_IDCardPic,file_bigheadPic,file_bodyPic;
    /**
     * URI of the latest gallery result; the head preview is loaded from it rather than from the
     * written file.
     */
    private Uri imguri;
    /**
     * Label of the slot a gallery pick is for, set just before the picker starts. The empty start
     * value matches none of the four labels, so a result arriving with it decodes and writes
     * nothing.
     */
    private String addimageclick="";
    /**
     * Each flag stays true until its photo has decoded, and submit needs all four to be false.
     */
    private boolean isheadPic=true,isIDCardPic=true,isbodyPic=true,isbigheadPic=true;

    /**
     * Sets the translucent status bar before setContentView, loads the page background from a
     * drawable through Fresco, then lets ini bind and wire the rest of the layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar tinting is only set up on KitKat and later; on older versions the default bar
        // stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StaticData.setTranslucentStatus(this, true);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.touming);//通知栏所需颜色
        }
        ExitApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_view_model_perfect);
        model_perfect_bg = (SimpleDraweeView)findViewById(R.id.model_perfect_bg);
        /**
         * 加载本地图片
         */
        ImageRequest imageRequest2 = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.bg2)// 设置使用的资源id
                .build();

        /**
         * 通过设置 控制器，让其加载 我们使用 ImageRequestBuilder 生成的 图片请求Request
         */
        PipelineDraweeController controller2 = (PipelineDraweeController)Fresco.newDraweeControllerBuilder()
                .setOldController(model_perfect_bg.getController()) // 先设置原先控制器
                .setImageRequest(imageRequest2) // 然后设置最新的图片请求为我们生成的请求Request
                .build(); // 最后设置完毕，需要build一下

        model_perfect_bg.setController(controller2); // 最终给 SimpleDraweeView 设置控制器

        // ini runs after setContentView because every findViewById call in it needs the layout to
        // be inflated.
        ini();
    }
    /**
     * Binds the page views, loads the default head image, wires the click listeners and scales the
     * fixed-size views by index.
     */
    public void ini(){
        // Mode 0 is MODE_PRIVATE. A missing index entry yields 0, and that value is then passed
        // unchanged to every sizing call.
        SharedPreferences sp=getSharedPreferences("index", 0);
        index=sp.getFloat("index", 0);
        // Created here, before any tag popup can be confirmed, because backgroud appends to it
        // during confirmation.
        stringBuffer=new StringBuffer();
        // The title image is looked up inside the model_perfect_title layout, so the search is
        // limited to that view.
        iv=(ImageView) findViewById(R.id.model_perfect_title).findViewById(R.id.layout_title_image);
        iv.setVisibility(View.GONE);
        model_perfect_image=(SimpleDraweeView) findViewById(R.id.model_perfect_image);
        // Default head image comes from the icon drawable, decoded at translate(120, index) on
        // each side to match the 120 by 120 design size given to the view further down.
        ImageRequest imageRequest2 = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.icon)// 设置使用的资源id
                /*设置加载图片的尺寸*/
                .setResizeOptions(new ResizeOptions(Staticaadaptive.translate(120, index),Staticaadaptive.translate(120, index)))
                .build();
        PipelineDraweeController controller2 = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(model_perfect_image.getController()) // 先设置原先控制器
                .setImageRequest(imageRequest2) // 然后设置最新的图片请求为我们生成的请求Request
                .build(); // 最后设置完毕，需要build一下

        model_perfect_image.setController(controller2); // 最终给 SimpleDraweeView 设置控制器

        model_perfect_image1=(ImageView)findViewById(R.id.model_perfect_image1);
        model_perfect_add_image1=(ImageView)findViewById(R.id.model_perfect_add_image1);
        model_perfect_add_image2=(ImageView)findViewById(R.id.model_perfect_add_image2);
        model_perfect_add_image3=(ImageView)findViewById(R.id.model_perfect_add_image3);
        model_perfect_tv_sfz=(TextView)findViewById(R.id.model_perfect_tv_sfz);
        model_perfect_tv_datouzhao=(TextView)findViewById(R.id.model_perfect_tv_datouzhao);
        model_perfect_tv_quanshenzhao=(TextView)findViewById(R.id.model_perfect_tv_quanshenzhao);
        model_perfect_image2=(ImageView)findViewById(R.id.model_perfect_image2);
        model_perfect_image3=(ImageView)findViewById(R.id.model_perfect_image3);

        model_perfect_age=(EditText)findViewById(R.id.model_perfect_age);
        model_perfect_b1=(ImageView)findViewById(R.id.model_perfect_b1);
        model_perfect_b2=(ImageView)findViewById(R.id.model_perfect_b2);
        model_perfect_b4=(ImageView)findViewById(R.id.model_perfect_b4);
        model_perfect_b5=(ImageView)findViewById(R.id.model_perfect_b5);
        model_perfect_b8=(ImageView)findViewById(R.id.model_perfect_b8);
        model_perfect_b9=(ImageView)findViewById(R.id.model_perfect_b9);
        model_perfect_b10=(ImageView)findViewById(R.id.model_perfect_b10);
        model_uploading_btn=(Button)findViewById(R.id.model_uploading_btn);//上传照片
        model_perfect_btn=(Button)findViewById(R.id.model_perfect_btn);
        model_perfect_sex_tv=(TextView)findViewById(R.id.model_perfect_sex_tv);
        model_perfect_name=(EditText)findViewById(R.id.model_perfect_name);
        model_perfect_name1=(EditText)findViewById(R.id.model_perfect_name1);
        model_perfect_phone=(EditText)findViewById(R.id.model_perfect_phone);
        model_perfect_shenfengzheng=(EditText)findViewById(R.id.model_perfect_shenfengzheng);
        model_perfect_signature=(EditText)findViewById(R.id.model_perfect_signature);
        model_perfect_weixin=(EditText)findViewById(R.id.model_perfect_weixin);
        model_perfect_email=(EditText)findViewById(R.id.model_perfect_email);
        model_perfect_tag=(RelativeLayout)findViewById(R.id.model_perfect_tag);
        model_perfect_hobby=(RelativeLayout)findViewById(R.id.model_perfect_hobby);
        model_perfect_acqu=(RelativeLayout)findViewById(R.id.model_perfect_acqu);
        model_perfect_sex=(RelativeLayout)findViewById(R.id.model_perfect_sex);
        model_perfect_birthday=(RelativeLayout)findViewById(R.id.model_perfect_birthday);
        model_perfect_city=(RelativeLayout)findViewById(R.id.model_perfect_city);
        model_perfect_sfz_layout=(RelativeLayout)findViewById(R.id.model_perfect_sfz_layout);
        model_perfect_job=(RelativeLayout)findViewById(R.id.model_perfect_job);
        model_perfect_image_layout1=(RelativeLayout)findViewById(R.id.model_perfect_image_layout1);
        model_perfect_image_layout2=(RelativeLayout)findViewById(R.id.model_perfect_image_layout2);
        model_perfect_height=(EditText)findViewById(R.id.model_perfect_height);
        model_perfect_weight=(EditText)findViewById(R.id.model_perfect_weight);
        model_perfect_sanwei=(EditText)findViewById(R.id.model_perfect_sanwei);
        model_perfect_birthday_tv=(TextView)findViewById(R.id.model_perfect_birthday_tv);
        model_perfect_hobby_tv=(TextView)findViewById(R.id.model_perfect_hobby_tv);
        model_perfect_talent_tv=(TextView)findViewById(R.id.model_perfect_talent_tv);
        model_perfect_job_tv=(TextView)findViewById(R.id.model_perfect_job_tv);

        model_perfect_linearlayout=(LinearLayout)findViewById(R.id.model_perfect_linearlayout);
        model_perfect_tag_tv1=(TextView)findViewById(R.id.model_perfect_tag_tv1);
        model_perfect_tag_tv2=(TextView)findViewById(R.id.model_perfect_tag_tv2);
        model_perfect_tag_tv3=(TextView)findViewById(R.id.model_perfect_tag_tv3);
        model_perfect_tag_tv=(TextView)findViewById(R.id.model_perfect_tag_tv);
        model_city_txt=(TextView)findViewById(R.id.model_city_txt);
        // setListener must run after all the view lookups above; moving it earlier would pass null
        // views to setOnClickListener.
        setListener();
        // Sizes are in design units scaled by index. The ID card slot is 598 by 309 and both photo
        // slots are 290 by 380, matching their preview images so each plus icon sits over the
        // right area.
        Staticaadaptive.adaptiveView(iv,120,89, index);
        Staticaadaptive.adaptiveView(model_perfect_image,120,120, index);
        Staticaadaptive.adaptiveView(model_uploading_btn,112,30, index);
        Staticaadaptive.adaptiveView(model_perfect_sfz_layout,598,309, index);
        Staticaadaptive.adaptiveView(model_perfect_image1,598,309, index);
        Staticaadaptive.adaptiveView(model_perfect_add_image1,100,100, index);
        Staticaadaptive.adaptiveView(model_perfect_image_layout1,290,380, index);
        Staticaadaptive.adaptiveView(model_perfect_image2,290,380, index);
        Staticaadaptive.adaptiveView(model_perfect_add_image2,100,100, index);
        Staticaadaptive.adaptiveView(model_perfect_image3,290,380, index);
        Staticaadaptive.adaptiveView(model_perfect_image_layout2,290,380, index);
        Staticaadaptive.adaptiveView(model_perfect_add_image3,100,100, index);
        Staticaadaptive.adaptiveView(model_perfect_btn,600,100, index);
        Staticaadaptive.adaptiveView(model_perfect_b1,32,12, index);
        Staticaadaptive.adaptiveView(model_perfect_b2,32,12, index);
        Staticaadaptive.adaptiveView(model_perfect_b4,32,12, index);
        Staticaadaptive.adaptiveView(model_perfect_b5,32,12, index);
        Staticaadaptive.adaptiveView(model_perfect_b8,32,12, index);
        Staticaadaptive.adaptiveView(model_perfect_b9,32,12, index);
        Staticaadaptive.adaptiveView(model_perfect_b10,32,12, index);

    }
    /**
     * Handles the city picker (request 0) and the gallery picks (request 1). Results other than
     * RESULT_OK leave every field and flag as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The city is applied only when the returned extras carry flag equal to the string
                // flag; other results from the city screen are ignored.
                case 0://接受城市选择数据
                    if (data.getExtras().getString("flag").equals("flag")) {
                        String city = data.getExtras().getString("city");
                        model_city_txt.setText(city);
                    }
                    break;
                // All four photo pickers use request code 1, so addimageclick, set in onClick just
                // before the picker starts, tells which slot the image belongs to.
                case 1:
                    imguri = data.getData();
                    // The picked URI is turned into a file path so that
                    // StaticData.loadingImageBitmap can decode the image from it.
                    String path=StaticData.getImageAbsolutePath(this, imguri);

                    // Head slot: the file is written to the storage root, and the preview is
                    // loaded by Fresco from the picked URI, resized to translate(120, index) on
                    // each side like the default head image.
                    if (addimageclick.equals("头像")) {
                        myBitmap = StaticData.loadingImageBitmap(this,path, 480);

                        // The head slot is gated on the URI and on a successfully decoded bitmap,
                        // like the other three slots.
                        if (imguri!= null && myBitmap != null) {
                            FileOutputStream out = null;
                            try {
                                // The head photo is written to the storage root. The ID card photo
                                // goes to the app cache and the other two under MyTa/Add Image/.
                                // The File field is assigned before writing, so it is set even
                                // when the write throws and the empty catch swallows the error.
                                file_headPic = new File(Environment.getExternalStorageDirectory()  + "/file_headPic.png");
                                out = new FileOutputStream(file_headPic);
                                myBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                out.flush();
                                out.close();
                            } catch (Exception e) {
                            } finally {
                                if (out != null) {
                                    try {
                                        out.close();
                                    } catch (Exception e) {
                                    }
                                }
                            }

                            ImageRequest imageRequest2 = ImageRequestBuilder.newBuilderWithSource(imguri)
                                    /*设置加载图片的尺寸*/
                                    .setResizeOptions(new ResizeOptions(Staticaadaptive.translate(120, index),Staticaadaptive.translate(120, index)))
                                    .build();
                            PipelineDraweeController controller2 = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                                    .setOldController(model_perfect_image.getController()) // 先设置原先控制器
                                    .setImageRequest(imageRequest2) // 然后设置最新的图片请求为我们生成的请求Request
                                    .build(); // 最后设置完毕，需要build一下

                            model_perfect_image.setController(controller2); // 最终给 SimpleDraweeView 设置控制器
                            // Clearing the flag and hiding the upload button mark the head photo
                            // as chosen for the submit check.
                            isheadPic=false;
                            model_uploading_btn.setVisibility(View.GONE);
                        }
                    }
                    // ID card slot: the decoded bitmap is written as a PNG at quality 100 and
                    // previewed through StaticData.compressImage.
                    if (addimageclick.equals("身份证")) {
                        myBitmap = StaticData.loadingImageBitmap(this, path,480);
                        if (myBitmap != null) {
                            try {
                                // The ID card photo is kept in the app's private cache directory.
                                file_IDCardPic = new File(getCacheDir(), "IDCardPic.png");
                                FileOutputStream out = new FileOutputStream(
                                        file_IDCardPic);
                                myBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                out.flush();
                                out.close();
                            } catch (Exception e) {}
                            model_perfect_image1.setImageBitmap(StaticData.compressImage(myBitmap));
                            isIDCardPic=false;
                            model_perfect_add_image1.setVisibility(View.GONE);
                            model_perfect_tv_sfz.setVisibility(View.GONE);
                        }
                    }
                    // Big head slot, written as bigheadPic.png; the preview, flag and icon steps
                    // match the ID card slot but fill model_perfect_image2.
                    if (addimageclick.equals("大头照")) {
                        myBitmap = StaticData.loadingImageBitmap(this, path,480);
                        if (myBitmap != null) {
                            try {
                                file_bigheadPic = new File(Environment
                                        .getExternalStorageDirectory()
                                        .getPath() + File.separator + "MyTa/Add Image/", "bigheadPic.png");
                                FileOutputStream out = new FileOutputStream(file_bigheadPic);
                                myBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                out.flush();
                                out.close();
                            } catch (Exception e) {}
                            model_perfect_image2.setImageBitmap(StaticData.compressImage(myBitmap));
                            isbigheadPic=false;
                            model_perfect_add_image2.setVisibility(View.GONE);
                            model_perfect_tv_datouzhao.setVisibility(View.GONE);
                        }
                    } if (addimageclick.equals("全身照")) {
                    myBitmap = StaticData.loadingImageBitmap(this, path,480);
                    if (myBitmap != null) {
                        try {
                            file_bodyPic = new File(Environment
                                    .getExternalStorageDirectory()
                                    .getPath() + File.separator + "MyTa/Add Image/", "bodyPic.png");
                            FileOutputStream out = new FileOutputStream(file_bodyPic);
                            myBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.flush();
                            out.close();
                        } catch (Exception e) {}
                        model_perfect_image3.setImageBitmap(StaticData.compressImage(myBitmap));
                        isbodyPic=false;
                        model_perfect_add_image3.setVisibility(View.GONE);
                        model_perfect_tv_quanshenzhao.setVisibility(View.GONE);
                    }
                }
                // Request 1 has no break of its own and falls into default, which only breaks.
                default:
                    break;
        }
            // Recycling runs after the file and preview have been made. For the city result, or a
            // gallery result whose label matches no slot, nothing was decoded, so the field is
            // still null from the previous result.
            if (myBitmap != null && !myBitmap.isRecycled()) {
                myBitmap.recycle();
                myBitmap = null;
            }
    }
}

    /**
     * 保存输入数据至服务器
     */
    private void save_data(String nickname, String name, String sex, String birthday, String phone_num,
                           String id_card_no, String city, String[] tag, int weight,
                           int height, String measurements, String mail,
                           String wechat, String[] hobby, String[] talent, String job,
                           String headPicId, String IDPicId,String bigHeadPicId, String bodyPicId, String signature) {
        // Builds the profile update form. Strings go in as body parameters, weight and height as
        // ints, tag, hobby and talent as arrays, and the four uploaded file ids under filefk,
        // id_cardfk, head_photofk and body_photofk; upload_photo passes null for all four ids when
        // the reply did not list exactly four.
        RequestParams params = new RequestParams(UrlEntity.Update_Info);
        params.addBodyParameter("nickname", nickname);
        params.addBodyParameter("truename", name);
        params.addBodyParameter("sex", sex);
        params.addBodyParameter("birthday", birthday);
        params.addBodyParameter("phone_number", phone_num);
        params.addBodyParameter("id_card_no", id_card_no);
        params.addBodyParameter("city",city);
        params.addParameter("weight",weight);
        params.addParameter("height",height);
        params.addBodyParameter("measurements", measurements);
        params.addBodyParameter("mail", mail);
        params.addBodyParameter("wechat", wechat);
        params.addBodyParameter("job", job);
        params.addBodyParameter("signature", signature);
        // The three arrays come from splitting display texts on spaces, so each element is one
        // chosen option; tag_data holds a single empty string when no tag was confirmed.
        params.addParameter("hobby",hobby);
        params.addParameter("talent", talent);
        params.addParameter("tag", tag);
        params.addBodyParameter("filefk", headPicId);
        params.addBodyParameter("id_cardfk", IDPicId);
        params.addBodyParameter("head_photofk", bigHeadPicId);
        params.addBodyParameter("body_photofk", bodyPicId);
        // The request is asynchronous: save_data returns at once, and only the callbacks below
        // react to the reply.
        x.http().post(params, new Callback.CommonCallback<String>() {
            public void onSuccess(String result) {
                // Only a reply whose success field reads 1 moves on; for any other value no
                // message is shown and the user stays on this screen.
                if (new Json().getReturnInt(result,"success") == 1) {
                    Intent intent = new Intent(View_perfect_model.this,View_index.class);
                    startActivity(intent);
                    // Stores 模特用户登录 under login_tag in the login_tag preferences with a
                    // synchronous commit. The next screen has already been started, and this
                    // activity itself is not finished here.
                    SharedPreferences sp1 = View_perfect_model.this.getSharedPreferences("login_tag", 0);
                    SharedPreferences.Editor ed1 = sp1.edit();
                    ed1.putString("login_tag", "模特用户登录");
                    ed1.commit();

                }
            }
            public void onCancelled(Callback.CancelledException arg0) {}

            // For an HttpException the toast shows the HTTP code, message and response body; for
            // any other error only the exception message is shown.
            public void onError(Throwable ex, boolean arg1) {
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.i("----TAG网络错误","----ex-个人资料保存"+responseCode+responseMsg);
                    Toast toast = Toast.makeText(View_perfect_model.this.getApplication(),"--保存信息" + responseCode + responseMsg + errorResult,Toast.LENGTH_SHORT);
                    toast.show();
                } else { // 其他错误
                    Log.i("----TAG其他错误","---ex-个人资料保存"+ex.getMessage());
                    Toast toast = Toast.makeText(View_perfect_model.this.getApplication(),"--保存信息" + ex.getMessage(),Toast.LENGTH_SHORT);
                    toast.show();
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 上传多张图片
     */
    private void upload_photo(File file1,File file2,File file3,File file4){
        // Sends the four photos in one request, each under the same part name file, in the order
        // head, ID card, big head, body as passed from submit. The order of the ids in the reply
        // is later read in that same order.
        RequestParams params = new RequestParams(UrlEntity.File_UpLoad);
        params.addBodyParameter("file", file1);
        params.addBodyParameter("file", file2);
        params.addBodyParameter("file", file3);
        params.addBodyParameter("file", file4);
        // Marks the request as multipart so the four File values are sent as form-data file parts.
        params.setMultipart(true);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Json json=new Json();
                // success must be 1. Otherwise nothing happens here, save_data is not called and
                // the profile is not saved.
                int success=json.getReturnInt(result, "success");
                ArrayList<HashMap<String,Object>> listData = new ArrayList<HashMap<String, Object>>();
                ArrayList<Object> id_data=new ArrayList<>();
                if(success==1){
                // The data array is read into maps keyed by id and name; only id is used below.
                listData=json.getJSONArraytitle(listData,result, new String[] { "id", "name" }, "data");

                // Ids are collected in the order the reply lists them, and save_data takes that
                // order as head, ID card, big head, body.
                for(int i=0;i< listData.size();i++){
                    HashMap<String, Object> map = listData.get(i);
                    id_data.add(map.get("id"));
                }
                // Sex text maps to w for 女 and m for 男; any other text leaves an empty string.
                String sex="";
                    if (model_perfect_sex_tv.getText().toString().equals("女")){
                        sex="w";
                    }
                    if (model_perfect_sex_tv.getText().toString().equals("男")){
                        sex="m";
                    }

                    // With exactly four ids they are passed by position; for example, a reply
                    // listing ids a, b, c, d sends a as filefk, b as id_cardfk, c as head_photofk
                    // and d as body_photofk. Weight and height are parsed as int from their fields
                    // at this point.
                    if(listData.size()==4){
                    save_data(model_perfect_name.getText().toString(), model_perfect_name1.getText().toString(), sex, model_perfect_birthday_tv.getText().toString(),
                            model_perfect_phone.getText().toString(), model_perfect_shenfengzheng.getText().toString(), model_city_txt.getText().toString(),
                            tag_data, Integer.parseInt(model_perfect_weight.getText().toString()),Integer.parseInt(model_perfect_height.getText().toString()),
                            model_perfect_sanwei.getText().toString(), model_perfect_email.getText().toString(), model_perfect_weixin.getText().toString(), hobby_data,
                            talent_data, model_perfect_job_tv.getText().toString(), id_data.get(0).toString(),id_data.get(1).toString(),
                            id_data.get(2).toString(),id_data.get(3).toString(), model_perfect_signature.getText().toString());
                }else {
                    // Any other count of ids still saves the profile, with all four file ids null.
                    save_data(model_perfect_name.getText().toString(), model_perfect_name1.getText().toString(), sex, model_perfect_birthday_tv.getText().toString(),
                            model_perfect_phone.getText().toString(), model_perfect_shenfengzheng.getText().toString(), model_city_txt.getText().toString(),
                            tag_data, Integer.parseInt(model_perfect_weight.getText().toString()),Integer.parseInt(model_perfect_height.getText().toString()),
                            model_perfect_sanwei.getText().toString(), model_perfect_email.getText().toString(), model_perfect_weixin.getText().toString(), hobby_data,
                            talent_data, model_perfect_job_tv.getText().toString(), null,null,
                            null, null, model_perfect_signature.getText().toString());
                }
                }
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                // Reports errors the same way as save_data, labelled for the photo upload; on this
                // path save_data is never reached.
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.i("----TAG网络错误","----ex-头像上传"+responseCode+responseMsg);
                    Toast toast = Toast.makeText(View_perfect_model.this.getApplication(),"--头像上传" + responseCode + responseMsg + errorResult,Toast.LENGTH_SHORT);
                    toast.show();
                } else { // 其他错误
                    Log.i("----TAG其他错误","---ex-头像上传"+ex.getMessage()+ex.getCause());
                    Toast toast = Toast.makeText(View_perfect_model.this.getApplication(),"--头像上传" + ex.getMessage(),Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }
            public void onFinished() {
            }
        });
    }



    /**
     * Every page control listed here reports to this activity's onClick. Popup views get their
     * listeners when their popup is built, not here.
     */
    private void setListener() {
        model_perfect_name.setOnClickListener(this);
        model_perfect_age.setOnClickListener(this);
        model_perfect_height.setOnClickListener(this);
        model_perfect_weight.setOnClickListener(this);
        model_perfect_sanwei.setOnClickListener(this);
        model_perfect_phone.setOnClickListener(this);
        model_perfect_shenfengzheng.setOnClickListener(this);
        model_perfect_weixin.setOnClickListener(this);
        model_perfect_email.setOnClickListener(this);
        model_perfect_btn.setOnClickListener(this);
        iv.setOnClickListener(this);
        model_perfect_tag.setOnClickListener(this);
        model_perfect_hobby.setOnClickListener(this);
        model_perfect_acqu.setOnClickListener(this);
        model_perfect_sex.setOnClickListener(this);
        model_perfect_birthday.setOnClickListener(this);
        model_perfect_city.setOnClickListener(this);
        model_perfect_job.setOnClickListener(this);
        model_uploading_btn.setOnClickListener(this);
        model_perfect_image.setOnClickListener(this);
        model_perfect_sfz_layout.setOnClickListener(this);
        model_perfect_image_layout1.setOnClickListener(this);
        model_perfect_image_layout2.setOnClickListener(this);
    }

    /**
     * Switches on the view id for the page controls and for the sex and birthday popup items. Each
     * popup case inflates its view, binds its parts, sets pop_tag, then builds and shows the
     * popup.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // A tap on the head image and the upload button case below both start the same gallery
            // pick with the label 头像 and request code 1.
            case R.id.model_perfect_image:
                addimageclick="头像";
                Intent intent_image = new Intent(Intent.ACTION_PICK,null);
                intent_image.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(intent_image, 1);
                break;
            case  R.id.model_uploading_btn://上传头像
                addimageclick="头像";
                Intent intent1 = new Intent(Intent.ACTION_PICK,null);
                intent1.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(intent1, 1);
                break;
            // Text field taps turn the cursor on and show the keyboard for that field; the sizing
            // and validation of their contents happen elsewhere.
            case R.id.model_perfect_name:
                model_perfect_name.setCursorVisible(true);
                Staticaadaptive.ShowKeyboard(model_perfect_name);
                break;
            // Sex popup (pop_tag 3): t1 sets 男, t2 sets 女 and t3 closes without change; all three
            // report back to this onClick.
            case R.id.model_perfect_sex:
                Staticaadaptive.HideKeyboard(model_perfect_sex);
                pop_tag = 3;
                tag_view = getLayoutInflater().inflate(R.layout.layout_account_perfect_pop_item, null);
                TextView account_perfect_pop_t1=(TextView)tag_view.findViewById(R.id.account_perfect_pop_t1);
                TextView account_perfect_pop_t2=(TextView)tag_view.findViewById(R.id.account_perfect_pop_t2);
                TextView account_perfect_pop_t3=(TextView)tag_view.findViewById(R.id.account_perfect_pop_t3);
                Staticaadaptive.adaptiveView(account_perfect_pop_t1,690,98, index);
                Staticaadaptive.adaptiveView(account_perfect_pop_t2,690,98, index);
                Staticaadaptive.adaptiveView(account_perfect_pop_t3,690,98, index);

                account_perfect_pop_t1.setOnClickListener(this);
                account_perfect_pop_t2.setOnClickListener(this);
                account_perfect_pop_t3.setOnClickListener(this);
                // iniwindows must follow the inflation because it wraps tag_view, and
                // popupWindwShowing must follow iniwindows because it shows the mpop built there.
                iniwindows();
                popupWindwShowing();
                break;
            // Birthday popup (pop_tag 4): the wheels are bound before getDataPick fills them, and
            // the cancel and done buttons report back to this onClick.
            case R.id.model_perfect_birthday:
                Staticaadaptive.HideKeyboard(model_perfect_birthday);
                pop_tag = 4;
                tag_view = getLayoutInflater().inflate(R.layout.layout_account_perfect_birthdaychecked, null);
                year = (WheelView) tag_view.findViewById(R.id.year);
                month = (WheelView) tag_view.findViewById(R.id.month);
                day = (WheelView) tag_view.findViewById(R.id.day);
                TextView birthday_check_black=(TextView)tag_view.findViewById(R.id.birthday_check_black);
                TextView birthday_check_done=(TextView)tag_view.findViewById(R.id.birthday_check_done);
                birthday_check_black.setOnClickListener(this);
                birthday_check_done.setOnClickListener(this);
                // getDataPick reads year, month and day, so it can only run after the three wheels
                // have been found in tag_view.
                getDataPick();
                iniwindows();
                popupWindwShowing();
                break;

            case R.id.model_perfect_age:
                model_perfect_age.setCursorVisible(true);
                Staticaadaptive.ShowKeyboard(model_perfect_age);
                break;
            case R.id.model_perfect_phone:
                model_perfect_phone.setCursorVisible(true);
                Staticaadaptive.ShowKeyboard(model_perfect_phone);
                break;
            case R.id.model_perfect_shenfengzheng:
                model_perfect_shenfengzheng.setCursorVisible(true);
                Staticaadaptive.ShowKeyboard(model_perfect_shenfengzheng);
                break;
            // The city picker uses request code 0, which onActivityResult handles.
            case R.id.model_perfect_city:
                Staticaadaptive.HideKeyboard(model_perfect_city);
                Intent intent_indexable = new Intent(View_perfect_model.this, View_perfect_city.class);
                startActivityForResult(intent_indexable, 0);
                break;
            // Tag popup (pop_tag 1): the buttons are freshly inflated with null tags, so each
            // opening starts with nothing chosen.
            case R.id.model_perfect_tag:
                Staticaadaptive.HideKeyboard(model_perfect_tag);
                pop_tag = 1;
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
                setTag_listener();
                iniwindows();
                popupWindwShowing();
                break;
            case R.id.model_perfect_height:
                model_perfect_height.setCursorVisible(true);
                Staticaadaptive.ShowKeyboard(model_perfect_height);
                break;
            case R.id.model_perfect_weight:
                model_perfect_weight.setCursorVisible(true);
                Staticaadaptive.ShowKeyboard(model_perfect_weight);
                break;
            case R.id.model_perfect_sanwei:
                model_perfect_sanwei.setCursorVisible(true);
                Staticaadaptive.ShowKeyboard(model_perfect_sanwei);
                break;
            case R.id.model_perfect_weixin:
                model_perfect_weixin.setCursorVisible(true);
                Staticaadaptive.ShowKeyboard(model_perfect_weixin);
                break;
            case R.id.model_perfect_email:
                model_perfect_email.setCursorVisible(true);
                Staticaadaptive.ShowKeyboard(model_perfect_email);
                model_perfect_email.setInputType(32);//textEmailAddress
                break;
            // Hobby popup (pop_tag 2). Its confirm button is handed to enjoyListener here, and its
            // options are wired in setHobby_Listener.
            case R.id.model_perfect_hobby:
                Staticaadaptive.HideKeyboard(model_perfect_hobby);
                pop_tag = 2;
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
                // Confirm buttons in the hobby, talent and job popups are all sized 450 by 100
                // design units.
                Staticaadaptive.adaptiveView(model_perfect_enjoy_btn, 450, 100, index);
                model_perfect_enjoy_btn.setOnClickListener(enjoyListener);
                setHobby_Listener();
                iniwindows();
                popupWindwShowing();
                break;
            // Talent popup (pop_tag 6); the outside-tap test uses the
            // mdoel_perfect_pop_talent_layout panel.
            case R.id.model_perfect_acqu:
                Staticaadaptive.HideKeyboard(model_perfect_acqu);
                pop_tag = 6;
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
                Staticaadaptive.adaptiveView(model_perfect_talent_btn, 450, 100, index);
                model_perfect_talent_btn.setOnClickListener(talentListener);
                setTalent_Listener();
                iniwindows();
                popupWindwShowing();
                break;
            // Job popup (pop_tag 5), which allows a single choice; its confirm button goes to
            // job_listener.
            case R.id.model_perfect_job:
                Staticaadaptive.HideKeyboard(model_perfect_job);
                pop_tag = 5;
                tag_view = getLayoutInflater().inflate(R.layout.layout_account_perfect_jobcheck_item, null);
                account_perfect_job_tv1 = (TextView) tag_view.findViewById(R.id.account_perfect_job_tv1);
                account_perfect_job_tv2 = (TextView) tag_view.findViewById(R.id.account_perfect_job_tv2);
                account_perfect_job_tv3 = (TextView) tag_view.findViewById(R.id.account_perfect_job_tv3);
                account_perfect_job_tv4 = (TextView) tag_view.findViewById(R.id.account_perfect_job_tv4);
                account_perfect_job_tv5 = (TextView) tag_view.findViewById(R.id.account_perfect_job_tv5);
                account_perfect_job_tv6 = (TextView) tag_view.findViewById(R.id.account_perfect_job_tv6);
                account_perfect_job_tv7 = (TextView) tag_view.findViewById(R.id.account_perfect_job_tv7);
                account_perfect_job_tv8 = (TextView) tag_view.findViewById(R.id.account_perfect_job_tv8);
                account_perfect_job_tv9 = (TextView) tag_view.findViewById(R.id.account_perfect_job_tv9);
                account_perfect_job_tv10 = (TextView) tag_view.findViewById(R.id.account_perfect_job_tv10);
                account_perfect_job_tv11 = (TextView) tag_view.findViewById(R.id.account_perfect_job_tv11);
                account_perfect_job_tv12 = (TextView) tag_view.findViewById(R.id.account_perfect_job_tv12);
                Button account_perfect_job_btn = (Button) tag_view.findViewById(R.id.account_perfect_job_btn);
                Staticaadaptive.adaptiveView(account_perfect_job_btn, 450, 100, index);
                account_perfect_job_btn.setOnClickListener(job_listener);
                setJob_listener();
                iniwindows();
                popupWindwShowing();
                break;
            // ID card pick labelled 身份证; the two image layouts below use 大头照 and 全身照, and
            // onActivityResult matches on these exact strings.
            case R.id.model_perfect_sfz_layout:
                addimageclick="身份证";
                Intent intent_sfz = new Intent(Intent.ACTION_PICK,null);
                intent_sfz.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(intent_sfz, 1);
                break;
            case R.id.model_perfect_image_layout1:
                addimageclick="大头照";
                Intent intent_dtz = new Intent(Intent.ACTION_PICK,null);
                intent_dtz.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(intent_dtz, 1);
                break;
            case R.id.model_perfect_image_layout2:
                addimageclick="全身照";
                Intent intent_qsz = new Intent(Intent.ACTION_PICK,null);
                intent_qsz.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(intent_qsz, 1);
                break;
            // Submit builds the hobby and talent arrays from the displayed texts, checks the
            // required fields, then the ID and phone lengths, and only then starts the upload.
            case R.id.model_perfect_btn:
                Staticaadaptive.HideKeyboard(model_perfect_btn);
                // Splitting on spaces drops the trailing space left by the confirm listeners; for
                // example the text A B followed by a space gives two elements.
                hobby_data = model_perfect_hobby_tv.getText().toString().split(" ");
                talent_data = model_perfect_talent_tv.getText().toString().split(" ");
                // Requires both names, phone, ID, signature, height, weight, measurements, WeChat
                // and email non-empty; sex, birthday, city, hobby, talent and job changed from
                // their placeholders; the tag placeholder hidden; and all four photo flags false.
                if (!TextUtils.isEmpty(model_perfect_name.getText().toString()) && !TextUtils.isEmpty(model_perfect_name1.getText().toString())
                        &&!model_perfect_sex_tv.getText().toString().equals("请选择性别") &&!model_perfect_birthday_tv.getText().toString().equals("请选择生日")
                        && !TextUtils.isEmpty(model_perfect_phone.getText().toString()) && !TextUtils.isEmpty(model_perfect_shenfengzheng.getText().toString())
                        && !TextUtils.isEmpty(model_perfect_signature.getText().toString()) && !model_city_txt.getText().toString().equals("请选择生活城市")
                        &&model_perfect_tag_tv.getVisibility()!= View.VISIBLE
                        && !TextUtils.isEmpty(model_perfect_height.getText().toString()) && !TextUtils.isEmpty(model_perfect_weight.getText().toString())
                        && !TextUtils.isEmpty(model_perfect_sanwei.getText().toString()) && !TextUtils.isEmpty(model_perfect_weixin.getText().toString())
                        && !TextUtils.isEmpty(model_perfect_email.getText().toString())  && !model_perfect_hobby_tv.getText().toString().equals("请选择兴趣爱好")
                        && !model_perfect_talent_tv.getText().toString().equals("请选择才艺") && !model_perfect_job_tv.getText().toString().equals("请选择职业")
                        && !TextUtils.isEmpty(model_perfect_email.getText().toString()) && !isheadPic && !isIDCardPic && !isbodyPic && !isbigheadPic) {
                    // Once the gate has passed, an ID whose trimmed length is anything but 18, say
                    // 17, shows a toast and stops; the phone check is only reached after that.
                    if (!TextUtils.isEmpty(model_perfect_shenfengzheng.getText().toString().trim()) && model_perfect_shenfengzheng.getText().toString().trim().length() != 18) {
                        Toast.makeText(View_perfect_model.this, "请输入正确身份证号", Toast.LENGTH_SHORT).show();
                    } else if (model_perfect_phone.getText().toString().length() != 11) {
                        Toast.makeText(View_perfect_model.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    }else {
                        // No profile data is sent here; upload_photo calls save_data once the
                        // server reports success for the files.
                        upload_photo(file_headPic,file_IDCardPic,file_bigheadPic,file_bodyPic);
                    }
                } else {
                    Toast.makeText(View_perfect_model.this, "请完善信息", Toast.LENGTH_SHORT).show();
                }
                break;

            // Cancel on the birthday popup closes it and leaves the birthday text as it was.
            case R.id.birthday_check_black:
                mpop.dismiss();
                full(false);
                break;
            // Wheel indexes become a yyyy-MM-dd text: 1950 plus the year index, then the month and
            // day indexes plus one, zero-padded below 10, so month index 2 gives 03 and day index
            // 11 gives 12.
            case R.id.birthday_check_done:
                String birthday =(year.getCurrentItem() + 1950)
                        + "-"
                        + ((month.getCurrentItem() + 1) < 10 ? "0" + (month.getCurrentItem() + 1) : (month.getCurrentItem() + 1)) + "-"
                        + ((day.getCurrentItem() + 1) < 10 ? "0" + (day.getCurrentItem() + 1 ) : (day.getCurrentItem() + 1 ));
                model_perfect_birthday_tv.setText(birthday);
                // The age is derived from the same string that was just displayed, so the two
                // fields match after this click.
                model_perfect_age.setText(calculateDatePoor(birthday));
                mpop.dismiss();
                full(false);
                break;
            // The sex choices write the display text that upload_photo later maps to m or w.
            case R.id.account_perfect_pop_t1:
                model_perfect_sex_tv.setText("男");
                mpop.dismiss();
                full(false);
                break;
            case R.id.account_perfect_pop_t2:
                model_perfect_sex_tv.setText("女");
                mpop.dismiss();
                full(false);
                break;
            // The third sex item closes the popup without changing the text.
            case R.id.account_perfect_pop_t3:
                mpop.dismiss();
                full(false);
                break;
            // A title image click finishes this activity.
            case R.id.layout_title_image:
                finish();
                break;

            default:
                break;
        }

    }


    /**
     * Tag toggles allow at most three chosen buttons: each click counts the chosen ones in
     * tagview_list, and button 9 turns the chosen tags into the display row and tag_data.
     */
    View.OnClickListener tag_linstener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // The count only runs when the clicked button is unchosen, so the button does not
                // count itself: with three already chosen j reaches 3 and the click changes
                // nothing. A click on a chosen button unchooses it regardless of the count.
                case R.id.model_perfect_pop_btn1:
                    if (model_perfect_pop_btn1.getTag() == null) {
                        for (int i = 0; i < tagview_list.size(); i++) {
                            if (tagview_list.get(i).getTag() != null) {
                                j++;
                            }
                        }
                        if (j < 3) {
                            model_perfect_pop_btn1.setTag("知性");
                            model_perfect_pop_btn1.setBackgroundResource(R.drawable.zhixing_on);
                        }
                    } else {
                        model_perfect_pop_btn1.setTag(null);
                        model_perfect_pop_btn1.setBackgroundResource(R.drawable.zhixing_off);
                    }
                    // j returns to 0 on every path so that the next click counts from zero.
                    j = 0;
                    break;
                // 萝莉 button: same rules as above, storing 萝莉 and switching between the luoli
                // drawables.
                case R.id.model_perfect_pop_btn2:
                    if (model_perfect_pop_btn2.getTag() == null) {
                        for (int i = 0; i < tagview_list.size(); i++) {
                            if (tagview_list.get(i).getTag() != null) {
                                j++;
                            }
                        }
                        if (j < 3) {
                            model_perfect_pop_btn2.setTag("萝莉");
                            model_perfect_pop_btn2.setBackgroundResource(R.drawable.luoli_on);
                        }
                    } else {
                        model_perfect_pop_btn2.setTag(null);
                        model_perfect_pop_btn2.setBackgroundResource(R.drawable.luoli_off);
                    }
                    j = 0;
                    break;
                case R.id.model_perfect_pop_btn3:
                    if (model_perfect_pop_btn3.getTag() == null) {
                        for (int i = 0; i < tagview_list.size(); i++) {
                            if (tagview_list.get(i).getTag() != null) {
                                j++;
                            }
                        }
                        if (j < 3) {
                            model_perfect_pop_btn3.setTag("性感");
                            model_perfect_pop_btn3.setBackgroundResource(R.drawable.xinggan_on);
                        }
                    } else {
                        model_perfect_pop_btn3.setTag(null);
                        model_perfect_pop_btn3.setBackgroundResource(R.drawable.xinggan_off);
                    }
                    j = 0;
                    break;
                // 成熟 button: same rules, storing 成熟, which backgroud maps to chengshu_off.
                case R.id.model_perfect_pop_btn4:
                    if (model_perfect_pop_btn4.getTag() == null) {
                        for (int i = 0; i < tagview_list.size(); i++) {
                            if (tagview_list.get(i).getTag() != null) {
                                j++;
                            }
                        }
                        if (j < 3) {
                            model_perfect_pop_btn4.setTag("成熟");
                            model_perfect_pop_btn4.setBackgroundResource(R.drawable.chengshu_on);
                        }
                    } else {
                        model_perfect_pop_btn4.setTag(null);
                        model_perfect_pop_btn4.setBackgroundResource(R.drawable.chengshu_off);
                    }
                    j = 0;
                    break;
                case R.id.model_perfect_pop_btn5:
                    if (model_perfect_pop_btn5.getTag() == null) {
                        for (int i = 0; i < tagview_list.size(); i++) {
                            if (tagview_list.get(i).getTag() != null) {
                                j++;
                            }
                        }
                        if (j < 3) {
                            model_perfect_pop_btn5.setTag("肌肉");
                            model_perfect_pop_btn5.setBackgroundResource(R.drawable.jirou_on);
                        }
                    } else {
                        model_perfect_pop_btn5.setTag(null);
                        model_perfect_pop_btn5.setBackgroundResource(R.drawable.jirou_off);
                    }
                    j = 0;
                    break;
                // 鲜肉 button: same rules, storing 鲜肉, which backgroud maps to xianrou_off.
                case R.id.model_perfect_pop_btn6:
                    if (model_perfect_pop_btn6.getTag() == null) {
                        for (int i = 0; i < tagview_list.size(); i++) {
                            if (tagview_list.get(i).getTag() != null) {
                                j++;
                            }
                        }
                        if (j < 3) {
                            model_perfect_pop_btn6.setTag("鲜肉");
                            model_perfect_pop_btn6.setBackgroundResource(R.drawable.xianrou_on);
                        }
                    } else {
                        model_perfect_pop_btn6.setTag(null);
                        model_perfect_pop_btn6.setBackgroundResource(R.drawable.xianrou_off);
                    }
                    j = 0;
                    break;
                case R.id.model_perfect_pop_btn7:
                    if (model_perfect_pop_btn7.getTag() == null) {
                        for (int i = 0; i < tagview_list.size(); i++) {
                            if (tagview_list.get(i).getTag() != null) {
                                j++;
                            }
                        }
                        if (j < 3) {
                            model_perfect_pop_btn7.setTag("浪漫");
                            model_perfect_pop_btn7.setBackgroundResource(R.drawable.langman_on);
                        }
                    } else {
                        model_perfect_pop_btn7.setTag(null);
                        model_perfect_pop_btn7.setBackgroundResource(R.drawable.langman_off);
                    }
                    j = 0;
                    break;
                // 逗趣 button, the last entry in tagview_list: same rules, storing 逗趣.
                case R.id.model_perfect_pop_btn8:
                    if (model_perfect_pop_btn8.getTag() == null) {
                        for (int i = 0; i < tagview_list.size(); i++) {
                            if (tagview_list.get(i).getTag() != null) {
                                j++;
                            }
                        }
                        if (j < 3) {
                            model_perfect_pop_btn8.setTag("逗趣");
                            model_perfect_pop_btn8.setBackgroundResource(R.drawable.douqu_on);
                        }
                    } else {
                        model_perfect_pop_btn8.setTag(null);
                        model_perfect_pop_btn8.setBackgroundResource(R.drawable.douqu_off);
                    }
                    j = 0;
                    break;
                // Confirm gathers the indexes of the chosen buttons in list order, so a chosen
                // btn2 and btn5 show in tv1 and tv2 in that order and reach tag_data in that
                // order.
                case R.id.model_perfect_pop_btn9:
                    ArrayList<Integer>l=new ArrayList<>();
                    // The row is shown and the placeholder hidden up front; the zero-tag branch
                    // below shows the placeholder again.
                    model_perfect_linearlayout.setVisibility(View.VISIBLE);
                    model_perfect_tag_tv.setVisibility(View.GONE);
                    for (int i = 0; i < tagview_list.size(); i++) {
                        if (tagview_list.get(i).getTag() != null) {
                            l.add(i);
                        }
                    }
                    // backgroud is called once for each shown tag; it picks the background and
                    // also appends the tag name to stringBuffer.
                    if (l.size()==1) {
                        Button btn = (Button) tagview_list.get(l.get(0));
                        String tag = btn.getTag().toString();

                        model_perfect_tag_tv1.setVisibility(View.VISIBLE);
                        model_perfect_tag_tv2.setVisibility(View.GONE);
                        model_perfect_tag_tv3.setVisibility(View.GONE);
                        model_perfect_tag_tv1.setBackgroundResource(backgroud(tag));
                        Staticaadaptive.adaptiveView(model_perfect_tag_tv1,130,55, index);
                    }else if (l.size()==2) {
                        Button btn = (Button) tagview_list.get(l.get(0));
                        Button btn2 = (Button) tagview_list.get(l.get(1));
                        String tag = btn.getTag().toString();
                        String tag2 = btn2.getTag().toString();

                        model_perfect_tag_tv1.setVisibility(View.VISIBLE);
                        model_perfect_tag_tv2.setVisibility(View.VISIBLE);
                        model_perfect_tag_tv3.setVisibility(View.GONE);
                        model_perfect_tag_tv1.setBackgroundResource(backgroud(tag));
                        model_perfect_tag_tv2.setBackgroundResource(backgroud(tag2));
                        Staticaadaptive.adaptiveView(model_perfect_tag_tv1,130,55, index);
                        Staticaadaptive.adaptiveView(model_perfect_tag_tv2,130,55, index);
                    }else if (l.size()==3) {
                        Button btn = (Button) tagview_list.get(l.get(0));
                        Button btn2 = (Button) tagview_list.get(l.get(1));
                        Button btn3 = (Button) tagview_list.get(l.get(2));
                        String tag = btn.getTag().toString();
                        String tag2 = btn2.getTag().toString();
                        String tag3 = btn3.getTag().toString();
                        model_perfect_tag_tv1.setVisibility(View.VISIBLE);
                        model_perfect_tag_tv2.setVisibility(View.VISIBLE);
                        model_perfect_tag_tv3.setVisibility(View.VISIBLE);
                        model_perfect_tag_tv1.setBackgroundResource(backgroud(tag));
                        model_perfect_tag_tv2.setBackgroundResource(backgroud(tag2));
                        model_perfect_tag_tv3.setBackgroundResource(backgroud(tag3));
                        Staticaadaptive.adaptiveView(model_perfect_tag_tv1,130,55, index);
                        Staticaadaptive.adaptiveView(model_perfect_tag_tv2,130,55, index);
                        Staticaadaptive.adaptiveView(model_perfect_tag_tv3,130,55, index);
                    }else {
                        model_perfect_tag_tv.setVisibility(View.VISIBLE);
                        model_perfect_tag_tv1.setVisibility(View.GONE);
                        model_perfect_tag_tv2.setVisibility(View.GONE);
                        model_perfect_tag_tv3.setVisibility(View.GONE);
                    }

                    // Splitting on spaces turns two confirmed tags into two elements; with none
                    // the buffer is empty and the split yields one empty string. The buffer is
                    // then cleared for the next confirmation.
                    tag_data=stringBuffer.toString().split(" ");
                    stringBuffer.delete(0,stringBuffer.length());
                    mpop.dismiss();
                    full(false);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Talent toggles share the cap of three and the counter j with the tag listener; a chosen view
     * carries the tag check and the tag_on background.
     */
    View.OnClickListener talentListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.model_perfect_talent_tv1:
                    // An unchosen option is only turned on while fewer than three other options
                    // carry a tag; with three chosen the click does nothing.
                    if (model_perfect_talent_tv1.getTag() == null) {
                        for (int i = 0; i < talentview_list.size(); i++) {
                            if (talentview_list.get(i).getTag() != null) {
                                j++;
                            }
                        }
                        if (j < 3) {
                            model_perfect_talent_tv1.setTag("check");
                            model_perfect_talent_tv1.setBackgroundResource(R.drawable.tag_on);
                        }
                    } else {
                        model_perfect_talent_tv1.setTag(null);
                        model_perfect_talent_tv1.setBackgroundResource(R.drawable.tag_off);
                    }
                    j = 0;
                    break;
                case R.id.model_perfect_talent_tv2:
                    if (model_perfect_talent_tv2.getTag() == null) {
                        for (int i = 0; i < talentview_list.size(); i++) {
                            if (talentview_list.get(i).getTag() != null) {
                                j++;
                            }
                        }
                        if (j < 3) {
                            model_perfect_talent_tv2.setTag("check");
                            model_perfect_talent_tv2.setBackgroundResource(R.drawable.tag_on);
                        }
                    } else {
                        model_perfect_talent_tv2.setTag(null);
                        model_perfect_talent_tv2.setBackgroundResource(R.drawable.tag_off);
                    }
                    j = 0;
                    break;
                case R.id.model_perfect_talent_tv3:
                    if (model_perfect_talent_tv3.getTag() == null) {
                        for (int i = 0; i < talentview_list.size(); i++) {
                            if (talentview_list.get(i).getTag() != null) {
                                j++;
                            }
                        }
                        if (j < 3) {
                            model_perfect_talent_tv3.setTag("check");
                            model_perfect_talent_tv3.setBackgroundResource(R.drawable.tag_on);
                        }
                    } else {
                        model_perfect_talent_tv3.setTag(null);
                        model_perfect_talent_tv3.setBackgroundResource(R.drawable.tag_off);
                    }
                    j = 0;
                    break;
                case R.id.model_perfect_talent_tv4:
                    if (model_perfect_talent_tv4.getTag() == null) {
                        for (int i = 0; i < talentview_list.size(); i++) {
                            if (talentview_list.get(i).getTag() != null) {
                                j++;
                            }
                        }
                        if (j < 3) {
                            model_perfect_talent_tv4.setTag("check");
                            model_perfect_talent_tv4.setBackgroundResource(R.drawable.tag_on);
                        }
                    } else {
                        model_perfect_talent_tv4.setTag(null);
                        model_perfect_talent_tv4.setBackgroundResource(R.drawable.tag_off);
                    }
                    j = 0;
                    break;
                case R.id.model_perfect_talent_tv5:
                    if (model_perfect_talent_tv5.getTag() == null) {
                        for (int i = 0; i < talentview_list.size(); i++) {
                            if (talentview_list.get(i).getTag() != null) {
                                j++;
                            }
                        }
                        if (j < 3) {
                            model_perfect_talent_tv5.setTag("check");
                            model_perfect_talent_tv5.setBackgroundResource(R.drawable.tag_on);
                        }
                    } else {
                        model_perfect_talent_tv5.setTag(null);
                        model_perfect_talent_tv5.setBackgroundResource(R.drawable.tag_off);
                    }
                    j = 0;
                    break;
                case R.id.model_perfect_talent_tv6:
                    if (model_perfect_talent_tv6.getTag() == null) {
                        for (int i = 0; i < talentview_list.size(); i++) {
                            if (talentview_list.get(i).getTag() != null) {
                                j++;
                            }
                        }
                        if (j < 3) {
                            model_perfect_talent_tv6.setTag("check");
                            model_perfect_talent_tv6.setBackgroundResource(R.drawable.tag_on);
                        }
                    } else {model_perfect_talent_tv6.setTag(null);
                        model_perfect_talent_tv6.setBackgroundResource(R.drawable.tag_off);
                    }
                    j = 0;
                    break;
                case R.id.model_perfect_talent_tv7:
                    if (model_perfect_talent_tv7.getTag() == null) {
                        for (int i = 0; i < talentview_list.size(); i++) {
                            if (talentview_list.get(i).getTag() != null) {
                                j++;
                            }
                        }
                        if (j < 3) {
                            model_perfect_talent_tv7.setTag("check");
                            model_perfect_talent_tv7.setBackgroundResource(R.drawable.tag_on);
                        }
                    } else {
                        model_perfect_talent_tv7.setTag(null);
                        model_perfect_talent_tv7.setBackgroundResource(R.drawable.tag_off);
                    }
                    j = 0;
                    break;
                case R.id.model_perfect_talent_tv8:
                    if (model_perfect_talent_tv8.getTag() == null) {
                        for (int i = 0; i < talentview_list.size(); i++) {
                            if (talentview_list.get(i).getTag() != null) {
                                j++;
                            }
                        }
                        if (j < 3) {
                            model_perfect_talent_tv8.setTag("check");
                            model_perfect_talent_tv8.setBackgroundResource(R.drawable.tag_on);
                        }
                    } else {
                        model_perfect_talent_tv8.setTag(null);
                        model_perfect_talent_tv8.setBackgroundResource(R.drawable.tag_off);
                    }
                    j = 0;
                    break;
                case R.id.model_perfect_talent_tv9:
                    if (model_perfect_talent_tv9.getTag() == null) {
                        for (int i = 0; i < talentview_list.size(); i++) {
                            if (talentview_list.get(i).getTag() != null) {
                                j++;
                            }
                        }
                        if (j < 3) {
                            model_perfect_talent_tv9.setTag("check");
                            model_perfect_talent_tv9.setBackgroundResource(R.drawable.tag_on);
                        }
                    } else {
                        model_perfect_talent_tv9.setTag(null);
                        model_perfect_talent_tv9.setBackgroundResource(R.drawable.tag_off);
                    }
                    j = 0;
                    break;
                case R.id.model_perfect_talent_tv10:
                    if (model_perfect_talent_tv10.getTag() == null) {
                        for (int i = 0; i < talentview_list.size(); i++) {
                            if (talentview_list.get(i).getTag() != null) {
                                j++;
                            }
                        }
                        if (j < 3) {
                            model_perfect_talent_tv10.setTag("check");
                            model_perfect_talent_tv10.setBackgroundResource(R.drawable.tag_on);
                        }
                    } else {
                        model_perfect_talent_tv10.setTag(null);
                        model_perfect_talent_tv10.setBackgroundResource(R.drawable.tag_off);
                    }
                    j = 0;
                    break;
                case R.id.model_perfect_talent_tv11:
                    if (model_perfect_talent_tv11.getTag() == null) {
                        for (int i = 0; i < talentview_list.size(); i++) {
                            if (talentview_list.get(i).getTag() != null) {
                                j++;
                            }
                        }
                        if (j < 3) {
                            model_perfect_talent_tv11.setTag("check");
                            model_perfect_talent_tv11.setBackgroundResource(R.drawable.tag_on);
                        }
                    } else {
                        model_perfect_talent_tv11.setTag(null);
                        model_perfect_talent_tv11.setBackgroundResource(R.drawable.tag_off);
                    }
                    j = 0;
                    break;
                case R.id.model_perfect_talent_tv12:
                    if (model_perfect_talent_tv12.getTag() == null) {
                        for (int i = 0; i < talentview_list.size(); i++) {
                            if (talentview_list.get(i).getTag() != null) {
                                j++;
                            }
                        }
                        if (j < 3) {
                            model_perfect_talent_tv12.setTag("check");
                            model_perfect_talent_tv12.setBackgroundResource(R.drawable.tag_on);
                        }
                    } else {
                        model_perfect_talent_tv12.setTag(null);
                        model_perfect_talent_tv12.setBackgroundResource(R.drawable.tag_off);
                    }
                    j = 0;
                    break;
                // Confirm joins the chosen option texts, each followed by a space. With none
                // chosen the placeholder is restored and talent_data keeps its earlier value,
                // though submit rebuilds it from the text anyway.
                case R.id.model_perfect_talent_btn:
                    StringBuilder s = new StringBuilder();
                    for (int i = 0; i < talentview_list.size(); i++) {
                        if (talentview_list.get(i).getTag() != null) {
                            TextView tv = (TextView) talentview_list.get(i);
                            s.append(tv.getText().toString() + " ");
                        }
                    }
                    if (s.toString().equals("")) {
                        model_perfect_talent_tv.setText("请选择才艺");
                    } else {
                        model_perfect_talent_tv.setText(s);
                        talent_data=s.toString().split(" ");
                    }
                    mpop.dismiss();
                    full(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Job options are single choice: clicking one marks it with check and tag_on and clears the
     * tag and background of every other option in jobview_list.
     */
    View.OnClickListener job_listener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.account_perfect_job_tv1:
                    for (int i = 0; i < jobview_list.size(); i++) {
                        // The comparison is by reference, so it only works while
                        // account_perfect_job_tv1 to tv12 point at the views in the current list.
                        if (jobview_list.get(i) == account_perfect_job_tv1) {
                            jobview_list.get(i).setTag("check");
                            jobview_list.get(i).setBackgroundResource(R.drawable.tag_on);
                        } else {
                            jobview_list.get(i).setTag(null);
                            jobview_list.get(i).setBackgroundResource(R.drawable.tag_off);
                        }
                    }
                    break;
                case R.id.account_perfect_job_tv2:
                    for (int i = 0; i < jobview_list.size(); i++) {
                        if (jobview_list.get(i) == account_perfect_job_tv2) {
                            jobview_list.get(i).setTag("check");
                            jobview_list.get(i).setBackgroundResource(R.drawable.tag_on);
                        } else {
                            jobview_list.get(i).setTag(null);
                            jobview_list.get(i).setBackgroundResource(R.drawable.tag_off);
                        }
                    }
                    break;
                case R.id.account_perfect_job_tv3:
                    for (int i = 0; i < jobview_list.size(); i++) {
                        if (jobview_list.get(i) == account_perfect_job_tv3) {
                            jobview_list.get(i).setTag("check");
                            jobview_list.get(i).setBackgroundResource(R.drawable.tag_on);
                        } else {
                            jobview_list.get(i).setTag(null);
                            jobview_list.get(i).setBackgroundResource(R.drawable.tag_off);
                        }
                    }
                    break;
                case R.id.account_perfect_job_tv4:
                    for (int i = 0; i < jobview_list.size(); i++) {
                        if (jobview_list.get(i) ==account_perfect_job_tv4) {
                            jobview_list.get(i).setTag("check");
                            jobview_list.get(i).setBackgroundResource(R.drawable.tag_on);
                        } else {
                            jobview_list.get(i).setTag(null);
                            jobview_list.get(i).setBackgroundResource(R.drawable.tag_off);
                        }
                    }
                    break;
                case R.id.account_perfect_job_tv5:
                    for (int i = 0; i < jobview_list.size(); i++) {
                        if (jobview_list.get(i) == account_perfect_job_tv5) {
                            jobview_list.get(i).setTag("check");
                            jobview_list.get(i).setBackgroundResource(R.drawable.tag_on);
                        } else {
                            jobview_list.get(i).setTag(null);
                            jobview_list.get(i).setBackgroundResource(R.drawable.tag_off);
                        }
                    }
                    break;
                case R.id.account_perfect_job_tv6:
                    for (int i = 0; i < jobview_list.size(); i++) {
                        if (jobview_list.get(i) == account_perfect_job_tv6) {
                            jobview_list.get(i).setTag("check");
                            jobview_list.get(i).setBackgroundResource(R.drawable.tag_on);
                        } else {
                            jobview_list.get(i).setTag(null);
                            jobview_list.get(i).setBackgroundResource(R.drawable.tag_off);
                        }
                    }
                    break;
                case R.id.account_perfect_job_tv7:
                    for (int i = 0; i < jobview_list.size(); i++) {
                        if (jobview_list.get(i) == account_perfect_job_tv7) {
                            jobview_list.get(i).setTag("check");
                            jobview_list.get(i).setBackgroundResource(R.drawable.tag_on);
                        } else {
                            jobview_list.get(i).setTag(null);
                            jobview_list.get(i).setBackgroundResource(R.drawable.tag_off);
                        }
                    }
                    break;
                case R.id.account_perfect_job_tv8:
                    for (int i = 0; i < jobview_list.size(); i++) {
                        if (jobview_list.get(i) == account_perfect_job_tv8) {
                            jobview_list.get(i).setTag("check");
                            jobview_list.get(i).setBackgroundResource(R.drawable.tag_on);
                        } else {
                            jobview_list.get(i).setTag(null);
                            jobview_list.get(i).setBackgroundResource(R.drawable.tag_off);
                        }
                    }
                    break;
                case R.id.account_perfect_job_tv9:
                    for (int i = 0; i < jobview_list.size(); i++) {
                        if (jobview_list.get(i) == account_perfect_job_tv9) {
                            jobview_list.get(i).setTag("check");
                            jobview_list.get(i).setBackgroundResource(R.drawable.tag_on);
                        } else {
                            jobview_list.get(i).setTag(null);
                            jobview_list.get(i).setBackgroundResource(R.drawable.tag_off);
                        }
                    }
                    break;
                case R.id.account_perfect_job_tv10:
                    for (int i = 0; i < jobview_list.size(); i++) {
                        if (jobview_list.get(i) == account_perfect_job_tv10) {
                            jobview_list.get(i).setTag("check");
                            jobview_list.get(i).setBackgroundResource(R.drawable.tag_on);
                        } else {
                            jobview_list.get(i).setTag(null);
                            jobview_list.get(i).setBackgroundResource(R.drawable.tag_off);
                        }
                    }
                    break;
                case R.id.account_perfect_job_tv11:
                    for (int i = 0; i < jobview_list.size(); i++) {
                        if (jobview_list.get(i) == account_perfect_job_tv11) {
                            jobview_list.get(i).setTag("check");
                            jobview_list.get(i).setBackgroundResource(R.drawable.tag_on);
                        } else {
                            jobview_list.get(i).setTag(null);
                            jobview_list.get(i).setBackgroundResource(R.drawable.tag_off);
                        }
                    }
                    break;
                case R.id.account_perfect_job_tv12:
                    for (int i = 0; i < jobview_list.size(); i++) {
                        if (jobview_list.get(i) ==account_perfect_job_tv12) {
                            jobview_list.get(i).setTag("check");
                            jobview_list.get(i).setBackgroundResource(R.drawable.tag_on);
                        } else {
                            jobview_list.get(i).setTag(null);
                            jobview_list.get(i).setBackgroundResource(R.drawable.tag_off);
                        }
                    }
                    break;
                // Confirm copies the text of the chosen option. Since at most one option is
                // chosen, the loop sets the text at most once; with none chosen the placeholder
                // comes back.
                case R.id.account_perfect_job_btn:
                    int numtag=0;
                    for (int i = 0; i < jobview_list.size(); i++) {
                        if (jobview_list.get(i).getTag() != null) {
                            numtag++;
                            TextView tv=(TextView) jobview_list.get(i);
                            model_perfect_job_tv.setText(tv.getText().toString());
                        }
                    }
                    if(numtag==0){
                        model_perfect_job_tv.setText("请选择职业");
                    }

                    mpop.dismiss();
                    full(false);
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Hobby toggles follow the same cap-of-three rule using j. The confirm case only sets the
     * display text, and hobby_data is built from that text at submit.
     */
    View.OnClickListener enjoyListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.model_perfect_enjoy_tv1:
                    if (model_perfect_enjoy_tv1.getTag() == null) {
                        for (int i = 0; i < enjoyview_list.size(); i++) {
                            if (enjoyview_list.get(i).getTag() != null) {
                                j++;
                            }
                        }
                        if (j < 3) {
                            model_perfect_enjoy_tv1.setTag("check");
                            model_perfect_enjoy_tv1.setBackgroundResource(R.drawable.tag_on);
                        }
                    } else {
                        model_perfect_enjoy_tv1.setTag(null);
                        model_perfect_enjoy_tv1.setBackgroundResource(R.drawable.tag_off);
                    }
                    j = 0;
                    break;
                case R.id.model_perfect_enjoy_tv2:
                    if (model_perfect_enjoy_tv2.getTag() == null) {
                        for (int i = 0; i < enjoyview_list.size(); i++) {
                            if (enjoyview_list.get(i).getTag() != null) {
                                j++;
                            }
                        }
                        if (j < 3) {
                            model_perfect_enjoy_tv2.setTag("check");
                            model_perfect_enjoy_tv2.setBackgroundResource(R.drawable.tag_on);
                        }
                    } else {
                        model_perfect_enjoy_tv2.setTag(null);
                        model_perfect_enjoy_tv2.setBackgroundResource(R.drawable.tag_off);
                    }
                    j = 0;
                    break;
                case R.id.model_perfect_enjoy_tv3:
                    if (model_perfect_enjoy_tv3.getTag() == null) {
                        for (int i = 0; i < enjoyview_list.size(); i++) {
                            if (enjoyview_list.get(i).getTag() != null) {
                                j++;
                            }
                        }
                        if (j < 3) {
                            model_perfect_enjoy_tv3.setTag("check");
                            model_perfect_enjoy_tv3.setBackgroundResource(R.drawable.tag_on);
                        }
                    } else {
                        model_perfect_enjoy_tv3.setTag(null);
                        model_perfect_enjoy_tv3.setBackgroundResource(R.drawable.tag_off);
                    }
                    j = 0;
                    break;
                case R.id.model_perfect_enjoy_tv4:
                    if (model_perfect_enjoy_tv4.getTag() == null) {
                        for (int i = 0; i < enjoyview_list.size(); i++) {
                            if (enjoyview_list.get(i).getTag() != null) {
                                j++;
                            }
                        }
                        if (j < 3) {
                            model_perfect_enjoy_tv4.setTag("check");
                            model_perfect_enjoy_tv4.setBackgroundResource(R.drawable.tag_on);
                        }
                    } else {
                        model_perfect_enjoy_tv4.setTag(null);
                        model_perfect_enjoy_tv4.setBackgroundResource(R.drawable.tag_off);
                    }
                    j = 0;
                    break;
                case R.id.model_perfect_enjoy_tv5:
                    if (model_perfect_enjoy_tv5.getTag() == null) {
                        for (int i = 0; i < enjoyview_list.size(); i++) {
                            if (enjoyview_list.get(i).getTag() != null) {
                                j++;
                            }
                        }
                        if (j < 3) {
                            model_perfect_enjoy_tv5.setTag("check");
                            model_perfect_enjoy_tv5.setBackgroundResource(R.drawable.tag_on);
                        }
                    } else {
                        model_perfect_enjoy_tv5.setTag(null);
                        model_perfect_enjoy_tv5.setBackgroundResource(R.drawable.tag_off);
                    }
                    j = 0;
                    break;
                case R.id.model_perfect_enjoy_tv6:
                    if (model_perfect_enjoy_tv6.getTag() == null) {
                        for (int i = 0; i < enjoyview_list.size(); i++) {
                            if (enjoyview_list.get(i).getTag() != null) {
                                j++;
                            }
                        }
                        if (j < 3) {
                            model_perfect_enjoy_tv6.setTag("check");
                            model_perfect_enjoy_tv6.setBackgroundResource(R.drawable.tag_on);
                        }
                    } else {
                        model_perfect_enjoy_tv6.setTag(null);
                        model_perfect_enjoy_tv6.setBackgroundResource(R.drawable.tag_off);
                    }
                    j = 0;
                    break;
                case R.id.model_perfect_enjoy_tv7:
                    if (model_perfect_enjoy_tv7.getTag() == null) {
                        for (int i = 0; i < enjoyview_list.size(); i++) {
                            if (enjoyview_list.get(i).getTag() != null) {
                                j++;
                            }
                        }
                        if (j < 3) {
                            model_perfect_enjoy_tv7.setTag("check");
                            model_perfect_enjoy_tv7.setBackgroundResource(R.drawable.tag_on);
                        }
                    } else {
                        model_perfect_enjoy_tv7.setTag(null);
                        model_perfect_enjoy_tv7.setBackgroundResource(R.drawable.tag_off);
                    }
                    j = 0;
                    break;
                case R.id.model_perfect_enjoy_tv8:
                    if (model_perfect_enjoy_tv8.getTag() == null) {
                        for (int i = 0; i < enjoyview_list.size(); i++) {
                            if (enjoyview_list.get(i).getTag() != null) {
                                j++;
                            }
                        }
                        if (j < 3) {
                            model_perfect_enjoy_tv8.setTag("check");
                            model_perfect_enjoy_tv8.setBackgroundResource(R.drawable.tag_on);
                        }
                    } else {
                        model_perfect_enjoy_tv8.setTag(null);
                        model_perfect_enjoy_tv8.setBackgroundResource(R.drawable.tag_off);
                    }
                    j = 0;
                    break;
                case R.id.model_perfect_enjoy_tv9:
                    if (model_perfect_enjoy_tv9.getTag() == null) {
                        for (int i = 0; i < enjoyview_list.size(); i++) {
                            if (enjoyview_list.get(i).getTag() != null) {
                                j++;
                            }
                        }
                        if (j < 3) {
                            model_perfect_enjoy_tv9.setTag("check");
                            model_perfect_enjoy_tv9.setBackgroundResource(R.drawable.tag_on);
                        }
                    } else {
                        model_perfect_enjoy_tv9.setTag(null);
                        model_perfect_enjoy_tv9.setBackgroundResource(R.drawable.tag_off);
                    }
                    j = 0;
                    break;
                case R.id.model_perfect_enjoy_tv10:
                    if (model_perfect_enjoy_tv10.getTag() == null) {
                        for (int i = 0; i < enjoyview_list.size(); i++) {
                            if (enjoyview_list.get(i).getTag() != null) {
                                j++;
                            }
                        }
                        if (j < 3) {
                            model_perfect_enjoy_tv10.setTag("check");
                            model_perfect_enjoy_tv10.setBackgroundResource(R.drawable.tag_on);
                        }
                    } else {
                        model_perfect_enjoy_tv10.setTag(null);
                        model_perfect_enjoy_tv10.setBackgroundResource(R.drawable.tag_off);
                    }
                    j = 0;
                    break;
                case R.id.model_perfect_enjoy_tv11:
                    if (model_perfect_enjoy_tv11.getTag() == null) {
                        for (int i = 0; i < enjoyview_list.size(); i++) {
                            if (enjoyview_list.get(i).getTag() != null) {
                                j++;
                            }
                        }
                        if (j < 3) {
                            model_perfect_enjoy_tv11.setTag("check");
                            model_perfect_enjoy_tv11.setBackgroundResource(R.drawable.tag_on);
                        }
                    } else {
                        model_perfect_enjoy_tv11.setTag(null);
                        model_perfect_enjoy_tv11.setBackgroundResource(R.drawable.tag_off);
                    }
                    j = 0;
                    break;

                // Texts of the chosen options are joined with a space after each; an empty result
                // restores the placeholder, which submit rejects.
                case R.id.model_perfect_enjoy_btn:
                    StringBuilder s = new StringBuilder();
                    for (int i = 0; i < enjoyview_list.size(); i++) {
                        if (enjoyview_list.get(i).getTag() != null) {
                            TextView tv = (TextView) enjoyview_list.get(i);
                            s.append(tv.getText().toString() + " ");
                        }
                    }
                    if (s.toString().equals("")) {
                        model_perfect_hobby_tv.setText("请选择兴趣爱好");
                    } else {
                        model_perfect_hobby_tv.setText(s);
                    }
                    mpop.dismiss();
                    full(false);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Maps a tag name to its off-state drawable and appends the name plus a space to stringBuffer;
     * a name outside the eight returns 0 and appends nothing. Tag confirmation relies on that
     * append to build tag_data, so this method has a side effect beyond its return value.
     */
    public int backgroud(String str){
        int bg=0;
        if (str.equals("知性")) {
            stringBuffer.append("知性 ");
            bg = R.drawable.zhixing_off;
        } else if (str.equals("萝莉")) {
            stringBuffer.append("萝莉 ");
            bg = R.drawable.luoli_off;
        } else if (str.equals("性感")) {
            stringBuffer.append("性感 ");
            bg = R.drawable.xinggan_off;
        } else if (str.equals("成熟")) {
            stringBuffer.append("成熟 ");
            bg = R.drawable.chengshu_off;
        } else if (str.equals("肌肉")) {
            stringBuffer.append("肌肉 ");
            bg = R.drawable.jirou_off;
        } else if (str.equals("鲜肉")) {
            stringBuffer.append("鲜肉 ");
            bg = R.drawable.xianrou_off;
        } else if (str.equals("浪漫")) {
            stringBuffer.append("浪漫 ");
            bg = R.drawable.langman_off;
        } else if (str.equals("逗趣")) {
            stringBuffer.append("逗趣 ");
            bg = R.drawable.douqu_off;
        }
        return bg;
    }
    /**
     * Enters full screen, wraps tag_view in a focusable popup covering the screen with a dimmed
     * background, and closes the popup when a finger is lifted outside the content panel of
     * whichever popup pop_tag names.
     */
    public void iniwindows(){
        full(true);
        // MATCH_PARENT on both sides makes the popup cover the screen, so the dimmed area around
        // the panel belongs to tag_view and its touches reach the listener below.
        mpop = new PopupWindow(tag_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mpop.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        mpop.setBackgroundDrawable(dw);
        // Any dismissal, including the back key, leaves full screen; callers that also call
        // full(false) just repeat it.
        mpop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                full(false);
            }
        });
        // Touches that the popup's clickable children do not consume reach this listener on the
        // root view.
        tag_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int y = (int) motionEvent.getY();
                // pop_tag picks the content panel whose top and bottom bound the area where a tap
                // keeps the popup open.
                if (pop_tag==1) {
                    height = tag_view.findViewById(R.id.model_perfect_tag_layout).getTop();
                    bottom_h = tag_view.findViewById(R.id.model_perfect_tag_layout).getBottom();
                }else if (pop_tag==2){
                    height = tag_view.findViewById(R.id.model_perfect_pop_enjoy_layout).getTop();
                    bottom_h = tag_view.findViewById(R.id.model_perfect_pop_enjoy_layout).getBottom();
                }else if(pop_tag==3){
                    height = tag_view.findViewById(R.id.account_perfect_pop_layout).getTop();
                    bottom_h = tag_view.findViewById(R.id.account_perfect_pop_layout).getBottom();
                }else if(pop_tag==4){
                    height = tag_view.findViewById(R.id.account_perfect_pop_birthday_layout).getTop();
                    bottom_h = tag_view.findViewById(R.id.account_perfect_pop_birthday_layout).getBottom();
                }else if(pop_tag==5){
                    height = tag_view.findViewById(R.id.account_perfect_job_pop_layout).getTop();
                    bottom_h = tag_view.findViewById(R.id.account_perfect_job_pop_layout).getBottom();
                }else if(pop_tag==6){
                    height = tag_view.findViewById(R.id.mdoel_perfect_pop_talent_layout).getTop();
                    bottom_h = tag_view.findViewById(R.id.mdoel_perfect_pop_talent_layout).getBottom();
                }
                // Only the finger-up event is tested: y above the panel top or below its bottom
                // dismisses the popup. For example, with the panel spanning 800 to 1400, a finger
                // lifted at 300 closes it and one lifted at 900 does not.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > bottom_h) {
                        // Clearing stringBuffer discards any tag names left from an unfinished
                        // confirmation.
                        stringBuffer.delete(0,stringBuffer.length());
                        mpop.dismiss();
                        full(false);
                    }
                }
                // Returning true consumes the touch so it is not handled further.
                return true;
            }
        });
    }
    /**
     * 在底部显示弹窗
     */
    public void popupWindwShowing() {
        // Shows mpop at the bottom of the screen, anchored on the page's root layout, which must
        // already be attached.
        mpop.showAtLocation(findViewById(R.id.model_perfect_layout), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 全屏
     */
    private void full(boolean enable) {
        // true adds the fullscreen and no-limits window flags while a popup is open; false removes
        // both flags again.
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }


    /**
     * 初始化日期选择器
     */
    private void getDataPick() {
        // Sets up the three birthday wheels starting at today and ties the day wheel's range to
        // the selected year and month.
        Calendar c = Calendar.getInstance();
        int norYear = c.get(Calendar.YEAR);

        int mYear = norYear;
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);



        int curYear = mYear;
        int curMonth = mMonth + 1;
        int curDate = mDay;

        // 年
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this,
                1950, norYear);
        // The year wheel spans 1950 to the current year, so an item index equals the year minus
        // 1950.
        numericWheelAdapter1.setLabel("年");
        year.setViewAdapter(numericWheelAdapter1);
        year.setCyclic(true);// 可循环滚动

        // 月
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this,
                1, 12, "%02d");
        // The month wheel shows 01 to 12; an item index equals the month minus one.
        numericWheelAdapter2.setLabel("月");
        month.setViewAdapter(numericWheelAdapter2);
        month.setCyclic(true);
        // 日
        initDay(curYear,curMonth);
        // initDay sizes the day wheel from today's year and month; the year and month wheels resize it.
        day.setCyclic(true);

        // Seven items are visible on each wheel, and all three wheels wrap around when scrolled
        // past either end.
        year.setVisibleItems(7);// 可见项目
        month.setVisibleItems(7);
        day.setVisibleItems(7);
        // The start position is today: the current year's index, then the month and day indexes.
        year.setCurrentItem(curYear - 1950);
        month.setCurrentItem(curMonth - 1);
        day.setCurrentItem(curDate - 1);
        // 年或月一变，日的范围就换成那个月的天数
        OnWheelChangedListener dayRange = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Changing the year or month rebuilds the day adapter for that month; moving to
                // month index 1, February, in a year divisible by 4 gives 29 days. The day wheel's
                // current index is not changed here.
                initDay(year.getCurrentItem() + 1950, month.getCurrentItem() + 1);
            }
        };
        // The same listener is added to both wheels, so either change recomputes the day range.
        year.addChangingListener(dayRange);
        month.addChangingListener(dayRange);
    }

    /**
     * 根据生日计算年龄
     */
    public static final String calculateDatePoor(String birthday) {
        // Returns the whole years from birthday to today as text, or 0 when the text is empty,
        // later than today, or not in yyyy-MM-dd form.
        String s = "0";
        try {
            if (TextUtils.isEmpty(birthday))
                return s;
            // 1. 格式化当前日期与生日的日期
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Today is formatted and parsed back so its time of day is dropped, which makes the
            // comparison below a pure date comparison.
            Date birthdayDate = sdf.parse(birthday);
            String currTimeStr = sdf.format(new Date());
            Date currDate = sdf.parse(currTimeStr);

            // 2. 判断生日是否大于当前日期
            if (birthdayDate.getTime() > currDate.getTime())
                return s;

            // 3. 计算周岁
            Calendar born = Calendar.getInstance();
            born.setTime(birthdayDate);
            Calendar now = Calendar.getInstance();
            now.setTime(currDate);
            // Year difference, reduced by one below when this year's birthday has not come yet:
            // born in month 6 on day 10, with today month 6 day 9 thirty years later, gives 30
            // minus 1, so 29.
            long age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
                    || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                    && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }

            // The value named age counts whole years, reduced by one while this year's birthday
            // is still ahead.
            s = String.valueOf(age);
        } catch (ParseException e) {
            e.printStackTrace();
            s = "0";
        }
        return s;
    }

    /**
     * 根据年份和月份返回该月的天数
     */
    private int getDay(int year, int month) {
        // Returns the number of days in a month: 31 or 30 by month, and for February 29 when the
        // year is divisible by 4, else 28. A month outside 1 to 12 keeps the default 30.
        int day_num = 30;
        int totalDay;
        boolean is_leapyear = false;

        // A year counts as a leap year when it is divisible by 4: 1996 gives true and 1997 gives
        // false.
        if (year % 4 == 0) {
            is_leapyear = true;
        } else {
            is_leapyear = false;
        }

        // February is first set to 29 here and then corrected below, so the leap year branch
        // decides its final value.
        switch (month) {
            case 1:
                day_num = 31;
                break;
            case 2:
                day_num = 29;
                break;
            case 3:
                day_num = 31;
                break;
            case 4:
                day_num = 30;
                break;
            case 5:
                day_num = 31;
                break;
            case 6:
                day_num = 30;
                break;
            case 7:
                day_num = 31;
                break;
            case 8:
                day_num = 31;
                break;
            case 9:
                day_num = 30;
                break;
            case 10:
                day_num = 31;
                break;
            case 11:
                day_num = 30;
                break;
            case 12:
                day_num = 31;
                break;
        }

        totalDay = day_num;

        // 二月：闰年29天，平年28天
        if (is_leapyear) {
            // February in a leap year: day_num 28 plus one gives 29.
            if (month == 2) {
                day_num = 28;
                totalDay = day_num + 1;
            } else {
                day_num = totalDay;
            }
        } else {
            // February in any other year stays at 28; the other months keep the value from the
            // switch.
            if (month == 2) {
                day_num = 28;
                totalDay = day_num;
            } else {
                day_num = totalDay;
            }
        }
        return totalDay;
    }

    /**
     * Replaces the day wheel's adapter with one running from 1 to getDay(curYear, curMonth),
     * formatted with two digits.
     */
    private void initDay(int curYear,int curMonth) {
        // 判断大小月及是否闰年,用来确定"日"的数据
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1,getDay(curYear,curMonth), "%02d");
        numericWheelAdapter.setLabel("日");
        day.setViewAdapter(numericWheelAdapter);
    }

    /**
     * 标签弹窗：八个标签按钮放进tagview_list并适配尺寸，确定按钮btn9不进列表，都交给tag_linstener
     */
    private void setTag_listener() {
        // The list is rebuilt with the newly inflated buttons, and its order sets the order in
        // which chosen tags are shown and sent.
        tagview_list = new ArrayList<View>();
        tagview_list.add(model_perfect_pop_btn1);
        tagview_list.add(model_perfect_pop_btn2);
        tagview_list.add(model_perfect_pop_btn3);
        tagview_list.add(model_perfect_pop_btn4);
        tagview_list.add(model_perfect_pop_btn5);
        tagview_list.add(model_perfect_pop_btn6);
        tagview_list.add(model_perfect_pop_btn7);
        tagview_list.add(model_perfect_pop_btn8);
        Staticaadaptive.adaptiveView(model_perfect_pop_btn1, 130, 55, index);
        Staticaadaptive.adaptiveView(model_perfect_pop_btn2, 130, 55, index);
        Staticaadaptive.adaptiveView(model_perfect_pop_btn3, 130, 55, index);
        Staticaadaptive.adaptiveView(model_perfect_pop_btn4, 130, 55, index);
        Staticaadaptive.adaptiveView(model_perfect_pop_btn5, 130, 55, index);
        Staticaadaptive.adaptiveView(model_perfect_pop_btn6, 130, 55, index);
        Staticaadaptive.adaptiveView(model_perfect_pop_btn7, 130, 55, index);
        Staticaadaptive.adaptiveView(model_perfect_pop_btn8, 130, 55, index);
        // Confirm button 9 is sized larger and shares tag_linstener, but it is kept out of the
        // list, so it is never counted as a chosen tag.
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
    }

    /**
     * 爱好弹窗：十一个选项放进enjoyview_list并适配尺寸，交给enjoyListener（确定按钮已在onClick里设置）
     */
    private void setHobby_Listener() {
        // Fresh list of the hobby options bound in onClick; enjoyListener scans it to count and
        // collect the chosen ones.
        enjoyview_list = new ArrayList<View>();
        enjoyview_list.add(model_perfect_enjoy_tv1);
        enjoyview_list.add(model_perfect_enjoy_tv2);
        enjoyview_list.add(model_perfect_enjoy_tv3);
        enjoyview_list.add(model_perfect_enjoy_tv4);
        enjoyview_list.add(model_perfect_enjoy_tv5);
        enjoyview_list.add(model_perfect_enjoy_tv6);
        enjoyview_list.add(model_perfect_enjoy_tv7);
        enjoyview_list.add(model_perfect_enjoy_tv8);
        enjoyview_list.add(model_perfect_enjoy_tv9);
        enjoyview_list.add(model_perfect_enjoy_tv10);
        enjoyview_list.add(model_perfect_enjoy_tv11);
        // Each option is sized 150 by 50 design units scaled by index; the talent and job options
        // below use the same size.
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
    }

    /**
     * 才艺弹窗：十二个选项放进talentview_list并适配尺寸，交给talentListener（确定按钮已在onClick里设置）
     */
    private void setTalent_Listener() {
        // Fresh list of the twelve talent options; its order decides the order of talents in the
        // display text and in talent_data.
        talentview_list = new ArrayList<View>();
        talentview_list.add(model_perfect_talent_tv1);
        talentview_list.add(model_perfect_talent_tv2);
        talentview_list.add(model_perfect_talent_tv3);
        talentview_list.add(model_perfect_talent_tv4);
        talentview_list.add(model_perfect_talent_tv5);
        talentview_list.add(model_perfect_talent_tv6);
        talentview_list.add(model_perfect_talent_tv7);
        talentview_list.add(model_perfect_talent_tv8);
        talentview_list.add(model_perfect_talent_tv9);
        talentview_list.add(model_perfect_talent_tv10);
        talentview_list.add(model_perfect_talent_tv11);
        talentview_list.add(model_perfect_talent_tv12);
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
    }

    /**
     * 职业弹窗：十二个选项放进jobview_list并适配尺寸，交给job_listener（确定按钮已在onClick里设置）
     */
    private void setJob_listener() {
        // Fresh list of the twelve job options; job_listener walks it to set the one clicked
        // option and clear the rest.
        jobview_list = new ArrayList<View>();
        jobview_list.add(account_perfect_job_tv1);
        jobview_list.add(account_perfect_job_tv2);
        jobview_list.add(account_perfect_job_tv3);
        jobview_list.add(account_perfect_job_tv4);
        jobview_list.add(account_perfect_job_tv5);
        jobview_list.add(account_perfect_job_tv6);
        jobview_list.add(account_perfect_job_tv7);
        jobview_list.add(account_perfect_job_tv8);
        jobview_list.add(account_perfect_job_tv9);
        jobview_list.add(account_perfect_job_tv10);
        jobview_list.add(account_perfect_job_tv11);
        jobview_list.add(account_perfect_job_tv12);
        Staticaadaptive.adaptiveView(account_perfect_job_tv1, 150, 50, index);
        Staticaadaptive.adaptiveView(account_perfect_job_tv2, 150, 50, index);
        Staticaadaptive.adaptiveView(account_perfect_job_tv3, 150, 50, index);
        Staticaadaptive.adaptiveView(account_perfect_job_tv4, 150, 50, index);
        Staticaadaptive.adaptiveView(account_perfect_job_tv5, 150, 50, index);
        Staticaadaptive.adaptiveView(account_perfect_job_tv6, 150, 50, index);
        Staticaadaptive.adaptiveView(account_perfect_job_tv7, 150, 50, index);
        Staticaadaptive.adaptiveView(account_perfect_job_tv8, 150, 50, index);
        Staticaadaptive.adaptiveView(account_perfect_job_tv9, 150, 50, index);
        Staticaadaptive.adaptiveView(account_perfect_job_tv10, 150, 50, index);
        Staticaadaptive.adaptiveView(account_perfect_job_tv11, 150, 50, index);
        Staticaadaptive.adaptiveView(account_perfect_job_tv12, 150, 50, index);
        account_perfect_job_tv1.setOnClickListener(job_listener);
        account_perfect_job_tv2.setOnClickListener(job_listener);
        account_perfect_job_tv3.setOnClickListener(job_listener);
        account_perfect_job_tv4.setOnClickListener(job_listener);
        account_perfect_job_tv5.setOnClickListener(job_listener);
        account_perfect_job_tv6.setOnClickListener(job_listener);
        account_perfect_job_tv7.setOnClickListener(job_listener);
        account_perfect_job_tv8.setOnClickListener(job_listener);
        account_perfect_job_tv9.setOnClickListener(job_listener);
        account_perfect_job_tv10.setOnClickListener(job_listener);
        account_perfect_job_tv11.setOnClickListener(job_listener);
        account_perfect_job_tv12.setOnClickListener(job_listener);
    }
}
