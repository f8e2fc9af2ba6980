/*
 * Loads the goods of category "present" into a grid. When the GET succeeds, the reply's "data"
 * array is parsed into maps, each map gets a "num" entry of 0, and a new Gift_Gridviewadapter is
 * built over the list. Nothing is shown until that happens.
 */
package com.example.gazrey.model;

import adapter.Gift_Gridviewadapter;

import android.os.Bundle;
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

public class Fragment_shop_gift extends BaseFragment {
    private View view;
    private GridView gift_gridview;
    /**
     * Rows parsed from the reply. They are read by the grid adapter built in onSuccess.
     */
    public ArrayList<HashMap<String, Object>> list_data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_fragment_shop_gift, null);
        ExitApplication.getInstance().addActivity(getActivity());
        list_data = new ArrayList<HashMap<String, Object>>();
        gift_gridview = (GridView) view.findViewById(R.id.gift_gridview);
        getData();
        return view;
    }

    private void getData() {
        // The category name is appended directly to the Goods_List base URL.
        RequestParams params = new RequestParams(UrlEntity.Goods_List + "present");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Json json = new Json();
                int success = json.getReturnInt(result, "success");
                if (success == 1) {
                    // Keys copied from each element of the reply's "data" array.
                    String[] data = {"id", "name", "photofk", "coin", "points"};
                    list_data = json.getJSONArraytitle(list_data, result, data, "data");
                    // Every row gets "num" = 0 before the adapter is built, so the adapter sees
                    // that key from the start.
                    for (int s = 0; s < list_data.size(); s++) {
                        HashMap<String, Object> tempHashMap = list_data.get(s);
                        tempHashMap.put("num", 0);
                        list_data.set(s, tempHashMap);
                    }
                    // A new adapter is created for each successful reply instead of updating an
                    // existing one.
                    gift_gridview.setAdapter(new Gift_Gridviewadapter(getActivity(), list_data));
                }
            }

            // Errors are ignored, and the grid has no adapter until a reply succeeds.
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
