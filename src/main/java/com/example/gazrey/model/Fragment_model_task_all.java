/*
 * A fragment that shows a model's task list, loaded from the server a page at a time, and decides
 * on each tap whether the task's detail screen can open. onCreateView reads the arguments and
 * loads the first page through getAllData, which adds rows to list_Data and moves the paging
 * cursor last_id. A tap calls getModelDetail: if that succeeds, View_modelstate_state opens;
 * otherwise get_giftpack checks the user's luck cards. It then shows either a popup offering to
 * spend one (through userLuck) or a popup that leads to View_shop. The popup builders share and
 * overwrite popView and mpopupwindow, so a popup must be built before popupWindwShowing is called.
 */
package com.example.gazrey.model;

import adapter.Modelstate_list_task_adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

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

public  class  Fragment_model_task_all extends  BaseFragment  implements View.OnClickListener{
    private Newlistview listView ;
    private Modelstate_list_task_adapter adapter;
    private  ArrayList<HashMap<String, Object>> task_list;
    /**
     * Scale factor read from the "index" preference (0 if absent), passed to Staticaadaptive when
     * sizing popup buttons.
     */
    private float index;
    /**
     * Holds only the most recent popup; each builder replaces it, and dismiss calls act on
     * whichever one is current.
     */
    private PopupWindow mpopupwindow;
    private View view;
    private View popView;
    private Button modelstate_pop_pop_pop_btn;
    private String sex,filefk,model_id;
    /**
     * Written by the touch listener in iniwindow on every touch, so each value reflects the last
     * touch only.
     */
    private int height = 0;
    private int bottom_h= 0;
    /**
     * Rows shown by the adapter; each successful page is merged in and the result is handed back
     * to the adapter.
     */
    ArrayList<HashMap<String,Object>> list_Data;
    /**
     * Paging cursor: empty until the first page arrives, then the "id" of the last row loaded.
     */
    public String last_id = "";
    public  boolean mEnableFlag = false;




    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept across re-creation; an inflated view that still has a parent cannot be
        // returned again, so it is first detached from the old container.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view=inflater.inflate(R.layout.activity_fragment_model_dynamic,null);
            // Registers the hosting activity with ExitApplication; this only happens on the first
            // inflation.
            ExitApplication.getInstance().addActivity(getActivity());
            list_Data = new ArrayList<HashMap<String, Object>>();
            task_list = new ArrayList<HashMap<String, Object>>();
            listView =(Newlistview) view. findViewById(R.id.model_dynamic_listview);
            adapter = new Modelstate_list_task_adapter(getActivity(), list_Data);
            adapter.settype("");
            listView.setAdapter(adapter);
            SharedPreferences share = getActivity().getSharedPreferences("index", Context.MODE_PRIVATE);
            index = share.getFloat("index", 0);
            // The fragment must be created with an arguments bundle holding "sex", "filefk" and
            // "id"; with no bundle the next line throws.
            Bundle bundle = getArguments();
            sex= bundle.getString("sex");
            filefk= bundle.getString("filefk");
            model_id = bundle.getString("id");
            // Loads the first page; the empty last id means no cursor is sent.
            getAllData(model_id,"");

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Each row must carry "id" and "mission_id", because toString on a missing key
                    // throws; the adapter position is used directly as the list_Data index.
                    getModelDetail(list_Data.get(position).get("id").toString(), list_Data.get(position).get("mission_id").toString());
                }
            });
    }
        return view;
    }


    @Override
    public void onClick(View view) {


    }

    /**
     * Fetches one page of tasks with a GET whose URL ends in the user id, sending the stored
     * Cookie header when there is one.
     */
    public  void  getAllData(String user_id, String lastId) {
        RequestParams request = new RequestParams(UrlEntity.GetUserTAskList + user_id);
        if (UrlVO.getShareData("Cookie", getActivity()) != null) {
            request.setHeader("Cookie", UrlVO.getShareData("Cookie", getActivity()));
        }
        // The cursor is added only once the field last_id is non-empty, so the first request never
        // sends it.
        if(!last_id.equals("")){
            request.addBodyParameter("last_id",lastId);
        }


        x.http().get(request, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Json json = new Json();
                int success = json.getReturnInt(result, "success");
                if (success == 1) {
                    mEnableFlag = true;
                    // The parser receives the current list together with the response, and its
                    // returned list replaces list_Data before being given to the adapter.
                    list_Data = json.getJsonArrayModelTaskData(list_Data, result, "data");
                    adapter.setMoreData(list_Data);

                    // Moves the cursor to the last row: if the rows now have ids 5, 6, 7, last_id
                    // becomes "7" for the next request.
                    if(list_Data.size() != 0){
                        last_id = list_Data.get(list_Data.size()-1).get("id").toString();
                    }


                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged, so the list and the cursor stay unchanged.
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.i("----TAG网络错误", "--model动态--" + responseCode + responseMsg);

                } else { // 其他错误
                    Log.i("----TAG其他错误", "---model动态---" + ex.getMessage());
                }
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Asks the Users_Own endpoint for the user's items of type "luck", then shows either a popup
     * for spending a card or the no-card shop popup.
     */
    private  void  get_giftpack(final String model_id,final String task_id) {
        RequestParams request = new RequestParams(UrlEntity.Users_Own);
        request.addBodyParameter("type","luck");
        if (UrlVO.getShareData("Cookie", getActivity()) != null) {
            request.setHeader("Cookie", UrlVO.getShareData("Cookie", getActivity()));
        }

        x.http().get(request, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Json json = new Json();
                int success = json.getReturnInt(result, "success");
                // Cleared before parsing so that rows from an earlier tap are not counted as cards
                // when this response fails or is empty.
                task_list.clear();
                if (success == 1) {
                    // The keys pulled out of each element of the "data" array.
                    String[] data_list = {"id","goods_id","name","value","coin","photofk","num"};
                    task_list = json.getJSONArraytitle(task_list, result, data_list,"data");

                }
                // The response can arrive after the fragment has detached; without an activity no
                // popup can be inflated, so it stops here.
                if (getActivity() == null) {
                    return;
                }
                // No card rows leads to the shop prompt; otherwise the count comes from the first
                // row's "num", for example num 3 gives the text "拥有3张".
                if(task_list.size() == 0){
                    showPopGoShop();

                }else{
                    popView = getActivity().getLayoutInflater().inflate(R.layout.layout_modelstate_div_pop_item, null);
                    Button modelstate_pop_item_btn = (Button) popView.findViewById(R.id.modelstate_pop_item_btn);
                    TextView modelstate_pop_item_tvNum = (TextView) popView.findViewById(R.id.modelstate_pop_item_tvNum);
                    modelstate_pop_item_tvNum.setText("拥有"+ task_list.get(0).get("num").toString()+"张");
                    // Sizes the button from a 450x100 base using the stored scale factor.
                    Staticaadaptive.adaptiveView(modelstate_pop_item_btn,450,100,index);
                    // iniwindow wraps the popView just inflated, and only then can
                    // popupWindwShowing display it.
                    iniwindow();
                    popupWindwShowing();
                    modelstate_pop_item_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Spends a card on this task, passing the detail id on so the state
                            // screen can open once it succeeds.
                            userLuck(model_id,task_id);
                            mpopupwindow.dismiss();
                        }
                    });
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Json json = new Json();
                    // The error body is also parsed; a "success" of 0 there means no usable card,
                    // which leads to the shop prompt as well.
                    int success = json.getReturnInt(errorResult, "success");
                    if(success == 0){
                        showPopGoShop();
                    }
                    Log.i("----TAG网络错误", "--model动态--" + responseCode + responseMsg);

                } else { // 其他错误
                    Log.i("----TAG其他错误", "---model动态---" + ex.getMessage());
                }
            }
            @Override
            public void onCancelled(CancelledException e) {

            }
            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Requests the detail of the tapped row; success 1 opens the state screen, and any other
     * answer is treated as locked and starts the luck-card flow.
     */
    private  void  getModelDetail(final String id,final String task_id) {
        RequestParams request = new RequestParams(UrlEntity.GetModelState_Detail + id);
        if (UrlVO.getShareData("Cookie", getActivity()) != null) {
            request.setHeader("Cookie", UrlVO.getShareData("Cookie", getActivity()));
        }

        x.http().get(request, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Json json = new Json();
                int success = json.getReturnInt(result, "success");
                if (success == 1) {
                    // Passes sex and filefk from the fragment's arguments and the row id as
                    // extras.
                    Intent intent = new Intent(getActivity(), View_modelstate_state.class);
                    intent.putExtra("sex",sex);
                    intent.putExtra("filefk",filefk);
                    intent.putExtra("id",id);
                    startActivity(intent);
                }else{
                    get_giftpack(id,task_id);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Json json = new Json();
                    int success = json.getReturnInt(errorResult, "success");
                    // An HTTP error whose body carries success 0 also starts the card flow; errors
                    // without a body, or with another value, are only logged.
                    if(success == 0){
                        get_giftpack(id,task_id);
                     }
                    Log.i("----TAG网络错误", "--model动态--" + responseCode + responseMsg);

                } else { // 其他错误
                    Log.i("----TAG其他错误", "---model动态---" + ex.getMessage());
                }
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }




    /**
     * Spends a luck card through Use_Task for the given task id; on success it opens the same
     * state screen as getModelDetail, with the same three keys packed in a Bundle.
     */
    private void userLuck(final String model_id, final String task_id){
        RequestParams request = new RequestParams(UrlEntity.Use_Task);
        if (UrlVO.getShareData("Cookie", getActivity()) != null) {
            request.setHeader("Cookie", UrlVO.getShareData("Cookie", getActivity()));
        }
        request.addBodyParameter("id",task_id);
        x.http().get(request, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Json json = new Json();
                int success = json.getReturnInt(result, "success");
                if (success == 1) {
                    Intent intent = new Intent(getActivity(), View_modelstate_state.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("sex", sex);
                    bundle.putString("filefk", filefk);
                    bundle.putString("id", model_id);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.i("----TAG网络错误", "--model动态--" + responseCode + responseMsg + errorResult);


                } else { // 其他错误
                    Log.i("----TAG其他错误", "---model动态---" + ex.getMessage());
                }
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }




    /**
     * Anchors at the bottom of the activity's modelstate_layout view, so the activity must exist
     * and must contain that id.
     */
    private void popupWindwShowing() {
        // 显示窗口
        mpopupwindow.showAtLocation((View) getActivity().findViewById(R.id.modelstate_layout), Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
    }

    private void iniwindow() {
        // Created focusable, then resized to the screen size reported by Staticaadaptive, so it
        // covers the whole screen.
        mpopupwindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        mpopupwindow.setWidth(Staticaadaptive.getScannerWidth(getActivity()));
        mpopupwindow.setHeight(Staticaadaptive.getScannerHeight(getActivity()));
        mpopupwindow.setOutsideTouchable(true);
        // A background drawable is set so that outside touches can dismiss the window on older
        // Android releases; its alpha makes the screen behind look dimmed.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        mpopupwindow.setBackgroundDrawable(dw);
        popView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // A release above the top or below the bottom of the inner layout dismisses the
                // popup: with top 300 and bottom 900, releasing at y 1000 closes it and y 500 does
                // not. Only the vertical position is checked, and every touch is consumed.
                int y = (int) event.getY();
                height = popView.findViewById(R.id.modelstate_pop_item_layout).getTop();
                bottom_h = popView.findViewById(R.id.modelstate_pop_item_layout).getBottom();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > bottom_h) {
                        mpopupwindow.dismiss(); // 关闭
                    }
                }
                return true;
            }
        });
    }


    /**
     * Builds and shows the no-card popup, whose button goes to the shop; unlike iniwindow, it
     * leaves the window at MATCH_PARENT size.
     */
    private void showPopGoShop(){
        popView = getActivity().getLayoutInflater().inflate(R.layout.layout_modelstate_pop_pop_pop_nocard_item, null);
        modelstate_pop_pop_pop_btn = (Button) popView.findViewById(R.id.modelstate_pop_pop_pop_btn);
        TextView modelstate_pop_pop_pop_messsage = (TextView) popView.findViewById(R.id.modelstate_pop_pop_pop_messsage);
        modelstate_pop_pop_pop_messsage.setText("您背包里面没有福卡");
        Staticaadaptive.adaptiveView(modelstate_pop_pop_pop_btn, 400, 100, index);
        // The button shares takecradListener, which chooses its action by the clicked view's id.
        modelstate_pop_pop_pop_btn.setOnClickListener(takecradListener);
        mpopupwindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        mpopupwindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        mpopupwindow.setBackgroundDrawable(dw);
        popView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int y = (int) event.getY();
                // These locals hide the height and bottom_h fields, so this listener leaves the
                // fields unchanged.
                int height = popView.findViewById(R.id.modelstate_pop_pop_pop_layout).getTop();
                int bottom_h = popView.findViewById(R.id.modelstate_pop_pop_pop_layout).getBottom();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > bottom_h) {
                        mpopupwindow.dismiss(); // 关闭
                    }
                }
                return true;
            }
        });
        popupWindwShowing();
    }


    /**
     * The shop button closes the popup and opens View_shop with a "door" extra; the other id
     * closes the current popup and shows a newly built no-card popup in its place.
     */
    View.OnClickListener takecradListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch ( v.getId()) {
                case R.id.modelstate_pop_pop_pop_btn:
                    mpopupwindow.dismiss();
                    Intent i = new Intent(getActivity(), View_shop.class);
                    i.putExtra("door","福卡");
                    startActivity(i);
                    break;
                case R.id.modelstate_pop_pop_btn:
                    mpopupwindow.dismiss();
                    // Builds the same layout as showPopGoShop, but leaves its message text unset.
                    popView = getActivity().getLayoutInflater().inflate(R.layout.layout_modelstate_pop_pop_pop_nocard_item, null);
                    modelstate_pop_pop_pop_btn = (Button) popView.findViewById(R.id.modelstate_pop_pop_pop_btn);
                    Staticaadaptive.adaptiveView(modelstate_pop_pop_pop_btn, 400, 100, index);
                    // The new button gets this same listener, so pressing it opens the shop.
                    modelstate_pop_pop_pop_btn.setOnClickListener(takecradListener);
                    mpopupwindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
                    mpopupwindow.setOutsideTouchable(true);
                    ColorDrawable dw = new ColorDrawable(0xb0000000);
                    mpopupwindow.setBackgroundDrawable(dw);
                    popView.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            int y = (int) event.getY();
                            int height = popView.findViewById(R.id.modelstate_pop_pop_pop_layout).getTop();
                            int bottom_h = popView.findViewById(R.id.modelstate_pop_pop_pop_layout).getBottom();
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                if (y < height || y > bottom_h) {
                                    mpopupwindow.dismiss(); // 关闭
                                }
                            }
                            return true;
                        }
                    });
                    popupWindwShowing();
                    break;
            }
        }
    };


    /**
     * Adds nothing beyond the superclass teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
