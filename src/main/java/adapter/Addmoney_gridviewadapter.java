/*
 * Feeds a grid of coin-package images and reports each tap to a listener supplied by the caller.
 * Data arrives through setData, which must run before the grid calls getCount, because the list
 * field starts as null. Each map holds isSelect and imageID. getView shows either the pressed
 * drawable for the same position or the map's imageID, decoded at sizes from
 * Staticaadaptive.translate for the stored index value, and sends taps back to the listener with
 * the position. setData does not notify the grid, so the caller has to refresh it.
 */
package adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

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

public class Addmoney_gridviewadapter extends BaseAdapter {
    private Context context;
    private ArrayList<HashMap<String, Object>> coins_list;
    /**
     * Pressed drawables in grid order. A selected item at position i uses entry i, so the list
     * must keep this order and hold at most nine items, or the lookup goes past the array's end.
     */
    private int[] img_press_array={R.drawable.coin_6_1,R.drawable.coin_30_1,R.drawable.coin_60_1,
            R.drawable.coin_98_1,R.drawable.coin_128_1,R.drawable.coin_258_1,R.drawable.coin_328_1,
            R.drawable.coin_648_1,R.drawable.coin_1298_1};
    private ItemListerner itemListerner;
    /**
     * Receives the tapped image view and its position. The adapter never changes isSelect itself,
     * so the listener has to update the maps and refresh the grid.
     */
    public interface ItemListerner{
        void click(View view,int i);
    }

    public Addmoney_gridviewadapter(Context context, ItemListerner itemListerner) {
        this.context=context;
        this.itemListerner=itemListerner;
    }

    @Override
    public int getCount() {
        return coins_list.size();
    }

    @Override
    public Object getItem(int i) {
        return coins_list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    /**
     * Only the reference is replaced, with no notifyDataSetChanged call.
     */
    public void setData(ArrayList<HashMap<String,Object>> coins_list){
        this.coins_list=coins_list;
    }
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final SharedPreferences sharedPreferences=context.getSharedPreferences("index",Context.MODE_PRIVATE);
        float index=sharedPreferences.getFloat("index",0);
        ItemViewTag itemViewTag;
        if (view==null) {
            view= LayoutInflater.from(context).inflate(R.layout.layout_addmoney_gridview_item,null);
            itemViewTag=new ItemViewTag();
            itemViewTag.addmoney_image=(SimpleDraweeView)view.findViewById(R.id.money_image);
            // Sizing to 210 by 170 with the index value happens once, at inflation; recycled views
            // keep that size.
            Staticaadaptive.adaptiveView(itemViewTag.addmoney_image,210,170,index);
            view.setTag(itemViewTag);
        }else {
            itemViewTag=(ItemViewTag)view.getTag();
        }
        // Selected items show the pressed image at the same position
        if ((Boolean)coins_list.get(i).get("isSelect")) {
            // The resize options make Fresco decode at the translated 210 by 170 size rather than
            // the drawable's full size.
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithResourceId(img_press_array[i])
                    .setResizeOptions(new ResizeOptions(Staticaadaptive.translate(210,index), Staticaadaptive.translate(170,index)))
                    .build();
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setOldController(itemViewTag.addmoney_image.getController())
                    .setImageRequest(imageRequest)
                    .build();
            itemViewTag.addmoney_image.setController(controller);
        }else {
            // imageID may be stored as any object and is parsed from its string form, so it must
            // hold an integer resource id.
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithResourceId(Integer.parseInt(coins_list.get(i).get("imageID").toString()))
                    .setResizeOptions(new ResizeOptions(Staticaadaptive.translate(210,index), Staticaadaptive.translate(170,index)))
                    .build();
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setOldController(itemViewTag.addmoney_image.getController())
                    .setImageRequest(imageRequest)
                    .build();
            itemViewTag.addmoney_image.setController(controller);
        }
        // A new listener is set on every bind, so a recycled view reports its current position
        // rather than the one it was built for.
        itemViewTag.addmoney_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemListerner.click(v,i);
            }
        });

        return view;
    }
    class ItemViewTag{
        private SimpleDraweeView addmoney_image;
    }
}
