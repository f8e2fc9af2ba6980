/*
 * Lists points history rows, each a HashMap giving another user's avatar, sex, nickname, creation
 * time and the points added. The time is shown after conversion, and the points follow a fixed
 * message. getView inflates a row once, keeps its views in a ViewHolder and refills them from
 * list.get(i) on each call, while setMoreData swaps in a new list and redraws.
 */
package adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import java.util.List;

import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.UrlEntity;

public class Myintegration_historyfu_adapter extends BaseAdapter {

	private Context context;
	/**
	 * The constructor accepts any List, but setMoreData only takes an ArrayList.
	 */
	private List<HashMap<String,Object>> list;

	public Myintegration_historyfu_adapter(Context context,
			List<HashMap<String, Object>> list) {
		super();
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

	public void setMoreData(ArrayList<HashMap<String, Object>> list){
		this.list=list;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// Read on each bind with 0 as the default; the icon and the sex image are sized with it on
		// every bind, not only when a row is first inflated.
		float index=context.getSharedPreferences("index", Context.MODE_PRIVATE).getFloat("index",0);
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.layout_history_fuka_list_item,null);
			holder=new ViewHolder();
			
			holder.history_take_icon=(SimpleDraweeView)convertView.findViewById(R.id.history_take_icon);
			holder.history_take_sex=(ImageView)convertView.findViewById(R.id.history_take_sex);
			
			holder.history_take_name=(TextView)convertView.findViewById(R.id.history_take_name);
			holder.history_take_time=(TextView)convertView.findViewById(R.id.history_take_starttime);
			holder.history_take_txt=(TextView)convertView.findViewById(R.id.history_take_txt);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		Staticaadaptive.adaptiveView(holder.history_take_icon, 100, 100, index);
		Staticaadaptive.adaptiveView(holder.history_take_sex, 34, 34, index);
		
		// filefk is concatenated without toString, so a missing key adds the text "null" to the
		// URI instead of throwing; the image is decoded at the translated 100 by 100 size.
		ImageRequest request=ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad+list.get(i).get("filefk")))
				.setResizeOptions(new ResizeOptions(Staticaadaptive.translate(100, index),Staticaadaptive.translate(100, index))).build();
		// Passing the current controller as the old one lets Fresco reuse it when this row is
		// recycled.
		PipelineDraweeController controller=(PipelineDraweeController)Fresco.newDraweeControllerBuilder().
				setOldController(holder.history_take_icon.getController()).setImageRequest(request).build();
		holder.history_take_icon.setController(controller);
		
		holder.history_take_name.setText(list.get(i).get("nickname").toString());
		// Any exception from GTMToLocal propagates out of getView.
		holder.history_take_time.setText(StaticData.GTMToLocal(list.get(i).get("createdAt").toString()));
		holder.history_take_txt.setText("该用户使用福卡观看您的任务,增加积分"+list.get(i).get("points").toString());
		// Only "m" picks the man icon; any other value, such as "w", shows the women icon, and a
		// missing sex key throws at toString.
		if(list.get(i).get("sex").toString().equals("m")){
			holder.history_take_sex.setImageResource(R.drawable.man);
		}else{
			holder.history_take_sex.setImageResource(R.drawable.women);
		}
		
		return convertView;
	}

	/**
	 * Holds the views found once per inflated row, reused through getTag.
	 */
	class ViewHolder{
		private SimpleDraweeView history_take_icon;
		private ImageView history_take_sex;
		private TextView history_take_name,history_take_time,history_take_txt;
	}
}
