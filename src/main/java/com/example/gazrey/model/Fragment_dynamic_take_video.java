package com.example.gazrey.model;

import adapter.Dynamic_adapter;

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

/**
 * 拍摄--视频：和“全部”一样分页，content_type 为 video
 */
public class Fragment_dynamic_take_video extends BaseFragment implements View.OnClickListener{
    private View view;
    private SwipeRefreshLayout myswipeLayout;
    private ListView listView;
    Json json = new Json();
    private ImageView dynamic_attention_empty_img;
    private String last_id = "";
    public ArrayList<HashMap<String, Object>>  list_Data ;
    private Dynamic_adapter adapter;
    private float index;
    private boolean loading = false;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept across calls. Before it is returned again, it must be removed from its
        // old parent, or attaching it throws IllegalStateException.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.activity_fragment_dynamic_attention,null);
            ExitApplication.getInstance().addActivity(getActivity());
            list_Data = new ArrayList<HashMap<String,Object>>();
            //获得组件
            dynamic_attention_empty_img = (ImageView)view.findViewById(R.id.dynamic_attention_empty_img);
            listView = (ListView)view.findViewById(R.id.dynamic_attention_list);
            myswipeLayout = (SwipeRefreshLayout)view.findViewById(R.id.dynamic_attention_myswipeLayout);
            adapter = new Dynamic_adapter(getActivity(),list_Data);
            listView.setAdapter(adapter);
            myswipeLayout.setOnRefreshListener(new myswipeLayout()); //下拉刷新，若有新数据
            // Paging is wired up before the first request goes out.
            onLoadMore();
            getVideoData(last_id);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(getActivity(),View_modelstate_state.class);
                    Bundle bundle = new Bundle();
                    // Each row needs sex, filefk and id; if a key is absent, toString throws
                    // NullPointerException.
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
                    // Below 10 loaded rows, the bottom of the list triggers no request; 9 rows
                    // stay as they are.
                    if (list_Data.size() >= 10 && !loading){
                        getVideoData(last_id);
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
    public void getVideoData(String lastid){
        RequestParams requestParams = new RequestParams(UrlEntity.GetFollowSubscribeList);
        // The cookie is attached only if one is stored.
        if (UrlVO.getShareData("Cookie",getActivity()) != null) {
            requestParams.setHeader("Cookie", UrlVO.getShareData("Cookie", getActivity()));
        }
        // On the first page and after a refresh the cursor is empty, so last_id is left out.
        if (!last_id.equals("")){
            requestParams.addBodyParameter("last_id",lastid);
        }
        // Sent with every page, including first and refresh requests, so each page is filtered by
        // type.
        requestParams.addBodyParameter("content_type","video");//类型
        loading = true;
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                    // A success value other than 1 changes nothing.
                    if (json.getReturnInt(result, "success") == 1) {
                        list_Data = json.getJsonArrayDataAtttention(list_Data, result, "data");
                        // An empty result shows the placeholder image and hides the list.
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
                                // The cursor moves to the id of the last row held, so the next
                                // page continues from there.
                                last_id = list_Data.get(list_Data.size()-1).get("id").toString();
                            }
                        }
                    }
                }
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Errors are only logged and the cursor is kept, so scrolling to the bottom
                    // retries the same page.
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
                loading = false;
            }
        });
    }
    //下拉刷新
    public class myswipeLayout implements SwipeRefreshLayout.OnRefreshListener{
        @Override
        public void onRefresh() {
            // The spinner is stopped and the toast is shown immediately, before any response comes
            // back.
            myswipeLayout.setRefreshing(false);
            list_Data.clear();
            adapter.notifyDataSetChanged();
            last_id = "";
            getVideoData(last_id);
            Toast.makeText(getActivity(),"刷新完成",Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
