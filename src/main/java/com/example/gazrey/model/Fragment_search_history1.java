/*
 * Searches users by nickname while the shared search box changes or when its search key is
 * pressed, and shows the matches in one list and earlier picks in another. ini attaches listeners
 * to View_search.search_auto, a box this fragment does not own, and onDestroyView detaches them.
 * Each search() sends an HTTP GET and tags it with a sequence number, so only the newest reply
 * replaces listData. Tapping a result saves its id and nickname through historyManager and opens
 * View_modelstate, and onDestroy closes that manager's database.
 */
package com.example.gazrey.model;

import adapter.Search_history_list_adapter;
import adapter.Search_list_adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import indexable.CaseVO;
import indexable.HistoryManager;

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

public class Fragment_search_history1  extends BaseFragment  implements AdapterView.OnItemClickListener{
    private View view;
    private Search_list_adapter search_list_adapter;
    private Search_history_list_adapter search_history_list_adapter;

    private ListView listview_history, search_list;

    private EditText search_auto;

    private TextWatcher textWatcher;
    /**
     * Raised by one for every request. A reply is applied only if the value it captured still
     * equals this field, so an older, slower reply cannot overwrite newer results.
     */
    private int searchSeq;

    private HistoryManager historyManager;
    /**
     * Grows by one entry per tapped result during this fragment's life, and the whole list is
     * passed to historyManager.add on every tap.
     */
    private ArrayList<CaseVO> history_casevo;


    /**
     * Search rows, each a map with the keys "id", "filefk" and "nickname". The click handler reads
     * it by position, so it must match what the adapter shows.
     */
    private ArrayList<HashMap<String, Object>> listData = new ArrayList<>();
    /**
     * History rows from historyManager.query(). onItemClick indexes this list, which is also the
     * list the history adapter was built from.
     */
    ArrayList<CaseVO> caseVOs = new ArrayList<>();

     @Nullable
     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_search_list, null);
        ExitApplication.getInstance().addActivity(getActivity());
        // historyManager must exist before ini, because addHistoryData queries it at the end of
        // ini.
        historyManager = new HistoryManager(getActivity());//历史记录
        history_casevo = new ArrayList<>();
        ini();
         return view;
    }
     //初始化
     public void ini() {
        search_list = (ListView) view.findViewById(R.id.search_list);
        listview_history = (ListView) view.findViewById(R.id.listview_history);

         search_list_adapter = new Search_list_adapter(getActivity(),listData);

         // The listener goes on a box held by another class, so it would outlive this view if
         // onDestroyView did not clear it.
         View_search.search_auto.setOnEditorActionListener(new TextView.OnEditorActionListener() {
             @Override
             public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                 boolean flag = false;
                 // Returning true consumes the search key; any other action falls through to the
                 // default handling.
                 if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                     search(View_search.search_auto.getText().toString());
                     flag = true;
                 }
                 return flag;
             }
         });
         // No debounce: every keystroke sends a new request. searchSeq ensures that only the last
         // reply is shown.
         textWatcher = new TextWatcher() {
             @Override
             public void beforeTextChanged(CharSequence s, int start, int count, int after) {

             }

             @Override
             public void onTextChanged(CharSequence s, int start, int before, int count) {

                 // Reads the box's full text rather than the changed slice s.
                 search(View_search.search_auto.getText().toString());

             }

             @Override
             public void afterTextChanged(Editable s) {

             }
         };
         View_search.search_auto.addTextChangedListener(textWatcher);
         search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                 // Hides the keyboard before leaving, so it does not stay open over the next
                 // screen.
                 InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                 imm.hideSoftInputFromWindow(View_search.search_auto.getWindowToken(), 0);

                 // Records the picked user as history. For example, tapping row 2 copies
                 // listData[2]'s "id" and "nickname" into a new CaseVO.
                 CaseVO caseVO = new CaseVO();
                 caseVO.setUser_id(listData.get(position).get("id").toString());
                 caseVO.setUser_nickname(listData.get(position).get("nickname").toString());
                 history_casevo.add(caseVO);
                 historyManager.add(history_casevo);

                 Intent intent = new Intent(getActivity(), View_modelstate.class);
                 intent.putExtra("id", listData.get(position).get("id").toString());

                 startActivity(intent);



             }
         });
         // Runs last, after listViews and listeners exist, so the history list can be filled at
         // once.
         addHistoryData();
     }
     //添加历史数据
     private void addHistoryData() {
         // Reloads history each time. An adapter is set only when rows exist, but the click
         // listener is always attached.
         caseVOs = historyManager.query();

         if (caseVOs.size() != 0) {
             search_history_list_adapter = new Search_history_list_adapter(getActivity(), caseVOs);
             listview_history.setAdapter(search_history_list_adapter);
         }
         listview_history.setOnItemClickListener(this);
     }

     @Override
     public void onDestroyView() {
         super.onDestroyView();
         // Removal needs the same textWatcher instance that was added in ini.
         View_search.search_auto.removeTextChangedListener(textWatcher);
         View_search.search_auto.setOnEditorActionListener(null);
     }

     @Override
     public void onDestroy() {
         super.onDestroy();
         // Closed in onDestroy rather than onDestroyView, because the manager is created once per
         // view in onCreateView.
         historyManager.closeDB();
     }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //历史记录的点击事件


        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(View_search.search_auto.getWindowToken(), 0);
        Intent intent = new Intent(getActivity(), View_modelstate.class);
        // Position maps straight to caseVOs, because the history adapter was built from that same
        // list.
        intent.putExtra("id", caseVOs.get(position).getUser_id().toString());
        startActivity(intent);
    }

     private void search(String name){
         // Captured in a final local so the callback can compare it with searchSeq when the reply
         // arrives. For example, searches 3 and 4 are sent and reply 3 arrives late: 3 != 4, so it
         // is dropped.
         final int seq = ++searchSeq;
         RequestParams params = new RequestParams(UrlEntity.Search_User);

         // The Cookie header is added only when a stored cookie exists, so requests without a
         // session still go out.
         if(UrlVO.getShareData("Cookie",getActivity())!=null){
             params.setHeader("Cookie", UrlVO.getShareData("Cookie",getActivity()));
         }
         params.addBodyParameter("nickname", name);

         x.http().get(params, new Callback.CommonCallback<String>() {
             @Override
             public void onSuccess(String result) {
                 if (seq != searchSeq) {
                     return;
                 }
                 Json json = new Json();
                 int success = json.getReturnInt(result, "success");
                 if (success == 1) {
                     String[] data = {"id", "filefk", "nickname"};
                     // Cleared before parsing, so rows from an earlier query do not remain. The
                     // returned list is assigned back, then handed to the adapter, and the adapter
                     // is attached again.
                     listData.clear();
                     listData = json.getJSONArraytitle(listData, result, data, "data");
                     search_list_adapter.setMoreData(listData);
                     search_list.setAdapter(search_list_adapter);
                 }
             }

             @Override
             public void onError(Throwable ex, boolean isOnCallback) {

                 // Failures are only logged, and the list keeps showing the previous results.
                 if (ex instanceof HttpException) { // 网络错误
                     HttpException httpEx = (HttpException) ex;
                     int responseCode = httpEx.getCode();
                     String responseMsg = httpEx.getMessage();
                     String errorResult = httpEx.getResult();
                     Log.i("----TAG网络错误", "--筛选--" + responseCode + responseMsg);
                 } else { // 其他错误
                     Log.i("----TAG其他错误", "---筛选---" + ex.getMessage());
                 }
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
