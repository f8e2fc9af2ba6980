/*
 * Binds a list of point records, each from a user who sent a gift, to list rows showing the
 * sender's avatar, sex icon, nickname, time and points gained. getView reads filefk, nickname,
 * createdAt, points and sex from each row map, and chooses between a bundled drawable and a
 * downloaded avatar. A float from the "index" preferences file sizes the avatar and sex icon and
 * sets the Fresco decode size. setMoreData swaps in the whole list and triggers a redraw.
 */
package adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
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

import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.UrlEntity;

public class History_integer_adapter extends BaseAdapter {
    private Context context;
    /**
     * Each map needs filefk, nickname, points and sex entries, because toString is called on them
     * outside any try.
     */
    private ArrayList<HashMap<String, Object>> list;

    public History_integer_adapter(Context context, ArrayList<HashMap<String, Object>> list) {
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
     * Replaces the list rather than appending to it. The argument must not be null, because
     * getCount calls size on it.
     */
    public void setMoreData(ArrayList<HashMap<String, Object>> more) {
        this.list = more;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Viewholder vi;
        float index = context.getSharedPreferences("index", Context.MODE_PRIVATE).getFloat("index", 0.0f);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_history_integer_list_item, null);
            vi = new Viewholder();
            vi.history_integer_icon = (SimpleDraweeView) convertView.findViewById(R.id.history_integer_icon);
            vi.history_integer_sex = (ImageView) convertView.findViewById(R.id.history_integer_sex);
            vi.history_integer_name = (TextView) convertView.findViewById(R.id.history_integer_name);
            vi.history_integer_time = (TextView) convertView.findViewById(R.id.history_integer_time);
            vi.history_integer_points = (TextView) convertView.findViewById(R.id.history_integer_points);
            convertView.setTag(vi);
        } else {
            vi = (Viewholder) convertView.getTag();
        }

        // Unlike the holder setup, sizing here runs on every bind, for new and recycled rows
        // alike, using design sizes 100 and 34.
        Staticaadaptive.adaptiveView(vi.history_integer_icon,100,100,index);
        Staticaadaptive.adaptiveView(vi.history_integer_sex,34,34,index);
        // An empty filefk means there is no uploaded avatar, so the bundled icon drawable is
        // loaded through the same Fresco pipeline and resize path. Any other value is appended to
        // UrlEntity.File_DownLoad and fetched.
        if (list.get(position).get("filefk").toString().equals("")) {
            int id=R.drawable.icon;
            ImageRequest imageRequest=ImageRequestBuilder.newBuilderWithResourceId(id).setResizeOptions(new ResizeOptions(Staticaadaptive.translate(100,index),Staticaadaptive.translate(100,index))).build();
            // setOldController passes the current controller, so Fresco can reuse it on a recycled
            // row.
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().setOldController(vi.history_integer_icon.getController())
                    .setImageRequest(imageRequest).build();
            vi.history_integer_icon.setController(controller);
        } else {
            // Logs the avatar key on every bind of a row that has an uploaded avatar.
            Log.i("TAG", "----" + list.get(position).get("filefk"));
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad + list.get(position).get("filefk").toString()))
                    .setResizeOptions(new ResizeOptions(Staticaadaptive.translate(100,index), Staticaadaptive.translate(100,index))).build();
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().setOldController(vi.history_integer_icon.getController())
                    .setImageRequest(imageRequest).build();
            vi.history_integer_icon.setController(controller);
        }
        vi.history_integer_name.setText(list.get(position).get("nickname").toString());
        // A failed time conversion clears the time text, so a recycled row shows no stale time.
        try{
            vi.history_integer_time.setText(StaticData.GTMToLocal(list.get(position).get("createdAt").toString()));
        }catch (Exception e){
            vi.history_integer_time.setText("");
        }
        // The points value is appended after the fixed message text, so a points value of "20"
        // shows the message followed by 20.
        vi.history_integer_points.setText("该用户赠送了您礼物,增加积分"+list.get(position).get("points").toString());

        // Only "m" or "男" picks the man icon; any other value, such as "f" or an empty string,
        // falls through to the women icon. Setting the image in both branches keeps a recycled row
        // from showing the previous sex.
        if (list.get(position).get("sex").toString().equals("m") || list.get(position).get("sex").toString().equals("男")) {

            vi.history_integer_sex.setImageResource(R.drawable.man);
        } else {

            vi.history_integer_sex.setImageResource(R.drawable.women);
        }
        return convertView;
    }

    class Viewholder {
        private SimpleDraweeView history_integer_icon;
        private ImageView history_integer_sex;
        private TextView history_integer_name;
        private TextView history_integer_time;
        private TextView history_integer_points;
    }
}
