/*
 * Shows search history entries, taking the text of each row from a CaseVO's user nickname. getView
 * reuses rows through the ItemViewTag holder and sizes the row's outer layout with a scale factor
 * read from the "index" preferences. setMoreData replaces the list and asks the ListView to
 * redraw.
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

import indexable.CaseVO;

import java.util.List;

import brinotia.Staticaadaptive;

public class Search_history_list_adapter extends BaseAdapter {

	private Context context;
	private List<CaseVO> listData;

	public Search_history_list_adapter(Context context, List<CaseVO> listData) {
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
	 * The list is replaced, not merged; getCount reads the new list's size after the notify.
	 */
	public void setMoreData(List<CaseVO> listData) {
		this.listData = listData;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SharedPreferences s = context.getSharedPreferences("index",
				Context.MODE_PRIVATE);
		// The scale defaults to 0 when nothing has been saved under "index".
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
		// Each CaseVO must have a non-null nickname, since toString is called on it.
		viewTag.tv.setText(listData.get(position).getUser_nickname().toString());
		// The outer layout is found on every bind instead of being cached in the tag, then sized
		// from the 690 × 103 design size and the scale.
		LinearLayout imgshow_search = (LinearLayout) convertView
				.findViewById(R.id.search_list_item_layout);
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
