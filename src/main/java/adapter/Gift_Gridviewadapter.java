/*
 * Binds gift rows into grid cells, each showing a picture, name, price and a count the user
 * changes with minus and plus buttons. Every change is written back into the row's map under
 * "num", so a rebound cell shows the chosen count. Each change also moves an adapter-wide running
 * total, which is written into the static View_shop.shop_buy_bottom_t2 label. The state button on
 * each cell opens the View_giftstate activity, and image and button sizes come from the float in
 * the "index" preferences passed to Staticaadaptive.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.gazrey.model.R;
import com.example.gazrey.model.View_giftstate;
import com.example.gazrey.model.View_shop;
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
 * 礼物适配器
 */
public class Gift_Gridviewadapter extends BaseAdapter {
    /**
     * Running coin total for all count changes made through this adapter; it starts at 0, is
     * changed only by the plus and minus handlers, and is not reset by setMoreData.
     */
    private int all_money;
    private ArrayList<HashMap<String, Object>> list;
    private Context context;


    public Gift_Gridviewadapter(Context context, ArrayList<HashMap<String, Object>> list) {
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
     * Replaces the rows and redraws; all_money keeps its value, so the shown total still counts
     * changes made on the old rows.
     */
    public void setMoreData(ArrayList<HashMap<String, Object>> items) {
        list = items;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("index", Context.MODE_PRIVATE);//key值
        float index = sharedPreferences.getFloat("index", 0);
        final ItemViewTag tag;
        // Only a fresh cell has its holder built and its picture sized to 330x330; recycled cells
        // take the holder back from getTag.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.layout_gift_gridview_item, null);
            tag = new ItemViewTag(
                    (SimpleDraweeView) convertView.findViewById(R.id.gift_image),
                    (TextView) convertView.findViewById(R.id.gift_num_txt),
                    (TextView) convertView.findViewById(R.id.gift_name),
                    (TextView) convertView.findViewById(R.id.gift_money),
                    (TextView) convertView.findViewById(R.id.gift_integration)
            );
            Staticaadaptive.adaptiveView(tag.gift_image, 330, 330, index);
            convertView.setTag(tag);
        } else {
            tag = (ItemViewTag) convertView.getTag();
        }

        tag.gift_name.setText(list.get(position).get("name").toString());
        Object stored_num = list.get(position).get("num");
        // A row with no "num" yet shows 0, which the buttons then parse as the starting count.
        tag.gift_num_txt.setText(stored_num == null ? "0" : stored_num.toString());
        tag.gift_money.setText(list.get(position).get("coin").toString());
        // The decode size matches the 330x330 view, and the old controller is passed so Fresco can
        // reuse it on recycled cells.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad + list.get(position).get("photofk").toString()))
                .setResizeOptions(new ResizeOptions(Staticaadaptive.translate(330, index), Staticaadaptive.translate(330, index))).build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(tag.gift_image.getController())
                .setImageRequest(imageRequest)
                .build();
        tag.gift_image.setController(controller);

        // The buttons are not kept in the holder, so they are looked up and sized again on every
        // bind.
        ImageView view = (ImageView) convertView.findViewById(R.id.gift_image);
        ImageView gift_minus = (ImageView) convertView.findViewById(R.id.gift_minus);
        ImageView gift_scanner = (ImageView) convertView.findViewById(R.id.gift_scanner);
        ImageView gift_add = (ImageView) convertView.findViewById(R.id.gift_add);
        ImageButton gift_state = (ImageButton) convertView.findViewById(R.id.gift_state);
        Staticaadaptive.adaptiveView(gift_minus, 60, 60, index);
        Staticaadaptive.adaptiveView(gift_add, 60, 60, index);
        Staticaadaptive.adaptiveView(gift_scanner, 104, 60, index);
        Staticaadaptive.adaptiveView(gift_state, 40, 40, index);
        gift_state.setVisibility(View.VISIBLE);

        // Listeners are set anew on every bind so they capture this call's position and holder; a
        // recycled cell then acts on the row it now shows.
        gift_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, View_giftstate.class);

                context.startActivity(intent);
            }
        });

        //点击minus按钮
        gift_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Count and price are read back from the shown text. A price that does not parse
                // counts as 0, so the count still changes but the total does not. Example: count
                // 2, price "30", total 60 becomes count 1, total 30.
                int num_int = Integer.valueOf(tag.gift_num_txt.getText().toString().trim());
                int gift_money = 0;
                try {
                    gift_money = Integer.valueOf(tag.gift_money.getText().toString().trim());
                } catch (NumberFormatException ne) {

                }
                // The count never goes below 0; at 0 a click changes nothing.
                if (num_int > 0) {
                    num_int--;
                    tag.gift_num_txt.setText("" + num_int);
                    HashMap<String, Object> map = list.get(position);
                    map.put("num", num_int);
                    list.set(position, map);
                    all_money = all_money - gift_money;
                    View_shop.shop_buy_bottom_t2.setText("" + all_money);
                }
            }
        });
        //点击add按钮
        gift_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num_int = Integer.valueOf(tag.gift_num_txt.getText().toString().trim());
                int gift_money = 0;
                try {
                    gift_money = Integer.valueOf(tag.gift_money.getText().toString().trim());
                } catch (NumberFormatException ne) {

                }
                // Always true for a count this adapter shows, since minus stops at 0. Example:
                // count 3 with price 30 becomes 4 and adds 30 to the total.
                if (num_int >= 0) {
                    num_int++;
                    tag.gift_num_txt.setText("" + num_int);
                    all_money = all_money + gift_money;
                    View_shop.shop_buy_bottom_t2.setText("" + all_money);
                    HashMap<String, Object> map = list.get(position);
                    map.put("num", num_int);
                    list.set(position, map);
                }
            }
        });
        // Writes the total into the static label on View_shop. The click handlers also write it
        // after each change, so the label shows the new total at once.
        View_shop.shop_buy_bottom_t2.setText("" + all_money);
        return convertView;
    }

    /**
     * Built once per inflated cell and stored with setTag, so binds after the first skip the
     * lookups for these five views.
     */
    class ItemViewTag {
        private SimpleDraweeView gift_image;
        private TextView gift_num_txt;
        private TextView gift_name;
        private TextView gift_money;
        private TextView gift_integration;

        public ItemViewTag(SimpleDraweeView gift_image, TextView gift_num_txt, TextView gift_name, TextView gift_money, TextView gift_integration) {
            this.gift_image = gift_image;
            this.gift_num_txt = gift_num_txt;
            this.gift_name = gift_name;
            this.gift_money = gift_money;
            this.gift_integration = gift_integration;
        }
    }
}
