/*
 * Loads the goods of category "subscribe" into a grid. When the GET succeeds, the "data" array is
 * parsed into one map per item with keys id, name, photofk, coin and points. Each map then gets
 * "num" = 0, and a new Gift_Gridviewadapter is attached. If the request fails, the grid stays
 * without an adapter.
 */
package com.example.gazrey.model;

import adapter.Gift_Gridviewadapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.HashMap;

import brinotia.ExitApplication;
import brinotia.Json;
import brinotia.UrlEntity;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Fragment_shop_takecrad extends BaseFragment {

    private View view;
    private GridView takecard_gridview;

    /**
     * Starts empty. It is filled by the parser when the reply succeeds and then handed to the grid
     * adapter.
     */
    public ArrayList<HashMap<String, Object>> list_data;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_fragment_shop_takecard, null);
        ExitApplication.getInstance().addActivity(getActivity());
        list_data = new ArrayList<HashMap<String, Object>>();

        takecard_gridview = (GridView) view.findViewById(R.id.takecard_gridview);

        getData();
        return view;

    }



    private void getData() {
        // The category name is appended directly to the Goods_List base URL.
        RequestParams params = new RequestParams(UrlEntity.Goods_List + "subscribe");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Json json = new Json();
                int success = json.getReturnInt(result, "success");
                if (success == 1) {
                    String[] data = {"id", "name", "photofk", "coin", "points"};
                    // The parser fills list_data and returns the list, which is assigned back to
                    // the field.
                    list_data = json.getJSONArraytitle(list_data, result, data, "data");

                    // Sets "num" = 0 on each row before the adapter is created. For example, three
                    // parsed items give three maps, each with num 0.
                    for (int s = 0; s < list_data.size(); s++) {
                        HashMap<String, Object> tempHashMap = list_data.get(s);
                        tempHashMap.put("num", 0);
                        list_data.set(s, tempHashMap);
                    }

                    // The adapter is created only here, so the grid shows nothing until the first
                    // successful reply.
                    takecard_gridview.setAdapter(new Gift_Gridviewadapter(getActivity(), list_data));
                }
            }

            // Failures are silently ignored.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
