package com.example.gazrey.model;

import adapter.Model_myself_receivetask_undonetask;

import android.app.Activity;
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
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import brinotia.ExitApplication;
import brinotia.Json;
import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.UrlEntity;
import brinotia.UrlVO;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Fragment_model_myself_receivetask_taskcard extends BaseFragment implements Model_myself_receivetask_undonetask.ListItemClickHelp {
    private View view;
    private ListView model_myself_receivetask_taskcard_list;
    private Model_myself_receivetask_undonetask adapter;
    private ArrayList<HashMap<String, Object>> data_list;
    /**
     * Scale value read from the "index" preferences; it is passed with every adaptiveView call for
     * the popups.
     */
    private float index;
    private SwipeRefreshLayout receivetask_taskcard_myswipeLayout;
    /**
     * Paging cursor: empty requests the first page; otherwise it holds the "id" of the last row
     * loaded.
     */
    private String last_id ="";
    /**
     * Incremented for each list request; a reply is applied only if its number is still the
     * latest.
     */
    private int requestSeq;
    Json json = new Json();
    private PopupWindow mpopupwindow;     //拍摄上传视频的弹窗口
    private PopupWindow rejectmpop;
    private View popView;
    /**
     * Top of the chooser popup's content layout, re-read on each touch in iniwindow.
     */
    private int height;
    /**
     * Set to 1 when reject is pressed and to 2 when accept is pressed in onClick.
     */
    private int flag;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_fragment_model_self_receivetask_taskcard, null);
        // Mode 0 is the private mode; the float falls back to 0 when nothing has been stored.
        SharedPreferences floatsp = getActivity().getSharedPreferences("index", 0);
        index = floatsp.getFloat("index", 0);
        ExitApplication.getInstance().addActivity(getActivity());
        data_list = new ArrayList<>();
        model_myself_receivetask_taskcard_list = (ListView) view.findViewById(R.id.model_myself_receivetask_taskcard_list);
        receivetask_taskcard_myswipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.receivetask_taskcard_myswipeLayout);
        // The fragment passes itself as the click helper, so taps on row buttons arrive in onClick
        // with the row position.
        adapter = new Model_myself_receivetask_undonetask(getActivity(), data_list, this);
        model_myself_receivetask_taskcard_list.setAdapter(adapter);
        getData();
        receivetask_taskcard_myswipeLayout.setOnRefreshListener(new myswipeLayout());
        onLoadMore();
        return view;
    }

    //新建类进行下拉刷新
    public class myswipeLayout implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            receivetask_taskcard_myswipeLayout.setRefreshing(false);
            // Clearing the list, resetting last_id and then calling getData restarts paging from
            // the first page; the new request's higher number also discards any reply still
            // pending.
            data_list.clear();
            adapter.notifyDataSetChanged();
            last_id = "";
            getData();
            Toast.makeText(getActivity(), "刷新完成", Toast.LENGTH_SHORT).show();
        }
    }

    public void onLoadMore() {
        //对listview加载更多
        model_myself_receivetask_taskcard_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Each stop with the last row visible starts a new request; requestSeq then lets
                // only the newest reply change the list.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1){
                    getData();
                    Toast.makeText(getActivity(),"加载更多",Toast.LENGTH_SHORT).show();
                    receivetask_taskcard_myswipeLayout.setRefreshing(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }


    //获取任务信息
    private void getData() {
        RequestParams params = new RequestParams(UrlEntity.MineByStatus);
        // Pre-increment gives this request a fresh number and makes it the latest. Example: a
        // scroll load takes 3, a refresh then takes 4, so when reply 3 arrives, 3 != 4 and it is
        // dropped.
        final int seq = ++requestSeq;
        if(UrlVO.getShareData("Cookie",getActivity())!= null){
            params.setHeader("Cookie",  UrlVO.getShareData("Cookie",getActivity()));
        }
        params.addBodyParameter("status","todo");
        if(!last_id.equals("")){
            params.addBodyParameter("last_id",last_id);
        }
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                int success = json.getReturnInt(result, "success");
                if (success == 1 && seq == requestSeq) {

                    data_list=json.getJsonArrayTaskData(data_list,result,"data");
                    adapter.setMoreData(data_list);
                    // last_id comes from the final row of the list, ready for the next page; an
                    // empty list keeps the current cursor.
                    if(data_list.size() != 0){
                        last_id = data_list.get(data_list.size()-1).get("id").toString();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged; the list and the cursor stay unchanged.
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.i("----TAG网络错误", "----ex-获取个人资料" + responseCode + responseMsg);
                } else { // 其他错误
                    Log.i("----TAG其他错误获取个人资料", "---ex----获取个人资料" + ex.getMessage() + ex.getCause());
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


    @Override
    public void onClick(View view, int position) {
        // Dispatches on the id of the tapped child view inside the row.
        switch (view.getId()) {
            case R.id.recely_loderbtn:
                // The upload route depends on the row's "type": empty offers a choice, and
                // "picture" or "video" opens the matching upload screen; any other value does
                // nothing. Request codes 1 and 2 are the ones onActivityResult reloads on.
                if (data_list.get(position).get("type").toString().equals("")) {
                    showChoosePopWindow(position);
                } else if(data_list.get(position).get("type").toString().equals("picture")) {
                    Intent intent = new Intent(getActivity(), View_addphoto1.class);
                    intent.putExtra("id",data_list.get(position).get("id").toString());
                    intent.putExtra("type","");
                    startActivityForResult(intent, 1);
                }else if(data_list.get(position).get("type").toString().equals("video")){
                    Intent intent = new Intent(getActivity(), View_addvideo.class);
                    intent.putExtra("id",data_list.get(position).get("id").toString());
                    startActivityForResult(intent, 2);
                }
                break;
            case R.id.receivetask_taskcard_nobtn:
                flag = 1;
                // The row id is trimmed and parsed as an int before use; a non-numeric id throws
                // NumberFormatException here.
                rejectTaskPopWindow(Integer.parseInt(data_list.get(position).get("id").toString().trim()));
                break;
            case R.id.receivetask_taskcard_yesbtn:
                flag = 2;
               // Accepting sends result true with an empty reason and asks for no confirmation.
               receiveTask(Integer.parseInt(data_list.get(position).get("id").toString().trim()),true,"");
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from either upload screen reloads; a cancelled upload leaves the
        // list as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    data_list.clear();
                    adapter.notifyDataSetChanged();
                    last_id = "";
                    getData();
                    break;
                case 2:
                    data_list.clear();
                    adapter.notifyDataSetChanged();
                    last_id = "";
                    getData();
                    break;
                default:
                    break;
            }
        }
    }

    //任务拒绝的pop
    private void rejectTaskPopWindow(final int id){
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_task_reject_pop,null);
        Button reject_task_pop_btn_no = (Button) mView.findViewById(R.id.reject_task_pop_btn_no);
        Button reject_task_pop_btn_yes = (Button) mView.findViewById(R.id.reject_task_pop_btn_yes);
        final EditText reject_task_et_pop = (EditText) mView.findViewById(R.id.reject_task_et_pop);
        // Each popup view gets its design width and height together with the stored index.
        Staticaadaptive.adaptiveView(reject_task_et_pop,500,200,index);
        Staticaadaptive.adaptiveView(reject_task_pop_btn_no,180,80,index);
        Staticaadaptive.adaptiveView(reject_task_pop_btn_yes,180,80,index);
        //pop设置
        rejectmpop = new PopupWindow(mView,
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        rejectmpop.setOutsideTouchable(true);
        // 0xb0000000 is ARGB: partly opaque black, which dims the screen behind the full-size
        // popup.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        rejectmpop.setBackgroundDrawable(dw);mView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A touch above or below the dialog's content layout dismisses the popup;
                // returning true consumes every touch, so none reach the views underneath.
                int y = (int) motionEvent.getY();
                int t = mView.findViewById(R.id.reject_task_pop_layout).getTop();
                int b = mView.findViewById(R.id.reject_task_pop_layout).getBottom();
                if (y < t || y > b) {
                    rejectmpop.dismiss();
                }
                return true;
            }
        });
        // The popup is placed relative to recetask_title, which is looked up in the hosting
        // activity rather than in this fragment's view.
        rejectmpop.showAtLocation((View) getActivity().findViewById(R.id.recetask_title), Gravity.BOTTOM, 0, 0);             //显示窗口
        reject_task_pop_btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rejectmpop.dismiss();
            }
        });
        reject_task_pop_btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty reason keeps the popup open with a prompt; only a non-empty reason
                // dismisses it and sends the rejection.
                if(reject_task_et_pop.getText().toString().equals("")){
                    Toast.makeText(getActivity(),"请输入拒绝理由",Toast.LENGTH_SHORT).show();
                }else {
                    rejectmpop.dismiss();
                    receiveTask(id,false,reject_task_et_pop.getText().toString());
                }

            }
        });
    }

    //接受任务,拒绝任务,接受、拒绝理由
    private void receiveTask(int id,boolean flag,String reason){
        RequestParams params = new RequestParams(UrlEntity.Check_Task);
        if(UrlVO.getShareData("Cookie",getActivity())!= null){
            params.setHeader("Cookie",  UrlVO.getShareData("Cookie",getActivity()));
        }
        // The request body is a JSON object with id, result (true to accept, false to reject) and
        // reason, e.g. {"id":12,"result":false,"reason":"busy"}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id",id);
            jsonObject.put("result",flag);
            jsonObject.put("reason",reason);
        } catch (JSONException e) {

        }
        // Sent as a JSON body rather than as form fields.
        params.setAsJsonContent(true);
        params.setBodyContent(jsonObject.toString());
        //调用post请求
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Json json = new Json();
                int success = json.getReturnInt(result, "success");
                // After the server reports success, the list is reloaded from the first page so
                // the handled task's new state shows; any other reply changes nothing.
                if(success == 1){
                    data_list.clear();
                    adapter.notifyDataSetChanged();
                    last_id = "";
                    getData();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.i("----TAG网络错误", "----ex-接受任务,拒绝任务" + responseCode + responseMsg+errorResult);
                } else { // 其他错误
                    Log.i("----TAG其他错误", "---ex-接受任务,拒绝任务" + ex.getMessage() + ex.getCause());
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


    //点击未完成中的上传视频，弹出界面
    private void showChoosePopWindow(final int position) {
        //加载视图
        popView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dynamic_sumpop, null);
        //上传视频
        TextView dynamic_sum_box_t0 = (TextView) popView.findViewById(R.id.dynamic_sum_box_t0);
        //上传照片
        TextView dynamic_sum_box_t1 = (TextView) popView.findViewById(R.id.dynamic_sum_box_t1);
        //取消
        TextView dynamic_sum_box_t3 = (TextView) popView.findViewById(R.id.dynamic_sum_box_t3);
        //修改文字内容
        dynamic_sum_box_t0.setText("上传视频");
        // The shared popup layout is relabelled: the first entry uploads a video, the second
        // uploads photos and the third cancels.
        dynamic_sum_box_t1.setText("上传照片");
        LinearLayout dynamic_sum_pop_layout = (LinearLayout) popView.findViewById(R.id.dynamic_sum_pop_layout);
        //适配
        Staticaadaptive.adaptiveView(dynamic_sum_box_t0, 690, 98, index);
        Staticaadaptive.adaptiveView(dynamic_sum_box_t1, 690, 98, index);
        Staticaadaptive.adaptiveView(dynamic_sum_box_t3, 690, 98, index);
        Staticaadaptive.adaptiveView(dynamic_sum_pop_layout, 750, 350, index);
        // iniwindow reads the popView field, so it must run after popView is inflated above and
        // before the popup is shown.
        iniwindow();                                                                                //设置pop的基本信息
        mpopupwindow.showAtLocation((View) getActivity().findViewById(R.id.recetask_title), Gravity.BOTTOM, 0, 0);             //显示窗口
        // StaticData.full gets true while the chooser is open; the cancel button and a tap above
        // the content call it with false.
        StaticData.full(getActivity(), true);
        /**设置按扭的点击事件并跳转**/
        dynamic_sum_box_t0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), View_addvideo.class);
                // position is captured when the popup opens, so the choice applies to the row that
                // was tapped then.
                intent.putExtra("id",data_list.get(position).get("id").toString());
                startActivityForResult(intent, 2);
                mpopupwindow.dismiss();
            }
        });
        /**设置按扭的点击事件并跳转**/
        dynamic_sum_box_t1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), View_addphoto1.class);
                intent.putExtra("id",data_list.get(position).get("id").toString());
                intent.putExtra("type","");
                startActivityForResult(intent, 1);
                mpopupwindow.dismiss();
            }
        });
        dynamic_sum_box_t3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mpopupwindow.dismiss();
                StaticData.full(getActivity(), false);
            }
        });
    }

    /**
     * Builds mpopupwindow around the current popView as a full-size, focusable popup that also
     * closes on touches outside it.
     */
    private void iniwindow() {
        //pop设置
        mpopupwindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mpopupwindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        mpopupwindow.setBackgroundDrawable(dw);
        popView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int y = (int) motionEvent.getY();
                height = popView.findViewById(R.id.dynamic_sum_pop_layout).getTop();
                // Acts only when the finger lifts, so a tap closes the popup once; a release above
                // the content layout's top dismisses it, and touches on or below it are consumed.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        mpopupwindow.dismiss();
                        StaticData.full(getActivity(), false);
                    }
                }
                return true;
            }
        });
    }
}
