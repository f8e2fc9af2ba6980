/*
 * Shows a list of rows fetched over HTTP for the id passed in the fragment arguments, opens a
 * detail screen for a tapped row, and drives a subscribe flow through two popups. getAllData loads
 * rows into list_Data and the adapter. When that request fails with a body whose success is 0,
 * get_giftpack fetches the caller's subscription cards and opens either a card chooser
 * (showPoPWindow) or a go-to-shop prompt (showPopGoShop). Choosing a card sets sub_flag, and the
 * subscribe button sends the matching card id through subscribrModel, which reloads the list on
 * success. Both popups share mpopupwindow and popView.
 */
package com.example.gazrey.model;

import adapter.Modelstate_list_adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import brinotia.ExitApplication;
import brinotia.Json;
import brinotia.Newlistview;
import brinotia.Staticaadaptive;
import brinotia.UrlEntity;
import brinotia.UrlVO;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Every request sends the saved "Cookie" share value as a header when one exists. The fragment
 * needs arguments carrying "sex", "filefk" and "id"; onCreateView reads them from getArguments()
 * without a null check.
 */
public class Fragment_model_subscibe_all extends BaseFragment {

    /**
     * Holds whichever popup was built last, chooser or shop prompt, so the dismiss calls elsewhere
     * act on that one.
     */
    private PopupWindow mpopupwindow;
    private View view;
    private Newlistview listView;
    private Modelstate_list_adapter adapter;
    /**
     * Rows shown by the adapter; each row must carry an "id" entry, which is read both for detail
     * navigation and for the paging cursor.
     */
    ArrayList<HashMap<String, Object>> list_Data;
    /**
     * Card entries from get_giftpack, keyed by the names in its field array; a "value" of "30",
     * "60" or "90" ties an entry to one of the three chooser slots.
     */
    private ArrayList<HashMap<String, Object>> subscribe_listdata;
    private String model_id;
    private String sex, filefk;
    private TextView modelstate_toll_pop_pop_tv1, modelstate_toll_pop_pop_tv2, modelstate_toll_pop_pop_tv3;
    private ImageView modelstate_toll_pop_pop_iv1, modelstate_toll_pop_pop_iv2, modelstate_toll_pop_pop_iv3;
    private Button modelstate_pop_pop_btn, modelstate_pop_pop_pop_btn;
    private View popView;
    /**
     * Scaling value read from the "index" preference (0 if unset) and passed to Staticaadaptive
     * when sizing popup buttons.
     */
    private float index;
    /**
     * Written by the chooser's touch handler with the panel's top and bottom on each touch.
     */
    private int height = 0, bottom_h = 0;
    /**
     * Chosen card slot: 1, 2 or 3 for 30, 60 or 90, and 0 until a card image is tapped. It is not
     * reset when the chooser is rebuilt, so an earlier choice still applies to the next subscribe
     * press.
     */
    public int sub_flag;
    /**
     * Id of the last row after a successful load; once it is non-empty, list requests include a
     * last_id body parameter.
     */
    public String last_id = "";
    /**
     * Set true after any load whose response has success 1; nothing here sets it back to false.
     */
    public boolean mEnableFlag = false;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation; detaching it from its previous parent
        // lets the framework attach it again, since a view may have only one parent. Setup below
        // runs only on first creation.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {


