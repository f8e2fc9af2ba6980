/*
 * Binds subscription records to list rows showing the subscriber's avatar, sex icon, nickname,
 * subscription date and expiry date. getView loads the avatar through Fresco from
 * UrlEntity.File_DownLoad plus filefk and picks the sex icon. It then converts start_date and
 * end_date with StaticData.GTMToLocal and keeps their first ten characters. A float from the
 * "index" preferences file sets the icon sizes and the decode size. setMoreData swaps in the list
 * and redraws.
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

import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.UrlEntity;

public class History_take_adapter extends BaseAdapter {
    private Context context;
    /**
     * Each map needs sex and nickname entries, which are read with toString outside any try.
     * filefk is concatenated, so a null value becomes the text "null".
     */
    private ArrayList<HashMap<String, Object>> list;

    public History_take_adapter(Context context, ArrayList<HashMap<String, Object>> list) {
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
        // 0.0f is used when no value has been stored under this key.
        float index = context.getSharedPreferences("index", Context.MODE_PRIVATE).getFloat("index", 0.0f);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_history_take_list_item, null);
            vi = new Viewholder();
            vi.history_take_icon = (SimpleDraweeView) convertView.findViewById(R.id.history_take_icon);
            vi.history_take_sex = (ImageView) convertView.findViewById(R.id.history_take_sex);
            vi.history_take_name = (TextView) convertView.findViewById(R.id.history_take_name);
            vi.history_take_starttime = (TextView) convertView.findViewById(R.id.history_take_starttime);
            vi.history_take_endtime = (TextView) convertView.findViewById(R.id.history_take_endtime);
            // Sizing happens only for a freshly inflated row; recycled rows keep their already
            // sized views.
            Staticaadaptive.adaptiveView(vi.history_take_sex,34,34,index);
            Staticaadaptive.adaptiveView(vi.history_take_icon,100,100,index);
            convertView.setTag(vi);
        } else {
            vi = (Viewholder) convertView.getTag();
        }
        // Makes the end date view visible on each bind, so a recycled row always shows it.
        vi.history_take_endtime.setVisibility(View.VISIBLE);
        ImageRequest imageRequest=ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad+list.get(position).get("filefk"))).setResizeOptions(new ResizeOptions(Staticaadaptive.translate(100,index),Staticaadaptive.translate(100,index))).build();
        // Passing the current controller lets Fresco reuse it when the row is recycled.
        PipelineDraweeController controller=(PipelineDraweeController)Fresco.newDraweeControllerBuilder().setOldController(vi.history_take_icon.getController()).setImageRequest(imageRequest).build();
        vi.history_take_icon.setController(controller);
        // Only "m" or "男" gives the man icon; any other value, including an empty one, gives the
        // women icon.
        if (list.get(position).get("sex").toString().equals("m") || list.get(position).get("sex").toString().equals("男")) {
            vi.history_take_sex.setImageResource(R.drawable.man);
        } else {
            vi.history_take_sex.setImageResource(R.drawable.women);
        }
        vi.history_take_name.setText(list.get(position).get("nickname").toString());
        // Clearing both dates before the try keeps a recycled row from showing the previous item's
        // dates when conversion fails.
        vi.history_take_starttime.setText("");
        vi.history_take_endtime.setText("");
        try {
            // substring keeps the first ten characters of the converted text. A shorter result
            // throws, and the catch then skips the end date too, because both dates share one try.
            // A text that is not reached stays empty.
            vi.history_take_starttime.setText("订阅时间" + StaticData.GTMToLocal(list.get(position).get("start_date").toString()).substring(0, 10));
            vi.history_take_endtime.setText("到期时间" + StaticData.GTMToLocal(list.get(position).get("end_date").toString()).substring(0, 10));
        } catch (Exception e) {

        }
        return convertView;
    }

    class Viewholder {
        private SimpleDraweeView history_take_icon;
        private ImageView history_take_sex;
        private TextView history_take_name;
        private TextView history_take_starttime;
        private TextView history_take_endtime;
        private TextView history_take_points;
    }


}
