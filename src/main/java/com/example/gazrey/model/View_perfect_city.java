/*
 * Lists cities read from a bundled text file, grouped under letter header rows, and returns the
 * tapped city to the caller. getCityData fills list before the ListViewAdapter is built on it. The
 * adapter's click callback then puts the city from the view's tag into the result, with flag set
 * to "flag".
 */
package com.example.gazrey.model;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import brinotia.ExitApplication;
import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.SystemBarTintManager;
import indexable.ListViewAdapter;
import indexable.Person;

/**
 * 选择城市：城市按拼音首字母分组列出，点一个城市把它带回上一页（flag、city）；
 * 返回键或左上角返回不带数据
 */
public class View_perfect_city extends BaseActivity {
	private SystemBarTintManager tintManager;
	private ListView perfect_city_listview;
	private ListViewAdapter adapter;
	private List<Person> list = new ArrayList<Person>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			StaticData.setTranslucentStatus(this, true);
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.tongzhilan);
		}
		setContentView(R.layout.activity_view_perfect_city);
		ExitApplication.getInstance().addActivity(this);
		ini();
	}

	public void ini() {
		// This is the scale factor from preferences, 0 if none was saved, and it sizes the title
		// bar and its image.
		SharedPreferences sp = getSharedPreferences("index", 0);
		float index = sp.getFloat("index", 0);
		View perfect_city_title = findViewById(R.id.perfect_city_title);
		((TextView) perfect_city_title.findViewById(R.id.layout_title_txt)).setText("选择城市");
		ImageView layout_title_image = (ImageView) perfect_city_title.findViewById(R.id.layout_title_image);
		Staticaadaptive.adaptiveView(layout_title_image, 120, 89, index);
		Staticaadaptive.adaptiveView(perfect_city_title, 750, 80, index);
		layout_title_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 不选城市返回，不带数据
				finish();
			}
		});

		perfect_city_listview = (ListView) findViewById(R.id.perfect_city_listview);
		getCityData();
		// The list is already filled when the adapter is created, so all rows are there on first
		// display.
		adapter = new ListViewAdapter(this, list, new ListViewAdapter.Backlistener() {
			@Override
			public void click(View view, int position) {
				// 城市名在view的tag里
				Intent intent = new Intent();
				intent.putExtra("flag", "flag");
				intent.putExtra("city", view.getTag().toString());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		perfect_city_listview.setAdapter(adapter);
	}

	/**
	 * 读取assets/cities.txt，每行“首字母 城市”，已按字母排好；
	 * 每换一个字母先加一个字母行（一个字的名字是索引），再加城市
	 */
	private void getCityData() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("cities.txt"), "UTF-8"));
			String line;
			String letter = "";
			while ((line = reader.readLine()) != null) {
				// Each line is trimmed and split on whitespace, so "B 北京" gives ["B","北京"]. Blank
				// or one-token lines are skipped, and tokens after the second are ignored.
				String[] s = line.trim().split("\\s+");
				if (s.length < 2) {
					continue;
				}
				// A header row is added whenever the letter differs from the previous line's. For
				// example, A 安庆, A 安阳, B 北京 yields A, 安庆, 安阳, B, 北京, and an unsorted file would
				// repeat a letter header.
				if (!s[0].equals(letter)) {
					letter = s[0];
					list.add(new Person(letter));
				}
				list.add(new Person(s[1]));
			}
			reader.close();
		} catch (Exception e) {
		}
	}
}
