/*
 * Shows the current user's followed accounts as a paged list, with pull-to-refresh and load-more
 * once scrolling stops at the last row. getData requests one page after last_id and appends it to
 * listData. The loading flag keeps scroll-triggered loads from overlapping. The generation counter
 * lets a refresh discard responses from requests started before it. Tapping a row opens
 * View_modelstate for that row's user_id.
 */
package com.example.gazrey.model;

import adapter.AccountMyself_myattention_listAdapter;

import android.content.Context;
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

/*
我的关注,获取列表
 */
public class Fragment_myattention extends BaseFragment{
    private View view;
    private ListView listView;
    //分页用的最后一条关注id
    private String last_id="";
    /**
     * True while a page request from the current generation is running; blocks scroll-triggered
     * loads.
     */
    private boolean loading;
    /**
     * Bumped by each refresh; a request remembers the value at start and its callbacks act only if
     * it still matches. Example: a load-more starts at 0, the user refreshes to 1 and a new
     * request starts; when the old response arrives, 0 is not 1, so its rows are not added to the
     * cleared list and its onFinished does not reset loading.
     */
    private int generation;
    private float index;
    private SwipeRefreshLayout myswipeLayout;
    private AccountMyself_myattention_listAdapter adapter;
    private ArrayList<HashMap<String,Object>> listData;
    Json json=new Json();
    /**
     * Keys copied from each row; focus_id becomes the paging cursor and user_id the target of a
     * row tap.
     */
    String[] data={"focus_id","user_id","nickname","filefk","sex","createdAt"};
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //获取容器
        if (view!=null){
            //移除实例
            ViewGroup parentViewGroup = (ViewGroup)view.getParent();
            if(parentViewGroup != null){
                parentViewGroup.removeView(view);
            }
        }
        else {
            view=inflater.inflate(R.layout.layout_frag_myattention,null);
            //获取屏幕系数
            index=getActivity().getSharedPreferences("index",Context.MODE_PRIVATE).getFloat("index",0);
            //加入列表
            ExitApplication.getInstance().addActivity(getActivity());
            listData=new ArrayList<>();
            listView=(ListView) view.findViewById(R.id.listView_frag_myattention);
            myswipeLayout= (SwipeRefreshLayout)view.findViewById(R.id.myswipeLayout);
            adapter=new AccountMyself_myattention_listAdapter(getActivity(),listData);
            listView.setAdapter(adapter);
            // onLoadMore only installs the scroll listener; getData then loads the first page with
            // an empty cursor.
            myswipeLayout.setOnRefreshListener(new myswipeLayout());
            //加载更多
            onLoadMore();
            getData();
            //点击到主页
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //获取启动activity
                    Intent intent = new Intent(getActivity(),View_modelstate.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("id",listData.get(position).get("user_id").toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
        return view;
    }
    //加载更多
    public void onLoadMore(){
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The next page loads only once scrolling stops with the last row visible.
                if (scrollState==SCROLL_STATE_IDLE){
                    // The loading check keeps repeated idle events at the bottom from firing
                    // overlapping requests; the toast shows when the request starts, before any
                    // response.
                    if (!loading && view.getLastVisiblePosition()==(view.getCount()-1)){
                        //滑到底部时加载下一页
                        getData();
                        Toast.makeText(getActivity(),"加载更多",Toast.LENGTH_SHORT).show();
                        myswipeLayout.setRefreshing(false);
                    }
                }

            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

    }
    //我的关注
    private void getData(){
        // Captures the generation at request time for the callbacks below.
        final int gen=generation;
        loading=true;
        RequestParams params=new RequestParams(UrlEntity.Focus_List );
        if  (UrlVO. getShareData("Cookie",getActivity())!=null){
            params.setHeader("Cookie", UrlVO.getShareData("Cookie", getActivity()));
        }
        // Always sent; empty on the first page and after a refresh.
        params.addBodyParameter("last_id",last_id);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Responses from an older generation and responses without success 1 are dropped.
                if (gen==generation && json.getReturnInt(result,"success")==1){
                    listData=json.getJSONArraytitle(listData,result,data,"data");
                    adapter.setMoreData(listData);
                    // If a page adds nothing, the cursor is set again to the same last row, so the
                    // next bottom scroll asks for the same page.
                    if (listData.size()!=0) {
                        last_id= listData.get(listData.size()-1).get("focus_id").toString();}
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.i("----TAG网络错误", "----ex-获取关注信息" + responseCode + responseMsg);
                }
                else{
                    Log.i("----TAG其他错误获取个人资料", "---ex----获取关注信息" + ex.getMessage()+ex.getCause());
                }
            }
            @Override
            public void onCancelled(CancelledException cex) {

            }
            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancel, so loading is released however
                // the request ends, but only by the newest generation.
                if (gen==generation) {
                    loading=false;
                }
            }
        });
    }
    public class myswipeLayout implements SwipeRefreshLayout.OnRefreshListener{
        @Override
        public void onRefresh() {
            // The spinner is stopped at once, and the toast shows before the first page returns.
            myswipeLayout.setRefreshing(false);
            //清空列表
            listData.clear();
            adapter.setMoreData(listData);
            last_id="";
            // Refresh skips the loading check; the bump makes any request still running ignore its
            // result.
            generation++;
            getData();
            Toast.makeText(getActivity(),"刷新完成",Toast.LENGTH_SHORT).show();
        }
    }
}
