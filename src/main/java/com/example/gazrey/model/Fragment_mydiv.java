/*
 * Shows the list of users this account is subscribed to, loaded page by page from the server, and
 * lets the user open a user's detail page or spend a subscription card on them. onCreateView
 * builds the list and requests the first page. Scrolling to the end or pulling to refresh calls
 * getData, which appends rows and advances the last_id cursor, while requestSeq and loading keep
 * overlapping requests apart. Tapping a row's follow button fetches the owned cards, then shows
 * either a card-choice popup or a go-to-shop popup. Confirming a card sends the subscription and
 * reloads the list from the first page.
 */
package com.example.gazrey.model;

import adapter.AccountMyself_mydiv_listAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import brinotia.ExitApplication;
import brinotia.Json;
import brinotia.Staticaadaptive;
import brinotia.UrlEntity;
import brinotia.UrlVO;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
  *关注用户信息
 */
public class Fragment_mydiv extends BaseFragment  implements AccountMyself_mydiv_listAdapter.Backlistener{
    private ListView listView;
    /**
     * Inflated once and reused on later onCreateView calls, so the rows and the cursor survive the
     * view being recreated.
     */
    private View view;
    private View v;
    /**
     * Rows shown by the adapter, one map per subscribed user keyed by the names in data; getData
     * grows it, while refresh and a successful subscription empty it.
     */
    private ArrayList<HashMap<String,Object>> listData;
    /**
     * height and bottom_h hold the top and bottom of the card popup's content area, read again on
     * every touch in iniwindow.
     */
    private int height=0;
    private int bottom_h=0;
    /**
     * popView and mpopupwindow are shared by both popups; each show replaces them, so the handlers
     * always dismiss whichever popup was built last.
     */
    private  View popView;
    private PopupWindow mpopupwindow;
    /**
     * Owned subscription cards from get_giftpack, one map per card with id, value ("30", "60" or
     * "90") and num.
     */
    private ArrayList<HashMap<String,Object>> subscribe_listdata;
    private ImageView  modelstate_toll_pop_pop_iv1,modelstate_toll_pop_pop_iv2,modelstate_toll_pop_pop_iv3;
    private AccountMyself_mydiv_listAdapter adapter;
    private int sub_flag=0;
    private Button modelstate_pop_pop_btn,modelstate_pop_pop_pop_btn;
    private TextView modelstate_toll_pop_pop_tv1,modelstate_toll_pop_pop_tv2,modelstate_toll_pop_pop_tv3;
    /**
     * Scale factor for Staticaadaptive.adaptiveView, read from preferences with 0.0f when nothing
     * is stored.
     */
    private float index;
    private SwipeRefreshLayout myswipeLayout;
    /**
     * Paging cursor: the subscribe_id of the last row received; an empty string asks for the first
     * page.
     */
    private String last_id="";
    /**
     * User of the row whose icon or follow button was tapped last; the confirm handler subscribes
     * to this user.
     */
    private String user_id;
    private String subscibe_id;
    /**
     * Raised by each getData call; a reply whose number is no longer current is dropped.
     */
    private int requestSeq=0;
    /**
     * True while the newest getData request is in flight; the scroll listener checks it before
     * asking for another page.
     */
    private boolean loading=false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A view can have only one parent, so the kept view is detached from its old container
            // and returned as is, without a new request.
            if (view != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
            } else {
                    // Inflated without a parent; the caller attaches the returned view.
                    view = inflater.inflate(R.layout.layout_frag_mydiv, null);
                    //获取适配的dimension
                    SharedPreferences preferences = getActivity().getSharedPreferences("index", Context.MODE_PRIVATE);
                    index = preferences.getFloat("index", 0.0f);

                    ExitApplication.getInstance().addActivity(getActivity());

                    subscribe_listdata=new ArrayList<>();
                    listData=new ArrayList<>();
                    listView= (ListView) view.findViewById(R.id.accountmyself_mydiv_listview);
                    myswipeLayout= (SwipeRefreshLayout) view.findViewById(R.id.myswipeLayout);
                    // The adapter shares listData and calls click on this fragment, its
                    // Backlistener, for icon and follow-button taps.
                    adapter=new AccountMyself_mydiv_listAdapter(getActivity(),listData,Fragment_mydiv.this);
                    listView.setAdapter(adapter);
                    // new myswipeLayout() builds the inner listener class declared below, not the
                    // field of the same name.
                    myswipeLayout.setOnRefreshListener(new myswipeLayout());
                    //监听加载
                    onLoadMore();
                    // First page: last_id is still the empty string here.
                    getData();
                    // Whole-row taps do nothing; taps are handled per child view in click.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    }
                });
            }
        return view;
    }
    public void onLoadMore(){
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only when scrolling stops with the last row visible and no page is loading,
                // so each fling to the end asks for one more page using last_id.
                if(scrollState==SCROLL_STATE_IDLE&&view.getLastVisiblePosition()==view.getCount()-1&&!loading){
                    getData();
                    Toast.makeText(getActivity(),"加载更多",Toast.LENGTH_SHORT).show();
                    // Stops any pull-refresh spinner; this and the toast run at once, before the
                    // page arrives.
                    myswipeLayout.setRefreshing(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    //图标和关注按钮监听
    @Override
    public void click(View v, int position) {

        // v is the tapped child view and position is its row index in listData, both passed in by
        // the adapter.
        switch (v.getId()){
            //关注图标人的详情页面
            case R.id.accountmyself_mydiv_list_icon:
                user_id=listData.get(position).get("user_id").toString();
                Intent intent=new Intent(getActivity(), View_modelstate.class);
                Bundle bundle=new Bundle();
                bundle.putString("id",user_id);
                intent.putExtras(bundle);
                startActivity(intent);

                break;
            //使用以订阅卡主页显示人信息
            case R.id.myslefaccount_attimage:
                // user_id stays set after this, because the card popup's confirm handler sends it
                // with the chosen card.
                subscibe_id=listData.get(position).get("subscribe_id").toString();
                user_id=listData.get(position).get("user_id").toString();
                get_giftpack();

                break;
        }

    }

    //我关注人的主页信息
    Json json=new Json();
    /**
     * Keys copied from each element of the reply's "data" array into a row map; subscribe_id also
     * serves as the paging cursor.
     */
    String []data=new String[]{"subscribe_id","expiring_date","createdAt","user_id","nickname","filefk","sex"};
    /**
     * Asks for the page after last_id and appends it. A Cookie header is sent only when one is
     * stored.
     */
    private void getData(){
        RequestParams requestParams=new RequestParams(UrlEntity.Subscribe_GetList);
        if(null!= UrlVO.getShareData("Cookie",getActivity())){
            requestParams.setHeader("Cookie",UrlVO.getShareData("Cookie",getActivity()));
        }
        requestParams.addBodyParameter("last_id",last_id);
        // Example: page request 3 is pending and a pull refresh sends request 4 after clearing the
        // list; when reply 3 arrives, seq no longer equals requestSeq, so the old page is not
        // added to the fresh list.
        final int seq=++requestSeq;
        loading=true;
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if(seq!=requestSeq){
                    return;
                }
                int succes=json.getReturnInt(result,"success");
                if(succes==1){
                    // The result is assigned back to listData, so every later read uses the list
                    // that getJSONArraytitle returns.
                    listData=json.getJSONArraytitle(listData,result, data,"data");
                    adapter.setMoreData(listData);
                    //保存刷新来的最后一个id
                    if(listData.size()!=0){
                        // The cursor moves to the last row's subscribe_id; when no rows are held,
                        // last_id keeps its value.
                        last_id=listData.get(listData.size()-1).get("subscribe_id").toString();
                    }
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are only logged; rows and cursor stay as they were, so the next scroll to
                // the end asks for the same page again.
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.i("----TAG网络错误","----ex-"+"获取关注信息"+responseCode+responseMsg);
                } else { // 其他错误
                    Log.i("----TAG其他错误获取个人资料","---ex----"+"获取关注信息"+ex.getMessage()+ex.getCause());
                }

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Only the newest request clears the flag, so an older one finishing cannot
                // unblock paging while a newer one is pending.
                if(seq==requestSeq){
                    loading=false;
                }
            }
        });
    }
    //使用订阅卡显示图标
    private void showPoPWindow() {
        // The popup is inflated fresh each time, so the option images return to their layout
        // defaults, matching the sub_flag reset below.
        popView = getActivity().getLayoutInflater().inflate(R.layout.layout_modelstate_toll_pop_pop_item, null);
        modelstate_toll_pop_pop_iv1= (ImageView) popView.findViewById(R.id.modelstate_toll_pop_pop_iv1);
        modelstate_toll_pop_pop_iv2= (ImageView) popView.findViewById(R.id.modelstate_toll_pop_pop_iv2);
        modelstate_toll_pop_pop_iv3= (ImageView) popView.findViewById(R.id.modelstate_toll_pop_pop_iv3);

        modelstate_pop_pop_btn=(Button)popView.findViewById(R.id.modelstate_pop_pop_btn);
        //显示订阅卡图标
        sub_flag=0;
        modelstate_toll_pop_pop_iv1.setVisibility(View.VISIBLE);
        modelstate_toll_pop_pop_tv1=(TextView)popView.findViewById(R.id.modelstate_toll_pop_pop_tv1);
        modelstate_toll_pop_pop_tv2=(TextView)popView.findViewById(R.id.modelstate_toll_pop_pop_tv2);
        modelstate_toll_pop_pop_tv3=(TextView)popView.findViewById(R.id.modelstate_toll_pop_pop_tv3);

        //自适应控件
        Staticaadaptive.adaptiveView(modelstate_toll_pop_pop_iv1,430,100,index);
        Staticaadaptive.adaptiveView(modelstate_toll_pop_pop_iv2,430,100,index);
        Staticaadaptive.adaptiveView(modelstate_toll_pop_pop_iv3,430,100,index);

        //显示各订阅卡的拥有数量
        for(int i=0;i<subscribe_listdata.size();i++){
            if(subscribe_listdata.get(i).get("value").equals("30")){
                modelstate_toll_pop_pop_tv1.setText("拥有"+subscribe_listdata.get(i).get("num").toString()+"张");
            }
            if(subscribe_listdata.get(i).get("value").equals("60")){
                modelstate_toll_pop_pop_tv2.setText("拥有"+subscribe_listdata.get(i).get("num").toString()+"张");
            }
            if(subscribe_listdata.get(i).get("value").equals("90")){
                modelstate_toll_pop_pop_tv3.setText("拥有"+subscribe_listdata.get(i).get("num").toString()+"张");
            }
        }
        // All four views share takecradListener, which dispatches on the view id.
        modelstate_toll_pop_pop_iv1.setOnClickListener(takecradListener);
        modelstate_toll_pop_pop_iv2.setOnClickListener(takecradListener);
        modelstate_toll_pop_pop_iv3.setOnClickListener(takecradListener);
        modelstate_pop_pop_btn.setOnClickListener(takecradListener);

        // Must run after popView is inflated, because iniwindow wraps the current popView in a new
        // window.
        iniwindow();
        // The anchor is looked up in the host activity's layout, not in this fragment's view.
        mpopupwindow.showAtLocation(
                (View) getActivity().findViewById(R.id.myself_account_layout), Gravity.BOTTOM, 0,
                0);
    }
    //获取拥有的订阅卡
    private void get_giftpack(){
        // Users_Own with type=subscribe returns the subscription cards the account owns.
        RequestParams requestParams=new RequestParams(UrlEntity.Users_Own);
        requestParams.addBodyParameter("type","subscribe");
        if(null!=UrlVO.getShareData("Cookie",getActivity())){
            requestParams.setHeader("Cookie",UrlVO.getShareData("Cookie",getActivity()));
        }
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Json json=new Json();
                int success=json.getReturnInt(result,"success");
                // Cleared before the success check, so a failed reply leaves the list empty and
                // leads to the shop popup.
                subscribe_listdata.clear();
                if(success==1){
                    String data[]=new String[]{"id","goods_id","name","value","coin","photofk","num"};
                    subscribe_listdata=json.getJSONArraytitle(subscribe_listdata,result,data,"data");

                }
                // The fragment may be detached by the time the reply arrives, and both popups need
                // the activity.
                if(getActivity()==null){
                    return;
                }
                if(subscribe_listdata.size()!=0){
                    showPoPWindow();
                }else {
                    showPopGoShop();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    // The error body can still carry a success field; 0 opens the shop popup, and
                    // any other error is only logged.
                    int success=new Json().getReturnInt(errorResult,"success");
                    if(success==0&&getActivity()!=null){
                        showPopGoShop();
                    }
                    Log.i("----TAG网络错误","--model动态--"+responseCode+responseMsg);
                } else { // 其他错误
                    Log.i("----TAG其他错误","---model动态---"+ex.getMessage());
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
    //点击事件监听
    View.OnClickListener takecradListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stays the empty string unless an owned card with the chosen value is found.
            String id="";
            switch (v.getId()){
                //立即获取卡券监听
                case R.id.modelstate_pop_item_btn:
                    Intent intent1=new Intent(getActivity(),View_shop.class);
                    intent1.putExtra("door","福卡");
                    startActivity(intent1);
                    mpopupwindow.dismiss();
                    break;
                //立即获取订阅卡券监听
                case R.id.modelstate_pop_pop_pop_btn:
                    // Button from the no-card popup: opens the shop with door "订阅卡" and closes
                    // that popup.
                    Intent intent2=new Intent(getActivity(),View_shop.class);
                    intent2.putExtra("door","订阅卡");
                    startActivity(intent2);
                    mpopupwindow.dismiss();
                    break;

                //选择订阅卡天数
                case R.id.modelstate_toll_pop_pop_iv1:
                    // Highlights the chosen option and dims the other two.
                    modelstate_toll_pop_pop_iv1.setImageResource(R.drawable.thirtyday_on);
                    modelstate_toll_pop_pop_iv2.setImageResource(R.drawable.sixtyday_off);
                    modelstate_toll_pop_pop_iv3.setImageResource(R.drawable.ninetyday_off);
                    // sub_flag records the chosen card: 1 for 30 days, 2 for 60, 3 for 90. 0 means
                    // nothing is chosen yet; it is reset each time the popup opens.
                    sub_flag=1;
                    break;

                case R.id.modelstate_toll_pop_pop_iv2:
                    modelstate_toll_pop_pop_iv1.setImageResource(R.drawable.thirtyday_off);
                    modelstate_toll_pop_pop_iv2.setImageResource(R.drawable.sixtyday_on);
                    modelstate_toll_pop_pop_iv3.setImageResource(R.drawable.ninetyday_off);
                    sub_flag=2;

                    break;

                case R.id.modelstate_toll_pop_pop_iv3:
                    modelstate_toll_pop_pop_iv1.setImageResource(R.drawable.thirtyday_off);
                    modelstate_toll_pop_pop_iv2.setImageResource(R.drawable.sixtyday_off);
                    modelstate_toll_pop_pop_iv3.setImageResource(R.drawable.ninetyday_on);
                    sub_flag=3;
                    break;

                //使用订阅卡监听
                case R.id.modelstate_pop_pop_btn:
                    // The zero check compares against the text showPoPWindow wrote. Example: tv1
                    // reads "拥有0张", so choosing 30 days opens the shop popup and sends no request.
                    if(sub_flag==1){
                        if(modelstate_toll_pop_pop_tv1.getText().toString().equals("拥有0张")) {
                            // Dismissed before showPopGoShop replaces mpopupwindow; in the other
                            // order the card popup would stay open with nothing left to dismiss
                            // it.
                            mpopupwindow.dismiss();
                            showPopGoShop();
                        }else {
                            // If several cards share a value, the last matching entry's id is
                            // used.
                            for(int i=0;i<subscribe_listdata.size();i++){
                                if("30".equals(subscribe_listdata.get(i).get("value").toString())){
                                    id=subscribe_listdata.get(i).get("id").toString();
                                }
                            }
                            //订阅卡请求服务器
                            subscribrModel(user_id,id);
                        }

                    }else if (sub_flag==2){
                        if(modelstate_toll_pop_pop_tv2.getText().toString().equals("拥有0张")){
                            mpopupwindow.dismiss();
                            showPopGoShop();
                        }else{
                            for(int i=0;i<subscribe_listdata.size();i++){
                                if("60".equals(subscribe_listdata.get(i).get("value").toString())){
                                    id=subscribe_listdata.get(i).get("id").toString();
                                }
                            }
                            subscribrModel(user_id,id);

                        }

                    }else if(sub_flag==3){
                        if(modelstate_toll_pop_pop_tv3.getText().toString().equals("拥有0张")){
                            mpopupwindow.dismiss();
                            showPopGoShop();
                        }else {
                            for(int i=0;i<subscribe_listdata.size();i++){
                                if("90".equals(subscribe_listdata.get(i).get("value").toString())){
                                    id=subscribe_listdata.get(i).get("id").toString();
                                }
                            }
                            subscribrModel(user_id,id);
                        }

                    }else{
                        // No option has been chosen since the popup opened.
                        Toast.makeText(getActivity(),"请选择订阅卡",Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
        }
    };
    /**
     * Sends id (the target user) and goodsfk (the id of the chosen owned card).
     */
    private void subscribrModel(String id,String goodsfk){
        RequestParams requestParams=new RequestParams(UrlEntity.Subscribe_Somebody);
        if(null!= UrlVO.getShareData("Cookie",getActivity())){
            requestParams.setHeader("Cookie",UrlVO.getShareData("Cookie",getActivity()));
        }
        requestParams.addBodyParameter("id",id);
        requestParams.addBodyParameter("goodsfk",goodsfk);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Json json=new Json();
                int success=json.getReturnInt(result,"success");
                // On success the popup closes and the rows are fetched again from the first page,
                // as a pull refresh does.
                if(success==1){
                    Toast.makeText(getActivity(),"订阅成功",Toast.LENGTH_SHORT).show();
                    mpopupwindow.dismiss();
                    listData.clear();
                    last_id="";
                    getData();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged and the card popup stays open.
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.i("----TAG网络错误","--使用订阅卡--"+responseCode+responseMsg);
                } else { // 其他错误
                    Log.i("----TAG其他错误","---使用订阅卡---"+ex.getMessage());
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
    //点击出去订阅卡商店
    private void showPopGoShop() {
        // Unlike the card popup, this one calls no full(true) and sets no dismiss listener, so the
        // window flags are left as they are.
        popView = getActivity().getLayoutInflater().inflate(R.layout.layout_modelstate_pop_pop_pop_nocard_item, null);
        modelstate_pop_pop_pop_btn=(Button)popView.findViewById(R.id.modelstate_pop_pop_pop_btn);

        //自适应控件
        Staticaadaptive.adaptiveView(modelstate_pop_pop_pop_btn,400,100,index);

        modelstate_pop_pop_pop_btn.setOnClickListener(takecradListener);
        // Created focusable, so the popup takes input focus from the screen beneath it.
        mpopupwindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        mpopupwindow.setOutsideTouchable(true);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        mpopupwindow.setBackgroundDrawable(dw);
        popView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // These locals hide the fields of the same names; the content bounds are read on
                // each touch so they match the laid-out size.
                int height=popView.findViewById(R.id.modelstate_pop_pop_pop_layout).getTop();
                int bottom_h=popView.findViewById(R.id.modelstate_pop_pop_pop_layout).getBottom();
                int y=(int)event.getY();
                if (event.getAction()== MotionEvent.ACTION_UP){
                    // Example: content spans y 600 to 1000; a release at y 300 dismisses, and a
                    // release at y 800 does not.
                    if (y<height|| y>bottom_h) {
                        mpopupwindow.dismiss();
                    }
                }
                // Returns true for every event, so no touch passes through to the views below.
                return true;
            }
        });
        mpopupwindow.showAtLocation((View) getActivity().findViewById(R.id.myself_account_layout), Gravity.BOTTOM, 0,
                0);
    }
    //设置为全屏
    public void iniwindow(){
        // Fullscreen is switched on before the popup is built; full(false) runs whenever this
        // popup is dismissed.
        full(true);
        // Built to match the parent, then sized to the screen width and height that
        // Staticaadaptive reports.
        mpopupwindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
        mpopupwindow.setWidth(Staticaadaptive.getScannerWidth(getActivity()));
        mpopupwindow.setHeight(Staticaadaptive.getScannerHeight(getActivity()));
        // Any dismissal (back, outside tap or a handler) restores the window flags.
        mpopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                full(false);
            }
        });

        mpopupwindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        mpopupwindow.setBackgroundDrawable(dw);
        popView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int y=(int)event.getY();

                // Updates the height and bottom_h fields on every touch.
                height=popView.findViewById(R.id.modelstate_toll_pop_pop_layout).getTop();

                bottom_h=popView.findViewById(R.id.modelstate_toll_pop_pop_layout).getBottom();
                if (event.getAction()== MotionEvent.ACTION_UP){
                    if (y<height|| y>bottom_h) {
                        mpopupwindow.dismiss();
                        // The dismiss listener also calls full(false); clearing the same flags
                        // twice gives the same result.
                        full(false);
                    }
                }
                return true;
            }
        });
    }
    /**
     * With true, sets FLAG_FULLSCREEN through the window attributes and adds
     * FLAG_LAYOUT_NO_LIMITS; with false, clears both. It calls getActivity(), so the fragment must
     * be attached.
     */
    private void full(boolean enable) {
        if (enable) {
            // The copy from getAttributes is changed and then passed back through setAttributes,
            // which applies the change to the window.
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
     * Pull-to-refresh listener, named like the field it is set on.
     */
    public class myswipeLayout implements SwipeRefreshLayout.OnRefreshListener{
        @Override
        public void onRefresh() {
            // The spinner stops and the emptied list shows at once; the toast also appears before
            // any reply.
            myswipeLayout.setRefreshing(false);
            listData.clear();
            adapter.notifyDataSetChanged();
                last_id="";
            // getData raises requestSeq, so a page still in flight from scrolling is discarded.
            getData();
            Toast.makeText(getActivity(),"刷新完成",Toast.LENGTH_SHORT).show();
        }
    }
}
