/*
 * Shows the "video" entries of one user's subscribe list and opens a detail screen for a tapped
 * entry. onCreateView builds the view only once, reads sex, filefk and id from the arguments, and
 * calls getVideoData with an empty cursor. The success callback feeds the parsed rows to the
 * adapter, stores the last row's id in last_id and sets mEnableFlag. Taps are resolved against
 * list_Data as it stands at click time.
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

public class Fragment_model_subscibe_video extends BaseFragment implements View.OnClickListener {
    private View view;
    private float index;
    private Newlistview listView;
    /**
     * The rows shown in the list, one map per entry. Taps read the "id" key of the row at the
     * clicked position.
     */
    ArrayList<HashMap<String,Object>> list_Data;
    private Modelstate_list_adapter adapter;
    private String sex;
    private String filefk;
    private String model_id;
    /**
     * Becomes true only after a response reports "success" equal to 1, and nothing shown here
     * resets it.
     */
    public boolean mEnableFlag = false;
    /**
     * Holds the "id" of the last loaded row, or stays empty while no rows have arrived.
     */
    public String last_id = "";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view is reused when the fragment is re-created. It is removed from its
        // previous parent first, because a view that still has a parent cannot be attached again.
        if(view!=null){
            ViewGroup parent = (ViewGroup) view.getParent();
            if(parent != null){
                parent.removeView(view);
            }
        }else{
            view = inflater.inflate(R.layout.activity_fragment_model_dynamic, null);
            ExitApplication.getInstance().addActivity(getActivity());
            list_Data = new ArrayList<HashMap<String,Object>>();
            listView = (Newlistview) view.findViewById(R.id.model_dynamic_listview);
            adapter = new Modelstate_list_adapter(getActivity(), list_Data,"");
            listView.setAdapter(adapter);

            // Arguments are required here; the keys "sex", "filefk" and "id" must be present or
            // the fields stay null.
            Bundle bundle = getArguments();
            sex = bundle.getString("sex");
            filefk = bundle.getString("filefk");
            model_id = bundle.getString("id");
            // The first load passes an empty lastId and starts with last_id still empty.
            getVideoData(model_id,"");
            // 点击跳转到View_modelstate_state
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(),
                            View_modelstate_state.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("sex", sex);
                    bundle.putString("filefk", filefk);
                    // Uses the tapped row's id, not model_id, so each row opens its own detail;
                    // the other two values are passed through.
                    bundle.putString("id", list_Data.get(position).get("id").toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
        return view;
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Same request as the picture list except that content_type is "video". The user id is
     * appended to the base URL, and the cursor parameter is added only after a previous success
     * has filled last_id.
     */
    public void getVideoData(String user_id,String lastId) {
        // 1. 创建请求参数
        RequestParams params = new RequestParams(UrlEntity.GetUserSubscribeList+user_id);
        params.addBodyParameter("content_type", "video");
        // A stored cookie is copied into the request header; without one the header is left out.
        if (UrlVO.getShareData("Cookie", getActivity()) != null) {
            params.setHeader("Cookie", UrlVO.getShareData("Cookie", getActivity()));
        }
        if(!last_id.equals("")){
            params.addBodyParameter("last_id",lastId);
        }
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                Json json = new Json();
                int success = json.getReturnInt(result, "success");
                // Only a "success" value of 1 updates anything; other replies leave the list
                // untouched.
                if (success == 1) {
                    list_Data = json.getJsonArrayData(list_Data, result, "data");
                    adapter.setMoreData(list_Data);
                    if (list_Data.size() != 0) {
                        // Example: after rows with ids 3 and 9 arrive, last_id is "9".
                        last_id = list_Data.get(list_Data.size() - 1).get("id").toString();
                    }
                    mEnableFlag = true;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged, with the HTTP code when one is available, and the list
                // keeps its previous rows.
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    httpEx.getResult();
                    Log.i("----TAG网络错误", "--model动态--"+responseCode + responseMsg);
                } else {
                    Log.i("----TAG其他错误", "---model动态---"+ex.getMessage());
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
