/*
 * Binds a list of received-gift records to list rows, one row per map. getView reads the
 * goodsfk_photofk, nickname, createdAt, goodsfk_name and goods_num entries, loads the gift photo
 * through Fresco from UrlEntity.File_DownLoad plus the photo key, and fills four text views. The
 * float stored under "index" in the "index" preferences file feeds both the view sizing and the
 * decode size. setMoreData swaps in a new list and triggers a redraw.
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

public class History_gift_adapter extends BaseAdapter {
    private Context context;
    /**
     * Each map must hold the four entries that getView reads with toString, or binding throws
     * NullPointerException.
     */
    private ArrayList<HashMap<String, Object>> list;

    public History_gift_adapter(Context context, ArrayList<HashMap<String, Object>> list) {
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
     * Replaces the list reference rather than appending, so the caller passes the full list. It
     * must not be null, because getCount calls size on it.
     */
    public void setMoreData(ArrayList<HashMap<String, Object>> more) {
        this.list = more;
        this.notifyDataSetChanged();
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vi;
        // Read on every bind; 0.0f is used when no value has been stored.
        float index=context.getSharedPreferences("index", Context.MODE_PRIVATE).getFloat("index", 0.0f);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_history_gift_list_item, null);
            vi = new ViewHolder();
            vi.history_gift_image = (SimpleDraweeView) convertView.findViewById(R.id.history_gift_image);
            vi.history_gift_name = (TextView) convertView.findViewById(R.id.history_gift_name);
            vi.history_gift_time = (TextView) convertView.findViewById(R.id.history_gift_time);
            vi.history_gift_giftName=(TextView)convertView.findViewById(R.id.history_gift_giftName);
            vi.history_gift_num=(TextView)convertView.findViewById(R.id.history_gift_num);
            // Sizing runs only when a row is first inflated, because a recycled row keeps its
            // already sized image view.
            Staticaadaptive.adaptiveView(vi.history_gift_image,124,124,index);
            convertView.setTag(vi);

        } else {
            vi = (ViewHolder) convertView.getTag();
        }
        // A null photo value is concatenated as the text "null" instead of throwing. ResizeOptions
        // asks Fresco to decode at the same translated 124 size that the view was given.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad+list.get(position).get("goodsfk_photofk")))
                .setResizeOptions(new ResizeOptions(Staticaadaptive.translate(124,index), Staticaadaptive.translate(124,index))).build();
        // Passing the view's current controller lets Fresco reuse it when the row is recycled.
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().setOldController(vi.history_gift_image.getController())
                .setImageRequest(imageRequest).build();
        vi.history_gift_image.setController(controller);

        vi.history_gift_name.setText(list.get(position).get("nickname").toString()+"赠送给您的礼物");
        vi.history_gift_time.setText(StaticData.GTMToLocal(list.get(position).get("createdAt").toString()));
        vi.history_gift_giftName.setText(list.get(position).get("goodsfk_name").toString());
        vi.history_gift_num.setText("X "+list.get(position).get("goods_num").toString());
        return convertView;
    }

    private class ViewHolder {
        private SimpleDraweeView history_gift_image;
        private TextView history_gift_name;
        private TextView history_gift_time;
        private TextView history_gift_giftName;
        private TextView history_gift_num;
    }
}
