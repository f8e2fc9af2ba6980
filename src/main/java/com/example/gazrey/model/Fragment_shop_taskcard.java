/*
 * Loads the goods of category "mission" into the grid of the divcard layout. When the GET
 * succeeds, the "data" array is parsed into one map per item, each map gets "num" = 0, and a new
 * Gift_Gridviewadapter shows them. If the request fails, nothing changes.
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

public class Fragment_shop_taskcard extends BaseFragment {
    private View view;
    private GridView taskcard_gridview;

    /**
     * Filled only by a successful reply and then shown by the adapter built in onSuccess.
     */
    public ArrayList<HashMap<String, Object>> list_data;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_fragment_shop_divcard, null);
        ExitApplication.getInstance().addActivity(getActivity());
        list_data = new ArrayList<HashMap<String, Object>>();

        taskcard_gridview = (GridView) view.findViewById(R.id.taskcard_gridview);

        getData();
        return view;

    }


    private void getData() {
        // The category name is appended directly to the Goods_List base URL.
        RequestParams params = new RequestParams(UrlEntity.Goods_List + "mission");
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

                    // Every row gets "num" = 0 before the adapter is built over the list.
                    for (int s = 0; s < list_data.size(); s++) {
                        HashMap<String, Object> tempHashMap = list_data.get(s);
                        tempHashMap.put("num", 0);
                        list_data.set(s, tempHashMap);
                    }

                    // The adapter is attached only after a success, so the grid is empty until
                    // then.
                    taskcard_gridview.setAdapter(new Gift_Gridviewadapter(getActivity(), list_data));
                }
            }

            // Errors are ignored, with no retry and no message.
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
