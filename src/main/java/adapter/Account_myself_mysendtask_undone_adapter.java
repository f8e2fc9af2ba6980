/*
 * Binds a list of task records, each a HashMap keyed by strings, to the rows of a list through
 * BaseAdapter. Each row's views are looked up once when the row is inflated and kept in an
 * ItemViewTag stored as the view's tag, so recycled rows skip those lookups. For each row, getView
 * reads the record's fields by key and turns the type and func codes into display labels. It loads
 * the avatar through Fresco from UrlEntity.File_DownLoad plus user_filefk, and formats updatedAt
 * with StaticData.GTMToLocal. setMoreData swaps in a whole new backing list and asks the list to
 * redraw.
 */
package adapter;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.UrlEntity;

public class Account_myself_mysendtask_undone_adapter extends BaseAdapter {
    private Context context;
    /**
     * Every map must hold user_nickname, user_filefk, need, type, func, status and updatedAt,
     * because getView calls toString on each one and a missing key yields null and a
     * NullPointerException.
     */
    private ArrayList<HashMap<String,Object>> listData;

    /**
     * The list is stored by reference, not copied, so changes the caller makes to it appear once
     * the adapter is notified.
     */
    public Account_myself_mysendtask_undone_adapter(Context context,ArrayList<HashMap<String, Object>> listData) {
        this.context=context;
        this.listData=listData;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int i) {
        return listData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id names a slot in the list rather than a
        // particular task.
        return i;
    }
    /**
     * Replaces the reference instead of appending, so the caller must pass the full list with old
     * rows included. notifyDataSetChanged then makes the list call getCount and getView again.
     */
    public void setMoreData(ArrayList<HashMap<String, Object>> listData){
        this.listData=listData;
        notifyDataSetChanged();
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The float stored under key "index" in the "index" preferences file (0 if it was never
        // written) is read on every bind and passed to adaptiveView at the end.
        final SharedPreferences sharedPreferences=context.getSharedPreferences("index",Context.MODE_PRIVATE);
        float index=sharedPreferences.getFloat("index",0);
        ItemViewTag itemViewTag;
        if (view==null) {
            view= LayoutInflater.from(context).inflate(R.layout.layout_account_myself_mysendtask_undonelist_item,null);
            itemViewTag=new ItemViewTag(
                    ((SimpleDraweeView)(view.findViewById(R.id.account_myself_mysendtask_listitem_icon))),
                    ((TextView)(view.findViewById(R.id.account_myself_mysendtask_listitem_name))),
                    (TextView)(view.findViewById(R.id.account_myself_mysendtask_listitem_tasksype)),
                    ((TextView)(view.findViewById(R.id.account_myself_mysendtask_type_data))),
                    (TextView)view.findViewById(R.id.account_myself_mysendtask_serve),
                    (TextView)view.findViewById(R.id.account_myself_mysendtask_serve_data),
                    (TextView)view.findViewById(R.id.account_myself_mysendtask_state),
                    (TextView)view.findViewById(R.id.account_myself_mysendtask_listitem_time),
                    (TextView)view.findViewById(R.id.account_myself_mysendtask_remind));
            // Visibility is set only when a row is first built; a recycled row keeps whatever
            // visibility it already has.
            itemViewTag.account_myself_mysendtask_remind.setVisibility(View.VISIBLE);
            view.setTag(itemViewTag);
        }else {
            // A recycled row already carries its ItemViewTag, so no findViewById calls are made
            // here.
            itemViewTag=((ItemViewTag) view.getTag());
        }
        itemViewTag.account_myself_mysendtask_listitem_name.setText((listData.get(i).get("user_nickname").toString()));
        // Load the avatar, reusing the previous controller
        ImageRequest imageRequest= ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad+listData.get(i).get("user_filefk").toString())).build();
        PipelineDraweeController controller= (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(itemViewTag.account_myself_mysendtask_listitem_icon.getController())
                .setImageRequest(imageRequest)
                .build();
        itemViewTag.account_myself_mysendtask_listitem_icon.setController(controller);
        itemViewTag.account_myself_mysendtask_serve_data.setText((listData.get(i).get("need").toString()));
        // An empty type gives the unrestricted label and "picture" gives the photo label. "video"
        // is checked separately below, and any other value leaves the label's text untouched.
        if (listData.get(i).get("type").toString().equals("")) {
            itemViewTag.account_myself_mysendtask_listitem_tasksype.setText("不限");
        }else {
            if (listData.get(i).get("type").toString().equals("picture")){
                itemViewTag.account_myself_mysendtask_listitem_tasksype.setText("照片任务");
            }
        }
        if (listData.get(i).get("type").toString().equals("video")){
            itemViewTag.account_myself_mysendtask_listitem_tasksype.setText("视频任务");
        }
        // func sets both the prefix shown before need and the category text. For example, "food"
        // sets the prefix to the food word plus a colon and the category to the same word, while
        // "custom" uses a content prefix and a custom category. An unknown func changes neither
        // view.
        if (listData.get(i).get("func").toString().equals("skill")){
            itemViewTag.account_myself_mysendtask_serve.setText("才艺:");
            itemViewTag.account_myself_mysendtask_type_data.setText("才艺");
        }else {
            if (listData.get(i).get("func").toString().equals("food")) {
                itemViewTag.account_myself_mysendtask_serve.setText("美食:");
                itemViewTag.account_myself_mysendtask_type_data.setText("美食");
            }else {
                if (listData.get(i).get("func").toString().equals("wear")) {
                    itemViewTag.account_myself_mysendtask_serve.setText("美装:");
                    itemViewTag.account_myself_mysendtask_type_data.setText("美装");
                } else {
                    if (listData.get(i).get("func").toString().equals("custom")) {
                        itemViewTag.account_myself_mysendtask_serve.setText("内容:");
                        itemViewTag.account_myself_mysendtask_type_data.setText("自定义");
                    }
                }
            }
        }
        // The fixed state text follows the remind view, which holds the duration left before the
        // task is cancelled.
        itemViewTag.account_myself_mysendtask_state.setText("后任务自动取消");
        // Time left before automatic cancellation depends on the status
        if (listData.get(i).get("status").toString().equals("check")){
            // Only the status "check" gives 5 hours; every other status, including an empty one,
            // gives 3 days.
            itemViewTag.account_myself_mysendtask_remind.setText("5小时");
        }else {
            itemViewTag.account_myself_mysendtask_remind.setText("3天");
        }
        // If the timestamp cannot be converted, the error is logged and the time view is cleared,
        // so a recycled row does not show the previous row's time.
        try {
            itemViewTag.account_myself_mysendtask_listitem_time.setText(StaticData.GTMToLocal(listData.get(i).get("updatedAt").toString()));
        } catch (Exception e) {
            e.printStackTrace();
            itemViewTag.account_myself_mysendtask_listitem_time.setText("");
        }
        // The icon is sized to 84 by 84 with the stored index value on every bind, recycled rows
        // included.
        Staticaadaptive.adaptiveView(itemViewTag.account_myself_mysendtask_listitem_icon,84,84,index);
        return view;
    }
    class ItemViewTag {
        //创建"每行条目"视图中控件的Tag标签
        private SimpleDraweeView account_myself_mysendtask_listitem_icon;
        private TextView account_myself_mysendtask_listitem_name;
        private TextView account_myself_mysendtask_listitem_tasksype;
        private TextView account_myself_mysendtask_type_data;
        private TextView account_myself_mysendtask_serve;
        private TextView account_myself_mysendtask_serve_data;
        private TextView account_myself_mysendtask_state;
        private TextView account_myself_mysendtask_listitem_time;
        private TextView account_myself_mysendtask_remind;
        public ItemViewTag(SimpleDraweeView account_myself_mysendtask_listitem_icon,
                           TextView account_myself_mysendtask_listitem_name,
                           TextView account_myself_mysendtask_listitem_tasksype,
                           TextView account_myself_mysendtask_type_data,
                           TextView account_myself_mysendtask_serve,
                           TextView account_myself_mysendtask_serve_data,
                           TextView account_myself_mysendtask_state,
                           TextView account_myself_mysendtask_listitem_time,
                           TextView account_myself_mysendtask_remind){
            this.account_myself_mysendtask_listitem_icon=account_myself_mysendtask_listitem_icon;
            this.account_myself_mysendtask_listitem_name=account_myself_mysendtask_listitem_name;
            this.account_myself_mysendtask_listitem_tasksype=account_myself_mysendtask_listitem_tasksype;
            this.account_myself_mysendtask_type_data=account_myself_mysendtask_type_data;
            this.account_myself_mysendtask_serve=account_myself_mysendtask_serve;
            this.account_myself_mysendtask_serve_data=account_myself_mysendtask_serve_data;
            this.account_myself_mysendtask_state=account_myself_mysendtask_state;
            this.account_myself_mysendtask_listitem_time=account_myself_mysendtask_listitem_time;
            this.account_myself_mysendtask_remind=account_myself_mysendtask_remind;
        }
    }
}
