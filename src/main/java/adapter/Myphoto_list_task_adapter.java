/*
 * Binds a list of maps, one per task review, into list rows showing the reviewer's avatar, name,
 * sex icon and review text, comment and like counts, time, category tag, a 0 to 5 star display,
 * and either a video cover with a play count or one picture. Each row's views are found once when
 * the row is inflated, kept in an ItemViewtag, and reused when the list recycles that row. A scale
 * factor stored in the "index" preferences is passed to Staticaadaptive to size views and image
 * requests. A non-empty value from settype shows per-row checkboxes. Checking a box writes
 * "isSelect" into that row's map and records the position in state, which restores the checks on
 * recycled rows.
 */
package adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class Myphoto_list_task_adapter extends BaseAdapter {
    private Context context;
    private ArrayList<HashMap<String, Object>> list;
    /**
     * An empty string hides both checkboxes in every row, and any other value shows them; the text
     * itself is never compared with anything else.
     */
    private String type="";

    /**
     * Holds a key only for checked positions (always with the value true), so a missing key means
     * unchecked. setMoreData does not touch this map, so its entries stay tied to positions after
     * the list is replaced.
     */
    private HashMap<Integer, Boolean> state = new HashMap<>();

    /**
     * The parameter is the selection type string, not the checked-state map; notifyDataSetChanged
     * rebinds the visible rows so the checkboxes appear or disappear at once.
     */
    public void settype(String state){
        this.type=state;
        notifyDataSetChanged();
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

    public Myphoto_list_task_adapter(Context context, ArrayList<HashMap<String, Object>> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the list reference rather than appending to it, so the caller must pass the full
     * list, including the rows already shown.
     */
    public void setMoreData(ArrayList<HashMap<String, Object>> list){
        this.list = list;
        notifyDataSetChanged();
    }
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ItemViewtag tag;
        // The scale factor is read on every bind; if it was never stored, dy is 0 and is passed to
        // Staticaadaptive like any other value.
        SharedPreferences share = context.getSharedPreferences("index", context.MODE_PRIVATE);
        float dy = share.getFloat("index", 0);
        if (view == null) {
            // The row is inflated without a parent, so root layout params from the XML are not
            // applied; the code sets the row's params itself further down.
            view= LayoutInflater.from(context).inflate(R.layout.layout_modelstate_list_task_item, null);
            tag = new ItemViewtag();
            tag.modelstate_image1  =  (SimpleDraweeView)view.findViewById(R.id.modelstate_image1);
            tag.modelstate_image2  =  (SimpleDraweeView)view.findViewById(R.id.modelstate_image2);
            tag.modelstate_image3  =  (SimpleDraweeView)view.findViewById(R.id.modelstate_image3);
            tag.modelstate_play  =  (ImageView) view.findViewById(R.id.modelstate_play);
            tag.modelstate_listitem_p_icon  =  (SimpleDraweeView)view.findViewById(R.id.modelstate_listitem_p_icon);
            tag.modelstate_listitem_p_name  =  (TextView)view.findViewById(R.id.modelstate_listitem_p_name);
            tag.mZ  =  (TextView)view.findViewById(R.id.modelstate_list_z_n);
            tag.mTime  =  (TextView) view.findViewById(R.id.modelstate_list_time);
            tag.mP  =  (TextView) view.findViewById(R.id.modelstate_list_p_n);
            tag.modelstate_listitem_p_txt  =  (TextView) view.findViewById(R.id.modelstate_listitem_p_txt);
            tag.modelstate_listitem_p_sex  =  (ImageView) view.findViewById(R.id.modelstate_listitem_p_sex);
            tag.modelstate_tag  =  (ImageView) view.findViewById(R.id.modelstate_tag);
            tag.modelstate_task_play_times_tv =  (TextView) view.findViewById(R.id.modelstate_task_play_times_tv);
            tag.modelstate_list_bg =  (CheckBox) view.findViewById(R.id.modelstate_list_bg);
            tag.dynamic_toll_tag=  (CheckBox) view.findViewById(R.id.modelstate_task_toll_tag);
            tag.modelstate_task_start1 = (ImageView)view.findViewById(R.id.modelstate_task_start1);
            tag.modelstate_task_start2 = (ImageView)view.findViewById(R.id.modelstate_task_start2);
            tag.modelstate_task_start3 = (ImageView)view.findViewById(R.id.modelstate_task_start3);
            tag.modelstate_task_start4 = (ImageView)view.findViewById(R.id.modelstate_task_start4);
            tag.modelstate_task_start5 = (ImageView)view.findViewById(R.id.modelstate_task_start5);
            tag.modelstate_task_play_times=(LinearLayout) view.findViewById(R.id.modelstate_task_play_times);
            //适配
            Staticaadaptive.adaptiveView(tag.dynamic_toll_tag, 40, 40, dy);
            Staticaadaptive.adaptiveView(tag.modelstate_listitem_p_icon, 84, 84, dy);
            Staticaadaptive.adaptiveView(tag.modelstate_listitem_p_sex, 34, 34, dy);
            Staticaadaptive.adaptiveView(tag.modelstate_tag, 88, 30, dy);
            Staticaadaptive.adaptiveView(tag.modelstate_task_start1, 36, 36, dy);
            Staticaadaptive.adaptiveView(tag.modelstate_task_start2, 36, 36, dy);
            Staticaadaptive.adaptiveView(tag.modelstate_task_start3, 36, 36, dy);
            Staticaadaptive.adaptiveView(tag.modelstate_task_start4, 36, 36, dy);
            Staticaadaptive.adaptiveView(tag.modelstate_task_start5, 36, 36, dy);
            Staticaadaptive.adaptiveView(tag.modelstate_task_play_times, 180, 50, dy);
            // Video rows show it again below and picture rows hide it.
            tag.modelstate_task_play_times.setVisibility(View.VISIBLE);

            // Storing the holder on the view lets the else branch reach the cached children when
            // the list hands back a recycled row.
            view.setTag(tag);
        }else{
            tag = (ItemViewtag)view.getTag();
        }
        // The value must be an Integer, or the cast throws. For example, 3 shows start3 to start5
        // and hides the other two. A value outside 0 to 5 leaves the stars as the recycled row had
        // them.
        setStart((int)list.get(position).get("mission_evaluation"), tag.modelstate_task_start1, tag.modelstate_task_start2,
                tag.modelstate_task_start3, tag.modelstate_task_start4, tag.modelstate_task_start5);
        // Every key read with toString in this method must be present and non-null in the row's
        // map, or getView throws NullPointerException.
        tag.mP.setText(list.get(position).get("comment_count").toString());
        tag.mZ.setText(list.get(position).get("think_good_count").toString());
        tag.modelstate_listitem_p_name.setText(list.get(position).get("user_nickname").toString()+" 点评:" ); //任务点评
        tag.modelstate_listitem_p_txt.setText(list.get(position).get("mission_reason").toString());

        // The avatar is decoded at the same scaled 84x84 size that Staticaadaptive gives its view
        // above, so no larger bitmap is held for a small icon.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad + list.get(position).get("user_filefk").toString()))
                .setResizeOptions(new ResizeOptions(Staticaadaptive.translate(84, dy), Staticaadaptive.translate(84, dy)))
                .build();

        // Passing the old controller lets Fresco reuse it when a recycled row is bound to a new
        // image.
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(tag.modelstate_listitem_p_icon.getController())
                .setImageRequest(request)
                .build();
        tag.modelstate_listitem_p_icon.setController(controller);

        // Only "m" or "男" selects the man icon; any other value, including an empty string, shows
        // the women icon.
        if (list.get(position).get("user_sex").toString().equals("m") || list.get(position).get("user_sex").toString().equals("男")){
            tag.modelstate_listitem_p_sex.setImageResource(R.drawable.man);
        }else{
            tag.modelstate_listitem_p_sex.setImageResource(R.drawable.women);
        }

        // The catch block repeats the same call, so if the conversion fails a second time the
        // exception leaves getView.
        try{
            tag.mTime.setText(StaticData.GTMToLocal(list.get(position).get("createdAt").toString()));
        }catch(Exception e){
            tag.mTime.setText(StaticData.GTMToLocal(list.get(position).get("createdAt").toString()));
        }
        // A mission_func outside these four values sets no image, so the tag keeps whatever the
        // recycled row last showed.
        if (list.get(position).get("mission_func").toString().equals("skill")){
            tag.modelstate_tag.setImageResource(R.drawable.talent);
        }else if (list.get(position).get("mission_func").toString().equals("food")){
            tag.modelstate_tag.setImageResource(R.drawable.food);
        }else if (list.get(position).get("mission_func").toString().equals("wear")){
            tag.modelstate_tag.setImageResource(R.drawable.tag_clothes);
        }else if (list.get(position).get("mission_func").toString().equals("custom")){
            tag.modelstate_tag.setImageResource(R.drawable.custom);
        }
        //增加播放次数
        if (list.get(position).get("content_type").toString().equals("video")){
            tag.modelstate_task_play_times.setVisibility(View.VISIBLE);
            // The count is shown as text after a fixed label, without any number formatting.
            tag.modelstate_task_play_times_tv.setText("点播次数 " + list.get(position).get("play_count").toString());
            // A video shows its cover, title_photo, under the play mark.
            tag.modelstate_image1.setController(Fresco.newDraweeControllerBuilder().setOldController(tag.modelstate_image1.getController())
                    .setUri(Uri.parse(UrlEntity.File_DownLoad + list.get(position).get("title_photo").toString())).build());
            tag.modelstate_image1.setVisibility(View.VISIBLE);
            tag.modelstate_image2.setVisibility(View.GONE);
            tag.modelstate_image3.setVisibility(View.GONE);
            tag.modelstate_play.setVisibility(View.VISIBLE);
            // The video cover uses the same 690x300 scaled size as the picture branch, but its
            // request has no resize options, unlike the picture request.
            Staticaadaptive.adaptiveView(tag.modelstate_image1,690,300,dy);
        }
        //设置背景
        if (list.get(position).get("content_type").toString().equals("picture")){
            // Picture rows show one image at 690x300, with the other two images and the play mark
            // hidden. Video rows are set above.
            tag.modelstate_task_play_times.setVisibility(View.GONE);
            // Picture rows load the "media" file, decoded at the scaled 690x300 size of the view
            // it fills.
            ImageRequest request1 = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad + list.get(position).get("media").toString()))
                    .setResizeOptions(new ResizeOptions(Staticaadaptive.translate(690, dy), Staticaadaptive.translate(300, dy)))
                    .build();

            PipelineDraweeController controller1 = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setOldController(tag.modelstate_image1.getController())
                    .setImageRequest(request1)
                    .build();
            tag.modelstate_image1.setController(controller1);
            tag.modelstate_image1.setVisibility(View.VISIBLE);
            tag.modelstate_image2.setVisibility(View.GONE);
            tag.modelstate_image3.setVisibility(View.GONE);
            tag.modelstate_play.setVisibility(View.GONE);

            // A content_type that is neither "video" nor "picture" runs neither branch, so image
            // visibility and the play mark stay as the recycled row had them.
            Staticaadaptive.adaptiveView(tag.modelstate_image1,690,300,dy);
        }

        // The layout is looked up on every bind rather than kept in the holder; its 13-pixel
        // bottom margin is not scaled by dy.
        final RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.modelstate_list_layout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = 13;
        layout.setLayoutParams(params);
        //设置checkbox的背景
        RelativeLayout.LayoutParams params1 =  new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,layout.getHeight());
        // layout.getHeight() is 0 until the row has been laid out, so the background checkbox
        // takes its height from the row's content instead.
        params1.addRule(RelativeLayout.ALIGN_TOP, R.id.modelstate_list_content);
        params1.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.modelstate_list_content);
        // The background checkbox then spans exactly the content area, whatever height the text
        // gives the row.
        tag.modelstate_list_bg.setLayoutParams(params1);

        // Both checkboxes follow the same mode, so the background and the small toll checkbox are
        // always shown or hidden together.
        if (type.equals("")){
            tag.dynamic_toll_tag.setVisibility(View.GONE);
            tag.modelstate_list_bg.setVisibility(View.GONE);
        }else{
            tag.dynamic_toll_tag.setVisibility(View.VISIBLE);
            tag.modelstate_list_bg.setVisibility(View.VISIBLE);
        }
        // A new listener is attached before setChecked below, so any change that setChecked causes
        // runs against this row's position. In the other order, the previous listener would write
        // "isSelect" into the map of the position the recycled view last showed.
        tag.dynamic_toll_tag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // The map is changed in place; list.set stores the same object back, so other
                    // holders of this map also see "isSelect".
                    HashMap<String, Object> map = list.get(position);
                    map.put("isSelect", true);
                    list.set(position, map);
                    state.put(position, isChecked);

                } else {
                    // Removing the key, rather than storing false, keeps state holding only
                    // checked positions, which the null check below relies on.
                    state.remove(position);
                    HashMap<String, Object> map = list.get(position);
                    map.put("isSelect", false);
                }
            }
        });

        // setChecked fires the listener only when the value changes. Restoring a checked row can
        // therefore also set "isSelect" to true on its map.
        tag.dynamic_toll_tag.setChecked(state.get(position) == null ? false : true);

        return view;
    }
    /**
     * Filled once per inflated row in getView and kept as the view's tag; the view fields are
     * assigned only there.
     */
    class ItemViewtag{    //ItemViewtag ViewHolder
        protected LinearLayout mlayout ;
        protected TextView mTitle;
        protected TextView mTime;
        private SimpleDraweeView  modelstate_image1;
        private SimpleDraweeView  modelstate_image2;
        private SimpleDraweeView  modelstate_image3;
        private ImageView modelstate_play;
        private SimpleDraweeView  modelstate_listitem_p_icon;
        private TextView modelstate_listitem_p_name;
        private TextView modelstate_listitem_p_txt;
        private ImageView modelstate_listitem_p_sex;
        private ImageView modelstate_tag;
        private TextView modelstate_task_play_times_tv;

        private CheckBox modelstate_list_bg;
        protected TextView mZ;
        protected TextView mP;
        private CheckBox  dynamic_toll_tag;
        private ImageView modelstate_task_start1;
        private ImageView modelstate_task_start2;
        private ImageView modelstate_task_start3;
        private ImageView modelstate_task_start4;
        private ImageView modelstate_task_start5;
        private LinearLayout modelstate_task_play_times;
    }
    /**
     * Stars are shown from the right end. For example, star 2 hides start1 to start3 and shows
     * start4 and start5. Only 0 to 5 are handled; any other value changes no visibility.
     */
    private void setStart(int star,ImageView start1,ImageView start2,ImageView start3,ImageView start4,ImageView start5){
        if (star == 1){
            start1.setVisibility(View.GONE);
            start2.setVisibility(View.GONE);
            start3.setVisibility(View.GONE);
            start4.setVisibility(View.GONE);
            start5.setVisibility(View.VISIBLE);
        }else if (star == 2){
            start1.setVisibility(View.GONE);
            start2.setVisibility(View.GONE);
            start3.setVisibility(View.GONE);
            start4.setVisibility(View.VISIBLE);
            start5.setVisibility(View.VISIBLE);
        }else if (star == 3){
            start1.setVisibility(View.GONE);
            start2.setVisibility(View.GONE);
            start3.setVisibility(View.VISIBLE);
            start4.setVisibility(View.VISIBLE);
            start5.setVisibility(View.VISIBLE);
        }else if (star == 4){
            start1.setVisibility(View.GONE);
            start2.setVisibility(View.VISIBLE);
            start3.setVisibility(View.VISIBLE);
            start4.setVisibility(View.VISIBLE);
            start5.setVisibility(View.VISIBLE);
        }else if (star == 5){
            start1.setVisibility(View.VISIBLE);
            start2.setVisibility(View.VISIBLE);
            start3.setVisibility(View.VISIBLE);
            start4.setVisibility(View.VISIBLE);
            start5.setVisibility(View.VISIBLE);
        }else if (star == 0){
            start1.setVisibility(View.GONE);
            start2.setVisibility(View.GONE);
            start3.setVisibility(View.GONE);
            start4.setVisibility(View.GONE);
            start5.setVisibility(View.GONE);
        }
    }
}
