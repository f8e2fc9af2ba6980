/*
 * Shows one model's posts as a paged list. The user id, sex and filefk come from the fragment
 * arguments, and the view is inflated and loaded only once. getUserTip requests GetUserTipList
 * plus the user id; after the first page it also sends the last seen post id, and the adapter
 * appends what comes back. Tapping an item opens View_modelstate_state with sex, filefk and that
 * post's id.
 */
package com.example.gazrey.model;

import adapter.Modelstate_list_adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import brinotia.ExitApplication;
import brinotia.Json;
import brinotia.Newlistview;
import brinotia.UrlEntity;
import brinotia.UrlVO;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

//模特首页--动态
public class Fragment_model_dynamic extends BaseFragment {

    private View view;
    private Newlistview listView;
    private float index;
    /**
     * Paging cursor: empty on the first request, so no last_id parameter is sent; after each
     * non-empty page it holds the id of the list's last item.
     */
    public String last_id = "";
    /**
     * Set back to true whenever a load succeeds or fails.
     */
    public boolean mEnableFlag = true;
    private String filefk, id;
    private String sex;

    /**
     * Shared by the adapter, the paging cursor and the click handler, which reads its id by list
     * position.
     */
    ArrayList<HashMap<String, Object>> list_Data;
    private Modelstate_list_adapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.activity_fragment_model_dynamic, null);
            ExitApplication.getInstance().addActivity(getActivity());
            // The fragment must be created with arguments, because getArguments() is dereferenced
            // directly; missing keys leave the matching fields null.
            Bundle bundle = getArguments();
            sex = bundle.getString("string_sex");
            filefk = bundle.getString("string_filefk");
            id = bundle.getString("id");

            list_Data = new ArrayList<HashMap<String, Object>>();
            listView = (Newlistview) view.findViewById(R.id.model_dynamic_listview);

            adapter = new Modelstate_list_adapter(getActivity(), list_Data, "");
            listView.setAdapter(adapter);
            // The first page is requested with the still-empty last_id.
            getUserTip(id, last_id);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), View_modelstate_state.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("sex", sex);
                    bundle.putString("filefk", filefk);
                    bundle.putString("id", list_Data.get(position).get("id").toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
        return view;
    }

    //模特动态
    public void getUserTip(String user_id, String lastId) {
        RequestParams params = new RequestParams(UrlEntity.GetUserTipList + user_id);
        //添加头部
        if (UrlVO.getShareData("Cookie", getActivity()) != null)
            params.setHeader("Cookie", UrlVO.getShareData("Cookie", getActivity()));
        //加入最新的数据id
        if (!last_id.equals(""))
            params.addParameter("last_id", lastId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Json json = new Json();
                int success = json.getReturnInt(result, "success");
                if (success == 1) {
                    mEnableFlag = true;
                    // The parsed page is appended to the list passed in and assigned back. If the
                    // last item then has id "57", the next call sends last_id=57.
                    list_Data = json.getJsonArrayData(list_Data, result, "data");
                    adapter.setMoreData(list_Data);
                    if (list_Data.size() != 0) {
                        Fragment_model_dynamic.this.last_id = list_Data.get(list_Data.size() - 1).get("id").toString();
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
                    Log.i("----TAG网络错误", "--model动态--" + responseCode + responseMsg);
                } else { // 其他错误
                    Log.i("----TAG其他错误", "---model动态---" + ex.getMessage());
                }
                // 允许再次加载，并提示用户
                mEnableFlag = true;
                // The activity can be null if the fragment was detached before the response
                // arrived, so the toast is shown only while it is attached.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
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
    public void onDestroy() {
        super.onDestroy();
    }
}
