/*
 * Shows a ranking fetched from UrlEntity.Points_Rank_Mouth through Rankstate_adapter, and starts
 * View_modelstate with the id of whichever row is tapped. onCreateView sends the request before it
 * sets the click listener. Because the reply arrives through an asynchronous callback, the
 * listener is ready before any adapter is attached. After creation, onSuccess is the only writer
 * of listData, and the listener only reads it.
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

//积分排行榜月结算
public class Fragment_rank_pointsMonth extends BaseFragment {
    private View view;
    private ListView rankstate_list;

    /**
     * Row maps for the ranking. The click listener turns a tapped position into an index here.
     */
    private ArrayList<HashMap<String,Object>> listData;
    private Rankstate_adapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated detached from container, which is left unused.
        view=inflater.inflate(R.layout.activity_fragment_rankstate,null);
        ExitApplication.getInstance().addActivity(getActivity());
        listData=new ArrayList<HashMap<String, Object>>();
        rankstate_list= (ListView) view.findViewById(R.id.rankstate_list);

        getlistData();
        rankstate_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getActivity(), View_modelstate.class);//跳转到详情页
                Bundle bundle = new Bundle();
                // Assumes the tapped row has an id entry. toString and trim give the text that is
                // passed on.
                bundle.putString("id",listData.get(position).get("id").toString().trim());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        return view;
    }
    private void  getlistData(){
        // The request URL is the endpoint constant concatenated with "10".
        RequestParams params = new RequestParams(UrlEntity.Points_Rank_Mouth+"10");//月积分
        x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Json jsons=new Json();
                int success=jsons.getReturnInt(result,"success");//返回success
                // Parsing into a new list leaves the previous listData untouched until the
                // assignment below.
                ArrayList<HashMap<String,Object>> listData1=new ArrayList<HashMap<String, Object>>();

                // On success 1 the rows are replaced. On any other value the old rows and adapter
                // remain.
                if(success==1){
                    String[] select={"id","nickname","sex","filefk","total","identity"};
                    listData = jsons.getJSONArraytitle(listData1,result,select,"data");
                    // Kept in a field, though each successful reply builds a fresh adapter that
                    // replaces it.
                    adapter=new Rankstate_adapter(getActivity(),listData);
                    rankstate_list.setAdapter(adapter);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The boolean isOnCallback is appended after the message text in this log line.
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

            // Cancel and finish change no state, so the ListView keeps what it had.
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
