/*
 * Collects feedback text and posts it to the server. The back image, the text box and the submit
 * button all go to one onClick. Submit refuses empty text with a toast and otherwise calls
 * send_suggestion, which sends the text as a JSON body with the saved cookie when one exists. The
 * screen closes on any successful response, and failures are only logged.
 */
package com.example.gazrey.model;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import brinotia.ExitApplication;
import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.SystemBarTintManager;
import brinotia.UrlEntity;
import brinotia.UrlVO;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

// 设置意见反馈
public class View_myself_set_idea extends BaseActivity implements View.OnClickListener {
    private EditText myself_set_idea_et;
    private Button myself_set_idea_btn;
    private SystemBarTintManager tintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            StaticData.setTranslucentStatus(this, true);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.tongzhilan);// 通知栏所需颜色
        }
        setContentView(R.layout.activity_view_myself_set_idea);
        ini();
        ExitApplication.getInstance().addActivity(this);
    }

    public void ini() {
        SharedPreferences sp = getSharedPreferences("index", MODE_PRIVATE);
        // Scale factor stored under "index", or 0 if absent; it sizes the title bar, the text box
        // and the button.
        float index = sp.getFloat("index", 0);
        View view = findViewById(R.id.myself_set_idea_title);
        ImageView iv = (ImageView) view.findViewById(R.id.layout_title_image);

        TextView tv = (TextView) view.findViewById(R.id.layout_title_txt);
        tv.setText("意见反馈");

        myself_set_idea_et = (EditText) findViewById(R.id.myself_set_idea_et);
        myself_set_idea_btn = (Button) findViewById(R.id.myself_set_idea_btn);

        Staticaadaptive.adaptiveView(iv, 120, 89, index);
        Staticaadaptive.adaptiveView(view, 750, 80, index);
        Staticaadaptive.adaptiveView(myself_set_idea_et, 694, 444, index);
        Staticaadaptive.adaptiveView(myself_set_idea_btn, 600, 100, index);

        iv.setOnClickListener(this);
        // The text box is wired too, so tapping it makes its cursor visible.
        myself_set_idea_et.setOnClickListener(this);
        myself_set_idea_btn.setOnClickListener(this);
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_title_image:
                finish();
                break;
            case R.id.myself_set_idea_et:
                myself_set_idea_et.setCursorVisible(true);
                break;
            // 确定
            case R.id.myself_set_idea_btn:
                // isEmpty catches only zero-length text, so input made only of spaces passes and
                // is sent.
                if (TextUtils.isEmpty(myself_set_idea_et.getText().toString())) {
                    Toast.makeText(getApplication(), "请输入您的意见", Toast.LENGTH_SHORT).show();
                } else {
                    send_suggestion();// 提交意见
                }
                break;
        }
    }

    //提交意见
    private void send_suggestion() {
        RequestParams params = new RequestParams(UrlEntity.Send_Suggest);
        // The Cookie header is added only when a cookie was saved in shared data, so the request
        // carries the stored session if there is one.
        if (UrlVO.getShareData("Cookie", this) != null) {
            params.setHeader("Cookie", UrlVO.getShareData("Cookie", this));
        }
        // The text goes both as a body parameter and as the JSON object {"suggestion": text},
        // which setBodyContent below makes the raw request body.
        params.addBodyParameter("suggestion", myself_set_idea_et.getText().toString());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("suggestion", myself_set_idea_et.getText().toString());
        } catch (JSONException e) {
        }
        params.setAsJsonContent(true);
        params.setBodyContent(jsonObject.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Any successful response, whatever its content, counts as submitted: the screen
                // shows a toast and closes.
                Toast.makeText(View_myself_set_idea.this, "提交成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are only logged. The screen stays open with the typed text kept, so the
                // user can press submit again.
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.i("----TAG网络错误", "----" + responseCode + responseMsg);
                } else {
                    Log.i("----TAG其他错误获取个人资料", "----" + ex.getMessage() + ex.getCause());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
