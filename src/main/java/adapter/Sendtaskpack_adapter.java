/*
 * Lists gift packs for publishing a task, each with an image, a name, an owned count ("num"), a
 * coin price and a chosen count that +/− buttons change. getView caches child views in a
 * Viewholder and sizes them once, when a row is first inflated. On each bind it loads the pack
 * image through Fresco, resized to the scaled 180 design size. The chosen count is shown from the
 * row's "goods_num" entry and written back to that same map on every click, so the caller reads
 * the choices from its own list.
 */
package adapter;

import android.content.Context;
import android.content.SharedPreferences;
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

import brinotia.Staticaadaptive;
import brinotia.UrlEntity;

/**
 * 发布任务礼物包列表适配器
 */
public class Sendtaskpack_adapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, Object>> listData;

	private Backlistener mBacklistener;

	public interface Backlistener {
		void click(View v, int position);
	}

	/**
	 * Integer-to-Boolean map; nothing in this class reads or writes it.
	 */
	private HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();

	public Sendtaskpack_adapter(Context context,
			ArrayList<HashMap<String, Object>> listData,
			Backlistener mBacklistener) {
		this.context = context;
		this.listData = listData;
		this.mBacklistener = mBacklistener;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SharedPreferences sp = context.getSharedPreferences("index",
				Context.MODE_PRIVATE);
		float index = sp.getFloat("index", (float) 0.0);

		Viewholder holder;
		// Sizing happens only for newly inflated rows, since a recycled view keeps the sizes it
		// already has.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_sendtask_giftpack_list_item, null);
			holder = new Viewholder();
			holder.sendtask_pack_image = (SimpleDraweeView) convertView
					.findViewById(R.id.sendtask_pack_image);
			holder.sendtaskpack_minus = (ImageView) convertView
					.findViewById(R.id.sendtaskpack_minus);
			holder.sendtaskpack_scanner = (ImageView) convertView
					.findViewById(R.id.sendtaskpack_scanner);
			holder.sendtaskpack_add = (ImageView) convertView
					.findViewById(R.id.sendtaskpack_add);
			holder.sendtaskpack_num_txt = (TextView) convertView
					.findViewById(R.id.sendtaskpack_num_txt);
			holder.sendtaskpack_giftname = (TextView) convertView
					.findViewById(R.id.sendtaskpack_giftname);
			holder.sendtaskpack_giftmoney = (TextView) convertView
					.findViewById(R.id.sendtaskpack_giftmoney);
			holder.sendtaskpack_giftnum = (TextView) convertView.findViewById(R.id.sendtaskpack_giftnum);
			Staticaadaptive.adaptiveView(holder.sendtaskpack_minus, 60, 60,
					index);
			Staticaadaptive.adaptiveView(holder.sendtaskpack_add, 60, 60,
					index);
			Staticaadaptive.adaptiveView(holder.sendtaskpack_scanner, 104, 60,
					index);
			Staticaadaptive.adaptiveView(holder.sendtask_pack_image, 124, 124,
					index);

			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		// Both resize dimensions come from Staticaadaptive.translate(180, index), so Fresco
		// decodes at the scaled size.
		ImageRequest request = ImageRequestBuilder
				.newBuilderWithSource(
						Uri.parse(UrlEntity.File_DownLoad
								+ listData.get(position).get("photofk")
										.toString()))
				.setResizeOptions(
						new ResizeOptions(Staticaadaptive.translate(180, index),
								Staticaadaptive.translate(180, index))).build();
		PipelineDraweeController controller = (PipelineDraweeController) Fresco
				.newDraweeControllerBuilder()
				.setOldController(holder.sendtask_pack_image.getController())
				.setImageRequest(request).build();
		holder.sendtask_pack_image.setController(controller);
		holder.sendtaskpack_giftname.setText(listData.get(position).get("name").toString());
		// Shows the owned count from "num", which the + button also uses as its upper limit.
		holder.sendtaskpack_giftnum.setText("拥有 "+listData.get(position).get("num").toString());
		holder.sendtaskpack_giftmoney.setText("金币 "+listData.get(position).get("coin").toString());
		Object goodsNum = listData.get(position).get("goods_num");
		// A row not yet touched has no "goods_num" and shows 0; rebinding from the map keeps each
		// row's choice after recycling.
		holder.sendtaskpack_num_txt.setText(goodsNum == null ? "0" : goodsNum.toString());
		final Viewholder viewholder = holder;
		// The listeners are set again on every bind so that they capture the current position
		// rather than the one the recycled view last showed.
		holder.sendtaskpack_minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count is read back from the displayed text, which getView has just set from
				// "goods_num".
				int num = Integer.valueOf(viewholder.sendtaskpack_num_txt.getText()
						.toString());//当前本条的商品数量
				// The count never goes below zero; pressing − at 0 does nothing.
				if (num > 0) {
					num--;
					viewholder.sendtaskpack_num_txt.setText("" + num);
					//商品数量记录
					// This is the list's own map, so putting "goods_num" updates the caller's data
					// in place.
					HashMap<String, Object> hm = listData.get(position);
					hm.put("goods_num", num);
					listData.set(position, hm);
				}
			}
		});
		holder.sendtaskpack_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = Integer.valueOf(viewholder.sendtaskpack_num_txt.getText()
						.toString());//当前本条的商品数量
				// The count rises only while it is below the owned "num"; with num 3, the count
				// goes 2 → 3 and the next press is ignored because 3 < 3 is false.
				if (num >= 0
						&& num < Integer.valueOf(listData.get(position)
								.get("num").toString())) {
					num++;
					viewholder.sendtaskpack_num_txt.setText("" + num);
					//商品数量记录
					HashMap<String, Object> hm = listData.get(position);
					hm.put("goods_num", num);
					// Stores the Integer back into the same map, so "goods_num" then holds a
					// number rather than a string; toString handles either on the next bind.
					listData.set(position, hm);					
				}
			}
		});
		return convertView;
	}

	class Viewholder {
		private TextView sendtaskpack_giftmoney;
		private TextView sendtaskpack_giftnum;
		private TextView sendtaskpack_giftname;
		private TextView sendtaskpack_num_txt;
		private ImageView sendtaskpack_scanner;
		private ImageView sendtaskpack_add;
		private ImageView sendtaskpack_minus;
		private ImageView sendtask_pack_tag;
		private SimpleDraweeView sendtask_pack_image;
	}

}
