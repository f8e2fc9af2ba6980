/*
 * Lists the user's 任务 rows from UrlEntity.GetUserTAskList in a ListView, one page at a time, and
 * opens View_modelstate_state for a tapped row. onCreateView sets up the view and state only on
 * its first call. After that it just detaches and returns the retained view, so paging carries on
 * where it was. getMyphotoTask sets loading and sends a GET, adding last_id after the first page.
 * It stores the list returned by Json.getJsonArrayModelTaskData, defaults isSelect to false, feeds
 * the task adapter and advances last_id. A stop at the bottom of the list asks for the next page
 * unless loading is still set.
 */
package com.example.gazrey.model;

import adapter.Myphoto_list_task_adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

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
 * 我的相册--任务（View_model_myself_myphoto 的标签页）
 * adapter、list_Data、last_id 和 getMyphotoTask() 由 View_model_myself_myphoto 直接使用
 */
public class Fragment_myphoto_task extends BaseFragment {

    /**
     * Retained root view; a non-null value skips inflation and the first-page request on later
     * onCreateView calls.
     */
    private View view;
    private ListView listView;
    /**
     * id is part of the request URL; sex and filefk are only forwarded to the detail page.
     */
    private String id, sex, filefk;
    /**
     * 分页用，最后一条的id；为空时请求第一页
     */
    public String last_id = "";
    /**
     * 每一行都带 Boolean "isSelect"，删除时读取
     */
    public ArrayList<HashMap<String, Object>> list_Data = new ArrayList<HashMap<String, Object>>();
    /**
     * Built from list_Data on a first-page load only; later pages reuse it through setMoreData.
     */
    public Myphoto_list_task_adapter adapter;
    /**
     * Set when a request starts and cleared in onFinished; while true the scroll listener does not
     * request.
     */
    private boolean loading = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view != null) {
            // Detaching the retained view from its old container lets it be attached again, since
            // a view with a parent cannot be added elsewhere.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.layout_fragment_myphoto_list, null);
            ExitApplication.getInstance().addActivity(getActivity());
            // 参数 "id"、"sex"、"filefk"
            Bundle bundle = getArguments();
            // The fragment needs an arguments bundle; absent keys yield null.
            id = bundle.getString("id");
            sex = bundle.getString("sex");
            filefk = bundle.getString("filefk");

            listView = (ListView) view.findViewById(R.id.myphoto_listview);
            // The listener must exist before the first request; with listView set and last_id
            // empty, that request creates the adapter.
            onLoadMore();
            getMyphotoTask();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                    Intent intent = new Intent(getActivity(), View_modelstate_state.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("sex", sex);
                    bundle.putString("filefk", filefk);
                    // The row's position is used directly as its index in list_Data.
                    bundle.putString("id", list_Data.get(position).get("id").toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
        return view;
    }

    //滑到底部加载更多
    public void onLoadMore() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // The idle state plus the last visible row being the last item means the user has
                // stopped at the bottom: in a 12-row list, position 11.
                if (i == SCROLL_STATE_IDLE && absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                    // Below 10 rows, or while a request runs, reaching the bottom does nothing.
                    if (list_Data.size() >= 10 && !loading) {
                        getMyphotoTask();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
    }

    //任务列表，last_id 为空时是第一页
    public void getMyphotoTask() {
        // 第一页（包括删除后重新加载）时新建adapter，清掉上次勾选的位置
        if (last_id.equals("") && listView != null) {
            // The task adapter takes only the context and list.
            adapter = new Myphoto_list_task_adapter(getActivity(), list_Data);
            listView.setAdapter(adapter);
        }
        // The login Cookie, when saved, goes along as a header so the server answers for the
        // logged-in user.
        RequestParams params = new RequestParams(UrlEntity.GetUserTAskList + id);
        if (UrlVO.getShareData("Cookie", getActivity()) != null)
            params.setHeader("Cookie", UrlVO.getShareData("Cookie", getActivity()));
        if (!last_id.equals(""))
            params.addBodyParameter("last_id", last_id);
        // Because loading is set here, the first page and outside calls also block scroll loads
        // until onFinished.
        loading = true;
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Json json = new Json();
                int success = json.getReturnInt(result, "success");
                if (success == 1) {
                    // Task rows go through getJsonArrayModelTaskData, and its returned list
                    // replaces list_Data.
                    list_Data = json.getJsonArrayModelTaskData(list_Data, result, "data");
                    // 删除时要读 "isSelect"，新数据默认不选
                    for (int i = 0; i < list_Data.size(); i++) {
                        if (list_Data.get(i).get("isSelect") == null) {
                            list_Data.get(i).put("isSelect", false);
                        }
                    }
                    adapter.setMoreData(list_Data);
                    // last_id only moves on a non-empty list; an empty one leaves it, and the same
                    // page is asked for again next time.
                    if (list_Data.size() != 0) {
                        last_id = list_Data.get(list_Data.size() - 1).get("id").toString();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    Log.i("----TAG网络错误", "--我的相册任务--" + responseCode + responseMsg);
                } else { // 其他错误
                    Log.i("----TAG其他错误", "---我的相册任务---" + ex.getMessage());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Called after success, error or cancel, so loading never stays stuck after a
                // failed page.
                loading = false;
            }
        });
    }
}