            view = inflater.inflate(R.layout.activity_fragment_model_dynamic, null);
            ExitApplication.getInstance().addActivity(getActivity());
            list_Data = new ArrayList<>();
            subscribe_listdata = new ArrayList<>();
            index = getActivity().getSharedPreferences("index", Context.MODE_PRIVATE).getFloat("index", 0);
            listView = (Newlistview) view.findViewById(R.id.model_dynamic_listview);
            Bundle bundle = getArguments();
            sex = bundle.getString("sex");
            filefk = bundle.getString("filefk");
            model_id = bundle.getString("id");
            // The request starts before the adapter exists, and its success callback uses adapter,
            // so it relies on the response arriving after the assignment below.
            getAllData(model_id, "");
            adapter = new Modelstate_list_adapter(getActivity(), list_Data, "");
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), View_modelstate_state.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("sex", sex);
                    bundle.putString("filefk", filefk);
                    // position indexes list_Data directly; the row's "id" plus this fragment's own
                    // sex and filefk go to the detail screen.
                    bundle.putString("id", list_Data.get(position).get("id").toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
        return view;
    }

    /**
     * Builds a GET to the list address with user_id appended. The last_id parameter is added only
     * when the field last_id is non-empty, and it takes its value from the lastId argument, not
     * from the field. For example, after a load ending in a row with id "42", a call
     * getAllData(model_id, "") sends last_id with an empty value.
     */
    public void getAllData(String user_id, String lastId) {
        RequestParams params = new RequestParams(UrlEntity.GetUserSubscribeList + user_id);
        if (UrlVO.getShareData("Cookie", getActivity()) != null) {
            params.setHeader("Cookie", UrlVO.getShareData("Cookie", getActivity()));
        }
        if (!last_id.equals("")) {
            params.addBodyParameter("last_id", lastId);
        }
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Json json = new Json();
                int success = json.getReturnInt(result, "success");
                if (success == 1) {
                    // The list returned by Json replaces list_Data before going to the adapter;
                    // the row-click handler reads the same field, so clicks and display stay in
                    // step.
                    list_Data = json.getJsonArrayData(list_Data, result, "data");
                    adapter.setMoreData(list_Data);
                    if (list_Data.size() != 0) {
                        // Records the final row's id as the paging cursor; an empty result keeps
                        // the previous cursor.
                        last_id = list_Data.get(list_Data.size() - 1).get("id").toString();
                    }
                    mEnableFlag = true;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Marks that a list load failed; this is the only place the flag is set.
                noTakeflag = true;
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    // A failure body with success 0 is taken as the signal to start the subscribe
                    // flow rather than as a plain error; any other value only produces a log line.
                    int success = new Json().getReturnInt(errorResult, "success");
                    if (success == 0) {
                        get_giftpack();
                    }
                    Log.i("----TAG网络错误", "--model动态--" + responseCode + responseMsg);
                } else { // 其他错误
                    Log.i("----TAG其他错误", "---model动态---" + ex.getMessage());
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }
        });
    }

    /**
     * Builds the card chooser from a fresh layout. It scales the three card images to 430x100 with
     * index, fills the count labels from subscribe_listdata and routes all four clicks to
     * takecradListener. iniwindow must run before popupWindwShowing because it creates
     * mpopupwindow for this popView.
     */
    private void showPoPWindow() {
        popView = getActivity().getLayoutInflater().inflate(R.layout.layout_modelstate_toll_pop_pop_item, null);  //初始化popview
        modelstate_toll_pop_pop_iv1 = (ImageView) popView.findViewById(R.id.modelstate_toll_pop_pop_iv1); //30天
        modelstate_toll_pop_pop_iv2 = (ImageView) popView.findViewById(R.id.modelstate_toll_pop_pop_iv2); //60天
        modelstate_toll_pop_pop_iv3 = (ImageView) popView.findViewById(R.id.modelstate_toll_pop_pop_iv3); //90天
        modelstate_pop_pop_btn = (Button) popView.findViewById(R.id.modelstate_pop_pop_btn); //订阅按钮
        modelstate_toll_pop_pop_iv1.setVisibility(View.VISIBLE);  //给30天按钮设置可见
        modelstate_toll_pop_pop_tv1 = (TextView) popView.findViewById(R.id.modelstate_toll_pop_pop_tv1); //30天数量
        modelstate_toll_pop_pop_tv2 = (TextView) popView.findViewById(R.id.modelstate_toll_pop_pop_tv2); //60天数量
        modelstate_toll_pop_pop_tv3 = (TextView) popView.findViewById(R.id.modelstate_toll_pop_pop_tv3); //90天数量
        Staticaadaptive.adaptiveView(modelstate_toll_pop_pop_iv1, 430, 100, index);
        Staticaadaptive.adaptiveView(modelstate_toll_pop_pop_iv2, 430, 100, index);
        Staticaadaptive.adaptiveView(modelstate_toll_pop_pop_iv3, 430, 100, index);
        // Each entry whose value is "30", "60" or "90" writes "拥有N张" into the matching label; with
        // several entries for one value, the last wins. A label with no matching entry keeps its
        // layout text.
        for (int i = 0; i < subscribe_listdata.size(); i++) {
            if (subscribe_listdata.get(i).get("value").equals("30")) {
                modelstate_toll_pop_pop_tv1.setText("拥有"+ subscribe_listdata.get(i).get("num").toString() + "张");
            }
            if (subscribe_listdata.get(i).get("value").equals("60")) {
                modelstate_toll_pop_pop_tv2.setText("拥有"+ subscribe_listdata.get(i).get("num").toString() + "张");
            }
            if (subscribe_listdata.get(i).get("value").equals("90")) {
                modelstate_toll_pop_pop_tv3.setText("拥有"+ subscribe_listdata.get(i).get("num").toString() + "张");
            }
        }
        modelstate_toll_pop_pop_iv1.setOnClickListener(takecradListener);
        modelstate_toll_pop_pop_iv2.setOnClickListener(takecradListener);
        modelstate_toll_pop_pop_iv3.setOnClickListener(takecradListener);
        modelstate_pop_pop_btn.setOnClickListener(takecradListener);
        iniwindow();
        popupWindwShowing();
    }

    /**
     * Fetches the caller's cards with type "subscribe". On success 1 the parsed entries go into
     * subscribe_listdata. The emptiness check runs for any response: an empty list opens the shop
     * prompt and a non-empty one opens the chooser, using whatever the list already held if
     * parsing was skipped.
     */
    public void get_giftpack() {
        RequestParams params = new RequestParams(UrlEntity.Users_Own);
        params.addBodyParameter("type", "subscribe");
        if (UrlVO.getShareData("Cookie", getActivity()) != null) {
            params.setHeader("Cookie", UrlVO.getShareData("Cookie", getActivity()));
        }
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Json json = new Json();
                int success = json.getReturnInt(result, "success");
                if (success == 1) {
                    // Field names pulled from each element of "data"; the chooser later reads
                    // value, num and id.
                    String[] data = {"id", "goods_id", "name", "value", "coin", "photofk", "num",};
                    subscribe_listdata = json.getJSONArraytitle(subscribe_listdata, result, data, "data");
                }
                if (subscribe_listdata.size() == 0) {
                    showPopGoShop();
                } else {
                    showPoPWindow();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    // As in getAllData, a failure body with success 0 leads straight to the shop
                    // prompt.
                    int success = new Json().getReturnInt(errorResult, "success");
                    if (success == 0) {
                        showPopGoShop();
                    }
                    Log.i("----TAG网络错误", "--model动态--" + responseCode + responseMsg);
                } else { // 其他错误
                    Log.i("----TAG其他错误", "---model动态---" + ex.getMessage());
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Sends the shown id and the chosen card's id. On success 1 it shows a toast, reloads the list
     * from the start with an empty lastId and closes the current popup; any other result leaves
     * the chooser open.
     */
    private void subscribrModel(String id, String goodsfk) {
        RequestParams params = new RequestParams(UrlEntity.Subscribe_Somebody);
        if (UrlVO.getShareData("Cookie", getActivity()) != null) {
            params.setHeader("Cookie", UrlVO.getShareData("Cookie", getActivity()));
        }
        params.addBodyParameter("id", id);
        params.addBodyParameter("goodsfk", goodsfk);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                int success = new Json().getReturnInt(result, "success");
                if (success == 1) {
                    Toast.makeText(getActivity(), "订阅成功", Toast.LENGTH_SHORT).show();
                    getAllData(model_id, "");
                    mpopupwindow.dismiss();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    httpEx.getResult();
                    Log.i("----TAG网络错误", "--使用订阅卡--" + responseCode + responseMsg);
                } else { // 其他错误
                    Log.i("----TAG其他错误", "---使用订阅卡---" + ex.getMessage());
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }
        });
    }

    /**
     * One listener serves both popups. Tapping a card image swaps all three images so that only
     * the tapped one shows its on state, then records sub_flag. The subscribe button acts on
     * sub_flag, and the shop buttons open the shop with a "door" extra and a request code that
     * onActivityResult checks.
     */
    View.OnClickListener takecradListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.modelstate_toll_pop_pop_iv1: //30天
                    modelstate_toll_pop_pop_iv1.setImageResource(R.drawable.thirtyday_on);
                    modelstate_toll_pop_pop_iv2.setImageResource(R.drawable.sixtyday_off);
                    modelstate_toll_pop_pop_iv3.setImageResource(R.drawable.ninetyday_off);
                    sub_flag = 1;
                    break;
                case R.id.modelstate_toll_pop_pop_iv2:   //60天
                    modelstate_toll_pop_pop_iv1.setImageResource(R.drawable.thirtyday_off);
                    modelstate_toll_pop_pop_iv2.setImageResource(R.drawable.sixtyday_on);
                    modelstate_toll_pop_pop_iv3.setImageResource(R.drawable.ninetyday_off);
                    sub_flag = 2;
                    break;
                case R.id.modelstate_toll_pop_pop_iv3: //90天
                    modelstate_toll_pop_pop_iv1.setImageResource(R.drawable.thirtyday_off);
                    modelstate_toll_pop_pop_iv2.setImageResource(R.drawable.sixtyday_off);
                    modelstate_toll_pop_pop_iv3.setImageResource(R.drawable.ninetyday_on);
                    sub_flag = 3;
                    break;
                case R.id.modelstate_pop_pop_btn://订阅按钮
                    String good_id = "";
                    if (sub_flag == 1) { //订阅30天
                        // The zero check compares the label text exactly, so it depends on
                        // showPoPWindow having written "拥有0张" for this slot.
                        if (modelstate_toll_pop_pop_tv1.getText().toString().equals("拥有0张")) { //订阅卡为0弹出去商城的弹框
                            mpopupwindow.dismiss();
                            showPopGoShop();
                        } else {
                            // Takes the id of the last entry whose value is "30"; if none matches,
                            // good_id stays "" and is still sent.
                            for (int i = 0; i < subscribe_listdata.size(); i++) {
                                if ("30".equals(subscribe_listdata.get(i).get("value").toString())) {
                                    good_id = subscribe_listdata.get(i).get("id").toString();
                                }
                            }
                            subscribrModel(model_id, good_id);
                        }
                    } else if (sub_flag == 2) { //订阅60天
                        if (modelstate_toll_pop_pop_tv2.getText().toString().equals("拥有0张")) {
                            mpopupwindow.dismiss();
                            showPopGoShop();
                        } else {
                            for (int i = 0; i < subscribe_listdata.size(); i++) {
                                if ("60".equals(subscribe_listdata.get(i).get("value").toString())) {
                                    good_id = subscribe_listdata.get(i).get("id").toString();
                                }
                            }
                            subscribrModel(model_id, good_id);
                        }
                    } else if (sub_flag == 3) { //订阅90天
                        if (modelstate_toll_pop_pop_tv3.getText().toString().equals("拥有0张")) {
                            mpopupwindow.dismiss();
                            showPopGoShop();
                        } else {
                            for (int i = 0; i < subscribe_listdata.size(); i++) {
                                if ("90".equals(subscribe_listdata.get(i).get("value").toString())) {
                                    good_id = subscribe_listdata.get(i).get("id").toString();
                                }
                            }
                            subscribrModel(model_id, good_id);
                        }
                    } else {
                        Toast.makeText(getActivity(), "请选择订阅卡", Toast.LENGTH_SHORT).show();
                    }

                    break;
                // Request code 1 is the one onActivityResult reloads the list for.
                case R.id.modelstate_pop_pop_pop_btn: //订阅卡弹框中购物按钮
                    Intent subscribeIntent = new Intent(getActivity(), View_shop.class);
                    subscribeIntent.putExtra("door", "订阅卡");
                    startActivityForResult(subscribeIntent, 1);
                    mpopupwindow.dismiss();
                    break;
                // Request code 2 falls to the default branch in onActivityResult and changes
                // nothing there.
                case R.id.modelstate_pop_item_btn: //福卡弹框中购物按钮
                    Intent cardIntent = new Intent(getActivity(), View_shop.class);
                    cardIntent.putExtra("door", "福卡");
                    startActivityForResult(cardIntent, 2);
                    mpopupwindow.dismiss();
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 1, the subscribe-card shop, reloads the list; a
        // cancelled return or request code 2 does nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    getAllData(model_id, "");
                    Log.e("TAG", "sf");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the shop prompt. Unlike the chooser, it sets no dismiss listener and does not call
     * full(true), so it leaves the window flags as they are.
     */
    private void showPopGoShop() {
        popView = getActivity().getLayoutInflater().inflate(R.layout.layout_modelstate_pop_pop_pop_nocard_item, null);  //初始化popview
        modelstate_pop_pop_pop_btn = (Button) popView.findViewById(R.id.modelstate_pop_pop_pop_btn);

        Staticaadaptive.adaptiveView(modelstate_pop_pop_pop_btn, 400, 100, index);

        modelstate_pop_pop_pop_btn.setOnClickListener(takecradListener);
        // Focusable, parent-sized popup; the touch handler below decides when it closes.
        mpopupwindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mpopupwindow.setOutsideTouchable(true);
        // ARGB colour with alpha 0xB0, giving a translucent black backdrop over the screen.
        ColorDrawable dw = new ColorDrawable(0xB0000000); //设置popwindow背景颜色
        mpopupwindow.setBackgroundDrawable(dw);
        popView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // These local height and bottom_h shadow the fields, so the chooser's stored
                // bounds are left untouched. Bounds are measured on every touch, after layout.
                int height = popView.findViewById(R.id.modelstate_pop_pop_pop_layout).getTop();  //获取popview位置
                int y = (int) event.getY();
                int bottom_h = popView.findViewById(R.id.modelstate_pop_pop_pop_layout).getBottom();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release above the panel's top or below its bottom closes the prompt. For
                    // example, with the panel spanning y 600 to 1000, a release at y 300 dismisses
                    // it and one at 800 does not. Returning true consumes every touch.
                    if (y < height || y > bottom_h) {
                        mpopupwindow.dismiss();
                    }
                }

                return true;
            }

        });
        popupWindwShowing();
    }

    /**
     * Anchors on the activity's modelstate_layout view with bottom gravity and no offset;
     * mpopupwindow must already be built.
     */
    private void popupWindwShowing() {
        mpopupwindow.showAtLocation((View) getActivity().findViewById(R.id.modelstate_layout), Gravity.BOTTOM, 0, 0);
    }

    private void iniwindow() {
        // Enters fullscreen before the popup is built. Every dismissal of this popup calls
        // full(false) to leave it again.
        full(true);
        mpopupwindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mpopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                full(false);
            }
        });
        // Replaces the MATCH_PARENT size with the screen size that Staticaadaptive reports.
        mpopupwindow.setWidth(Staticaadaptive.getScannerWidth(getActivity()));
        mpopupwindow.setHeight(Staticaadaptive.getScannerHeight(getActivity()));
        mpopupwindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0xB0000000); //设置popwindow背景颜色
        mpopupwindow.setBackgroundDrawable(dw);
        popView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int y = (int) event.getY();
                height = popView.findViewById(R.id.modelstate_toll_pop_pop_layout).getTop();  //获取popview顶部位置
                bottom_h = popView.findViewById(R.id.modelstate_toll_pop_pop_layout).getBottom(); //获取popview底部位置
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > bottom_h) {
                        mpopupwindow.dismiss();
                        // The dismiss listener has already run full(false), so clearing the same
                        // flags again changes nothing.
                        full(false);
                    }
                }
                return true;
            }
        });
    }

    /**
     * enable sets FLAG_FULLSCREEN through the window attributes and adds FLAG_LAYOUT_NO_LIMITS;
     * disable removes the same two flags. Both branches go through getActivity(), so the fragment
     * must be attached.
     */
    private void full(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(lp);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getActivity().getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(attr);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Set true by getAllData's error callback; nothing here resets it.
     */
    boolean noTakeflag = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
