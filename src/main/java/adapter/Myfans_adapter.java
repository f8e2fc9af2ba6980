/*
 * Shows a list of fans, each row a HashMap giving an avatar, a nickname and five point totals. A
 * tap on the avatar is passed to the Backlistener given at construction, along with the tapped
 * row's position. getView inflates a row once, caches its views in an ItemViewTag and refills them
 * from list.get(i) on every call, and setMoreData swaps in a new list and redraws.
 */
package adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.gazrey.model.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;

import brinotia.Staticaadaptive;
import brinotia.UrlEntity;

/**
 * 我的粉丝界面适配器
 */
public class Myfans_adapter extends BaseAdapter {


	/**
	 * Called on every avatar click, so it must be non-null by the time a user taps.
	 */
	private Backlistener mBacklistener;
	private Context context;
	private ArrayList<HashMap<String, Object>> list;

	public Myfans_adapter(Context context,
			ArrayList<HashMap<String, Object>> list,Backlistener mBacklistener) {
		super();
		this.context = context;
		this.list = list;
		this.mBacklistener=mBacklistener;
	}

	/**
	 * Keeps the given list rather than a copy.
	 */
	public void setMoreData(ArrayList<HashMap<String, Object>> list) {
		this.list = list;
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
		return position;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {

		// Read on each bind with 0 as the default and passed with the 84 by 84 design size to
		// Staticaadaptive.
		float index=context.getSharedPreferences("index", Context.MODE_PRIVATE).getFloat("index",0);
		ItemViewTag mItemViewTag;
		if(view==null ){
			view=LayoutInflater.from(context).inflate(R.layout.layout_myfans_list_item,null);
			mItemViewTag=new ItemViewTag();
			mItemViewTag.myfans_list_item_image=(SimpleDraweeView)view.findViewById(R.id.myfans_list_item_image);
			mItemViewTag.myfans_list_item_totalpoints=(TextView)view.findViewById(R.id.myfans_list_item_totalpoints);
			mItemViewTag.myfans_list_item_subpoints=(TextView)view.findViewById(R.id.myfans_list_item_subpoints);
			mItemViewTag.myfans_list_item_presentspoints=(TextView)view.findViewById(R.id.myfans_list_item_presentspoints);
			mItemViewTag.myfans_list_item_taskpoints=(TextView)view.findViewById(R.id.myfans_list_item_taskpoints);
			mItemViewTag.myfans_list_item_luckpoints=(TextView)view.findViewById(R.id.myfans_list_item_luckpoints);
			mItemViewTag.myfans_list_item_name=(TextView)view.findViewById(R.id.myfans_list_item_name);
			
			view.setTag(mItemViewTag);
		}else{
			mItemViewTag=(ItemViewTag)view.getTag();
		}
		
		// The avatar is sized on every bind, recycled or not, and is loaded through setImageURI
		// without resize options. Each key read below must be present and non-null, since toString
		// on a missing key throws.
		Staticaadaptive.adaptiveView(mItemViewTag.myfans_list_item_image, 84, 84, index);
		mItemViewTag.myfans_list_item_image.setImageURI(Uri.parse(UrlEntity.File_DownLoad+list.get(i).get("filefk").toString()));
		mItemViewTag.myfans_list_item_totalpoints.setText(list.get(i).get("total").toString());
		mItemViewTag.myfans_list_item_subpoints.setText(list.get(i).get("subscribe").toString());
		mItemViewTag.myfans_list_item_presentspoints.setText(list.get(i).get("present").toString());
		mItemViewTag.myfans_list_item_taskpoints.setText(list.get(i).get("mission").toString());
		mItemViewTag.myfans_list_item_luckpoints.setText(list.get(i).get("luck").toString());
		mItemViewTag.myfans_list_item_name.setText(list.get(i).get("nickname").toString());
		
		// A new listener is attached on each bind and captures the current i, so a recycled row
		// reports its new position, not the one it first showed.
		mItemViewTag.myfans_list_item_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mBacklistener.click(v, i);
			}
		});

		return view;
	}

	/**
	 * In click, index is the adapter position of the tapped row.
	 */
	public interface Backlistener{
		void click(View view,int index);
	}
	
	class ItemViewTag{
		
		 private SimpleDraweeView myfans_list_item_image;
		 
		 private TextView myfans_list_item_totalpoints,myfans_list_item_subpoints,
		                   myfans_list_item_presentspoints,myfans_list_item_taskpoints,
		                   myfans_list_item_luckpoints,myfans_list_item_name;
	}
}
