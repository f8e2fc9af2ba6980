/*
 * Fetches a ranking over HTTP when the view is built and opens View_modelstate for a tapped row.
 * onCreateView inflates the layout, starts getlistData and sets the click listener. Later,
 * onSuccess replaces listData with the parsed rows and gives the ListView a new
 * Rankstate_Cost_adapter. The click listener reads the same listData field, so a tapped position
 * indexes the rows the current adapter shows.
 */
package com.example.gazrey.model;

import adapter.Rankstate_Cost_adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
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

//花销排行榜月结算
public class Fragment_rank_costMonth extends BaseFragment {
    private View view;
    private ListView rankstate_list;

    /**
     * One map per ranked entry. onSuccess replaces it and the click listener reads it by position.
     */
    private ArrayList<HashMap<String,Object>> listData;
    private Rankstate_Cost_adapter adapter;
    private SwipeRefreshLayout myswipeLayout;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout_ attributes on the inflated root are not applied, and
        // container goes unused.
        view=inflater.inflate(R.layout.activity_fragment_rankstate,null);
        ExitApplication.getInstance().addActivity(getActivity());
        // Starts empty. No adapter exists until a reply with success 1 arrives, so no row can be
        // tapped before then.
        listData=new ArrayList<HashMap<String, Object>>();
        rankstate_list= (ListView) view.findViewById(R.id.rankstate_list);
        getlistData();//listdata填充

        rankstate_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getActivity(), View_modelstate.class);//跳转到详情页
                Bundle bundle = new Bundle();
                // Every row must carry an id. Its trimmed text reaches View_modelstate under the
                // key "id".
                bundle.putString("id",listData.get(position).get("id").toString().trim());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        return view;
    }
    private void  getlistData(){
        // The literal "10" is joined straight onto the endpoint, with no separator added.
        RequestParams params = new RequestParams(UrlEntity.Cost_Rank_MOUTH+"10");//花销
        x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Json jsons=new Json();
                int success=jsons.getReturnInt(result,"success");//返回success

                // Any success value other than 1 leaves listData and the adapter as they were.
                if(success==1){
                    String[] select={"id","nickname","sex","filefk","total","identity"};
                    // The current listData is handed in and the returned list replaces the field,
                    // so the adapter and the click listener stay in step.
                    listData = jsons.getJSONArraytitle(listData,result,select,"data");
                    adapter=new Rankstate_Cost_adapter(getActivity(),listData);
                    rankstate_list.setAdapter(adapter);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged, split below by whether they are an HttpException, and
                // nothing is retried.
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

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
