/*
 * Binds a ranking list where each row is a HashMap for one user, and the row's position in the
 * list is its rank. The first three positions show medal images and later ones show a number.
 * getView reads a scale factor from the "index" preferences on every call and uses it to size the
 * icons and the row height. It loads the avatar with Fresco from UrlEntity.File_DownLoad plus the
 * row's "filefk" value and fills in the nickname, the total and the fixed label 消费金币. setMoreData
 * swaps in a new list, and the ItemViewTag kept on each row caches its child views.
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
 * 排行榜页面消费排行适配器
 * 
 */
public class Rankstate_Cost_adapter extends BaseAdapter {

	private Context context;
	/**
	 * The rows in display order; getView shows position + 1 as the rank, so this list's order
	 * decides who appears first.
	 */
	private ArrayList<HashMap<String, Object>> list;

	public Rankstate_Cost_adapter(Context context,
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
		// Ids are plain positions, so the same id can refer to a different user after setMoreData.
		return position;
	}

	/**
	 * Replaces the list reference rather than appending to it; notifyDataSetChanged makes the
	 * ListView ask again for getCount and getView.
	 */
	public void setMoreData(ArrayList<HashMap<String, Object>> listData) {
		this.list = listData;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SharedPreferences s = context.getSharedPreferences("index",
				Context.MODE_PRIVATE);
		// With no value stored, the 0 default makes every size below come out as zero, so the
		// scale must be saved under this file and key first.
		float index = s.getFloat("index", (float) 0.0);
		ItemViewTag viewTag;
		// A null convertView means a new row; its child views are found once and kept in the tag
		// for later reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_rankstate_list_item, null);
			viewTag = new ItemViewTag(
					(SimpleDraweeView) convertView
							.findViewById(R.id.rankstate_item_icon),
					(ImageView) convertView.findViewById(R.id.rankstate_item_sex),
					(ImageView) convertView
							.findViewById(R.id.rankstate_item_header),
					(TextView) convertView.findViewById(R.id.rankstate_peoplenum),
					(TextView) convertView.findViewById(R.id.rank_tv),
					(TextView) convertView.findViewById(R.id.rankstate_txt),
					(TextView) convertView
							.findViewById(R.id.rankstate_rank_name));
			convertView.setTag(viewTag);
		} else {
			viewTag = (ItemViewTag) convertView.getTag();
		}
		Staticaadaptive.adaptiveView(viewTag.rankstate_item_icon, 100, 100, index);//图标
		Staticaadaptive.adaptiveView(viewTag.rankstate_item_sex, 34, 34, index);//性别
		Staticaadaptive.adaptiveView(viewTag.rankstate_item_header, 54, 39, index);//排名
		// rank_image is not held in the tag, so it is looked up again on every bind.
		ImageView rank_iv = (ImageView) convertView
				.findViewById(R.id.rank_image);
		// Every branch sets the visibility of the medal header, the medal image and the rank text,
		// because a recycled row keeps whatever the previous position left there.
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
			// From position 3 on, only the number shows; for example position 4 shows "5".
			viewTag.rankstate_item_header.setVisibility(View.GONE);
			viewTag.rank_tv.setVisibility(View.VISIBLE);
			rank_iv.setVisibility(View.GONE);
		}
		// Both the code "m" and the Chinese value count as male; any other value shows the women
		// icon, and a row with no "sex" key throws on the call.
		if (list.get(position).get("sex").equals("m")|list.get(position).get("sex").equals("男")) {//性别
			viewTag.rankstate_item_sex.setImageResource(R.drawable.man);
		} else {
			viewTag.rankstate_item_sex.setImageResource(R.drawable.women);
		}
		//头像
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad+list.get(position).get("filefk").toString())).build();
		// Handing over the row's old controller lets Fresco reuse it when the view is recycled,
		// instead of building a new one for each bind.
		PipelineDraweeController controller = (PipelineDraweeController) 
				 Fresco.newDraweeControllerBuilder().setOldController(viewTag.rankstate_item_icon.getController()).setImageRequest(request).build();
		viewTag.rankstate_item_icon.setController(controller);
		//呢称
		viewTag.rankstate_txt.setText(list.get(position).get("nickname").toString());
		//排名
		viewTag.rank_tv.setText(""+(position+1));
		//总数
		viewTag.peoplenum_tv.setText(list.get(position).get("total").toString());
		// This fixed caption sets the cost ranking apart from the plain ranking, which uses the
		// same row layout.
		viewTag.rankstate_rank_name.setText("消费金币：");
		// The row is inflated without a parent, so its height is set here: 200 × index, cast down
		// to an int (index 1.5 gives 300, index 0.75 gives 150).
		AbsListView.LayoutParams pp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				(int) (200 * index));
		convertView.setLayoutParams(pp);
		// Rows alternate white and bg starting with white at position 0; both branches set a
		// colour so recycled rows don't keep the wrong one.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.color.white);
			
		} else {
			convertView.setBackgroundResource(R.color.bg);
		}
		return convertView;
	}
	class ItemViewTag {
		private TextView rank_tv;//排名数字
		private TextView peoplenum_tv;//总数
		private SimpleDraweeView rankstate_item_icon;//图标
		private ImageView rankstate_item_sex;//性别
		private ImageView rankstate_item_header;//排名
		private TextView rankstate_txt;//内容
		private TextView rankstate_rank_name;//标题

		/**
		 * Parameters come in a different order from the fields; callers must pass people number
		 * before rank text, as getView does.
		 */
		public ItemViewTag(SimpleDraweeView rankstate_item_icon,
				ImageView rankstate_item_sex, ImageView rankstate_item_header,
				TextView peoplenum_tv, TextView rank_tv, TextView rankstate_txt,TextView rankstate_rank_name) {
			this.rank_tv = rank_tv;
			this.peoplenum_tv = peoplenum_tv;
			this.rankstate_item_icon = rankstate_item_icon;
			this.rankstate_item_sex = rankstate_item_sex;
			this.rankstate_item_header = rankstate_item_header;
			this.rankstate_txt = rankstate_txt;
			this.rankstate_rank_name=rankstate_rank_name;
		}
	}
}
