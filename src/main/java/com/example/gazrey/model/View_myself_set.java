/*
 * Runs the settings screen: it sizes each row from a stored scale factor, sends every tappable row
 * to one click handler, and dispatches on the clicked view's id. The push switch is kept as an
 * "isclose" string in shared data. ini seeds that flag from JPush's own state, and each tap flips
 * it while calling stopPush or resumePush. Clearing the cache empties it and then shows a dimmed
 * full-screen confirmation popup; "recommend" opens a bottom sheet whose two icons send a WeChat
 * web-page share through the API registered in onCreate. Logging out calls the server and, only
 * when it answers with a success code of 1, wipes login data and two local databases before
 * returning to View_index.
 */
package com.example.gazrey.model;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import indexable.CaseManager;
import indexable.HistoryManager;

import brinotia.DataCleanManager;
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

// 设置类
public class View_myself_set extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;// 返回键
    private RelativeLayout myself_set_bg, myself_set_send, myself_set_clear,
            myself_set_ver, myself_set_about, myself_set_recommend,
            myself_set_reputation, myself_set_idea, myself_set_exit;
    private ImageView myself_set_circle;
    private TextView myself_set_cacheData;
    private View clearview_tag;// 缓存的额Item
    private PopupWindow mPopupwindow;// 缓存的弹出框
    private View view;
    private boolean isclick;
    /**
     * Scale factor read from the "index" preference, or 0 if none was saved. onClick refreshes it
     * on every tap, and sharePopWindow runs only from a click, so it always sizes the share sheet
     * with the value just read.
     */
    private float index;
    /**
     * Thumbnail decoded by the most recent getWXIshare call; each share overwrites it, and
     * onDestroy recycles whichever bitmap it holds at that point.
     */
    private Bitmap thumbBmp;
    private IWXAPI api; // IWXAPI 是第三方app和微信通信的openapi接口
    private SystemBarTintManager tintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent, tinted status bar is applied only from API 19 up; below that
        // tintManager stays null and the system default bar is kept.
        if (Build.VERSION.SDK_INT >= 19) {
            StaticData.setTranslucentStatus(this, true);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.touming);// 通知栏所需颜色
        }
        setContentView(R.layout.activity_view_myself_set);
        // The WeChat API must be created and registered with the app id before getWXIshare can
        // call sendReq on it; the third argument asks the SDK to check the app signature.
        api = WXAPIFactory.createWXAPI(this, StaticData.WeChat_APP_ID, true);
        api.registerApp(StaticData.WeChat_APP_ID);
        // ini has to come after setContentView because every view it looks up belongs to that
        // layout.
        ini();
        ExitApplication.getInstance().addActivity(this);
    }

    public void ini() {
        SharedPreferences sp = getSharedPreferences("index", MODE_PRIVATE);
        // Local scale factor for the sizing calls in this method, 0 when nothing was stored under
        // "index".
        float index = sp.getFloat("index", 0);
        // The title bar is an included layout, so its back image and title text are found inside
        // it rather than across the whole activity.
        View view = findViewById(R.id.myself_set_title);
        ivBack = (ImageView) view.findViewById(R.id.layout_title_image);

        TextView tvTitle = (TextView) view.findViewById(R.id.layout_title_txt);
        tvTitle.setText("设置");

        myself_set_bg = (RelativeLayout) findViewById(R.id.myself_set_bg);
        myself_set_send = (RelativeLayout) findViewById(R.id.myself_set_send);
        myself_set_clear = (RelativeLayout) findViewById(R.id.myself_set_clear);
        myself_set_ver = (RelativeLayout) findViewById(R.id.myself_set_ver);
        myself_set_about = (RelativeLayout) findViewById(R.id.myself_set_about);
        myself_set_recommend = (RelativeLayout) findViewById(R.id.myself_set_recommend);
        myself_set_reputation = (RelativeLayout) findViewById(R.id.myself_set_reputation);
        myself_set_idea = (RelativeLayout) findViewById(R.id.myself_set_idea);
        myself_set_exit = (RelativeLayout) findViewById(R.id.myself_set_exit);
        myself_set_circle = (ImageView) findViewById(R.id.myself_set_circle);
        myself_set_cacheData = (TextView) findViewById(R.id.myself_set_cacheData);

        // Each call passes a view's design width and height together with the scale factor; the
        // title bar and all full-width rows use 750 as their design width.
        Staticaadaptive.adaptiveView(ivBack, 120, 89, index);//返回键
        Staticaadaptive.adaptiveView(view, 750, 80, index);//设置
        Staticaadaptive.adaptiveView(myself_set_bg, 104, 64, index);//推送背景
        Staticaadaptive.adaptiveView(myself_set_circle, 56, 56, index);//推送小球
        Staticaadaptive.adaptiveView(myself_set_send, 750, 99, index);//推送
        Staticaadaptive.adaptiveView(myself_set_clear, 750, 99, index);//清除缓存
        Staticaadaptive.adaptiveView(myself_set_ver, 750, 99, index);//检查更新
        Staticaadaptive.adaptiveView(myself_set_about, 750, 99, index);//关于我们mTA
        Staticaadaptive.adaptiveView(myself_set_recommend, 750, 99, index);//推荐mTA
        Staticaadaptive.adaptiveView(myself_set_reputation, 750, 99, index);//给好评
        Staticaadaptive.adaptiveView(myself_set_idea, 750, 99, index);//意见反馈
        Staticaadaptive.adaptiveView(myself_set_exit, 750, 99, index);//退出登录

        // Every tappable row shares this activity as its listener, and onClick tells them apart by
        // view id.
        ivBack.setOnClickListener(this);
        myself_set_bg.setOnClickListener(this);
        myself_set_clear.setOnClickListener(this);
        myself_set_ver.setOnClickListener(this);
        myself_set_about.setOnClickListener(this);
        myself_set_recommend.setOnClickListener(this);
        myself_set_reputation.setOnClickListener(this);
        myself_set_idea.setOnClickListener(this);
        myself_set_exit.setOnClickListener(this);

        try {
            // If measuring the cache throws, the exception is dropped and the label keeps the text
            // from the layout.
            myself_set_cacheData.setText(DataCleanManager.getTotalCacheSize(getApplicationContext()));
        } catch (Exception e) {
        }

        // The switch is drawn from JPush itself, not from the "isclose" flag. Both states are
        // copied into the flag, which onClick later reads to pick the toggle direction.
        if (JPushInterface.isPushStopped(this)) {
            // Push stopped: the knob is aligned to the parent's left edge, which is the off
            // position.
            myself_set_bg.setBackgroundResource(R.drawable.setbtn_off);
            // New params are WRAP_CONTENT with only one alignment rule, so the knob and background
            // are sized again right after setLayoutParams replaces the old params.
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            p.addRule(RelativeLayout.CENTER_VERTICAL);
            myself_set_circle.setLayoutParams(p);
            Staticaadaptive.adaptiveView(myself_set_bg, 104, 64, index);
            Staticaadaptive.adaptiveView(myself_set_circle, 56, 56, index);
            UrlVO.saveShareData("isclose", "true", this);
        } else {
            myself_set_bg.setBackgroundResource(R.drawable.setbtn_on);
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Push running: the knob goes to the right edge, the on position.
            p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            p.addRule(RelativeLayout.CENTER_VERTICAL);
            myself_set_circle.setLayoutParams(p);
            Staticaadaptive.adaptiveView(myself_set_bg, 104, 64, index);
            Staticaadaptive.adaptiveView(myself_set_circle, 56, 56, index);
            UrlVO.saveShareData("isclose", "false", this);
        }
    }

    //点击事件
    @Override
    public void onClick(View v) {
        SharedPreferences spindex = getSharedPreferences("index", MODE_PRIVATE);
        index = spindex.getFloat("index", 0);
        switch (v.getId()) {
            case R.id.layout_title_image:
                finish();
                break;
            case R.id.myself_set_bg:
                // Reads the flag seeded by ini. "false" (push on) switches to off and stops JPush;
                // any other value switches to on and resumes it. Example: ini found push running
                // and wrote "false", so the first tap writes "true" and calls stopPush, and the
                // second tap resumes.
                if (UrlVO.getShareData("isclose", this).equals("false")) {
                    myself_set_bg.setBackgroundResource(R.drawable.setbtn_off);
                    RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    p.addRule(RelativeLayout.CENTER_VERTICAL);
                    myself_set_circle.setLayoutParams(p);
                    Staticaadaptive.adaptiveView(myself_set_bg, 104, 64, index);
                    Staticaadaptive.adaptiveView(myself_set_circle, 56, 56, index);
                    UrlVO.saveShareData("isclose", "true", this);
                    JPushInterface.stopPush(getApplicationContext());
                } else {
                    myself_set_bg.setBackgroundResource(R.drawable.setbtn_on);
                    RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    p.addRule(RelativeLayout.CENTER_VERTICAL);
                    myself_set_circle.setLayoutParams(p);
                    Staticaadaptive.adaptiveView(myself_set_bg, 104, 64, index);
                    Staticaadaptive.adaptiveView(myself_set_circle, 56, 56, index);
                    UrlVO.saveShareData("isclose", "false", this);
                    JPushInterface.resumePush(getApplicationContext());
                }
                break;

            // 清除缓存
            case R.id.myself_set_clear:
                try {
                    // If clearing throws, the catch skips both the "0" label and the popup, so the
                    // screen shows no change.
                    DataCleanManager.clearAllCache(getApplicationContext());
                    myself_set_cacheData.setText("0");
                    // iniwindows must run before showpopupwindows because it builds the
                    // PopupWindow that the second call displays; each clear builds a fresh one.
                    iniwindows();
                    showpopupwindows();
                } catch (Exception e) {
                }
                break;

            // 关于mTA
            case R.id.myself_set_about:
                Intent intent1 = new Intent(this, View_user_about.class);
                startActivity(intent1);
                break;

            // 推荐给好友
            case R.id.myself_set_recommend:
                sharePopWindow();
                break;

            // 给好评
            case R.id.myself_set_reputation:
                // The market: URI opens this package's store listing. If no installed app handles
                // it, startActivity throws ActivityNotFoundException, which is only logged, so the
                // tap does nothing visible.
                Uri uri = Uri.parse("market://details?id=com.example.gazrey.model");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;

            // 意见反馈
            case R.id.myself_set_idea:
                Intent intent = new Intent(this, View_myself_set_idea.class);
                startActivity(intent);
                break;

            // 退出登录
            case R.id.myself_set_exit:
                // Local login data is cleared only later, inside login_out's success callback,
                // once the server confirms.
                login_out();// 退出登录
                break;
        }
    }

    // 缓存的弹出框
    public void iniwindows() {
        // Builds, but does not show, the cache-cleared popup: a full-screen window whose inflated
        // view holds an inner card with one button.
        SharedPreferences spindex = getSharedPreferences("index", MODE_PRIVATE);
        float index = spindex.getFloat("index", 0);
        clearview_tag = getLayoutInflater().inflate(
                R.layout.layout_myself_set_clear_item, null);
        final Button myself_set_clear_item_btn = (Button) clearview_tag
                .findViewById(R.id.myself_set_clear_item_btn);
        Staticaadaptive.adaptiveView(myself_set_clear_item_btn, 200, 80, index);
        // Full screen and focusable (last argument true), so while shown it receives touches and
        // the back key instead of the activity.
        mPopupwindow = new PopupWindow(clearview_tag,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupwindow.setOutsideTouchable(true);
        // 0xb0000000 is black with alpha 0xb0 (176 of 255), which dims the screen around the card.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // Before API 23, a PopupWindow dismisses on outside touch or the back key only when it has
        // a background drawable.
        mPopupwindow.setBackgroundDrawable(dw);
        clearview_tag.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // Because the window fills the screen, "outside" is measured vertically against
                // the card. On ACTION_UP, a y above the card's top or below its bottom dismisses.
                // Example: for a card spanning 600 to 900, releasing at y 950 dismisses and
                // releasing at 700 keeps it open.
                int y = (int) event.getY();
                int height = clearview_tag.findViewById(
                        R.id.myself_set_clear_item_layout).getTop();
                int bottom_h = clearview_tag.findViewById(
                        R.id.myself_set_clear_item_layout).getBottom();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > bottom_h) {
                        mPopupwindow.dismiss();
                    }
                }
                // Returning true claims the gesture at ACTION_DOWN, which is what lets the later
                // ACTION_UP reach this listener.
                return true;
            }
        });
        myself_set_clear_item_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card's button is the other way to close the popup.
                mPopupwindow.dismiss();
            }
        });
    }

    // 缓存的弹出框
    public void showpopupwindows() {
        // Requires iniwindows to have run first. The popup is centred over the root view with id
        // myself_set.
        mPopupwindow.showAtLocation(findViewById(R.id.myself_set), Gravity.CENTER, 0, 0);
    }


    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
        // Recycles the share thumbnail only if a share was made during this screen's life.
        if (thumbBmp != null) {
            thumbBmp.recycle();
        }
    }

    //推荐分享弹出框
    private void sharePopWindow() {
        // Builds and shows a bottom share sheet with two targets. A new PopupWindow is made on
        // every call, and only the listeners below keep a reference to it.
        View v = getLayoutInflater().inflate(R.layout.layout_set_recommend_pop_box, null);
        ImageView wx = (ImageView) v.findViewById(R.id.wx);
        ImageView pyq = (ImageView) v.findViewById(R.id.pyq);
        LinearLayout pop_up_box = (LinearLayout) v.findViewById(R.id.pop_up_box);
        // Uses the index field, which onClick has just refreshed.
        Staticaadaptive.adaptiveView(pop_up_box, 750, 200, index);
        Staticaadaptive.adaptiveView(wx, 100, 100, index);
        Staticaadaptive.adaptiveView(pyq, 100, 100, index);
        final PopupWindow mPop = new PopupWindow(v,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                true);
        mPop.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        mPop.setBackgroundDrawable(dw);
        v.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // Here v is the sheet root the listener is attached to. On release, a touch above
                // or below the pop_up_box strip dismisses the sheet, as in iniwindows.
                int y = (int) event.getY();
                int height = v.findViewById(R.id.pop_up_box).getTop();
                int bottom_h = v.findViewById(R.id.pop_up_box).getBottom();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > bottom_h) {
                        mPop.dismiss();
                    }
                }
                return true;
            }
        });
        // The sheet is anchored to the bottom and centred horizontally. The icon listeners are
        // attached after it is shown; that still works because they fire only on later taps.
        mPop.showAtLocation(findViewById(R.id.myself_set), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        //点击事件
        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 selects a share to a single chat.
                getWXIshare(0);
            }
        });
        pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 selects a share to the timeline.
                getWXIshare(1);
            }
        });
    }

    //微信分享
    private void getWXIshare(int flag) {
        // Builds a web-page share from the page link, title, description and a thumbnail decoded
        // from resources.
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = "http://app.example/index.html";
        WXMediaMessage wxMediaMessage = new WXMediaMessage(webpageObject);
        wxMediaMessage.title = "欢迎加入myTA";
        wxMediaMessage.description = "成为万众瞩目的“TA”！寻找为你而生的“TA”！让myTA成就梦想！\n";
        thumbBmp = BitmapFactory.decodeResource(getResources(), R.drawable.weixin_share);
        wxMediaMessage.setThumbImage(thumbBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());  //transaction字段用与唯一标示一个请求
        req.message = wxMediaMessage;
        // flag 0 goes to a chat session, any other value to the timeline. Example: the pyq icon
        // passes 1, which gives WXSceneTimeline.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    //退出登录
    private void login_out() {
        // GET request to the logout endpoint; the local state changes only in onSuccess.
        RequestParams params = new RequestParams(UrlEntity.Login_Out);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("success");
                    // Only "success" == 1 logs out locally. Any other code, a missing key or a
                    // body that is not JSON (caught as JSONException) leaves everything as it was.
                    if (code == 1) {
                        // 退出登录清空登录信息
                        SharedPreferences sp = getSharedPreferences("login_tag", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        // login_tag is nulled in its own preferences file and then also removed
                        // through UrlVO's shared data.
                        editor.putString("login_tag", null);
                        editor.commit();
                        UrlVO.clearShareData("login_tag", View_myself_set.this);

                        // login_out and user_nickname are given the marker value
                        // "login_out_success", while the other user keys are removed.
                        UrlVO.saveShareData("login_out", "login_out_success", View_myself_set.this);
                        UrlVO.clearShareData("login_success", View_myself_set.this);
                        UrlVO.clearShareData("user_sex", View_myself_set.this);
                        UrlVO.saveShareData("user_nickname", "login_out_success", View_myself_set.this);
                        UrlVO.clearShareData("user_fkfile", View_myself_set.this);

                        /** 退出登录去空获取history表里面的数据 */
                        try {
                            // Both local databases are deleted. Any failure here is swallowed, so
                            // the return to View_index still happens.
                            CaseManager caseManager = new CaseManager(View_myself_set.this);
                            caseManager.deleteDatabase(View_myself_set.this);
                            caseManager.closeDB();
                            HistoryManager historyManager = new HistoryManager(View_myself_set.this);
                            historyManager.deleteDatabase(View_myself_set.this);
                            historyManager.closeDB();
                        } catch (Exception e) {
                        }

                        Intent intent = new Intent(View_myself_set.this, View_index.class);
                        // CLEAR_TOP removes any activities above an existing View_index in the
                        // task, and finish closes this screen as well.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged, with status code and body for HTTP errors; the user
                // stays logged in and on this screen.
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.i("----TAG网络错误", "----ex-退出登录" + responseCode + errorResult);
                } else {
                    Log.i("----TAG其他错误", "---ex-退出登录" + ex.getMessage());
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
