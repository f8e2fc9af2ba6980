/*
 * Fills grid cells with item images and opens a detail screen when an image is tapped. getView
 * sizes the image, shade and hot-badge views from design sizes, using a float from the "index"
 * preferences file. It then loads the image from UrlEntity.File_DownLoad plus the row's filefk.
 * Finally it attaches a click listener that starts View_modelstate with the row's trimmed id under
 * the "id" extra. The list is held by reference, and this class has no method that replaces it.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.gazrey.model.R;
import com.example.gazrey.model.View_modelstate;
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

public class Index_gridview_adapter extends BaseAdapter {
    /**
     * Each map needs a filefk entry for the image and an id entry, which is read when the image is
     * tapped.
     */
    private ArrayList<HashMap<String, Object>> listData;
    private Context context;

    public Index_gridview_adapter(Context mcontext, ArrayList<HashMap<String, Object>> cslistData) {
        listData = cslistData;
        context = mcontext;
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
    public View getView(final int id_index, View convertView, ViewGroup parent) {
        ItemViewtag tag;
        // Read on every bind; 0.0f is used when nothing has been stored.
        float index = context.getSharedPreferences("index", Context.MODE_PRIVATE).getFloat("index", 0.0f);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_index_gridview_item, null);
            tag = new ItemViewtag();
            tag.mIcon = (SimpleDraweeView) convertView.findViewById(R.id.index_gridview_image);
            tag.index_gridview_hotimage = (ImageView) convertView.findViewById(R.id.index_gridview_hotimage);
            tag.index_gridview_shade = (ImageView) convertView.findViewById(R.id.index_gridview_shade);
            convertView.setTag(tag);

        } else {
            tag = (ItemViewtag) convertView.getTag();
        }
        // Sizing runs on every bind, so fresh and recycled cells get the same 249x249 image,
        // 249x86 shade and 64x36 badge.
        Staticaadaptive.adaptiveView(tag.mIcon, 249, 249, index);
        Staticaadaptive.adaptiveView(tag.index_gridview_shade, 249, 86, index);
        Staticaadaptive.adaptiveView(tag.index_gridview_hotimage, 64, 36, index);
        if (listData.size() != 0) {
            // Decoding at the translated 249 size matches the size given to the image view above.
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad + listData.get(id_index).get("filefk"))).setResizeOptions(new ResizeOptions(Staticaadaptive.translate(249, index), Staticaadaptive.translate(249, index))).build();
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().setOldController(tag.mIcon.getController()).setImageRequest(imageRequest).build();
            tag.mIcon.setController(controller);
            // A new listener replaces the old one on each bind, and id_index is captured, so a
            // recycled cell opens the item it now shows. The id is read from listData at tap time,
            // not at bind time.
            tag.mIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, View_modelstate.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", listData.get(id_index).get("id").toString().trim());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    class ItemViewtag {
        private SimpleDraweeView mIcon;
        protected ImageView index_gridview_hotimage;
        protected ImageView index_gridview_shade;
    }
}
