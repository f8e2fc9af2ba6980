/*
 * Binds a list of task-review rows, each a HashMap of server fields, into recycled list views.
 * Each row shows the reviewer's avatar, name, sex icon, comment text, time, star rating and
 * category tag, plus either a picture or a video cover with its play count. getView inflates the
 * row layout once per view, caches its children in an ItemViewtag, and rebinds every field from
 * the row's map on each call. A selection mode switched by settype shows two check boxes per row.
 * The state map records checked positions so that reused views restore the right check, and
 * checking also writes an isSelect flag into the row's map.
 */
package adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.gazrey.model.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.UrlEntity;

public class Modelstate_list_task_adapter extends BaseAdapter{
	private String type = "";//为空时隐藏选择框
	
	private Context context;
	/**
	 * Rows from the caller. getView reads keys such as mission_evaluation, comment_count,
	 * user_sex, content_type and createdAt from each map, and the check box listener writes
	 * isSelect back into it.
	 */
	private ArrayList<HashMap<String, Object>> list;
	/**
	 * Positions currently checked, keyed by adapter position. A position is present only while
	 * checked, so getView reads a missing key as unchecked.
	 */
	private HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();

	public Modelstate_list_task_adapter(Context context, ArrayList<HashMap<String, Object>> list) {
		super();
		this.context = context;
		this.list = list;
	}
	/**
	 * Any non-empty string shows the selection check boxes on every row, and notifyDataSetChanged
	 * rebinds the visible rows so the change appears at once. Positions already in state stay
	 * checked across the switch.
	 */
	public void settype(String mdel){
		type = mdel;
		notifyDataSetChanged();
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
		// The id is the position itself, so an id follows the position, not the row's data, when
		// the list is replaced.
		return position;
	}

