/*
 * Shows search results as a single line of text per row, taken from each map's "nickname" entry.
 * getView reuses rows through the ItemViewTag holder and, on every bind, sizes the row's outer
 * layout with the scale factor from the "index" preferences. It shares its row layout and sizing
 * with the search history list but reads HashMap rows instead of CaseVO objects.
 */
package adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.gazrey.model.R;

import java.util.ArrayList;
import java.util.HashMap;

import brinotia.Staticaadaptive;

public class Search_list_adapter extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, Object>> listData;

	public Search_list_adapter(Context context,
			ArrayList<HashMap<String, Object>> listData) {
		this.context = context;
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replacing the list and calling notifyDataSetChanged is the only way to change what is shown.
	 */
	public void setMoreData(ArrayList<HashMap<String, Object>> listData) {
		this.listData = listData;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SharedPreferences s = context.getSharedPreferences("index",
				Context.MODE_PRIVATE);
		// The stored scale factor, or 0 when none has been saved.
		float index = s.getFloat("index", (float) 0.0);
		ItemViewTag viewTag;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_search_list_item, null);
			viewTag = new ItemViewTag(
					(TextView) convertView.findViewById(R.id.search_listitem_tv));
			convertView.setTag(viewTag);
		} else {
			viewTag = (ItemViewTag) convertView.getTag();
		}
		// Each row map needs a "nickname" key; a missing key returns null and the toString call
		// throws.
		viewTag.tv.setText(listData.get(position).get("nickname").toString());
		LinearLayout imgshow_search = (LinearLayout) convertView
				.findViewById(R.id.search_list_item_layout);
		// The same 690 × 103 design size as the history list, scaled by index on each bind.
		Staticaadaptive.adaptiveView(imgshow_search, 690, 103, index);
		return convertView;
	}
	class ItemViewTag {
		private TextView tv;

		public ItemViewTag(TextView tv) {
			this.tv = tv;
		}
	}
}
