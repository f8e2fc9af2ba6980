/*
 * Adapts a list of post records, each a map of string keys to values, into rows of a list view.
 * getView reuses a row through its ItemViewtag holder, fills the title, comment, like and time
 * texts, then picks an image layout from the content type and media count and loads the images
 * with Fresco at sizes scaled by a float read from SharedPreferences. Two check boxes per row
 * mirror each other's state. Selection is kept both in the position-keyed state map and as an
 * "isSelect" flag written into the item's own map. settype shows or hides the check boxes for
 * every row, and setMoreData swaps the backing list without clearing state.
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
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.UrlEntity;

public class Myphoto_list_adapter extends BaseAdapter {
	/**
	 * Compared with "" in getView: the empty string hides both check boxes in every row, and any
	 * other value shows them. It must not be null by the time a row is bound.
	 */
	private String type;
	private Context context;
	/**
	 * Held by reference, so the "isSelect" flags the listeners write into these maps are visible
	 * to whoever passed the list in.
	 */
	private ArrayList<HashMap<String, Object>> list;
	/**
	 * Checked positions. A present key means checked and an absent key means unchecked; false is
	 * never stored, because unchecking removes the key. Keys are row indexes, not items.
	 */
	private HashMap<Integer, Boolean> state = new HashMap<>();
	public Myphoto_list_adapter(Context context,ArrayList<HashMap<String, Object>> list,String type){
		this.context = context;
		this.list = list;
		this.type = type;
	}
	/**
	 * Changes the check box mode and redraws the rows so getView applies it.
	 */
	public void settype(String type){
		this.type = type;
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
		// The row index doubles as the item id.
		return position;
	}
	/**
	 * Replaces the whole list but keeps state, so a position checked before stays checked for
	 * whatever item now sits at that index.
	 */
	public void setMoreData(ArrayList<HashMap<String, Object>> data) {
		this.list = data;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Read on every bind. The stored "index" float defaults to 0 when absent and is passed
		// with each design size to Staticaadaptive.translate and adaptiveView.
		SharedPreferences sharedPreferences = context.getSharedPreferences("index", Context.MODE_PRIVATE);
		final float index = sharedPreferences.getFloat("index",0);
		final ItemViewtag viewtag;
		// Holder pattern: views are looked up only when a row is first inflated; recycled rows
		// reuse the tag's references.
		if (convertView ==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_modelstate_list_item, null);
			 viewtag=new ItemViewtag();
			viewtag.modelstate_image1 = (SimpleDraweeView) convertView.findViewById(R.id.modelstate_list_image1);
			viewtag.modelstate_image2 = (SimpleDraweeView) convertView.findViewById(R.id.modelstate_list_image2);
			viewtag.modelstate_image3 = (SimpleDraweeView) convertView.findViewById(R.id.modelstate_list_image3);
			viewtag.modelstate_play = (ImageView) convertView.findViewById(R.id.modelstate_play);
			viewtag.dynamic_toll_tag = (CheckBox) convertView.findViewById(R.id.dynamic_toll_tag);
			viewtag.mTitle = (TextView) convertView.findViewById(R.id.modelstate_list_title);
			viewtag.mP = (TextView) convertView.findViewById(R.id.modelstate_list_p_n);
			viewtag.mZ = (TextView) convertView.findViewById(R.id.modelstate_list_z_n);
			viewtag.mTime = (TextView) convertView.findViewById(R.id.modelstate_list_time);
			viewtag.modelstate_list_bg = (CheckBox) convertView.findViewById(R.id.modelstate_list_bg);
			convertView.setTag(viewtag);
		}else{
			viewtag = (ItemViewtag) convertView.getTag();
		}
		// Each item map must hold content, comment_count, think_good_count, createdAt and
		// content_type, because toString on a missing key throws.
		viewtag.mTitle.setText(list.get(position).get("content").toString());
		// A comment_count of 5 shows as "评论(5)" (comments), and the next line shows likes as
		// "赞(n)".
		viewtag.mP.setText("评论("+list.get(position).get("comment_count").toString()+")");
		viewtag.mZ.setText("赞("+list.get(position).get("think_good_count").toString()+")");
		// If StaticData.GTMToLocal throws on the timestamp, the raw createdAt text is shown
		// instead.
		try {
			viewtag.mTime.setText(StaticData.GTMToLocal(list.get(position).get("createdAt").toString()));
		}catch (Exception e){
			viewtag.mTime.setText(list.get(position).get("createdAt").toString());
		}

		// Read for every row but only used when content_type is not "video"; it must then be a
		// list of file names appended to UrlEntity.File_DownLoad.
		ArrayList media = (ArrayList<Object>) list.get(position).get("media");
		LinearLayout mlayout = (LinearLayout) convertView.findViewById(R.id.modelstate_list_item_layout);
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams1.bottomMargin = 13;
		mlayout.setLayoutParams(layoutParams1);
		// A video row shows one wide cover built from title_photo, plus the play icon, regardless
		// of media.
		if (list.get(position).get("content_type").toString().equals("video")) {
			// ResizeOptions asks Fresco to decode the bitmap near the scaled 690x300 display size
			// rather than at full resolution.
			ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad + list.get(position).get("title_photo").toString())).setResizeOptions(new ResizeOptions(Staticaadaptive.translate(690, index), Staticaadaptive.translate(300,index))).build();
			// Passing the old controller lets Fresco reuse it when a recycled row is rebound
			// instead of building a new one.
			DraweeController controller = Fresco.newDraweeControllerBuilder()
					.setOldController(viewtag.modelstate_image1.getController())
					.setImageRequest(request)
					.build();
			viewtag.modelstate_image1.setController(controller);
			viewtag.modelstate_image1.setVisibility(View.VISIBLE);
			viewtag.modelstate_image2.setVisibility(View.GONE);
			viewtag.modelstate_image3.setVisibility(View.GONE);
			viewtag.modelstate_play.setVisibility(View.VISIBLE);
			Staticaadaptive.adaptiveView(viewtag.modelstate_image1,690, 300,index);
			Staticaadaptive.adaptiveView(viewtag.modelstate_play,100, 100,index);
		} else {
			// No media: the first image shows the bundled icon drawable at the wide size, and the
			// other image slots and the play icon are hidden.
			if (media.size() == 0) {
				viewtag.modelstate_image1.setController(Staticaadaptive.getDraweeController(viewtag.modelstate_image1,Staticaadaptive.getUri(context,R.drawable.icon)));
				viewtag.modelstate_image1.setVisibility(View.VISIBLE);
				viewtag.modelstate_image2.setVisibility(View.GONE);
				viewtag.modelstate_image3.setVisibility(View.GONE);
				viewtag.modelstate_play.setVisibility(View.GONE);
				Staticaadaptive.adaptiveView(viewtag.modelstate_image1,690, 300,index);
			}else if(media.size()==1){
				ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad + media.get(0).toString())).setResizeOptions(new ResizeOptions(Staticaadaptive.translate(690, index), Staticaadaptive.translate(300,index))).build();
				DraweeController controller = Fresco.newDraweeControllerBuilder()
						.setOldController(viewtag.modelstate_image1.getController())
						.setImageRequest(request)
						.build();
				viewtag.modelstate_image1.setController(controller);
				viewtag.modelstate_image1.setVisibility(View.VISIBLE);
				viewtag.modelstate_image2.setVisibility(View.GONE);
				viewtag.modelstate_image3.setVisibility(View.GONE);
				viewtag.modelstate_play.setVisibility(View.GONE);
				Staticaadaptive.adaptiveView(viewtag.modelstate_image1,690, 300,index);
			} else if (media.size() == 2) {
				ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad + media.get(0).toString())).setResizeOptions(new ResizeOptions(Staticaadaptive.translate(228, index), Staticaadaptive.translate(228,index))).build();
				DraweeController controller = Fresco.newDraweeControllerBuilder()
						.setOldController(viewtag.modelstate_image1.getController())
						.setImageRequest(request)
						.build();
				viewtag.modelstate_image1.setController(controller);
				ImageRequest request1 = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad + media.get(1).toString())).setResizeOptions(new ResizeOptions(Staticaadaptive.translate(228, index), Staticaadaptive.translate(228,index))).build();
				DraweeController controller1 = Fresco.newDraweeControllerBuilder()
						.setOldController(viewtag.modelstate_image2.getController())
						.setImageRequest(request1)
						.build();
				viewtag.modelstate_image2.setController(controller1);
				Staticaadaptive.adaptiveView(viewtag.modelstate_image1,228, 228,index);
				Staticaadaptive.adaptiveView(viewtag.modelstate_image2,228, 228,index);
				viewtag.modelstate_image1.setVisibility(View.VISIBLE);
				viewtag.modelstate_image2.setVisibility(View.VISIBLE);
				viewtag.modelstate_image3.setVisibility(View.GONE);
				viewtag.modelstate_play.setVisibility(View.GONE);
			} else if (media.size() > 2) {
				ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad + media.get(0).toString())).setResizeOptions(new ResizeOptions(Staticaadaptive.translate(228, index), Staticaadaptive.translate(228,index))).build();
				DraweeController controller = Fresco.newDraweeControllerBuilder()
						.setOldController(viewtag.modelstate_image1.getController())
						.setImageRequest(request)
						.build();
				viewtag.modelstate_image1.setController(controller);

				ImageRequest request1 = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad + media.get(1).toString())).setResizeOptions(new ResizeOptions(Staticaadaptive.translate(228, index), Staticaadaptive.translate(228,index))).build();
				DraweeController controller1 = Fresco.newDraweeControllerBuilder()
						.setOldController(viewtag.modelstate_image2.getController())
						.setImageRequest(request1)
						.build();
				viewtag.modelstate_image2.setController(controller1);

				ImageRequest request2 = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad + media.get(2).toString())).setResizeOptions(new ResizeOptions(Staticaadaptive.translate(228, index), Staticaadaptive.translate(228,index))).build();
				DraweeController controller2 = Fresco.newDraweeControllerBuilder()
						.setOldController(viewtag.modelstate_image3.getController())
						.setImageRequest(request2)
						.build();
				viewtag.modelstate_image3.setController(controller2);

				Staticaadaptive.adaptiveView(viewtag.modelstate_image1, 228, 228,index);
				Staticaadaptive.adaptiveView(viewtag.modelstate_image2, 228, 228,index);
				Staticaadaptive.adaptiveView(viewtag.modelstate_image3, 228, 228,index);
				viewtag.modelstate_image2.setVisibility(View.VISIBLE);
				viewtag.modelstate_image2.setVisibility(View.VISIBLE);
				viewtag.modelstate_image3.setVisibility(View.VISIBLE);
				viewtag.modelstate_play.setVisibility(View.GONE);

			}
		}
		// The small check box is scaled to 40x40 on every bind, whatever the layout branch.
		Staticaadaptive.adaptiveView(viewtag.dynamic_toll_tag,40, 40,index);
		// The overlay check box is sized to the row's full width and to the content layout's
		// height as measured at bind time.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,mlayout.getHeight());
		viewtag.modelstate_list_bg.setLayoutParams(layoutParams);
		if(type.equals("")){
			viewtag.dynamic_toll_tag.setVisibility(View.GONE);
			viewtag.modelstate_list_bg.setVisibility(View.GONE);
		}else{
			viewtag.dynamic_toll_tag.setVisibility(View.VISIBLE);
			viewtag.modelstate_list_bg.setVisibility(View.VISIBLE);
		}
		// Clicking anywhere on the overlay selects the item. It updates the item map and state,
		// then mirrors the value onto the small check box. The listener captures this bind's
		// position and holder, so it is replaced on each bind.
		viewtag.modelstate_list_bg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				HashMap<String,Object> hashMap = new HashMap<String,Object>();
				if (isChecked) {
				    		// The item's own map is changed in place; list.set stores that same
				    		// map back at the same index.
				    		hashMap =  list.get(position);
					hashMap.put("isSelect",true);
					list.set(position,hashMap);
					state.put(position, isChecked);
					viewtag.dynamic_toll_tag.setChecked(true);
				} else {
					state.remove(position);
					hashMap =  list.get(position);
					hashMap.put("isSelect",false);
					list.set(position,hashMap);
					viewtag.dynamic_toll_tag.setChecked(false);
				}
			}
		});
		// Must come before the overlay's setChecked. The overlay listener calls
		// dynamic_toll_tag.setChecked, which would otherwise fire the listener left from this
		// row's previous binding and write "isSelect" into the item at the old position.
		viewtag.dynamic_toll_tag.setOnCheckedChangeListener(null);
		// Restores this position's saved selection. A change fires the new overlay listener, which
		// also syncs the small box while it has no listener.
		viewtag.modelstate_list_bg.setChecked(state.get(position) == null ? false : true);
		// Attached only after the small box already matches state, so binding itself does not
		// trigger a write through this listener.
		viewtag.dynamic_toll_tag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				HashMap<String,Object> hashMap = new HashMap<String,Object>();
				if (isChecked) {
					// Same in-place update as the overlay listener, mirrored the other way so
					// either box toggles the selection.
					hashMap =  list.get(position);
					hashMap.put("isSelect",true);
					list.set(position,hashMap);
					state.put(position, (isChecked));
					viewtag.modelstate_list_bg.setChecked(true);
				} else {
					state.remove(position);
					hashMap =  list.get(position);
					hashMap.put("isSelect",false);
					list.set(position,hashMap);
					viewtag.modelstate_list_bg.setChecked(false);
				}
			}
		});
		// Usually a no-op, because the overlay listener has already synced this box. If it does
		// change, the listener mirrors the same value back to the overlay.
		viewtag.dynamic_toll_tag.setChecked(state.get(position) == null ? false : true);
		return convertView;
	}
	/**
	 * Per-row view references stored in the row's tag, so getView can rebind a recycled row
	 * without searching its view tree.
	 */
	class ItemViewtag{
		protected TextView mTitle;
		protected LinearLayout mlayout;
		private SimpleDraweeView modelstate_image1;
		private SimpleDraweeView modelstate_image2;
		private SimpleDraweeView modelstate_image3;
		private ImageView modelstate_play;
		private CheckBox dynamic_toll_tag;
		private CheckBox modelstate_list_bg;
		protected TextView mP;
		protected TextView mZ;
		protected TextView mTime;
	}
}
