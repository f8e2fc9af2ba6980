/*
 * Binds collected posts, each a HashMap row, into list rows showing the author's avatar, sex icon,
 * name and counts, the post text, its comment and like counts, a converted time and an optional
 * picture. getView inflates a row once, caches its views in an ItemViewtag, then refills them from
 * list.get(i) on every call. A non-empty type turns on selection: ticking a row writes isSelect
 * into its map and records its position in state. setMoreData and setlist both swap the list and
 * clear state.
 */
package adapter;

import android.content.Context;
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
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.UrlEntity;

public class MyCollect_list_adapter extends BaseAdapter {

	private Context context;
	/**
	 * Every row map must hold each key getView reads with a non-null value, since toString on a
	 * missing key throws.
	 */
	private ArrayList<HashMap<String,Object>> list;
	private String type;
	
	/**
	 * Redraws the visible rows so the selection boxes show or hide at once; state is kept, so
	 * ticks survive a mode switch.
	 */
	public void settype(String type){
		this.type=type;
		notifyDataSetChanged();
	}

	public MyCollect_list_adapter(Context context,
			ArrayList<HashMap<String, Object>> list, String type) {
		super();
		this.context = context;
		this.list = list;
		this.type = type;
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
	 * Keeps the given list itself rather than a copy. Entries in state are keyed by position, so a
	 * loaded list starts with nothing ticked.
	 */
	public void  setMoreData(ArrayList<HashMap<String,Object>> list){
		this.list=list;
		state.clear();
		notifyDataSetChanged();
	}
	
	private HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();// 设置一个state，记录每个按钮的点击状态
	
	@Override
	public View getView(final int i, View convertView, ViewGroup parent) {
		
		ItemViewtag tag;
		// Read on every bind with 0 as the default and passed to every Staticaadaptive call along
		// with design sizes such as 84 by 84.
		float index=context.getSharedPreferences("index", Context.MODE_PRIVATE).getFloat("index",0);
		// The view lookup and the sizing of the avatar and sex icon happen only when a row is
		// first inflated; a recycled row reuses its cached ItemViewtag.
		if(convertView==null){
			tag=new ItemViewtag();
			convertView=LayoutInflater.from(context).inflate(R.layout.layout_collection_list_item, null);
			tag.modelstate_image1=(SimpleDraweeView)convertView.findViewById(R.id.modelstate_list_image1);
			tag.modelstate_play=(ImageView)convertView.findViewById(R.id.modelstate_play);
			tag.modelstate_list_bg=(CheckBox)convertView.findViewById(R.id.modelstate_list_bg);
			
			tag.mTitle=(TextView)convertView.findViewById(R.id.modelstate_list_title);
			tag.mP=(TextView)convertView.findViewById(R.id.modelstate_list_p_n);
			tag.mZ=(TextView)convertView.findViewById(R.id.modelstate_list_z_n);
			tag.mTime=(TextView)convertView.findViewById(R.id.modelstate_list_time);
			tag.att_list_name=(TextView)convertView.findViewById(R.id.att_list_name);
			tag.att_list_take_n=(TextView)convertView.findViewById(R.id.att_list_take_n);
			tag.att_list_att_n=(TextView)convertView.findViewById(R.id.att_list_att_n);
			tag.dynamic_toll_tag=(CheckBox)convertView.findViewById(R.id.dynamic_toll_tag);
			
			tag.att_list_sex=(ImageView)convertView.findViewById(R.id.att_list_sex);
			tag.att_list_icon=(SimpleDraweeView)convertView.findViewById(R.id.att_list_icon);
			
			Staticaadaptive.adaptiveView(tag.att_list_icon, 84, 84, index);
			Staticaadaptive.adaptiveView(tag.att_list_sex, 34, 34, index);
			
			convertView.setTag(tag);
		}else{
			tag=(ItemViewtag)convertView.getTag();
		}
		
		tag.mTitle.setText(list.get(i).get("tips_content").toString());
		tag.mP.setText("评论(" + list.get(i).get("tips_comment_count").toString()
				+ ")");
		tag.mZ.setText("赞(" + list.get(i).get("tips_think_good_count").toString()
				+ ")");

		//头像
		ImageRequest imageRequest=ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad+list.get(i).get("user_filefk").toString()))
				.setResizeOptions(new ResizeOptions(Staticaadaptive.translate(84, index),Staticaadaptive.translate(84, index))).build();
		// The avatar is decoded at the translated 84 by 84 size, and passing the current
		// controller as the old one lets Fresco reuse it when the row is recycled.
		PipelineDraweeController controller2=(PipelineDraweeController)Fresco.newDraweeControllerBuilder().setOldController(tag.att_list_icon.getController())
				.setImageRequest(imageRequest).build();
		tag.att_list_icon.setController(controller2);
			
		// Only "w" selects the women icon; any other non-null value, such as "m", shows the man
		// icon.
		if (list.get(i).get("user_sex").equals("w")) {
			tag.att_list_sex.setImageResource(R.drawable.women);
		} else {
			tag.att_list_sex.setImageResource(R.drawable.man);
		}
		tag.att_list_name.setText(list.get(i).get("user_nickname").toString());
		tag.att_list_att_n.setText(list.get(i).get("user_focus_count").toString());
		tag.att_list_take_n.setText(list.get(i).get("user_subsc_count").toString());
		// If GTMToLocal throws for any reason, the raw tips_createdAt string is shown unchanged.
		try {
			tag.mTime.setText(StaticData.GTMToLocal(list.get(i).get("tips_createdAt").toString()));
		} catch (Exception e) {
			tag.mTime.setText(list.get(i).get("tips_createdAt").toString());
		}
		
