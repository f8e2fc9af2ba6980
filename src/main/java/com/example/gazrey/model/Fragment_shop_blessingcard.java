/*
 * Loads the goods of category "luck" and shows them in a grid. The adapter is created over an
 * empty list when the view is made, then gets the parsed rows through setMoreData when the GET
 * succeeds. After that, every row receives a "num" entry of 0.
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

public class Fragment_shop_blessingcard extends BaseFragment {

    private View view;
    private GridView blessingcard_gridview;
    private Gift_Gridviewadapter gridviewadapter;
    /**
     * Keys copied from each element of the reply's "data" array into one map per row.
     */
    String[] data = {"id", "name", "photofk", "coin", "points"};
    public ArrayList<HashMap<String, Object>> list_data;
    /**
     * A single parser shared by all callbacks of this fragment.
     */
    Json json = new Json();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_fragment_shop_timescard, null);
        ExitApplication.getInstance().addActivity(getActivity());
        list_data = new ArrayList<HashMap<String, Object>>();
        blessingcard_gridview = (GridView) view.findViewById(R.id.blessingcard_gridview);
        // Attached before any data arrives, so the grid starts empty and is filled in place later.
        gridviewadapter = new Gift_Gridviewadapter(getActivity(), list_data);
        blessingcard_gridview.setAdapter(gridviewadapter);
        getData();
        return view;
    }

    private void getData() {
        // The category name is appended directly to the Goods_List base URL.
        RequestParams params = new RequestParams(UrlEntity.Goods_List + "luck");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                int success = json.getReturnInt(result, "success");
                if (success == 1) {
                    list_data = json.getJSONArraytitle(list_data, result, data, "data");
                    gridviewadapter.setMoreData(list_data);
                    // Gives every row a "num" value of 0, after the rows have already been passed
                    // to the adapter.
                    for (int s = 0; s < list_data.size(); s++) {
                        HashMap<String, Object> tempHashMap = list_data.get(s);
                        tempHashMap.put("num", 0);
                        list_data.set(s, tempHashMap);
                    }

                }
            }

            // Errors are ignored, so on failure the grid stays empty with no message.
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
