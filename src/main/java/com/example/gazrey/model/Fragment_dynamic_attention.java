/*
 * Shows the followed-users feed as a paged list. onCreateView fetches the first page, binds
 * list_Data to a Dynamic_adapter, and installs pull-to-refresh and scroll-to-bottom paging.
 * getUserTip fetches the page after last_id, appends it to list_Data and moves last_id to the last
 * row's id. A sequence number drops responses from superseded requests, and the loading flag
 * blocks overlapping page loads. The parent fragment also clears list_Data and calls getUserTip to
 * reload after a post is created.
 */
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

public class Fragment_dynamic_attention  extends BaseFragment {
    private View view;

    private ListView dynamic_attention_list;
    private ImageView dynamic_attention_empty_img;
    private SwipeRefreshLayout dynamic_attention_myswipeLayout;

    public Dynamic_adapter adapter;
    public ArrayList<HashMap<String,Object>> list_Data;

    private String type ="";
    private String last_id="";
    /**
     * Becomes true once a successful response adds no rows; it then blocks scroll paging until a
     * refresh resets it.
     */
    private boolean flag_hasData = false;
    private boolean loading = false;
    /**
     * Incremented by each request; a callback acts only if its captured value still equals this,
     * meaning no newer request has started.
     */
    private int requestSeq = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_fragment_dynamic_attention,null);
        ExitApplication.getInstance().addActivity(getActivity());

        list_Data = new ArrayList<>();
        dynamic_attention_list = (ListView) view.findViewById(R.id.dynamic_attention_list);
        dynamic_attention_myswipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.dynamic_attention_myswipeLayout);
        dynamic_attention_empty_img = (ImageView) view.findViewById(R.id.dynamic_attention_empty_img);

        getUserTip(last_id);
        adapter = new Dynamic_adapter(getActivity(),list_Data);
        dynamic_attention_list.setAdapter(adapter);
        dynamic_attention_myswipeLayout.setOnRefreshListener(new myswipeLayout());
        onLoadMore();
        dynamic_attention_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = null;
                Bundle bundle = null;
                intent = new Intent(getActivity(), View_modelstate_state.class);
                bundle = new Bundle();
                // The position indexes list_Data directly, and the tapped row's sex, filefk and id
                // are passed to the detail screen.
                bundle.putString("sex", list_Data.get(i).get("sex").toString());
                bundle.putString("filefk", list_Data.get(i).get("filefk").toString());
                bundle.putString("id", list_Data.get(i).get("id").toString());
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });

        return view;
    }

    public void onLoadMore() {
        dynamic_attention_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A new page loads only when scrolling stops with the last row visible, at least
                // 10 rows are loaded, no request is in flight, and no empty page has been seen.
                // For example, with 10 rows and last visible position 9 = count-1, the next page
                // loads.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && list_Data.size()>=10 && !loading && !flag_hasData) {
                    Toast.makeText(getActivity(), "加载更多", Toast.LENGTH_SHORT).show();
                    getUserTip(last_id);
                    dynamic_attention_myswipeLayout.setRefreshing(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    public class myswipeLayout implements SwipeRefreshLayout.OnRefreshListener{

        @Override
        public void onRefresh() {
            // Refresh empties the list, resets last_id and flag_hasData, and refetches the first
            // page; the new request's sequence number makes any older in-flight page response be
            // ignored.
            dynamic_attention_myswipeLayout.setRefreshing(false);
            list_Data.clear();
            adapter.notifyDataSetChanged();
            last_id="";//加载数据时必须清空最后一条数据的id
            flag_hasData = false;
            getUserTip(last_id);
            Toast.makeText(getActivity(),"刷新完成", Toast.LENGTH_SHORT).show();
        }
    }

    public void getUserTip (final String lastid)  {
        // The number is captured before the request so its callbacks can tell whether a later call
        // has superseded them.
        final int seq = ++requestSeq;
        loading = true;
        RequestParams params=new RequestParams(UrlEntity.GetFollowTipList);
        if(UrlVO.getShareData("Cookie",getActivity())!=null)
        {
            params.setHeader("Cookie", UrlVO.getShareData("Cookie",getActivity()));
        }
        // With an empty last_id the request carries no cursor and returns the first page.
        if(!last_id.equals("")) {
            params.addBodyParameter("last_id",lastid);
            }

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (seq != requestSeq)
                    return;
                Json json = new Json();
                // Only success == 1 updates the list; any other value leaves the rows and last_id
                // unchanged.
                int success = json.getReturnInt(result,"success");
                if(success==1)
                {
                    int size_before = list_Data.size();
                    // The parsed rows are added to the list that is returned; the sizes before and
                    // after show whether the page was empty, e.g. 10 before and 10 after sets
                    // flag_hasData.
                    list_Data = json.getJsonArrayDataAtttention(list_Data,result,"data");
                    int size_after = list_Data.size();

                    if(size_after==size_before)
                        flag_hasData = true;

                    // An empty list swaps the list view for the no-attention placeholder image.
                    if (list_Data.size() ==0)
                    {
                        dynamic_attention_empty_img.setVisibility(View.VISIBLE);
                        dynamic_attention_list.setVisibility(View.GONE);
                        dynamic_attention_empty_img.setImageResource(R.drawable.no_attention);
                    }
                    else
                    {
                        dynamic_attention_empty_img.setVisibility(View.GONE);
                        dynamic_attention_list.setVisibility(View.VISIBLE);
                        adapter.setMoreData(list_Data);
                        if(list_Data.size()!=0)
                            last_id = list_Data.get(list_Data.size()-1).get("id").toString();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are only logged; onFinished still clears loading, so paging can be
                // retried.
                if(ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.i("----TAG网络错误","--model动态--"+responseCode+responseMsg);
                }
                else {
                    Log.i("----TAG其他错误","---model动态---"+ex.getMessage());
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Only the newest request clears loading, so a superseded request finishing late
                // cannot unblock paging while a newer one is still running.
                if (seq == requestSeq)
                    loading = false;
            }
        });
    }

}
