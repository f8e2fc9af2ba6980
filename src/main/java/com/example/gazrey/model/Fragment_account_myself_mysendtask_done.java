/*
 * Shows the user's published tasks that have reached status "finish", fetched page by page from
 * the MySelf_Task endpoint, and lets the user rate, reject or follow up on each one. onCreateView
 * sets up the list, the scroll listener and the swipe-refresh listener, then makes the first
 * getData call. getData fetches the next page by sending the id of the last loaded row as last_id,
 * and the loading flag stops a second request from starting while one is running. Row buttons
 * reach click through the adapter's Backlistener callback, which either posts an evaluation or
 * rejection or opens another screen. A successful post, a refresh or a RESULT_OK return resets
 * last_id to empty and clears data_list, so the next getData starts again from the first page.
 */
package com.example.gazrey.model;

import adapter.Mysendtask_history_adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import brinotia.ExitApplication;
import brinotia.Json;
import brinotia.UrlEntity;
import brinotia.UrlVO;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Fragment_account_myself_mysendtask_done extends BaseFragment implements Mysendtask_history_adapter.Backlistener {
    private View view;
    private ListView account_myself_mysendtask_done_listview;
    /**
     * Rows are key/value maps read by key ("id", "status", "user_id", "tips_id" and others).
     * getData replaces this reference with the list its parser returns, which is why it passes the
     * new list to adapter.setMoreData.
     */
    private ArrayList<HashMap<String,Object>> data_list;
    private Mysendtask_history_adapter adapter;
    private SwipeRefreshLayout mysendtask_done_myswipeLayout;
    /**
     * Paging cursor holding the id of the last loaded row. When it is empty, the next request
     * omits last_id and fetches the first page.
     */
    private String last_id = "";
    /**
     * True from the start of getData until xUtils calls onFinished, so the scroll listener does
     * not send another page request while one is running.
     */
    private boolean loading = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_fragment_account_myself_mysendtask_done,null);

        ExitApplication.getInstance().addActivity(getActivity());
        data_list = new ArrayList<>();
        account_myself_mysendtask_done_listview = (ListView)view.findViewById(R.id.account_myself_mysendtask_done_listview);
        mysendtask_done_myswipeLayout = (SwipeRefreshLayout)view.findViewById(R.id.mysendtask_done_myswipeLayout);
        mysendtask_done_myswipeLayout.setOnRefreshListener(new myswipeLayout());

        // Installs the scroll listener that loads further pages. The listener reads fields only
        // when scrolling happens, so it can be set before the adapter exists.
        onLoadMore();

        // The fragment is passed as the Backlistener, so the buttons in each row send their clicks
        // to click(View, int).
        adapter = new Mysendtask_history_adapter(getActivity(), data_list, this);
        account_myself_mysendtask_done_listview.setAdapter(adapter);

        // Fetches the first page, because last_id is still empty here.
        getData();
        return view;
    }

    public void onLoadMore(){
        account_myself_mysendtask_done_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only when the list has stopped scrolling with its last row
                // visible and no request is running. For example, with 20 rows
                // getLastVisiblePosition() must return 19.
                if(!loading&&scrollState==SCROLL_STATE_IDLE&&view.getLastVisiblePosition()==view.getCount()-1){//如果滚动到最后一行
                    getData();
                    Toast.makeText(getActivity(), "加载更多", Toast.LENGTH_SHORT).show();
                    mysendtask_done_myswipeLayout.setRefreshing(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {

            }
        });
    }

    public class myswipeLayout implements SwipeRefreshLayout.OnRefreshListener{

        @Override
        public void onRefresh() {

            // The spinner is stopped at once rather than when the reload ends. The rows are
            // cleared and the cursor reset so that getData returns the first page instead of the
            // next one.
            mysendtask_done_myswipeLayout.setRefreshing(false);
            data_list.clear();
            adapter.notifyDataSetChanged();
            last_id = "";
            getData();
            Toast.makeText(getActivity(),"刷新完成",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void click(View v, int position) {
        switch (v.getId()){
            case R.id.mysendtask_putin_btn:
                // The tag holds the chosen rating as a string at index 0, where "0" means no star
                // was picked, and the typed text at index 1.
                ArrayList<String> comment = (ArrayList<String>) v.getTag();
                // The checks run in order: nothing entered at all, then no rating, then blank
                // text. A tag such as ["4", " good "] passes all three and sends evaluation 4 with
                // reason "good".
                if(comment.get(0).equals("0") && comment.get(1).equals("")){
                    Toast.makeText(getActivity(),"请输入评价内容",Toast.LENGTH_SHORT).show();
                }
                else {
                    if (comment.get(0).equals("0")) {
                        Toast.makeText(getActivity(), "请选择评分星级", Toast.LENGTH_SHORT).show();
                    } else {
                        if (comment.get(1).toString().trim().equals("")) {
                            Toast.makeText(getActivity(), "请输入评价内容", Toast.LENGTH_SHORT).show();
                        } else {
                            // The task id is parsed from the row's "id" value, so a non-numeric id
                            // throws NumberFormatException here.
                            int task_id = Integer.parseInt(data_list.get(position).get("id").toString().trim());
                            int evaluation = Integer.parseInt(comment.get(0));
                            String reason = comment.get(1).toString().trim();
                            setEvaluete(task_id, reason, evaluation);
                        }
                    }
                }
                break;
            case R.id.done_list_images:
                // Only rows whose status is "evaluate" or "finish" open the detail screen; taps on
                // other rows do nothing.
                if(data_list.get(position).get("status").toString().equals("evaluate")||
                        data_list.get(position).get("status").toString().equals("finish")) {
                    Intent intent = new Intent(getActivity(), View_modelstate_state.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("sex", data_list.get(position).get("user_sex").toString());
                    bundle.putString("filefk", data_list.get(position).get("user_filefk").toString());
                    // The detail screen's "id" extra is the row's tips_id, not its task id.
                    bundle.putString("id", data_list.get(position).get("tips_id").toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.myself_mysendtask_yesbtn:
                Intent intent = new Intent(getActivity(),View_sendtask.class);
                intent.putExtra("model_id",data_list.get(position).get("user_id").toString());
                intent.putExtra("task_id",data_list.get(position).get("id").toString());
                // Request code 1 pairs with onActivityResult, which reloads the list when
                // View_sendtask ends with RESULT_OK.
                intent.putExtra("flag","2");
                startActivityForResult(intent,1);
                break;
            case R.id.myself_mysendtask_nobtn:
                // The no button always sends result false for the row's task id.
                upDataReject(data_list.get(position).get("id").toString(),false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, or any request code other than 1, leaves the list unchanged.
        if (resultCode==Activity.RESULT_OK){
            switch (requestCode){
                case 1:
                    data_list.clear();
                    last_id = "";
                    getData();
                    break;
                default:
                    break;
            }
        }
    }

    //发送评价
    private void setEvaluete(int id,String reason,int evaluation){
        // Sends the rating as a JSON POST body {id, evaluation, reason}, adding the stored cookie
        // header only if one is saved.
        RequestParams params = new RequestParams(UrlEntity.Evaluate_Task);
        if(UrlVO.getShareData("Cookie",getActivity())!=null){
            params.setHeader("Cookie", UrlVO.getShareData("Cookie", getActivity()));
        }
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("id",id);
            jsonObject.put("evaluation",evaluation);
            jsonObject.put("reason",reason);
        }catch (JSONException e){
        }
        params.setAsJsonContent(true);
        params.setBodyContent(jsonObject.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Json json = new Json();
                // A reply whose success equals 1 reloads the list from the first page so the row
                // shows its new state. Any other reply is ignored.
                if(json.getReturnInt(result, "success")==1){
                    data_list.clear();
                    last_id = "";
                    getData();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged; the user sees no message and the list is left as it
                // is.
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.i("----TAG网络错误","----ex-评价任务"+responseCode+responseMsg);
                } else { // 其他错误
                    Log.i("----TAG其他错误评价任务","---ex----"+"评价任务"+ex.getMessage()+ex.getCause());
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
    //已完成界面中拒绝后需要的请求
    private void upDataReject(String task_id, boolean result){
        // Built the same way as setEvaluete, but posts {id, result} and keeps the id as a string.
        RequestParams params = new RequestParams(UrlEntity.UpdateReject_Task);
        if(UrlVO.getShareData("Cookie",getActivity())!=null){
            params.setHeader("Cookie", UrlVO.getShareData("Cookie", getActivity()));
        }
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("id",task_id);
            jsonObject.put("result",result);
        }catch (JSONException e){
        }
        params.setAsJsonContent(true);
        params.setBodyContent(jsonObject.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Json json = new Json();
                // On success the rows are cleared and the adapter notified before reloading, so
                // the old rows disappear while the first page is fetched.
                if(json.getReturnInt(result, "success")==1){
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
                    Log.i("----TAG网络错误","----ex-评价任务"+responseCode+responseMsg);
                } else { // 其他错误
                    Log.i("----TAG其他错误评价任务","---ex----"+"评价任务"+ex.getMessage()+ex.getCause());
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

    private void getData(){
        // Set before the request is sent so that a scroll during it cannot start a second page
        // fetch.
        loading = true;
        RequestParams params = new RequestParams(UrlEntity.MySelf_Task);
        // Only tasks in status "finish" are requested. last_id is added only after an earlier page
        // has set it.
        params.addBodyParameter("status","finish");
        if(UrlVO.getShareData("Cookie",getActivity())!=null){
            params.setHeader("Cookie", UrlVO.getShareData("Cookie", getActivity()));
        }
        if(!last_id.equals("")){
            params.addBodyParameter("last_id",last_id);
        }
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Json json = new Json();
                if(json.getReturnInt(result, "success")==1){
                    // The parser receives the current rows, and the list it returns becomes
                    // data_list, which the adapter is then given.
                    data_list = json.getJsonArrayTaskData(data_list,result, "data");
                    adapter.setMoreData(data_list);
                    // The cursor moves to the last row's id. For example, rows ending with id "57"
                    // make the next request carry last_id=57. An empty result keeps the old
                    // cursor.
                    if (data_list.size() != 0 ) {
                        last_id = data_list.get(data_list.size() - 1).get("id").toString();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.i("----TAG网络错误","----ex-获取个人资料"+responseCode+responseMsg);
                } else { // 其他错误
                    Log.i("----TAG其他错误获取个人资料","---ex----"+"获取个人资料"+ex.getMessage()+ex.getCause());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Releases the loading guard after success, error or cancellation alike.
                loading = false;
            }
        });
    }
}
