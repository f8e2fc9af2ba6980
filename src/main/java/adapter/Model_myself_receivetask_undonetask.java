/*
 * Binds each map in a list of received tasks to a task card row. getView inflates the card layout
 * only when no recycled view is passed in, caches its child views in a ViewHolder, then fills the
 * avatar through a Fresco image request and the nickname, type, need, category, points and
 * creation time from the map's keys. The map's "status" decides which buttons are shown, and every
 * button forwards its view and row position to the ListItemClickHelp given at construction.
 * setMoreData swaps in a whole new list and redraws. Sizes are scaled by a factor read from shared
 * preferences on each bind.
 */
package adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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

public class Model_myself_receivetask_undonetask extends BaseAdapter {

    private Context context;
    /**
     * Each row map must hold user_filefk, user_nickname, type, need, func, points and status,
     * because getView calls toString or equals on them and a missing key throws
     * NullPointerException; only createdAt is guarded.
     */
    private ArrayList<HashMap<String,Object>> dataList;
    /**
     * Receives every button click in a row, together with that row's position.
     */
    private ListItemClickHelp callback;

    public Model_myself_receivetask_undonetask(Context context, ArrayList<HashMap<String, Object>> dataList, ListItemClickHelp callback) {
        this.context = context;
        this.dataList = dataList;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it names a slot, not a task, and changes meaning after
        // setMoreData.
        return position;
    }

