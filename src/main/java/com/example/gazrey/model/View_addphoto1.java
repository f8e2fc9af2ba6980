/*
 * Lets the user pick photos, add a description and publish them, either as a post or as the answer
 * to a task. The external picker returns paths through onActivityResult into dataT, which the grid
 * shows with an optional trailing placeholder tile. The finish button checks the input, shows a
 * progress dialog and calls uploadFile half a second later. uploadFile re-encodes each picked
 * image to a temporary PNG and posts them as one multipart request. On an accepted reply it passes
 * the returned ids to createDynamic or createTask, which post a JSON body and close the screen on
 * success. flag_click, img_size, fileList and the progress dialog are shared across these steps
 * and callbacks.
 */
package com.example.gazrey.model;

import adapter.GalleryAdapter_AddPhoto;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import brinotia.ExitApplication;
import brinotia.Json;
import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.SystemBarTintManager;
import brinotia.UrlEntity;
import brinotia.UrlVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Registers itself as the click listener for the back image, the description box, the finish text
 * and the large add-photo image. Each request answers on an xUtils callback.
 */
public class View_addphoto1 extends BaseActivity implements View.OnClickListener {
    private ImageView addphoto_title_image, addphoto_image;
    private EditText addphoto_edittext;
    private TextView addphoto_over;
    private SystemBarTintManager tintManager;
    private GridView addphoto_gridview;
    private PackageManager pm;
    private ProgressDialog dymamic_progressDialog;
    private ArrayList<Integer> list = new ArrayList<Integer>();
    private ArrayList<CustomGallery> dataT = new ArrayList<CustomGallery>();
    /**
     * Created empty in ini; its size is sent to the picker as the count already chosen when the
     * large add button is tapped.
     */
    private ArrayList<CustomGallery> datacopy;
    private ImageLoader imageLoader;
    private GalleryAdapter_AddPhoto adapter;
    private String[] all_path;
    /**
     * Temporary PNGs written by the latest uploadFile call, deleted once the server accepts the
     * upload.
     */
    private ArrayList<File> fileList = new ArrayList<>();
    Handler handler = new Handler();
    Json json = new Json();
    private boolean flag_click = true;
    /**
     * An empty string selects createDynamic; any other value is sent as the task id to createTask.
     */
    private String task_id;
    /**
     * Counts the images really attached to the current multipart request; it is compared with the
     * number of ids the server returns.
     */
    private int img_size = 0;
    /**
     * 发布动态时提交的类型
     **/
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The translucent status bar and its tint are applied only from KitKat on, the first
        // release that offers translucent system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StaticData.setTranslucentStatus(this, true);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.tongzhilan);
        }
        // Pans the window instead of resizing it, so the grid keeps its layout when the keyboard
        // opens over the description box.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_view_addphoto);
        pm = getPackageManager();
        // Must run before ini, because ini hands imageLoader to the grid adapter.
        initImageLoader();
        // Both extras come from the starting intent; type is sent only by createDynamic, the id
        // decides which request runs after the upload.
        type = getIntent().getStringExtra("type");
        task_id = getIntent().getStringExtra("id");
        ini();
        ExitApplication.getInstance().addActivity(this);
    }

    /**
     * 控件初始化
     */
    public void ini() {
        // Reads a stored scale factor, defaulting to 0, and passes it with fixed size pairs to
        // Staticaadaptive.adaptiveView for the title image, description box and add image.
        SharedPreferences shared = getSharedPreferences("index", 0);
        float index = shared.getFloat("index", 0);
        addphoto_title_image = (ImageView) findViewById(R.id.addphoto_title_image);
        addphoto_edittext = (EditText) findViewById(R.id.addphoto_edittext);
        addphoto_image = (ImageView) findViewById(R.id.addphoto_image);
        addphoto_over = (TextView) findViewById(R.id.addphoto_over);
        addphoto_gridview = (GridView) findViewById(R.id.addphoto_gridview);
        Staticaadaptive.adaptiveView(addphoto_title_image, 120, 89, index);
        Staticaadaptive.adaptiveView(addphoto_edittext, 692, 202, index);
        Staticaadaptive.adaptiveView(addphoto_image, 192, 192, index);
        addphoto_title_image.setOnClickListener(this);
        addphoto_edittext.setOnClickListener(this);
        addphoto_over.setOnClickListener(this);
        addphoto_image.setOnClickListener(this);
        datacopy = new ArrayList<CustomGallery>();
        // The adapter gets the application context and the shared image loader; its items are
        // replaced through addAll each time dataT changes.
        adapter = new GalleryAdapter_AddPhoto(getApplicationContext(), imageLoader);
        addphoto_gridview.setAdapter(adapter);
    }

    /**
     * 图片加载器初始化
     */
    private void initImageLoader() {
        // Images are cached on disc, stretched to the exact target size and decoded as RGB_565,
        // which takes two bytes per pixel instead of four.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(options);
        ImageLoaderConfiguration config = builder.build();
        // ImageLoader is a process-wide singleton, so this init sets the configuration used by
        // every later display call.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addphoto_title_image:
                finish();
                break;
            case R.id.addphoto_over:
                // A list that is empty, or holds only the placeholder tile, has no real photo, so
                // both cases show the same prompt.
                if (dataT.size() == 0) {
                    Toast.makeText(View_addphoto1.this, "请选择照片", Toast.LENGTH_SHORT).show();
                } else if (dataT.size() == 1 && dataT.get(dataT.size() - 1).sdcardPath.equals("assets://addphoto.png")) {
                    Toast.makeText(View_addphoto1.this, "请选择照片", Toast.LENGTH_SHORT).show();
                } else {
                    // A description is required; only after it is present does the upload start.
                    if (TextUtils.isEmpty(addphoto_edittext.getText().toString())) {
                        Toast.makeText(View_addphoto1.this, "请添加描述", Toast.LENGTH_SHORT).show();
                    } else {
                        // flag_click blocks a second submission while an upload is running. It is
                        // cleared here and set again when the upload is rejected or the id count
                        // does not match.
                        if (flag_click == true) {
                            Staticaadaptive.HideKeyboard(addphoto_over);
                            flag_click = false;
                            dymamic_progressDialog = new ProgressDialog(View_addphoto1.this);
                            dymamic_progressDialog.setTitle("正在上传中...");
                            dymamic_progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            dymamic_progressDialog.setCanceledOnTouchOutside(false);
                            dymamic_progressDialog.setCancelable(false);
                            dymamic_progressDialog.show();
                            // The upload runs 500 ms later on the main thread through the handler,
                            // after the dialog has been shown.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    uploadFile(dataT);
                                }
                            }, 500);
                        }
                    }
                }
                break;
            case R.id.addphoto_image:
                boolean canUseExternalStorage = true;
                // The add button opens the picker only if the CAMERA permission is granted to the
                // package "com.example.gazrey.model"; otherwise it shows a toast and does nothing
                // more.
                if ((pm.checkPermission(Manifest.permission.CAMERA, "com.example.gazrey.model")) != PackageManager.PERMISSION_GRANTED) {
                    canUseExternalStorage = false;
                }
                if (!canUseExternalStorage) {
                    Toast.makeText(View_addphoto1.this, "未获得手机相机权限", Toast.LENGTH_SHORT).show();

                } else {
                    // Request code 200 is the code onActivityResult matches; the extra carries how
                    // many photos are already chosen.
                    Intent i = new Intent("luminous.ACTION_MULTIPLE_PICK");
                    i.putExtra("已选择的照片", datacopy.size());
                    startActivityForResult(i, 200);
                }
                break;
            case R.id.addphoto_edittext:
                // Lets the description box take focus from a touch, so the keyboard can open.
                addphoto_edittext.setFocusableInTouchMode(true);
                addphoto_edittext.requestFocusFromTouch();
                break;
        }
    }


    // 调用上传图片接口
    private void uploadFile(ArrayList<CustomGallery> imagePath) {
        // Resets img_size and fileList so each attempt counts and tracks only its own files.
        RequestParams params = new RequestParams(UrlEntity.File_UpLoad);
        img_size = 0;
        fileList.clear();
        for (int i = 0; i < imagePath.size(); i++) {
            // The placeholder tile has no image behind it and is skipped, so it never reaches the
            // request.
            if (!imagePath.get(i).sdcardPath.equals("assets://addphoto.png")) {
                Uri uri = Uri.parse(imagePath.get(i).sdcardPath);
                try {
                    Bitmap myBitmap = StaticData.loadingImageBitmap(View_addphoto1.this, StaticData.getImageAbsolutePath(View_addphoto1.this, uri), 720);

                    if (myBitmap != null) {
                        try {
                            // File names come from the tile index, so the third tile becomes
                            // "2Myta.png" in "MyTa/Add Image/" under external storage, and a retry
                            // overwrites the files of the earlier attempt.
                            File file = new File((Environment.getExternalStorageDirectory().getPath()) + File.separator + "MyTa/Add Image/", (i + "Myta") + ".png");
                            FileOutputStream out = new FileOutputStream(file);
                            try {
                                // PNG is lossless, so the quality value 100 has no effect on the
                                // output.
                                myBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                fileList.add(file);
                                out.flush();
                            } finally {
                                out.close();
                            }
                            // The file is attached and counted only after it has been written and
                            // closed without an exception.
                            params.addBodyParameter("file", file);
                            img_size++;
                        } catch (Exception e) {

                        }
                    }
                    // Recycling frees the decoded pixels at once, since only the written file is
                    // needed from here on.
                    if (myBitmap != null) {
                        myBitmap.recycle();
                        myBitmap = null;
                    }
                } catch (Exception e) {

                }
            }
        }
        params.setMultipart(true);
        // The stored session cookie is sent when present, so the server can link the upload to the
        // logged-in user.
        if (UrlVO.getShareData("Cookie", View_addphoto1.this) != null) {
            params.setHeader("Cookie", UrlVO.getShareData("Cookie", View_addphoto1.this));
        }
        x.http().post(params, new Callback.ProgressCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // Only a "success" value of 1 is treated as accepted. Any other value closes the
                // dialog and allows another submission.
                int success = json.getReturnInt(result, "success");
                if (success == 1) {
                    ArrayList<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
                    ArrayList id_data = new ArrayList();
                    String[] data = {"id", "name"};
                    // Turns the "data" array of the reply into maps holding "id" and "name"; only
                    // the ids are collected.
                    listData = json.getJSONArraytitle(listData, result, data, "data");
                    for (int j = 0; j < listData.size(); j++) {
                        id_data.add(listData.get(j).get("id"));
                    }
                    // The temporary PNGs are deleted only on an accepted reply; a rejected or
                    // failed upload leaves them on disk until the next attempt overwrites them.
                    if (fileList.size() != 0) {
                        for (int i = 0; i < fileList.size(); i++) {
                            fileList.get(i).delete();
                        }
                    }
                    // Only moves on when the server returned one id per file actually attached.
                    // img_size counts only images that were decoded and written, not the
                    // placeholder tile or failed ones. On a mismatch, the dialog is closed and
                    // flag_click is set back to true so the finish button can submit again.
                    if (listData.size() == img_size) {
                        // The description is read again here, so text edited during the upload is
                        // what gets posted.
                        if (task_id.equals("")) {
                            createDynamic(id_data, addphoto_edittext.getText().toString());
                        } else {
                            createTask(task_id, id_data, addphoto_edittext.getText().toString());
                        }
                    } else {
                        flag_click = true;
                        dymamic_progressDialog.dismiss();
                    }
                } else {
                    flag_click = true;
                    dymamic_progressDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A transport error drops the whole attempt and closes the screen.
                Toast.makeText(View_addphoto1.this, "网络不给力，请稍后上传", Toast.LENGTH_SHORT).show();
                dymamic_progressDialog.dismiss();
                finish();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Closes the dialog.
                dymamic_progressDialog.dismiss();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current,
                                  boolean isDownloading) {
                // Maps bytes sent to a 0 to 100 value, for example current 512000 of total 2048000
                // gives 0.25 times 100, which is 25.
                int progress = (int) (((float) (int) current / total) * 100);
                dymamic_progressDialog.setProgress(progress);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 200 is handled; a cancelled pick leaves dataT
        // unchanged.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            all_path = data.getStringArrayExtra("all_path");
            // New paths are appended after the photos kept from earlier picks; the placeholder was
            // removed before the picker reopened, so it does not end up in the middle.
            for (String string : all_path) {
                CustomGallery item = new CustomGallery();
                item.sdcardPath = "file://" + string;
                dataT.add(item);
            }

            // A placeholder is added only while fewer than six entries exist, so three picks give
            // four tiles, while six picks give six tiles and no placeholder.
            if (dataT.size() < 6) {
                CustomGallery item = new CustomGallery();
                item.sdcardPath = "assets://addphoto.png";
                dataT.add(item);
            }
            adapter.addAll(dataT);
            // From the first result on, the large add image is hidden and the grid's placeholder
            // tile takes over its role.
            addphoto_image.setVisibility(View.GONE);
            // Grid position i is used directly as the index into dataT, which holds as long as the
            // adapter shows dataT in the same order.
            addphoto_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (dataT.size() != 0) {
                        // Tapping the placeholder removes it (it is always last) and reopens the
                        // picker with the count of real photos.
                        if (dataT.get(i).sdcardPath.equals("assets://addphoto.png")) {
                            dataT.remove(dataT.size() - 1);
                            Intent i2 = new Intent("luminous.ACTION_MULTIPLE_PICK");
                            i2.putExtra("已选择的照片",dataT.size());
                            startActivityForResult(i2, 200);
                        } else if (!dataT.get(dataT.size() - 1).sdcardPath.equals("assets://addphoto.png")) {
                            dataT.remove(i);
                            CustomGallery item = new CustomGallery();
                            item.sdcardPath = "assets://addphoto.png";
                            dataT.add(item);
                            adapter.notifyDataSetChanged();
                            adapter.addAll(dataT);
                        } else {
                            // Here the placeholder is already present, so the tapped photo is just
                            // removed; a placeholder is added back if the list becomes empty.
                            if (dataT.size() != 0) {
                                dataT.remove(i);
                                if (dataT.size() == 0) {
                                    CustomGallery item = new CustomGallery();
                                    item.sdcardPath = "assets://addphoto.png";
                                    dataT.add(item);
                                }
                                adapter.notifyDataSetChanged();
                                adapter.addAll(dataT);
                            }
                        }
                    }
                }
            });
        }


    }

    /**
     * 释放内存
     */
    @Override
    protected void onDestroy() {
        // 添加回收机制
        System.gc();
        super.onDestroy();
        // Drops images cached in memory by the shared loader when the screen is destroyed.
        imageLoader.clearMemoryCache();

    }

    /**
     * 添加任务
     */
    private void createTask(String id, final ArrayList<String> list_media, String content) {
        // Posts the task answer as JSON with type "picture", the uploaded ids as "media", the
        // description and the task id; the cookie is attached when stored.
        RequestParams params = new RequestParams(UrlEntity.Upload_Task);
        if (UrlVO.getShareData("Cookie", getApplication()) != null) {
            params.setHeader("Cookie", UrlVO.getShareData("Cookie", getApplication()));
        }
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "picture");
            JSONArray media_json = new JSONArray();
            for (int i = 0; i < list_media.size(); i++) {
                media_json.put(list_media.get(i));
            }
            jsonObject.put("media", media_json);
            jsonObject.put("content", content);
            jsonObject.put("id", id);
        } catch (JSONException e) {
        }
        params.setAsJsonContent(true);
        params.setBodyContent(jsonObject.toString());
        x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(String result) {
                Json json = new Json();
                int success = json.getReturnInt(result, "success");
                // Only success 1 closes the screen with RESULT_OK; any other value leaves it open
                // with the dialog closed by onFinished.
                if (success == 1) {
                    Toast.makeText(getApplication(), "上传成功", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(View_addphoto1.this, "网络不给力，请稍后上传", Toast.LENGTH_SHORT).show();
                // On error the screen closes at once and the details are only logged.
                finish();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.i("----TAG网络错误", "----ex-上传任务" + responseCode + responseMsg + errorResult);
                } else { // 其他错误
                    Log.i("----TAG其他错误", "---ex-上传任务" + ex.getMessage() + ex.getCause());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                dymamic_progressDialog.dismiss();
            }

            @Override
            public void onFinished() {
                // Closes the progress dialog that has stayed open since the finish button was
                // pressed, once the request has ended.
                dymamic_progressDialog.dismiss();
            }

            @Override
            public void onWaiting() {

            }
        });
    }

    /**
     * 发布动态
     */
    private void createDynamic(final ArrayList<String> media, String content) {
        // Posts the new entry as JSON holding the type from the intent, the uploaded ids as
        // "media", content_type "picture" and the description; the stored cookie is attached when
        // present.
        RequestParams params = new RequestParams(UrlEntity.CreateDynamic);
        if (UrlVO.getShareData("Cookie", this) != null) {
            params.setHeader("Cookie", UrlVO.getShareData("Cookie", this));
        }
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            JSONArray media_json = new JSONArray();
            for (int i = 0; i < media.size(); i++) {
                media_json.put(media.get(i));
            }
            jsonObject.put("media", media_json);
            jsonObject.put("content_type", "picture");
            jsonObject.put("content", content);
        } catch (JSONException e) {
        }
        params.setAsJsonContent(true);
        params.setBodyContent(jsonObject.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(View_addphoto1.this, "网络不给力，请稍后上传", Toast.LENGTH_SHORT).show();
                finish();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.i("----TAG网络错误", "----ex-发表动态" + responseCode + responseMsg + errorResult);
                } else { // 其他错误
                    Log.i("----TAG其他错误", "---ex-发表动态" + ex.getMessage() + ex.getCause());
                }
            }

            @Override
            public void onSuccess(String result) {
                Json json = new Json();
                int success = json.getReturnInt(result, "success");
                // Only success 1 sets RESULT_OK and closes the screen; another value keeps it
                // open, and onFinished closes the dialog.
                if (success == 1) {
                    Toast.makeText(getApplication(), "上传成功", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                }
            }


            @Override
            public void onCancelled(Callback.CancelledException cex) {
                dymamic_progressDialog.dismiss();
            }

            @Override
            public void onFinished() {
                // Closes the progress dialog left open by uploadFile once this request ends.
                dymamic_progressDialog.dismiss();
            }
        });
    }
}
