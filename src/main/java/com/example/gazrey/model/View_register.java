/*
 * Hosts the registration screen and switches between an account form and a model form in one
 * frame. ini sizes the back image and the two tabs from a factor derived from screen width,
 * creates both fragments once, and shows the account form. Each tab tap replaces the frame's
 * content with one of those two kept instances, and the back image finishes the activity.
 */
package com.example.gazrey.model;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import brinotia.ExitApplication;
import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.SystemBarTintManager;

public class View_register extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView register_title_image;
    private RadioButton radio_left, radio_right;
    private Fragment_register_account account_register;
    private Fragment_register_model model_register;
    private SystemBarTintManager tintManager;
    private Boolean isaccOrmod = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= 19) {
            StaticData.setTranslucentStatus(this, true);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.tongzhilan);  //通知栏所需颜色
        }

        setContentView(R.layout.activity_view_register);
        ini();
        ExitApplication.getInstance().addActivity(this);
    }

    public void ini() {
        //分辨率适配
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The design is 750 units wide, so on a 1080-pixel-wide screen index = 1080 / 750 = 1.44.
        // The float cast avoids integer division, which would give 1.
        float index = displayMetrics.widthPixels / (float) 750;// 获取分辨率
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;

        register_title_image = (ImageView) findViewById(R.id.register_title_image);
        radio_left = (RadioButton) findViewById(R.id.radio_left);
        radio_right = (RadioButton) findViewById(R.id.radio_right);
        radio_left.setOnClickListener(this);
        radio_right.setOnClickListener(this);
        register_title_image.setOnClickListener(this);

        Staticaadaptive.adaptiveView(register_title_image, 120, 89, index);//左上角返回
        Staticaadaptive.adaptiveView(radio_left, 250, 60, index);
        Staticaadaptive.adaptiveView(radio_right, 250, 60, index);

        //默认加载账号注册
        account_register = new Fragment_register_account();
        // Both fragments are created once here, so switching tabs reuses the same instances
        // instead of building new ones.
        model_register = new Fragment_register_model();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace rather than add, so the frame holds only one form at a time.
        ft.replace(R.id.register_framelayout, account_register);
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        // A transaction is opened on every click, but only the two tab cases commit it.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        switch (v.getId()) {
            //返回登录
            case R.id.register_title_image:
                finish();
                break;
            case R.id.radio_left:
                // replace removes whichever form is showing. Example: tapping radio_right while
                // the account form is shown swaps in model_register, and radio_left swaps it back.
                ft.replace(R.id.register_framelayout, account_register);
                ft.commit();
                break;
            case R.id.radio_right:
                ft.replace(R.id.register_framelayout, model_register);
                ft.commit();
                break;
        }
    }
}
