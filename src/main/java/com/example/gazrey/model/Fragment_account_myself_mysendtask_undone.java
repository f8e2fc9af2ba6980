package com.example.gazrey.model;

import adapter.Account_myself_mysendtask_undone_adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import brinotia.ExitApplication;
import brinotia.Json;
import brinotia.UrlEntity;
import brinotia.UrlVO;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 *我发布的任务中未完成的任务列表，
 *<br/>
 *点击列表项进入对应用户的详情界面
 */
public class Fragment_account_myself_mysendtask_undone extends BaseFragment{
    private View view;
    private ListView account_myself_mysendtask_undone_listview;
    private ArrayList<HashMap<String,Object>> data_list;
    private Account_myself_mysendtask_undone_adapter adapter;
    private SwipeRefreshLayout mysendtask_undone_myswipeLayout;
    /**
     * Id of the last loaded row, sent as last_id to get the following page. When it is empty, the
     * first page is requested.
     */
    private String last_id = "";
    /**
     * Guards the scroll listener from starting a page request while another is still running.
     */
    private boolean loading = false;

    /**
     * A single parser instance, reused for every response getData receives.
     */
    Json json = new Json();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_fragment_account_myself_mysendtask_undone,null);

        ExitApplication.getInstance().addActivity(getActivity());

        account_myself_mysendtask_undone_listview = (ListView)view.findViewById(R.id.account_myself_mysendtask_undone_listview);
        mysendtask_undone_myswipeLayout = (SwipeRefreshLayout)view.findViewById(R.id.mysendtask_undone_myswipeLayout);
        data_list = new ArrayList<>();
        adapter = new Account_myself_mysendtask_undone_adapter(getActivity( ),data_list);
        account_myself_mysendtask_undone_listview.setAdapter(adapter);

        mysendtask_undone_myswipeLayout.setOnRefreshListener(new myswipeLayout());
        onLoadMore();

        // Loads the first page; the cursor is still empty at this point.
        getData();
        account_myself_mysendtask_undone_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view1, int position, long id) {
                Intent intent = new Intent(getActivity(),View_modelstate.class);
                // Passes the row's user_id, not its task id, as the "id" extra.
                intent.putExtra("id",data_list.get(position).get("user_id").toString());
                startActivity(intent);
            }
        });

        return view;
    }

    //上拉加载下一页
    public void onLoadMore(){
        account_myself_mysendtask_undone_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only when scrolling has stopped, no request is running and the last row is
                // visible. For example, with 10 rows getLastVisiblePosition() must return 9.
                if(scrollState==SCROLL_STATE_IDLE&&!loading&&view.getLastVisiblePosition()==view.getCount()-1){//如果滚动到最后一行
                    getData();
                    Toast.makeText(getActivity(),"加载更多",Toast.LENGTH_SHORT).show();
                    mysendtask_undone_myswipeLayout.setRefreshing(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {

            }
        });
    }

    public class myswipeLayout implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            // Stops the spinner at once, then clears the rows and resets the cursor so that
            // getData fetches the first page again.
            mysendtask_undone_myswipeLayout.setRefreshing(false);
            data_list.clear();
            adapter.notifyDataSetChanged();
            last_id = "";
            getData();
            Toast.makeText(getActivity(),"刷新完成",Toast.LENGTH_SHORT).show();
        }
    }
    //获取状态为todo的任务数据
    private void getData(){
        RequestParams params = new RequestParams(UrlEntity.MySelf_Task);
        if(UrlVO.getShareData("Cookie",getActivity())!=null){
            params.setHeader("Cookie", UrlVO.getShareData("Cookie", getActivity()));
        }
        params.addBodyParameter("status","todo");
        if(!last_id.equals("")){
            params.addBodyParameter("last_id",last_id);
        }
        // Set just before sending, and cleared in onFinished whatever the outcome.
        loading = true;
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if(json.getReturnInt(result, "success")==1){

                    // The parser's returned list replaces data_list and is then handed to the
                    // adapter.
                    data_list = json.getJsonArrayTaskData(data_list, result, "data");

                    adapter.setMoreData(data_list);
                    // The cursor advances to the last row's id. If no rows came back, the previous
                    // cursor is kept.
                    if (data_list.size() != 0) {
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
                    Log.i("----TAG网络错误", "----ex-获取个人资料" + responseCode + responseMsg);
                } else { // 其他错误
                    Log.i("----TAG其他错误获取个人资料", "---ex----" + "获取个人资料" + ex.getMessage() + ex.getCause());
                }
                // The toast is skipped once the fragment is detached, because getActivity() then
                // returns null.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                loading = false;
            }
        });
    }
}
