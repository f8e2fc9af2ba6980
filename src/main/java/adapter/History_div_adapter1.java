/*
 * Binds history records of dispatched tasks into list rows. Each row shows the user's avatar,
 * nickname, time, task type and points, and, when the record still has a need text, the task's
 * function and need. Views are looked up once per inflated row into a Voiewholder kept as the
 * row's tag, and each bind sets the row's values again so a recycled row shows the current record.
 * The avatar's view size and decode size come from the float stored under "index" in the "index"
 * preferences.
 */
package adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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

/**
 * 历史记录适配器(分发任务)
 */
public class History_div_adapter1 extends BaseAdapter {
    /**
     * Records read by position in every adapter method; setMoreData replaces the whole list.
     */
    private ArrayList<HashMap<String, Object>> list;
    private Context context;

    public History_div_adapter1(Context context,
                                ArrayList<HashMap<String, Object>> list) {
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
     * Replaces rather than appends, so more records mean passing the full combined list.
     */
    public void setMoreData(ArrayList<HashMap<String, Object>> items) {
        list = items;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("index", Context.MODE_PRIVATE);//key值
        float index = sharedPreferences.getFloat("index", 0);

        Voiewholder viewholder = null;
        // Only a fresh row has its views looked up and the avatar sized to 84x84; recycled rows
        // reuse the holder from getTag.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.layout_history_div_list_item, null);
            viewholder = new Voiewholder();
            viewholder.history_div_item_image = (SimpleDraweeView) convertView.findViewById(R.id.history_div_item_image);
            viewholder.history_div_item_layout = (LinearLayout) convertView.findViewById(R.id.history_div_item_layout);
            viewholder.history_div_item_name = (TextView) convertView.findViewById(R.id.history_div_item_name);
            viewholder.history_div_item_task_type = (TextView) convertView.findViewById(R.id.history_div_item_task_type);
            viewholder.history_div_item_func = (TextView) convertView.findViewById(R.id.history_div_item_func);
            viewholder.history_div_item_need = (TextView) convertView.findViewById(R.id.history_div_item_need);
            viewholder.history_div_item_points = (TextView) convertView.findViewById(R.id.history_div_item_points);
            viewholder.history_div_item_time = (TextView) convertView.findViewById(R.id.history_div_item_time);
            viewholder.history_div_item_needtype = (TextView) convertView.findViewById(R.id.history_div_item_needtype);
            viewholder.history_need_item_layout = (LinearLayout) convertView.findViewById(R.id.history_need_item_layout);

            Staticaadaptive.adaptiveView(viewholder.history_div_item_image, 84, 84, index);
            convertView.setTag(viewholder);
        } else {
            viewholder = (Voiewholder) convertView.getTag();
        }
        // The avatar URI is filefk appended to UrlEntity.File_DownLoad, decoded at the same 84x84
        // as the view, with the old controller passed so Fresco can reuse it.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad + list.get(position).get("filefk").toString()))
                .setResizeOptions(new ResizeOptions(Staticaadaptive.translate(84, index), Staticaadaptive.translate(84, index))).build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(viewholder.history_div_item_image.getController())
                .setImageRequest(imageRequest)
                .build();
        viewholder.history_div_item_image.setController(controller);
        viewholder.history_div_item_name.setText(list.get(position).get("nickname").toString());
        // Any failure reading or converting createdAt is swallowed. The time view is then
        // cleared, so a recycled row does not show the previous row's time.
        try {

            viewholder.history_div_item_time.setText(StaticData.GTMToLocal(list.get(position).get("createdAt").toString()));
        } catch (Exception e) {
            viewholder.history_div_item_time.setText("");
        }
        // missionfk_type must be present; "picture" and "video" get their labels, and any other
        // type leaves the text view untouched.
        if (list.get(position).get("missionfk_type").toString().equals("picture")) {
            viewholder.history_div_item_task_type.setText("照片任务");
        } else if (list.get(position).get("missionfk_type").toString().equals("video")) {
            viewholder.history_div_item_task_type.setText("视频任务");
        }
        viewholder.history_div_item_points.setText(list.get(position).get("points").toString());

        // An empty missionfk_need marks the task as deleted: the need layout is hidden and the
        // function view shows 任务已删除 instead of a category.
        if (!list.get(position).get("missionfk_need").toString().equals("")) {
            viewholder.history_need_item_layout.setVisibility(View.VISIBLE);
            // Each known function sets both the prefix label and the category name; an unknown
            // value leaves both views as they were, while the need text is still set.
            if (list.get(position).get("missionfk_func").toString().equals("food")) {
                viewholder.history_div_item_needtype.setText("美食:");
                viewholder.history_div_item_func.setText("美食");
            } else if (list.get(position).get("missionfk_func").toString().equals("wear")) {
                viewholder.history_div_item_needtype.setText("美装:");
                viewholder.history_div_item_func.setText("美装");
            } else if (list.get(position).get("missionfk_func").toString().equals("skill")) {
                viewholder.history_div_item_needtype.setText("才艺:");
                viewholder.history_div_item_func.setText("才艺");
            } else if (list.get(position).get("missionfk_func").toString().equals("custom")) {
                viewholder.history_div_item_needtype.setText("内容:");
                viewholder.history_div_item_func.setText("自定义");
            }
            viewholder.history_div_item_need.setText(list.get(position).get("missionfk_need").toString());
        } else {
            viewholder.history_need_item_layout.setVisibility(View.GONE);
            viewholder.history_div_item_func.setText("任务已删除");
        }

        return convertView;
    }

    /**
     * Holds the looked-up child views of one inflated row, kept as that row's tag.
     */
    class Voiewholder {

        private SimpleDraweeView history_div_item_image;
        private LinearLayout history_div_item_layout;
        private TextView history_div_item_name;
        private TextView history_div_item_task_type;
        private TextView history_div_item_func;
        private TextView history_div_item_need;
        private TextView history_div_item_points;
        private TextView history_div_item_time;
        private TextView history_div_item_needtype;
        private LinearLayout history_need_item_layout;
    }
}
