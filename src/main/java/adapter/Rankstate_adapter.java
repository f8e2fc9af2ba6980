/*
 * Binds a general ranking list of user rows, with the rank taken from the row's position. The
 * first three positions get medal images and the rest get a number. On each getView it reads the
 * scale factor stored under "index" and sizes views and row height with it. It loads the avatar
 * through Fresco from UrlEntity.File_DownLoad plus "filefk" and fills in the nickname and "total".
 * It uses the same row layout as the cost ranking but leaves that layout's caption view untouched.
 * setMoreData replaces the backing list.
 */
package adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.gazrey.model.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import brinotia.Staticaadaptive;
import brinotia.UrlEntity;

/**
 * 排行榜适配器
 * 
 */
public class Rankstate_adapter extends BaseAdapter {

	private Context context;
	/**
	 * The order of these rows is the displayed ranking; position 0 gets the first-place medal.
	 */
	private ArrayList<HashMap<String, Object>> list;

	public Rankstate_adapter(Context context,
			ArrayList<HashMap<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Swaps the whole list and triggers a redraw; the caller's new list becomes the one getCount
	 * and getView read.
	 */
	public void setMoreData(ArrayList<HashMap<String, Object>> listData) {
		this.list = listData;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SharedPreferences s = context.getSharedPreferences("index",
				Context.MODE_PRIVATE);
		// If nothing is stored yet, the 0 default turns every scaled size and the row height into
		// zero.
		float index = s.getFloat("index", (float) 0.0);
		ItemViewTag viewTag;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_rankstate_list_item, null);
			// The rankstate_rank_name view in the layout is not cached or set here, so it keeps
			// whatever the layout gives it.
			viewTag = new ItemViewTag(
					(SimpleDraweeView) convertView
							.findViewById(R.id.rankstate_item_icon),
					(ImageView) convertView.findViewById(R.id.rankstate_item_sex),
					(ImageView) convertView
							.findViewById(R.id.rankstate_item_header),
					(TextView) convertView.findViewById(R.id.rankstate_peoplenum),
					(TextView) convertView.findViewById(R.id.rank_tv),
					(TextView) convertView.findViewById(R.id.rankstate_txt));
			convertView.setTag(viewTag);
		} else {
			viewTag = (ItemViewTag) convertView.getTag();
		}
		Staticaadaptive.adaptiveView(viewTag.rankstate_item_icon, 100, 100, index);//图标
		Staticaadaptive.adaptiveView(viewTag.rankstate_item_sex, 34, 34, index);//性别
		Staticaadaptive.adaptiveView(viewTag.rankstate_item_header, 54, 39, index);//排名
		// Looked up on each bind because the tag does not cache it.
		ImageView rank_iv = (ImageView) convertView
				.findViewById(R.id.rank_image);
		// Each branch sets all three of the medal header, the medal image and the rank number,
		// since a recycled view may have come from a top-three row or from a later one.
		if (position == 0) {
			viewTag.rankstate_item_header.setImageResource(R.drawable.first);
			viewTag.rank_tv.setVisibility(View.GONE);
			rank_iv.setVisibility(View.VISIBLE);
			viewTag.rankstate_item_header.setVisibility(View.VISIBLE);
			rank_iv.setImageResource(R.drawable.rankstate_one);
			Staticaadaptive.adaptiveView(rank_iv, 45, 50, index);
		} else if (position == 1) {
			viewTag.rankstate_item_header.setImageResource(R.drawable.second);
			viewTag.rank_tv.setVisibility(View.GONE);
			rank_iv.setVisibility(View.VISIBLE);
			viewTag.rankstate_item_header.setVisibility(View.VISIBLE);
			rank_iv.setImageResource(R.drawable.rankstate_two);
			Staticaadaptive.adaptiveView(rank_iv, 45, 50, index);
		} else if (position == 2) {
			viewTag.rankstate_item_header.setImageResource(R.drawable.third);
			viewTag.rank_tv.setVisibility(View.GONE);
			rank_iv.setVisibility(View.VISIBLE);
			viewTag.rankstate_item_header.setVisibility(View.VISIBLE);
			rank_iv.setImageResource(R.drawable.rankstate_three);
			Staticaadaptive.adaptiveView(rank_iv, 45, 50, index);
		} else {
			// Positions 3 and up hide both medal views and show the number; position 9 shows "10".
			viewTag.rankstate_item_header.setVisibility(View.GONE);
			viewTag.rank_tv.setVisibility(View.VISIBLE);
			rank_iv.setVisibility(View.GONE);
		}
		// Only the exact value "m" picks the man icon; every other value, including other
		// spellings of male, shows the women icon.
		if (list.get(position).get("sex").equals("m")) {//性别
			viewTag.rankstate_item_sex.setImageResource(R.drawable.man);
		} else {
			viewTag.rankstate_item_sex.setImageResource(R.drawable.women);
		}
		//头像
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad+list.get(position).get("filefk").toString())).build();
		// Passing the old controller lets Fresco reuse it on a recycled row.
		PipelineDraweeController controller = (PipelineDraweeController) 
				 Fresco.newDraweeControllerBuilder().setOldController(viewTag.rankstate_item_icon.getController()).setImageRequest(request).build();
		viewTag.rankstate_item_icon.setController(controller);
		//呢称
		viewTag.rankstate_txt.setText(list.get(position).get("nickname").toString());
		//排名
		viewTag.rank_tv.setText(""+(position+1));
		//人数
		viewTag.peoplenum_tv.setText(list.get(position).get("total").toString());
		// The row height is 200 scaled by index and truncated to an int, e.g. index 1.25 gives
		// 250.
		AbsListView.LayoutParams pp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				(int) (200 * index));
		convertView.setLayoutParams(pp);
		// Even positions are white and odd ones bg, and both are set so recycling can't carry over
		// a colour.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.color.white);
			
		} else {
			convertView.setBackgroundResource(R.color.bg);
		}
		return convertView;
	}
	class ItemViewTag {
		private TextView rank_tv;//排名数字
		private TextView peoplenum_tv;//人数
		private SimpleDraweeView rankstate_item_icon;//图标
		private ImageView rankstate_item_sex;//性别
		private ImageView rankstate_item_header;//排名
		private TextView rankstate_txt;//内容
		

		/**
		 * The argument order (icon, sex, header, people number, rank, text) must match the order
		 * of the findViewById calls in getView.
		 */
		public ItemViewTag(SimpleDraweeView rankstate_item_icon,
				ImageView rankstate_item_sex,
				ImageView rankstate_item_header, TextView peoplenum_tv,
				TextView rank_tv, TextView rankstate_txt) {
			this.rank_tv = rank_tv;
			this.peoplenum_tv = peoplenum_tv;
			this.rankstate_item_icon = rankstate_item_icon;
			this.rankstate_item_sex = rankstate_item_sex;
			this.rankstate_item_header = rankstate_item_header;
			this.rankstate_txt = rankstate_txt;

		}
	}
}
