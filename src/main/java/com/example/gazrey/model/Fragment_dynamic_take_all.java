/*
 * Shows a paged list of rows fetched from the GetFollowSubscribeList endpoint, with
 * pull-to-refresh and load-more at the bottom of the list. The inflated view is kept in a field,
 * so a recreated view reuses it instead of fetching again. Paging is keyed by last_id, the id of
 * the last row received: getAllData sends it when it is non-empty, and onSuccess stores the id of
 * the new last row. The loading flag is raised before each request and cleared in onFinished, and
 * the scroll listener checks it so that only one bottom-triggered request runs at a time.
 */
package com.example.gazrey.model;

import adapter.Dynamic_adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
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

public class Fragment_dynamic_take_all extends BaseFragment implements View.OnClickListener{
    private View view;
    private SwipeRefreshLayout myswipeLayout;
    private ListView listView;
    Json json = new Json();
    private ImageView dynamic_attention_empty_img;
    private float index;
    /**
     * Empty means no page has been loaded yet, so getAllData omits the parameter and gets the
     * first page.
     */
    private String last_id = "";
    private boolean loading = false;
    /**
     * Holds one map per row. onSuccess replaces this reference with whatever the Json helper
     * returns, so read the field rather than a saved copy.
     */
    public ArrayList<HashMap<String, Object>>  list_Data ;
    private Dynamic_adapter adapter;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so a cached view is detached from its old container
        // before being returned again. Nothing else is set up again on this path.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.activity_fragment_dynamic_attention,null);
            ExitApplication.getInstance().addActivity(getActivity());
            list_Data = new ArrayList<HashMap<String,Object>>();
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("index",Context.MODE_PRIVATE);
            index = sharedPreferences.getFloat("index", 0);
            //获得组件
            dynamic_attention_empty_img = (ImageView)view.findViewById(R.id.dynamic_attention_empty_img);
            listView = (ListView)view.findViewById(R.id.dynamic_attention_list);
            myswipeLayout = (SwipeRefreshLayout)view.findViewById(R.id.dynamic_attention_myswipeLayout);
            adapter = new Dynamic_adapter(getActivity(),list_Data);
            listView.setAdapter(adapter);
            myswipeLayout.setOnRefreshListener(new myswipeLayout()); //下拉刷新，若有新数据
            // Registers the bottom-of-list listener, then fetches the first page, since last_id is
            // still empty.
            onLoadMore();
            getAllData(last_id);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(getActivity(),View_modelstate_state.class);
                    Bundle bundle = new Bundle();
                    // Each row needs non-null sex, filefk and id values because toString is called
                    // on each one. The click position i indexes list_Data directly.
                    bundle.putString("sex", list_Data.get(i).get("sex").toString());
                    bundle.putString("filefk", list_Data.get(i).get("filefk").toString());
                    bundle.putString("id",list_Data.get(i).get("id").toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
        return view;
    }
    public void onLoadMore(){
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                //判断是否到底部
                if (i == SCROLL_STATE_IDLE && absListView.getLastVisiblePosition() == absListView.getCount() -1){
                    // Fewer than 10 rows means no further page is requested, so a 7-row list never
                    // loads more. The loading flag blocks a second request while one is pending.
                    if (list_Data.size() >= 10 && !loading){
                        getAllData(last_id);
                        Toast.makeText(getActivity(),"加载更多",Toast.LENGTH_SHORT).show();
                        myswipeLayout.setRefreshing(false);
                    }
                }
            }
            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
    }
    @Override
    public void onClick(View view) {
    }
    public void getAllData(String lastid){
        RequestParams requestParams = new RequestParams(UrlEntity.GetFollowSubscribeList);
        // The stored cookie is sent only when one exists; otherwise the request goes out without a
        // Cookie header.
        if (UrlVO.getShareData("Cookie",getActivity()) != null) {
            requestParams.setHeader("Cookie", UrlVO.getShareData("Cookie", getActivity()));
        }
        // The test reads the field, while the value sent is the argument. Every caller here passes
        // last_id, so the two agree.
        if (!last_id.equals("")){
            requestParams.addBodyParameter("last_id",lastid);
        }
        loading = true;
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                    // Any success value other than 1 leaves the list and the views unchanged.
                    if (json.getReturnInt(result, "success") == 1) {
                        list_Data = json.getJsonArrayDataAtttention(list_Data, result, "data");
                        // An empty result hides the list and shows the empty-state image in its
                        // place.
                        if (list_Data.size() == 0) {
                            //数据为空
                            dynamic_attention_empty_img.setVisibility(View.VISIBLE);
                            dynamic_attention_empty_img.setImageResource(R.drawable.no_take);
                            listView.setVisibility(View.GONE);
                        }else {
                            dynamic_attention_empty_img.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            adapter.setMoreData(list_Data);
                            if (list_Data.size() != 0){
                                // The id of the last row becomes the cursor for the next
                                // bottom-of-list request.
                                last_id = list_Data.get(list_Data.size() - 1).get("id").toString();
                            }
                        }


                    }
                }
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Failures are only logged. The list keeps its rows, and onFinished still
                    // clears loading.
                    if (ex instanceof HttpException) { // 网络错误
                        HttpException httpEx = (HttpException) ex;
                        int responseCode = httpEx.getCode();
                        String responseMsg = httpEx.getMessage();
                        httpEx.getResult();
                        Log.i("----TAG网络错误","--model动态--" + responseCode + responseMsg);
                    } else { // 其他错误
                        Log.i("----TAG其他错误","---model动态---" + ex.getMessage());
                    }
                }
            @Override
            public void onCancelled(CancelledException cex) {

            }
            @Override
            public void onFinished() {
                // Runs once a request ends, so a failed or cancelled request does not leave
                // loading set and block later loads.
                loading = false;
            }
        });
    }
    //下拉刷新
    public class myswipeLayout implements SwipeRefreshLayout.OnRefreshListener{
        @Override
        public void onRefresh() {
            // The spinner is stopped and the toast is shown right away, before the new page
            // arrives. Clearing the list and notifying the adapter empties the visible list first.
            myswipeLayout.setRefreshing(false);
            list_Data.clear();
            adapter.notifyDataSetChanged();
            // Resetting the cursor makes getAllData omit last_id and fetch from the start.
            last_id = "";
            getAllData(last_id);
            Toast.makeText(getActivity(),"刷新完成",Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