	/**
	 * Replaces the whole list reference rather than appending, so callers pass the full list. The
	 * state map is not cleared and stays keyed by position.
	 */
	public void setMoreData(ArrayList<HashMap<String, Object>> list){
		this.list = list;
		notifyDataSetChanged();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The float stored under index in the index preferences, or 0 if none was saved, is passed
		// with every design size to Staticaadaptive. It is read on each call, so a new value takes
		// effect on the next bind.
		SharedPreferences sharedPreferences = context.getSharedPreferences("index", 0);  
		float index = sharedPreferences.getFloat("index", 0);
		ItemViewtag viewtag;
		// Views are inflated and looked up only for a new row. A recycled view brings its
		// ItemViewtag back through the tag, so the fixed sizes below are applied once per view.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_modelstate_list_task_item, null);
			viewtag = new ItemViewtag();

			viewtag.modelstate_image1 = (SimpleDraweeView) convertView.findViewById(R.id.modelstate_image1);
			viewtag.modelstate_image2 = (SimpleDraweeView) convertView.findViewById(R.id.modelstate_image2);
			viewtag.modelstate_image3 = (SimpleDraweeView) convertView.findViewById(R.id.modelstate_image3);
			viewtag.modelstate_play = (ImageView) convertView.findViewById(R.id.modelstate_play);
			viewtag.modelstate_listitem_p_icon = (SimpleDraweeView) convertView.findViewById(R.id.modelstate_listitem_p_icon);
			viewtag.modelstate_listitem_p_name = (TextView) convertView.findViewById(R.id.modelstate_listitem_p_name);
			viewtag.thinkGoodCount = (TextView) convertView.findViewById(R.id.modelstate_list_z_n);
			viewtag.mTime = (TextView) convertView.findViewById(R.id.modelstate_list_time);
			viewtag.commentCount = (TextView) convertView.findViewById(R.id.modelstate_list_p_n);
			viewtag.modelstate_listitem_p_txt = (TextView) convertView.findViewById(R.id.modelstate_listitem_p_txt);
			viewtag.modelstate_listitem_p_sex = (ImageView) convertView.findViewById(R.id.modelstate_listitem_p_sex);
			viewtag.modelstate_tag = (ImageView) convertView.findViewById(R.id.modelstate_tag);
			viewtag.modelstate_task_play_times_tv = (TextView) convertView.findViewById(R.id.modelstate_task_play_times_tv);
			viewtag.modelstate_list_bg = (CheckBox) convertView.findViewById(R.id.modelstate_list_bg);
			viewtag.dynamic_toll_tag = (CheckBox) convertView.findViewById(R.id.modelstate_task_toll_tag);

			viewtag.modelstate_task_start1 = (ImageView) convertView.findViewById(R.id.modelstate_task_start1);
			viewtag.modelstate_task_start2 = (ImageView) convertView.findViewById(R.id.modelstate_task_start2);
			viewtag.modelstate_task_start3 = (ImageView) convertView.findViewById(R.id.modelstate_task_start3);
			viewtag.modelstate_task_start4 = (ImageView) convertView.findViewById(R.id.modelstate_task_start4);
			viewtag.modelstate_task_start5 = (ImageView) convertView.findViewById(R.id.modelstate_task_start5);

			viewtag.modelstate_task_play_times = (LinearLayout) convertView.findViewById(R.id.modelstate_task_play_times);

			Staticaadaptive.adaptiveView(viewtag.dynamic_toll_tag, 40, 40, index);
			Staticaadaptive.adaptiveView(viewtag.modelstate_listitem_p_icon, 84, 84, index);
			Staticaadaptive.adaptiveView(viewtag.modelstate_listitem_p_sex, 34, 34, index);
			Staticaadaptive.adaptiveView(viewtag.modelstate_tag, 88, 30, index);
			Staticaadaptive.adaptiveView(viewtag.modelstate_task_start1, 36, 36, index);
			Staticaadaptive.adaptiveView(viewtag.modelstate_task_start2, 36, 36, index);
			Staticaadaptive.adaptiveView(viewtag.modelstate_task_start3, 36, 36, index);
			Staticaadaptive.adaptiveView(viewtag.modelstate_task_start4, 36, 36, index);
			Staticaadaptive.adaptiveView(viewtag.modelstate_task_start5, 36, 36, index);
			convertView.setTag(viewtag);
		} else {
			viewtag = (ItemViewtag) convertView.getTag();
		}
        //控制评分
		setStart((Integer)list.get(position).get("mission_evaluation"), viewtag.modelstate_task_start1, viewtag.modelstate_task_start2, viewtag.modelstate_task_start3, viewtag.modelstate_task_start4, viewtag.modelstate_task_start5);
		// Each of these keys must be present in the row's map, since its value is shown through
		// toString.
		viewtag.commentCount.setText(list.get(position).get("comment_count").toString());
		viewtag.thinkGoodCount.setText(list.get(position).get("think_good_count").toString());
		viewtag.modelstate_listitem_p_name.setText(list.get(position).get("user_nickname").toString()+" 点评:");
		viewtag.modelstate_listitem_p_txt.setText(list.get(position).get("mission_reason").toString());
		// The avatar URL is the file download base plus the row's user_filefk, decoded at the
		// translated 84 by 84 size. Passing the view's old controller lets Fresco reuse it when
		// the view is recycled.
		Uri uri = Uri.parse(UrlEntity.File_DownLoad + list.get(position).get("user_filefk").toString());
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(new ResizeOptions(Staticaadaptive.translate(84, index), 
				Staticaadaptive.translate(84, index))).build();
		PipelineDraweeController controller = (PipelineDraweeController) ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()  
				.setOldController(viewtag.modelstate_listitem_p_icon.getController()))  
				.setImageRequest(request)  
				.build(); 
		viewtag.modelstate_listitem_p_icon.setController(controller);
		// Only m or 男 pick the male icon. Any other value, including an empty one, shows the
		// female icon.
		if (list.get(position).get("user_sex").toString().equals("m") || list.get(position).get("user_sex").toString().equals("男")) {
			viewtag.modelstate_listitem_p_sex.setImageResource(R.drawable.man);
		} else {
			viewtag.modelstate_listitem_p_sex.setImageResource(R.drawable.women);
		}
		// If GTMToLocal throws for any reason, the raw createdAt string is shown unchanged.
		try {
			viewtag.mTime.setText(StaticData.GTMToLocal(list.get(position).get("createdAt").toString()));
		} catch (Exception e) {
			viewtag.mTime.setText(list.get(position).get("createdAt").toString());
		}
		// Four categories map to tag drawables. Any other value leaves the tag image as it was,
		// which on a recycled view is the image from the row it showed before.
		if (list.get(position).get("mission_func").toString().equals("skill")) {
			viewtag.modelstate_tag.setImageResource(R.drawable.talent);
		} else if (list.get(position).get("mission_func").toString().equals("food")) {
			viewtag.modelstate_tag.setImageResource(R.drawable.food);
		}else if (list.get(position).get("mission_func").toString().equals("wear")) {
			viewtag.modelstate_tag.setImageResource(R.drawable.tag_clothes);
		}else if (list.get(position).get("mission_func").toString().equals("custom")) {
			viewtag.modelstate_tag.setImageResource(R.drawable.custom);
		}

		// A picture row shows only image1 with the media file and hides the play icon and the
		// play-count bar. A video row loads title_photo as the cover into the same image1 and
		// shows the play icon and play count. image1 is sized on every bind because either branch
		// may show it. Other content types leave these views as last bound.
		if (list.get(position).get("content_type").toString().equals("picture")) {
			viewtag.modelstate_task_play_times.setVisibility(View.GONE);
			uri = Uri.parse(UrlEntity.File_DownLoad + list.get(position).get("media").toString());
			request = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(new ResizeOptions(Staticaadaptive.translate(690, index), 
					Staticaadaptive.translate(300, index))).build();
			controller = (PipelineDraweeController) ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()  
					.setOldController(viewtag.modelstate_image1.getController()))  
					.setImageRequest(request)  
					.build(); 
			viewtag.modelstate_image1.setController(controller);

			viewtag.modelstate_image1.setVisibility(View.VISIBLE);
			viewtag.modelstate_image2.setVisibility(View.GONE);
			viewtag.modelstate_image3.setVisibility(View.GONE);
			viewtag.modelstate_play.setVisibility(View.GONE);
			Staticaadaptive.adaptiveView(viewtag.modelstate_image1, 690, 300, index);

		}else if (list.get(position).get("content_type").toString().equals("video")) {
			viewtag.modelstate_task_play_times.setVisibility(View.VISIBLE);
			uri = Uri.parse(UrlEntity.File_DownLoad + list.get(position).get("title_photo").toString());
			request = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(new ResizeOptions(Staticaadaptive.translate(690, index), 
					Staticaadaptive.translate(300, index))).build();
			controller = (PipelineDraweeController) ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()  
					.setOldController(viewtag.modelstate_image1.getController()))  
					.setImageRequest(request)  
					.build(); 
			viewtag.modelstate_image1.setController(controller);
			viewtag.modelstate_task_play_times_tv.setText("点播次数 "+ list.get(position).get("play_count").toString());

			viewtag.modelstate_image1.setVisibility(View.VISIBLE);
			viewtag.modelstate_image2.setVisibility(View.GONE);
			viewtag.modelstate_image3.setVisibility(View.GONE);
			viewtag.modelstate_play.setVisibility(View.VISIBLE);
			Staticaadaptive.adaptiveView(viewtag.modelstate_task_play_times, 180, 50, index);
			Staticaadaptive.adaptiveView(viewtag.modelstate_image1, 690, 300, index);
			Staticaadaptive.adaptiveView(viewtag.modelstate_play, 100, 100, index);
		}

		// The 13 bottom margin is in raw pixels, not passed through translate. The check box is
		// aligned to the row's content, since getHeight() is 0 for a row not yet laid out.
		RelativeLayout r = (RelativeLayout) convertView.findViewById(R.id.modelstate_list_layout);
		LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		pp.bottomMargin = 13;
		r.setLayoutParams(pp);
		RelativeLayout.LayoutParams paramsCheckBox = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, r.getHeight());
		paramsCheckBox.addRule(RelativeLayout.ALIGN_TOP, R.id.modelstate_list_content);
		paramsCheckBox.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.modelstate_list_content);
		viewtag.modelstate_list_bg.setLayoutParams(paramsCheckBox);
		// Both check boxes are shown or hidden together. dynamic_toll_tag is set only from the
		// listener below, so it mirrors modelstate_list_bg.
		if(type.equals("")){
			viewtag.dynamic_toll_tag.setVisibility(View.GONE);
			viewtag.modelstate_list_bg.setVisibility(View.GONE);
		}else {
			viewtag.dynamic_toll_tag.setVisibility(View.VISIBLE);
			viewtag.modelstate_list_bg.setVisibility(View.VISIBLE);
		}
		// The anonymous listener needs a final copy to refer to this row's views.
		final ItemViewtag viewtag2 = viewtag;
		// The listener is replaced on every bind before the check is restored below. The restore
		// therefore runs this position's listener rather than one left from the row the view
		// showed before. Checking adds the position to state, sets isSelect to true in the row's
		// map and ticks dynamic_toll_tag. Unchecking removes the position, sets isSelect to false
		// and clears the tag.
		viewtag.modelstate_list_bg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				HashMap<String, Object> items = new HashMap<String, Object>();
				if (isChecked) {
					items=(HashMap<String, Object>)list.get(position);
					items.put("isSelect", true);
					list.set(position, items);
					state.put(position, isChecked);
					viewtag2.dynamic_toll_tag.setChecked(true);
				} else {
					state.remove(position);
					items=(HashMap<String, Object>)list.get(position);
					items.put("isSelect", false);
					viewtag2.dynamic_toll_tag.setChecked(false);
				}
			}
		});
		// A position absent from state counts as unchecked. setChecked fires the listener only
		// when the value changes, which keeps dynamic_toll_tag and isSelect in step when a reused
		// box flips.
		viewtag.modelstate_list_bg.setChecked(state.get(position) == null ? false : true);

		return convertView;
	}
	//控制评分
	private void setStart(int eva,ImageView iv1,ImageView iv2,ImageView iv3,ImageView iv4,ImageView iv5){
		// Stars are hidden from the first: a rating of n shows the last n images. For example, 3
		// shows iv3, iv4 and iv5 and hides iv1 and iv2. A rating outside 0 to 5 changes nothing,
		// so the images keep what they showed before.
		if(eva == 1){
			iv1.setVisibility(View.GONE);
			iv2.setVisibility(View.GONE);
			iv3.setVisibility(View.GONE);
			iv4.setVisibility(View.GONE);
			iv5.setVisibility(View.VISIBLE);
		}else if(eva == 2){
			iv1.setVisibility(View.GONE);
			iv2.setVisibility(View.GONE);
			iv3.setVisibility(View.GONE);
			iv4.setVisibility(View.VISIBLE);
			iv5.setVisibility(View.VISIBLE);
		}else if(eva == 3){
			iv1.setVisibility(View.GONE);
			iv2.setVisibility(View.GONE);
			iv3.setVisibility(View.VISIBLE);
			iv4.setVisibility(View.VISIBLE);
			iv5.setVisibility(View.VISIBLE);
		}else if(eva == 4){
			iv1.setVisibility(View.GONE);
			iv2.setVisibility(View.VISIBLE);
			iv3.setVisibility(View.VISIBLE);
			iv4.setVisibility(View.VISIBLE);
			iv5.setVisibility(View.VISIBLE);
		}else if(eva == 5){
			iv1.setVisibility(View.VISIBLE);
			iv2.setVisibility(View.VISIBLE);
			iv3.setVisibility(View.VISIBLE);
			iv4.setVisibility(View.VISIBLE);
			iv5.setVisibility(View.VISIBLE);
		}else if (eva == 0) {
			iv1.setVisibility(View.GONE);
			iv2.setVisibility(View.GONE);
			iv3.setVisibility(View.GONE);
			iv4.setVisibility(View.GONE);
			iv5.setVisibility(View.GONE);
		}
	}
	/**
	 * Caches one row's child views, stored as the row view's tag, so getView does not search the
	 * layout on each bind.
	 */
	class ItemViewtag {
		protected LinearLayout mlayout;
		protected TextView commentCount;
		protected TextView mTime;
		protected TextView mTitle;
		protected TextView thinkGoodCount;

		private SimpleDraweeView modelstate_image1,modelstate_image2,modelstate_image3;
		private CheckBox modelstate_list_bg,dynamic_toll_tag;
		private ImageView modelstate_task_start1,modelstate_task_start2,modelstate_task_start3,modelstate_task_start4,modelstate_task_start5,
		modelstate_play,modelstate_listitem_p_sex,modelstate_tag;
		private TextView modelstate_listitem_p_name,modelstate_listitem_p_txt,modelstate_task_play_times_tv;
		private LinearLayout modelstate_task_play_times;
		private SimpleDraweeView modelstate_listitem_p_icon;
	}
}
