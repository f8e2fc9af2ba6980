/*
 * Binds comment rows, each a HashMap of server fields, into recycled views that show the
 * commenter's avatar, sex icon, name, text and time. A row whose receive_nickname is non-empty is
 * shown as a reply, as nickname 回复 receive_nickname. Clicks on the avatar and on the text area
 * both go to the Backlistener given at construction, with the clicked view and the row's position.
 */
package adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.gazrey.model.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;

import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.UrlEntity;

public class Modelstate_state_list_adapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, Object>> list;
	private Backlistener mBacklistener;
	/**
	 * The clicked view is passed along so one callback can tell the avatar from the text area.
	 */
	public interface Backlistener {
		void click(View v,int position);
	}
	public Modelstate_state_list_adapter(Context context,ArrayList<HashMap<String, Object>> list,Backlistener backlistener) {
		super();
		this.list = list;
		this.context = context;
		this.mBacklistener = backlistener;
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
	 * Replaces the list reference instead of appending, so the caller passes the full list.
	 */
	public void loadMoreData(ArrayList<HashMap<String, Object>> list){
		this.list = list;
		notifyDataSetChanged();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("index", 0);  
		// The stored float, or 0 if none was saved, is passed with each design size to
		// Staticaadaptive below.
		float index = sharedPreferences.getFloat("index", 0);
		ItemViewtag viewtag;
		// New views are inflated and their children cached in an ItemViewtag. Reused views get the
		// cached children back from the tag.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_modelstate_state_list_item, null);
			viewtag = new ItemViewtag();
			viewtag.mIcon = (SimpleDraweeView) convertView.findViewById(R.id.modelstate_state_listitem_icon);
			viewtag.mSex = (SimpleDraweeView) convertView.findViewById(R.id.modelstate_state_listitem_sex);
			viewtag.mName = (TextView) convertView.findViewById(R.id.modelstate_state_listitem_name);
			viewtag.mTime = (TextView) convertView.findViewById(R.id.modelstate_state_listitem_time);
			viewtag.content = (TextView) convertView.findViewById(R.id.modelstate_state_listitem_p);
			viewtag.model_state_state_tv_layout = (RelativeLayout) convertView.findViewById(R.id.model_state_state_tv_layout);
			convertView.setTag(viewtag);
		} else {
			viewtag = (ItemViewtag) convertView.getTag();
		}
		// The avatar URL is the file download base plus the row's filefk.
		viewtag.mIcon.setImageURI(Uri.parse(UrlEntity.File_DownLoad + list.get(position).get("filefk").toString()));
		// Only w or 女 choose the female icon. Any other value shows the male one.
		if("w".equals(list.get(position).get("sex").toString()) || "女".equals(list.get(position).get("sex").toString())){
			viewtag.mSex.setController(Staticaadaptive.getDraweeController(viewtag.mSex, Staticaadaptive.getUri(context, R.drawable.women)));
		}else { 
			viewtag.mSex.setController(Staticaadaptive.getDraweeController(viewtag.mSex, Staticaadaptive.getUri(context, R.drawable.man)));
		}
		//判断是否是回复
		if(!list.get(position).get("receive_nickname").toString().equals("")){
			viewtag.mName.setText(list.get(position).get("nickname").toString()+" 回复 "+list.get(position).get("receive_nickname").toString());
		}else {
			viewtag.mName.setText(list.get(position).get("nickname").toString());
		}
		viewtag.content.setText(list.get(position).get("content").toString());
		// On any exception from GTMToLocal, the raw createdAt text is shown.
		try {
			viewtag.mTime.setText(StaticData.GTMToLocal(list.get(position).get("createdAt").toString()));
		} catch (Exception e) {
			viewtag.mTime.setText(list.get(position).get("createdAt").toString());
		}
		// These sizes are applied on every bind, reused views included, not only when a view is
		// inflated.
		Staticaadaptive.adaptiveView(viewtag.mIcon, 90, 90, index);
		Staticaadaptive.adaptiveView(viewtag.mSex, 34, 34, index);

		// Listeners are set again on every bind so a reused view reports its current position, not
		// the position it was created for.
		viewtag.mIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBacklistener.click(v,position);
			}
		});
		viewtag.model_state_state_tv_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBacklistener.click(v,position);
			}
		});
		return convertView;
	}

	class ItemViewtag {
		protected TextView mName, mTime,content;
		protected SimpleDraweeView mIcon, mSex;
		private RelativeLayout model_state_state_tv_layout;
	}
}
