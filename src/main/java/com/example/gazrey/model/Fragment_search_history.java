/*
 * Shows user search results live as text is typed into the search box of View_search, with up to
 * ten saved picks listed after them. Every change to the text and every IME search action sends a
 * search. A sequence number drops any reply that is not from the latest request. Picking a result
 * row saves it through HistoryManager and opens the user's page. onResume reloads the history, and
 * onDestroy closes its database.
 */
package com.example.gazrey.model;

import adapter.Search_list_adapter;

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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import indexable.CaseVO;
import indexable.HistoryManager;

import java.util.ArrayList;
import java.util.HashMap;

import brinotia.ExitApplication;
import brinotia.Json;
import brinotia.Staticaadaptive;
import brinotia.UrlEntity;
import brinotia.UrlVO;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Fragment_search_history extends BaseFragment
{
	private HistoryManager historyManager;
	private ArrayList<CaseVO> history_casevo;
	private ListView search_list;
	private Search_list_adapter search_list_adapter;
	private ArrayList<HashMap<String, Object>> listData = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> history_listData = new ArrayList<>();
	/**
	 * history_length counts the history rows including their header. total_length is the full list
	 * size after a search, or 0 when only history is shown. A row is a search result when its
	 * position is below their difference.
	 */
	private int history_length, total_length;
	/**
	 * Incremented by each search; a reply is used only if it still matches this counter.
	 */
	private int searchSeq;
	private View view;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.layout_search_list, null);
		ExitApplication.getInstance().addActivity(getActivity());
		historyManager = new HistoryManager(getActivity());
		history_casevo = new ArrayList<>();
		ini();
		return view;
	}

	public void ini()
	{
		search_list = (ListView) view.findViewById(R.id.search_list);
		search_list_adapter = new Search_list_adapter(getActivity(), listData);
		search_list.setAdapter(search_list_adapter);
		// This listener is attached to a static field of View_search, so that field must already
		// hold the box when ini runs.
		View_search.search_auto.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
			{
				boolean tag = false;
				if(actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					tag = true;
					if(!View_search.search_auto.getText().toString().equals(""))
					{
						search(View_search.search_auto.getText().toString());
					}
				}
				// Returning true consumes only the search action, even when the text is empty.
				return tag;
			}
		});
		View_search.search_auto.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{
				// Searches fire on every keystroke, so several requests can overlap; searchSeq
				// keeps only the last one's reply.
				if(!View_search.search_auto.getText().toString().equals(""))
				{
					search(View_search.search_auto.getText().toString());
				}

			}

			@Override
			public void afterTextChanged(Editable editable)
			{

			}
		});
		search_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
			{
				Staticaadaptive.HideKeyboard(View_search.search_auto);
				// Example: 3 results plus a header and 2 history rows gives total 6 and history 3,
				// so only positions 0 to 2 are saved. With only history shown, total is 0 and
				// nothing is saved.
				if(position < total_length - history_length)
				{
					CaseVO caseVO = new CaseVO();
					caseVO.setUser_id(listData.get(position).get("id").toString());
					caseVO.setUser_nickname(listData.get(position).get("nickname").toString());
					// Only this pick is passed to the store, so each pick is stored once.
					history_casevo.clear();
					history_casevo.add(caseVO);
					historyManager.add(history_casevo);
				}

				// Every row except the header opens the user's page, history rows included.
				if(!listData.get(position).get("nickname").equals("历史搜索"))
				{
					Intent intent = new Intent(getActivity(), View_modelstate.class);
					intent.putExtra("id", listData.get(position).get("id").toString());
					startActivity(intent);
				}
			}
		});
	}

	ArrayList<CaseVO> caseVOs = new ArrayList<>();

	private void addHistoryData()
	{
		caseVOs.clear();
		// The result of query replaces the list, so the clear above only empties the previous list
		// object.
		caseVOs = historyManager.query();
		boolean flag = true;
		// Removes index 0 from both the store and the list until at most 10 are left. With 12
		// stored entries, two are deleted.
		while(flag)
		{
			if(caseVOs.size() > 10)
			{
				historyManager.delete(caseVOs.get(0));
				caseVOs.remove(0);
			}
			else
				flag = false;
		}
		listData.clear();
		history_listData.clear();
		total_length = 0;
		// With no saved entries the adapter is not updated, so the rows it was last given stay on
		// screen.
		if(caseVOs.size() != 0)
		{
			HashMap<String, Object> map1 = new HashMap<>();
			map1.put("id", "");
			map1.put("nickname", "历史搜索");
			history_listData.add(map1);
			for(CaseVO caseVO : caseVOs)
			{
				HashMap<String, Object> map = new HashMap<>();
				map.put("id", caseVO.getUser_id());
				map.put("nickname", caseVO.getUser_nickname());
				history_listData.add(map);
			}
			history_length = history_listData.size();
			listData.addAll(history_listData);
			search_list_adapter.setMoreData(listData);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Reloading here shows picks saved while another screen was in front.
		addHistoryData();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		historyManager.closeDB();
	}

	/**
	 * 搜索
	 */
	private void search(String name)
	{
		RequestParams params = new RequestParams(UrlEntity.Search_User);
		if(UrlVO.getShareData("Cookie", getActivity()) != null)
			params.setHeader("Cookie", UrlVO.getShareData("Cookie", getActivity()));
		params.addBodyParameter("nickname", name);
		// Captured so the callback can compare it with the counter. If "a" and then "ab" are
		// typed, a reply to the "a" request arriving after the "ab" request was sent has seq 1
		// against counter 2 and is ignored.
		final int seq = ++searchSeq;
		x.http().get(params, new Callback.CommonCallback<String>()
		{

			@Override
			public void onSuccess(String result)
			{
				if(seq != searchSeq)
					return;
				Json json = new Json();
				int success = json.getReturnInt(result, "success");
				if(success == 1)
				{
					String[] data = {"id", "filefk", "nickname"};
					listData.clear();
					// listData is replaced by the returned list, which is then given the history
					// rows after the results, so results always come first.
					listData = json.getJSONArraytitle(listData, result, data, "data");
					listData.addAll(history_listData);
					search_list_adapter.setMoreData(listData);
					// Recorded after the merge so that the click handler can tell result rows from
					// history rows.
					total_length = listData.size();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback)
			{
				if(ex instanceof HttpException)
				{ // 网络错误
					HttpException httpEx = (HttpException) ex;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					String errorResult = httpEx.getResult();
					Log.i("----TAG网络错误", "--筛选--" + responseCode + responseMsg);
				}
				else
				{
					Log.i("----TAG其他错误", "---筛选---" + ex.getMessage());
				}
			}

			@Override
			public void onFinished()
			{

			}

			@Override
			public void onCancelled(Callback.CancelledException cex)
			{

			}
		});
	}
}