		// This view is looked up on every bind rather than cached in the tag, and each bind gives
		// it new full-width, wrap-content params with a 13 pixel bottom margin.
		LinearLayout l=(LinearLayout)convertView.findViewById(R.id.modelstate_list_item_layout);
		
		LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        p.bottomMargin=13;
        l.setLayoutParams(p);
		
		// A cover photo takes precedence over media and also shows the play overlay. Media alone
		// shows the image without the overlay, and with neither both are hidden.
		if(!list.get(i).get("tips_title_photo").toString().equals("")){
			// The cover and media requests both decode at the translated 690 by 300 size, the same
			// size later given to adaptiveView.
			ImageRequest imageRequest1=ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad+list.get(i).get("tips_title_photo").toString()))
					.setResizeOptions(new ResizeOptions(Staticaadaptive.translate(690, index),Staticaadaptive.translate(300, index))).build();
			PipelineDraweeController controller=(PipelineDraweeController)Fresco.newDraweeControllerBuilder().setOldController(tag.modelstate_image1.getController())
					.setImageRequest(imageRequest1).build();
			tag.modelstate_image1.setController(controller);
			
			tag.modelstate_image1.setVisibility(View.VISIBLE);
			tag.modelstate_play.setVisibility(View.VISIBLE);
			
			Staticaadaptive.adaptiveView(tag.modelstate_image1, 690, 300, index);
			Staticaadaptive.adaptiveView(tag.modelstate_play, 100, 100, index);
		}else if(!list.get(i).get("tips_media").toString().equals("")){			
			
			ImageRequest imageRequest2=ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad+list.get(i).get("tips_media").toString()))
					.setResizeOptions(new ResizeOptions(Staticaadaptive.translate(690, index),Staticaadaptive.translate(300, index))).build();
			PipelineDraweeController controller=(PipelineDraweeController)Fresco.newDraweeControllerBuilder().setOldController(tag.modelstate_image1.getController())
					.setImageRequest(imageRequest2).build();
			tag.modelstate_image1.setController(controller);
			
			tag.modelstate_image1.setVisibility(View.VISIBLE);
			tag.modelstate_play.setVisibility(View.GONE);
			
			Staticaadaptive.adaptiveView(tag.modelstate_image1, 690, 300, index);
		}else{
			// Hiding both views here keeps a recycled row from showing the previous item's
			// picture.
			tag.modelstate_image1.setVisibility(View.GONE);
			tag.modelstate_play.setVisibility(View.GONE);
		}
		
		Staticaadaptive.adaptiveView(tag.dynamic_toll_tag, 40, 40, index);
		
		// getHeight returns the row's last laid-out height, which is 0 on a freshly inflated view,
		// so the check box is aligned to the row's content instead.
		RelativeLayout.LayoutParams pp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, l.getHeight());
		// Aligning to both edges of modelstate_list_content makes the box span that view's height
		// inside the RelativeLayout.
		pp.addRule(RelativeLayout.ALIGN_TOP, R.id.modelstate_list_content);
		pp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.modelstate_list_content);
		tag.modelstate_list_bg.setLayoutParams(pp);
		
		// Selection mode is off only when type is exactly the empty string, and a null type throws
		// here.
		if(type.equals("")){
			tag.dynamic_toll_tag.setVisibility(View.GONE);
			tag.modelstate_list_bg.setVisibility(View.GONE);
		}else{
			tag.dynamic_toll_tag.setVisibility(View.VISIBLE);
			tag.modelstate_list_bg.setVisibility(View.VISIBLE);
		}
		// Both this copy and i are captured by the listener, so it acts on the views and position
		// of the current bind.
		final ItemViewtag viewtag=tag;
		// The listener is replaced on every bind before the box is restored below, so if a
		// recycled box's checked value differs, restoring it fires the listener for the new
		// position i.
		tag.modelstate_list_bg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				HashMap<String, Object> mHashMap=new HashMap<String, Object>();
				// Ticking marks the row map itself with isSelect true, stores that same map back
				// at i, records i in state and mirrors the tick onto dynamic_toll_tag.
				if(isChecked){
					mHashMap=list.get(i);
					mHashMap.put("isSelect", true);
					
					list.set(i, mHashMap);
					state.put(i, isChecked);
					
					viewtag.dynamic_toll_tag.setChecked(true);
				}else {
                    // Unticking removes i rather than storing false, so state only ever holds true
                    // entries.
                    state.remove(i);
                    list.get(i).put("isSelect", false);
                    
                    viewtag.dynamic_toll_tag.setChecked(false);
                }
			}
		});
		// A missing entry means unticked. For example, after row 3 is ticked and scrolled away,
		// rebinding position 3 finds state.get(3) true and re-checks the box.
		tag.modelstate_list_bg.setChecked(state.get(i) == null ? false : true);
		
		return convertView;
	}

	/**
	 * Does the same as setMoreData: keeps the given list, clears state and redraws.
	 */
	public void setlist(ArrayList<HashMap<String,Object>> list){
		this.list=list;
		state.clear();
		notifyDataSetChanged();
	}
	
	
	/**
	 * Holds the views found once per inflated row so that getView can refill them through getTag.
	 */
	class ItemViewtag{
		 protected TextView mTitle, mP,mZ,mTime,att_list_name,att_list_att_n,att_list_take_n;
		 private SimpleDraweeView modelstate_image1;
		 private ImageView modelstate_play,att_list_sex;
		 private CheckBox modelstate_list_bg,dynamic_toll_tag;
		 private SimpleDraweeView att_list_icon;
	}
	
}