    /**
     * Replaces the list reference instead of appending to it, so the caller must pass the full
     * list. notifyDataSetChanged then makes the list view call getCount and getView again.
     */
    public void setMoreData(ArrayList<HashMap<String,Object>> dataList){
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The scale factor is read from the "index" preferences file on every bind and falls back
        // to 0 when it was never stored. It is passed to Staticaadaptive for every sized view
        // below.
        float index = context.getSharedPreferences("index",0).getFloat("index",(float)0);
        ViewHolder holder;

        if (convertView == null){
            // Inflating with a null parent means the layout root's XML layout params are not
            // applied to the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_model_myself_receivetask_taskcard_item,null);
            holder = new ViewHolder();
            holder.modelmyself_receivetask_taskcard_case1_image = (SimpleDraweeView) convertView.findViewById(R.id.modelmyself_receivetask_taskcard_case1_image);
            holder.recely_loderbtn = (Button) convertView.findViewById(R.id.recely_loderbtn);
            holder.receivetask_taskcard_nobtn = (Button) convertView.findViewById(R.id.receivetask_taskcard_nobtn);
            holder.receivetask_taskcard_yesbtn = (Button) convertView.findViewById(R.id.receivetask_taskcard_yesbtn);
            holder.modelmyself_receivetask_undo_name = (TextView) convertView.findViewById(R.id.modelmyself_receivetask_undo_name);
            holder.modelmyself_receivetask_undo_type = (TextView) convertView.findViewById(R.id.modelmyself_receivetask_undo_type);
            holder.modelmyself_receivetask_undo_need = (TextView) convertView.findViewById(R.id.modelmyself_receivetask_undo_need);
            holder.modelmyself_receivetask_undo_points = (TextView) convertView.findViewById(R.id.modelmyself_receivetask_undo_points);
            holder.modelmyself_receivetask_undo_time = (TextView) convertView.findViewById(R.id.modelmyself_receivetask_undo_time);
            holder.modelmyself_receivetask_undo_func = (TextView) convertView.findViewById(R.id.modelmyself_receivetask_undo_func);
            holder.modelmyself_receivetask_undo_need1 = (TextView) convertView.findViewById(R.id.modelmyself_receivetask_undo_need1);
            holder.modelmyself_receivetask_taskcard_time = (TextView) convertView.findViewById(R.id.modelmyself_receivetask_taskcard_time);

            // The avatar size does not depend on the row, so it is set once when the view is
            // created rather than on every bind.
            Staticaadaptive.adaptiveView(holder.modelmyself_receivetask_taskcard_case1_image,84,84,index);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The image is decoded at the same scaled 84-unit size the view is given, so the pipeline
        // does not keep a larger bitmap than the view shows. The source is File_DownLoad with the
        // row's user_filefk appended.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad + this.dataList.get(position).get("user_filefk")))
                .setResizeOptions(new ResizeOptions(Staticaadaptive.translate(84,index),Staticaadaptive.translate(84,index))).build();
        // Passing the recycled view's current controller lets Fresco reuse it instead of building
        // a fresh one on each bind.
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(holder.modelmyself_receivetask_taskcard_case1_image.getController()).setImageRequest(request).build();
        holder.modelmyself_receivetask_taskcard_case1_image.setController(controller);

        holder.modelmyself_receivetask_undo_name.setText(dataList.get(position).get("user_nickname").toString());

        // An empty type maps to the "unrestricted" label, "picture" to photo and "video" to video.
        // Any other value leaves the view's current text unchanged.
        if (dataList.get(position).get("type").toString().equals("")){
            holder.modelmyself_receivetask_undo_type.setText("不限");
        }else if (dataList.get(position).get("type").toString().equals("picture")){
            holder.modelmyself_receivetask_undo_type.setText("照片");
        }
        if (dataList.get(position).get("type").toString().equals("video")){
            holder.modelmyself_receivetask_undo_type.setText("视频");
        }

        holder.modelmyself_receivetask_undo_need.setText(dataList.get(position).get("need").toString());

        // func sets both the label in front of the need text and the category name. "custom" gets
        // a generic content label and a custom category name. Other values change neither view.
        if (dataList.get(position).get("func").toString().equals("skill")){
            holder.modelmyself_receivetask_undo_need1.setText("才艺:");
            holder.modelmyself_receivetask_undo_func.setText("才艺");
        }else if (dataList.get(position).get("func").toString().equals("food")){
            holder.modelmyself_receivetask_undo_need1.setText("美食:");
            holder.modelmyself_receivetask_undo_func.setText("美食");
        }else if (dataList.get(position).get("func").toString().equals("wear")){
            holder.modelmyself_receivetask_undo_need1.setText("美装:");
            holder.modelmyself_receivetask_undo_func.setText("美装");
        }else if (dataList.get(position).get("func").toString().equals("custom")){
            holder.modelmyself_receivetask_undo_need1.setText("内容:");
            holder.modelmyself_receivetask_undo_func.setText("自定义");
        }

        holder.modelmyself_receivetask_undo_points.setText(dataList.get(position).get("points").toString());

        // A parse failure or a missing createdAt is swallowed, and the time view is cleared so a
        // recycled row does not show the previous row's time.
        try{
            holder.modelmyself_receivetask_taskcard_time.setText(StaticData.GTMToLocal(dataList.get(position).get("createdAt").toString()));
        }catch (Exception e){
            holder.modelmyself_receivetask_taskcard_time.setText("");
        }

        // Captured by the click listeners below so each one reports the position of the row it was
        // bound to.
        final int p = position;

        // "doing" shows one full-width 690×80 button and a fixed three-day time text. "check"
        // shows two 345×80 buttons, which add up to the same 690 width, and a fixed five-hour
        // text. Any other status changes no button visibility.
        if (dataList.get(position).get("status").equals("doing")){
            holder.recely_loderbtn.setVisibility(View.VISIBLE);
            holder.receivetask_taskcard_nobtn.setVisibility(View.GONE);
            holder.receivetask_taskcard_yesbtn.setVisibility(View.GONE);

            Staticaadaptive.adaptiveView(holder.recely_loderbtn,690,80,index);

            holder.modelmyself_receivetask_undo_time.setText("3天之后");

            // Listeners are set again on each bind, so a recycled button reports the current
            // position rather than the one it was first bound to.
            holder.recely_loderbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onClick(v,p);
                }
            });
        }else if (dataList.get(position).get("status").equals("check")){
            holder.recely_loderbtn.setVisibility(View.GONE);
            holder.receivetask_taskcard_nobtn.setVisibility(View.VISIBLE);
            holder.receivetask_taskcard_yesbtn.setVisibility(View.VISIBLE);

            Staticaadaptive.adaptiveView(holder.receivetask_taskcard_nobtn,345,80,index);
            Staticaadaptive.adaptiveView(holder.receivetask_taskcard_yesbtn,345,80,index);

            holder.modelmyself_receivetask_undo_time.setText("5小时");

            // Both buttons call the same callback, so the implementer tells reject from accept by
            // the clicked view.
            holder.receivetask_taskcard_nobtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onClick(v,p);
                }
            });
            holder.receivetask_taskcard_yesbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onClick(v,p);
                }
            });
        }

        return convertView;
    }

    /**
     * Cached as the row view's tag so that findViewById runs only once per inflated view, not once
     * per bind.
     */
    class ViewHolder{
        private SimpleDraweeView modelmyself_receivetask_taskcard_case1_image;
        private Button recely_loderbtn;
        private Button receivetask_taskcard_nobtn;
        private Button receivetask_taskcard_yesbtn;
        private TextView modelmyself_receivetask_undo_name;
        private TextView modelmyself_receivetask_undo_type;
        private TextView modelmyself_receivetask_undo_need;
        private TextView modelmyself_receivetask_undo_points;
        private TextView modelmyself_receivetask_undo_time;
        private TextView modelmyself_receivetask_undo_func;
        private TextView modelmyself_receivetask_undo_need1;
        private TextView modelmyself_receivetask_taskcard_time;
    }

    /**
     * Implemented by the screen that owns the list. The view tells which button was pressed, and
     * the position is the index into the adapter's current list.
     */
    public interface ListItemClickHelp {
        void onClick(View view, int position);
    }
}
