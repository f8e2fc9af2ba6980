/*
 * Retrieves a ranking from UrlEntity.BEST_IN_MOUTH with a size argument, shows it with
 * Rankstate_adapter, and opens View_modelstate for a tapped row. onCreateView asks for size "10"
 * and then sets the click handler. Later, getlistData's onSuccess parses the reply into listData
 * and installs a new adapter over it. The handler indexes that same list.
 */
package com.example.gazrey.model;

import adapter.Rankstate_adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import brinotia.ExitApplication;
import brinotia.Json;
import brinotia.UrlEntity;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

//最受欢迎榜月结算
public class Fragment_rank_zuiinMonth extends BaseFragment {

    private View view;
    private ListView rankstate_list;

    /**
     * Rows shown in the list. onSuccess writes them and a tap reads them by position.
     */
    private ArrayList<HashMap<String,Object>> listData;
    private Rankstate_adapter adapter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, so the root's layout_ attributes are not
        // applied.
        view=inflater.inflate(R.layout.activity_fragment_rankstate,null);
        ExitApplication.getInstance().addActivity(getActivity());
        listData=new ArrayList<HashMap<String, Object>>();
        rankstate_list= (ListView) view.findViewById(R.id.rankstate_list);
        // size is a String and goes straight into the URL, so "10" becomes the URL suffix.
        getlistData("10");
        rankstate_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getActivity(), View_modelstate.class);//跳转到详情页
                Bundle bundle = new Bundle();
                // The trimmed id of the tapped row is the only data handed to the detail screen.
                bundle.putString("id",listData.get(position).get("id").toString().trim());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        return view;
    }
    /**
     * size is joined onto the endpoint as given, with no encoding or check. Passing null would
     * append the text "null".
     */
    private void  getlistData(String size){
        RequestParams params = new RequestParams(UrlEntity.BEST_IN_MOUTH+size);//月最受欢迎
        x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Json jsons=new Json();
                int success=jsons.getReturnInt(result,"success");//返回success

                // A success value other than 1 leaves the previous rows and adapter in place.
                if(success==1){
                    String[] select={"id","nickname","sex","filefk","total","identity"};
                    // listData itself is passed to the parser and is then reassigned from its
                    // return value.
                    listData = jsons.getJSONArraytitle(listData,result,select,"data");
                    adapter=new Rankstate_adapter(getActivity(),listData);
                    rankstate_list.setAdapter(adapter);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are logged with isOnCallback appended, and the screen is left unchanged.
                Log.i("----TAG", "----" + ex.getMessage()+isOnCallback);
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    httpEx.getCode();
                    httpEx.getMessage();
                    httpEx.getResult();
                    Log.i("----TAG网络错误", "----" + ex.getMessage());
                } else { // 其他错误
                    Log.i("----TAG其他错误", "----" + ex.getMessage());
                }
            }

            // Cancel and finish have nothing to undo, since no state is touched before onSuccess.
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
