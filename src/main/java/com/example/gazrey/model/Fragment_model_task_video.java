/*
 * Lists a model's video tasks page by page and, when a row is tapped, sends the user either to the
 * task state screen or through a card-spending flow. getVideoData fills list_Data and moves the
 * last_id cursor forward. A row tap runs getModelDetail, which opens View_modelstate_state on
 * success or else falls back to get_giftpack. get_giftpack either offers a popup to spend a card
 * through userLuck, which opens the same screen on success, or shows the no-card popup built by
 * showPopGoShop. Every request is an xUtils GET that carries the stored Cookie header when one
 * exists. All popups share the mpopupwindow and popView fields, so each builder must set popView
 * before creating the window that wraps it.
 */
package com.example.gazrey.model;

import adapter.Modelstate_list_task_adapter;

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

public class Fragment_model_task_video extends BaseFragment implements View.OnClickListener{
    /**
     * Rows shown by the adapter; replaced with whatever Json.getJsonArrayModelTaskData returns
     * after each successful page, and read on row taps for the id and mission_id keys.
     */
    ArrayList<HashMap<String,Object>> list_Data;
    private  Newlistview listView;
    private View view;
    private Modelstate_list_task_adapter adapter;
    /**
     * Card rows parsed by get_giftpack; cleared on every successful response, so its size decides
     * between the spend-card popup and the no-card popup.
     */
    private ArrayList<HashMap<String,Object>> task_list;
    /**
     * Copied from the fragment arguments in onCreateView and forwarded as extras to
     * View_modelstate_state; model_id also forms the task list request path.
     */
    private String filefk,model_id,sex;
    /**
     * Single popup slot reused by every builder; each builder overwrites it, and the touch
     * listeners and button handlers dismiss whichever window it holds at that moment.
     */
    private PopupWindow mpopupwindow;
    private View popView;
    private Button modelstate_pop_pop_pop_btn;
    /**
     * Scale factor read from the index preferences, 0 when absent, and passed to
     * Staticaadaptive.adaptiveView to size the popup buttons.
     */
    private float index;
    /**
     * Top and bottom of the popup content, refreshed on each touch by the listener set in
     * iniwindow.
     */
    private int height=0,bottom_h=0;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view is kept across calls; it is detached from its old parent so the new
        // container can add it again, and the setup below runs only on the first call.
        if (view!=null){
            //移除实例
            ViewGroup parentViewGroup = (ViewGroup)view.getParent();
            if(parentViewGroup != null){
                parentViewGroup.removeView(view);
            }
        }
        else{
            view=inflater.inflate(R.layout.activity_fragment_model_dynamic,null);
            index=getActivity().getSharedPreferences("index", 0).getFloat("index", 0);
            ExitApplication.getInstance().addActivity(getActivity());
            list_Data=new ArrayList<>();
            task_list=new ArrayList<>();
            listView=(Newlistview) view.findViewById(R.id.model_dynamic_listview);
            adapter=new Modelstate_list_task_adapter(getActivity(),list_Data);
            adapter.settype("");
            listView.setAdapter(adapter);
            // The arguments must carry sex, filefk and id; all three are read here before the
            // first request.
            Bundle bundle=getArguments();
            sex=bundle.getString("sex");
            //model 头像id
            filefk=bundle.getString("filefk");
            //model id
            model_id=bundle.getString("id");
            // First page: an empty lastId, and last_id is still empty, so no cursor is sent.
            getVideoData(model_id,"");
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Passes the row's id for the state check and its mission_id as the task a
                    // card would be spent on.
                    getModelDetail(list_Data.get(position).get("id").toString(),list_Data.get(position).get("mission_id").toString());
                }
            });
        }
        return view;
    }
    @Override
    public void onClick(View v) {
    }

    /**
     * Cursor for the next page: the id of the last row received, empty until the first successful
     * page.
     */
    public String last_id="";
    /**
     * Becomes true after a successful page response.
     */
    public boolean mEnableFlag=false;
    public void getVideoData(String user_id,String lastId){

            // The user id is appended to the endpoint path rather than sent as a parameter.
            RequestParams params=new RequestParams(UrlEntity.GetUserTAskList+user_id);
            if  (UrlVO. getShareData("Cookie",getActivity())!=null){
                params.setHeader("Cookie", UrlVO.getShareData("Cookie", getActivity()));
            }
            // A cursor parameter is added only once the field last_id is non-empty; the value
            // added is the lastId argument.
            if (!last_id.equals("")){
            params.addBodyParameter("last_id",lastId);}
            params.addBodyParameter("content_type","video");
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Json json=new Json();
                    // Only a success of 1 updates the rows and cursor; any other value leaves both
                    // unchanged.
                    int success=json.getReturnInt(result,"success");
                    if (success==1){
                        list_Data=json.getJsonArrayModelTaskData(list_Data,result,"data");
                        adapter.setMoreData(list_Data);
                        if (list_Data.size()!=0) {
                            // Moves the cursor to the id of the last row held, so rows ending with
                            // id 4 set last_id to 4.
                            last_id = list_Data.get(list_Data.size()-1).get("id").toString();}
                        mEnableFlag=true;

                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Failures only log; the list stays as it was.
                    if (ex instanceof HttpException) {
                        HttpException httpEx = (HttpException) ex;
                        int responseCode = httpEx.getCode();
                        String responseMsg = httpEx.getMessage();
                        String errorResult = httpEx.getResult();
                        Log.i("----TAG网络错误", "--model动态--" + responseCode + responseMsg);
                    }
                    else{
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

    //检查是否完成任务
    private void getModelDetail(final String id,final String task_id){
        //id  model id
        RequestParams params=new RequestParams(UrlEntity.GetModelState_Detail+id);
        if  (UrlVO. getShareData("Cookie",getActivity())!=null){
            params.setHeader("Cookie",UrlVO.getShareData("Cookie", getActivity()));
        }
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Json json=new Json();
                int success=json.getReturnInt(result,"success");
                // A success of 1 means the task is already finished, so the state screen opens
                // directly.
                if (success==1){
                    //已经完成任务
                    Intent intent = new Intent(getActivity(),View_modelstate_state.class);
                    intent.putExtra("sex",sex);
                    intent.putExtra("filefk",filefk);
                    // The post id checked above goes to the state view as "id".
                    intent.putExtra("id", id);
                    startActivity(intent);

                }
                else{
                    //未完成任务
                    get_giftpack(id,task_id);
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // An HTTP error whose body still parses to success 0 is treated like an unfinished
                // task and goes on to the card check; other HTTP errors and non-HTTP failures only
                // log.
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Json json=new Json();
                    int success=json.getReturnInt(errorResult,"success");
                    if (success==0){
                        //未完成任务
                        get_giftpack(id,task_id);
                    }
                    Log.i("----TAG网络错误", "--model动态--" + responseCode + responseMsg);
                }
                else{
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

    //获取福卡个数
    private void get_giftpack(final String model_id, final String task_id){
        // Asks for the items of type luck; the response rows fill task_list.
        RequestParams params=new RequestParams(UrlEntity.Users_Own);
        params.addBodyParameter("type","luck");
        if  (UrlVO. getShareData("Cookie",getActivity())!=null){
            params.setHeader("Cookie", UrlVO.getShareData("Cookie", getActivity()));
        }
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Json json=new Json();
                int success=json.getReturnInt(result,"success");
                // Cleared before parsing, so a success other than 1 leaves the list empty and
                // leads to the no-card popup.
                task_list.clear();
                if (success==1){
                    // Keys copied from each data row; num is shown as the owned count.
                    String []data={"id","goods_id","name","value","coin","photofk","num"};
                    task_list=json.getJSONArraytitle(task_list,result,data,"data");
                }
                    // Zero rows, whether from an empty data array or a failed success flag, show
                    // the no-card popup.
                    if (task_list.size()==0){
                        //没有福卡
                        showPopGoShop();
                    }
                    else{
                        // popView must be set before iniwindow, which wraps it in the new
                        // PopupWindow.
                        popView = getActivity().getLayoutInflater().inflate(R.layout.layout_modelstate_div_pop_item, null);
                        Button modelstate_pop_item_btn = (Button) popView.findViewById(R.id.modelstate_pop_item_btn);
                        TextView modelstate_pop_item_tvNum=(TextView) popView.findViewById(R.id.modelstate_pop_item_tvNum);
                        // Only the first row's num is shown.
                        modelstate_pop_item_tvNum.setText("拥有"+ task_list.get(0).get("num").toString()+"张");
                        // Button sized from a 450 by 100 base scaled by index.
                        Staticaadaptive.adaptiveView(modelstate_pop_item_btn,450,100,index);
                        iniwindow();
                        popupWindwShowing();
                        // The click spends a card on task_id and closes the popup; navigation
                        // happens only after userLuck's request reports success.
                        modelstate_pop_item_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //福卡使用接口
                                userLuck(model_id,task_id);
                                mpopupwindow.dismiss();

                            }
                        });
                    }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Json json=new Json();
                    int success=json.getReturnInt(errorResult,"success");
                    // An HTTP error body with success 0 is also treated as having no cards.
                    if (success==0){
                        //没有福卡
                        showPopGoShop();
                    }
                    Log.i("----TAG网络错误", "--model动态--" + responseCode + responseMsg);
                }
                else{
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
    //福卡使用接口
    private void userLuck(String model_id, final String task_id){
        // Only task_id is sent; model_id is used just for the extras on success.
        RequestParams params=new RequestParams(UrlEntity.Use_Task);
        if  (UrlVO. getShareData("Cookie",getActivity())!=null){
            params.setHeader("Cookie", UrlVO.getShareData("Cookie", getActivity()));
        }
        params.addBodyParameter("id",task_id);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Json json=new Json();
                // A success other than 1 leaves the user on this screen, with the popup already
                // dismissed.
                if (json.getReturnInt(result,"success")==1){
                Intent intent = new Intent(getActivity(),View_modelstate_state.class);
                Bundle bundle=new Bundle();
                bundle.putString("sex",sex);
                bundle.putString("filefk",filefk);
                bundle.putString("id", model_id);
                // Carries the same three keys as getModelDetail's extras, so View_modelstate_state
                // gets the same inputs from both paths.
                intent.putExtras(bundle);
                startActivity(intent);                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.i("----TAG网络错误", "--model动态--" + responseCode + responseMsg+errorResult);
                }
                else{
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
     * Needs mpopupwindow to be built first and the hosting activity's layout to contain
     * modelstate_layout, which anchors the bottom-aligned window.
     */
    private void popupWindwShowing(){
        // 显示在 modelstate_layout 底部
        mpopupwindow.showAtLocation((View) getActivity().findViewById(R.id.modelstate_layout),  Gravity.BOTTOM, 0, 0);
    }
    private void iniwindow() {
        // 第一个参数是要显示的View，第二、第三个参数分别是PopupWindow的宽度和高度
        mpopupwindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        // Overrides the MATCH_PARENT sizes from the constructor with Staticaadaptive's screen
        // width and height.
        mpopupwindow.setWidth(Staticaadaptive.getScannerWidth(getActivity()));
        mpopupwindow.setHeight(Staticaadaptive.getScannerHeight(getActivity()));
        //设置PopupWindow的外部区域可触摸
        mpopupwindow.setOutsideTouchable(true);
        //深色背景
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 0xb0000000 is black at alpha 0xb0, 176 of 255, drawn behind the content.
        mpopupwindow.setBackgroundDrawable(dw);
        // Every touch is consumed; an ACTION_UP outside the vertical span of
        // modelstate_pop_item_layout closes the window. With content from y 300 to 700, a release
        // at 200 or 750 dismisses it, one at 500 does not.
        popView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                //获取点击的位置
                int y=(int)event.getY();
                //获取弹窗内容布局的坐标
                height= popView.findViewById(R.id.modelstate_pop_item_layout).getTop();
                bottom_h= popView.findViewById(R.id.modelstate_pop_item_layout).getBottom();
                if (event.getAction()==MotionEvent.ACTION_UP) {
                    if (y<height||y>bottom_h){
                        mpopupwindow.dismiss();
                    }
                } return true;
            }
        });
    }

    //福卡弹窗按钮
    View.OnClickListener takecradListener = new View.OnClickListener() {

        // Shared by the no-card buttons; it attaches itself again to each newly inflated button.
        @Override
        public void onClick(View v) {
            // Handles two ids: one rebuilds the no-card popup, the other opens the shop.
            switch (v.getId()) {
                //去提取福卡
                case R.id.modelstate_pop_pop_btn:
                    // The current window is closed before the field is overwritten with the new
                    // one.
                    mpopupwindow.dismiss();
                    popView = getActivity().getLayoutInflater().inflate(R.layout.layout_modelstate_pop_pop_pop_nocard_item, null);
                    modelstate_pop_pop_pop_btn = (Button) popView.findViewById(R.id.modelstate_pop_pop_pop_btn);
                    Staticaadaptive.adaptiveView(modelstate_pop_pop_pop_btn,400,100,index);
                    modelstate_pop_pop_pop_btn.setOnClickListener(takecradListener);
                    // 第一个参数是要显示的View，第二、第三个参数分别是PopupWindow的宽度和高度
                    mpopupwindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                    //设置PopupWindow的外部区域可触摸
                    mpopupwindow.setOutsideTouchable(true);
                    //深色背景
                    ColorDrawable dw = new ColorDrawable(0xb0000000);
                    mpopupwindow.setBackgroundDrawable(dw);
                    // Same outside-tap rule as iniwindow, measured against
                    // modelstate_pop_pop_pop_layout.
                    popView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            //获取点击的位置
                            int y = (int) event.getY();
                            //获取弹窗内容布局的坐标
                            int height = popView.findViewById(R.id.modelstate_pop_pop_pop_layout).getTop();
                            int bottom_h = popView.findViewById(R.id.modelstate_pop_pop_pop_layout).getBottom();
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                if (y < height || y > bottom_h) {
                                    mpopupwindow.dismiss();
                                }
                            }
                            return true;
                        }
                    });
                    //显示
                    popupWindwShowing();
                    break;

                //跳转至商城
                case R.id.modelstate_pop_pop_pop_btn:
                    // Closes the popup, then opens View_shop with the door extra marking the card
                    // entry.
                    mpopupwindow.dismiss();
                    Intent intent=new Intent(getActivity(),View_shop.class);
                    //福卡标识
                    intent.putExtra("door","福卡");
                    startActivity(intent);
                    break;
            }
        }
    };
    /**
     * Builds and shows the no-card popup, whose button leads to the shop through takecradListener.
     */
    private void showPopGoShop() {
        //福卡界面
        popView = getActivity().getLayoutInflater().inflate(R.layout.layout_modelstate_pop_pop_pop_nocard_item, null);
        modelstate_pop_pop_pop_btn = (Button) popView.findViewById(R.id.modelstate_pop_pop_pop_btn);
        TextView textView=(TextView) popView.findViewById(R.id.modelstate_pop_pop_pop_messsage);
        textView.setText("您背包里面没有福卡");
        // Button sized from a 400 by 100 base scaled by index.
        Staticaadaptive.adaptiveView(modelstate_pop_pop_pop_btn,400,100,index);
        modelstate_pop_pop_pop_btn.setOnClickListener(takecradListener);
        // 第一个参数是要显示的View，第二、第三个参数分别是PopupWindow的宽度和高度
        mpopupwindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        //设置PopupWindow的外部区域可触摸
        mpopupwindow.setOutsideTouchable(true);
        //深色背景
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        mpopupwindow.setBackgroundDrawable(dw);
        popView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                //获取点击的位置
                int y = (int) event.getY();
                //获取弹窗内容布局的坐标
                int height = popView.findViewById(R.id.modelstate_pop_pop_pop_layout).getTop();
                // These local height and bottom_h shadow the fields, so this listener leaves the
                // fields untouched.
                int bottom_h = popView.findViewById(R.id.modelstate_pop_pop_pop_layout).getBottom();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > bottom_h) {
                        mpopupwindow.dismiss();
                    }
                }
                return true;
            }
        });
        //显示pop
        popupWindwShowing();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Refreshes the adapter after the base class teardown.
        adapter.notifyDataSetChanged();
    }
}
