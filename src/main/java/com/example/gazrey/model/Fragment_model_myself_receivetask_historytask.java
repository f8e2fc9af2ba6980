/*
 * Shows the user's finished received tasks in a paged list, with pull-to-refresh and a load-more
 * on scroll. getData fetches each page with status "finish", and after the first page it also
 * sends the id of the last loaded row as last_id. Results go into data_list and are handed to the
 * adapter. The loading flag stops scroll loads from overlapping, and the generation counter lets a
 * refresh throw away replies to requests started before it. Tapping a finished row opens
 * View_modelstate_state with that row's user and task ids.
 */
package com.example.gazrey.model;

import adapter.Model_myself_receivetask_historycard_adapter;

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

public class Fragment_model_myself_receivetask_historytask extends BaseFragment {
    private View view;
    private ListView model_myself_receivetask_historytask_list;
    private Model_myself_receivetask_historycard_adapter adapter;
    private ArrayList<HashMap<String, Object>> data_list;
    private SwipeRefreshLayout receivetask_historytask_myswipeLayout;
    /**
     * Paging cursor: when empty, no last_id parameter is sent, so the first page is requested;
     * otherwise it holds the "id" of the last row received.
     */
    private String last_id = "";
    /**
     * True while a list request is in flight; the scroll listener will not start another load
     * while it is set.
     */
    private boolean loading = false;
    /**
     * Bumped on each refresh; every request captures the value at its start, and callbacks whose
     * captured value no longer matches are ignored. Example: a load starts at generation 0, the
     * user refreshes (generation 1, new request), then the old reply arrives; 0 != 1, so it adds
     * no rows and does not clear loading.
     */
    private int generation = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_fragment_model_myself_receivetask_everydaytask, null);
        ExitApplication.getInstance().addActivity(getActivity());
        data_list = new ArrayList<>();
        model_myself_receivetask_historytask_list = (ListView) view.findViewById(R.id.model_myself_receivetask_historytask_list);
        receivetask_historytask_myswipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.receivetask_historytask_myswipeLayout);
        receivetask_historytask_myswipeLayout.setOnRefreshListener( new myswipeLayout());
        // The scroll listener is attached here, while getData runs only after the adapter exists,
        // because its success callback hands rows to the adapter.
        onLoadMore();
        adapter = new Model_myself_receivetask_historycard_adapter(getActivity(), data_list);
        model_myself_receivetask_historytask_list.setAdapter(adapter);
        getData();
        model_myself_receivetask_historytask_list.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows whose status is "finish" open the detail screen; taps on any other row
                // do nothing.
                if(data_list.get(position).get("status").toString().equals("finish")){
                    Intent intent=new Intent(getActivity(),View_modelstate_state.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("sex",data_list.get(position).get("user_sex").toString());
                    bundle.putString("filefk",data_list.get(position).get("user_filefk").toString());
                    bundle.putString("id",data_list.get(position).get("tips_id").toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        return view;
    }

    public void onLoadMore() {
        //对listview加载更多
        model_myself_receivetask_historytask_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only when scrolling has stopped, the last row is visible and
                // no request is pending.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && !loading){
                    getData();
                    Toast.makeText(getActivity(),"加载更多",Toast.LENGTH_SHORT).show();
                    receivetask_historytask_myswipeLayout.setRefreshing(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    //新建类进行下拉刷新
    public class myswipeLayout implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            receivetask_historytask_myswipeLayout.setRefreshing(false);
            // Order matters: the generation bump makes any in-flight reply stale, so loading can
            // be cleared at once and the emptied list restarts from the first page without old
            // rows mixing in.
            generation++;
            loading = false;
            data_list.clear();
            adapter.notifyDataSetChanged();
            last_id = "";
            getData();
            Toast.makeText(getActivity(), "刷新完成", Toast.LENGTH_SHORT).show();
        }
    }

    private void getData() {
        loading = true;
        final int gen = generation;
        RequestParams params = new RequestParams(UrlEntity.MineByStatus);
        if(UrlVO.getShareData("Cookie",getActivity())!= null){
            params.setHeader("Cookie",  UrlVO.getShareData("Cookie",getActivity()));
        }
        if(!last_id.equals("")){
            params.addBodyParameter("last_id",last_id);
        }
        params.addBodyParameter("status","finish");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (gen != generation) {
                    return;
                }
                Json json=new Json();
                int success = json.getReturnInt(result,"success");
                if (success == 1) {

                    data_list=json.getJsonArrayTaskData(data_list,result,"data");
                    adapter.setMoreData(data_list);
                    // last_id is taken from the final row of the whole list; only while that list
                    // is empty does the cursor stay as it was.
                    if (data_list.size() != 0) {
                        last_id = data_list.get(data_list.size() - 1).get("id").toString();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are only logged; the list and last_id stay unchanged, and onFinished
                // still runs to reset loading.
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
                // A stale request must not clear loading, because a newer request may still be
                // running.
                if (gen == generation) {
                    loading = false;
                }
            }
        });
    }
}
