/*
 * Binds a list of task records, each a HashMap keyed by strings, to rows built from one item
 * layout. getView inflates a row only when no recycled view is offered, caches its child views in
 * an ItemViewTag, and sizes them once through Staticaadaptive using a float read from the "index"
 * preferences. Each bind then switches sections on the row's "status" (finish, reject or cancel),
 * loads pictures through Fresco controllers, and fills the user, type and category fields.
 * setStart turns a finish row's "evaluation" into star visibility, and setMoreData swaps the whole
 * list and asks the list view to redraw.
 */
package adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
 * Every row map must hold non-null values for status, createdAt, user_nickname, type, need and
 * func, because getView calls equals or toString on each of them.
 */
public class Model_myself_receivetask_historycard_adapter extends BaseAdapter {
    private ArrayList<HashMap<String, Object>> dataList;
    private Context context;
    /**
     * Set from the current row's "tips_media" on every getView call and read only in the finish
     * branch of that same call, so it carries nothing from one row to the next.
     */
    private ArrayList<String> media;
    /**
     * Keeps the given list reference itself, so later changes to that same list show after
     * notifyDataSetChanged; a null list makes getCount throw on first use.
     */
    public Model_myself_receivetask_historycard_adapter(Context context, ArrayList<HashMap<String, Object>> dataList){
        this.context = context;
        this.dataList = dataList;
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
        // The row position doubles as its id, so ids shift whenever setMoreData changes the list.
        return position;
    }

    /**
     * Replaces the list rather than appending to it, so a caller adding rows must pass the full
     * combined list; notifyDataSetChanged then makes the list view bind its visible rows again.
     */
    public void setMoreData(ArrayList<HashMap<String,Object>> dataList){
        this.dataList = dataList;
        this.notifyDataSetChanged();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemViewTag viewTag;
        // Read on every bind but used only for sizing new rows and for the decode size of the two
        // user icons; with no saved value it is 0.
        SharedPreferences sp = context.getSharedPreferences("index", Context.MODE_PRIVATE);
        float index = sp.getFloat("index", 0);
        // Fresh rows are inflated, have their child views looked up once and stored as the tag;
        // recycled rows reuse that tag, so the sizing calls below run only once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_account_myself_mysendtask_donelist_item,null);
            viewTag = new ItemViewTag();
            viewTag.account_myself_mysendtask_donelistitem_icon = (SimpleDraweeView) convertView.findViewById(R.id.account_myself_mysendtask_donelistitem_icon);
            viewTag.donelist_image1 = (SimpleDraweeView) convertView.findViewById(R.id.donelist_image1);
            viewTag.donelist_image2 = (SimpleDraweeView) convertView.findViewById(R.id.donelist_image2);
            viewTag.donelist_image3 = (SimpleDraweeView) convertView.findViewById(R.id.donelist_image3);
            viewTag.done_tag = (ImageView) convertView.findViewById(R.id.done_tag);
            viewTag.done_case1_start1 = (ImageView) convertView.findViewById(R.id.done_case1_start1);
            viewTag.done_case1_start2 = (ImageView) convertView.findViewById(R.id.done_case1_start2);
            viewTag.done_case1_start3 = (ImageView) convertView.findViewById(R.id.done_case1_start3);
            viewTag.done_case1_start4 = (ImageView) convertView.findViewById(R.id.done_case1_start4);
            viewTag.done_case1_start5 = (ImageView) convertView.findViewById(R.id.done_case1_start5);
            viewTag.done_listitem_p_icon = (SimpleDraweeView) convertView.findViewById(R.id.done_listitem_p_icon);
            viewTag.done_listitem_p_sex = (ImageView) convertView.findViewById(R.id.done_listitem_p_sex);
            viewTag.account_myself_mysendtask_donelistitem_name = (TextView) convertView.findViewById(R.id.account_myself_mysendtask_donelistitem_name);
            viewTag.account_myself_mysendtask_donelistitem_tasksype = (TextView) convertView.findViewById(R.id.account_myself_mysendtask_donelistitem_tasksype);
            viewTag.account_myself_mysendtask_done_serve_data = (TextView) convertView.findViewById(R.id.account_myself_mysendtask_done_serve_data);
            viewTag.account_myself_mysendtask_done_serve = (TextView) convertView.findViewById(R.id.account_myself_mysendtask_done_serve);
            viewTag.mysendtask_tv_reason = (TextView) convertView.findViewById(R.id.mysendtask_tv_reason);
            viewTag.done_listitem_p_txt = (TextView) convertView.findViewById(R.id.done_listitem_p_txt);
            viewTag.done_listitem_p_name = (TextView) convertView.findViewById(R.id.done_listitem_p_name);
            viewTag.account_myself_mysendtask_type_done_data = (TextView) convertView.findViewById(R.id.account_myself_mysendtask_type_done_data);
            viewTag.account_myself_mysendtask_time = (TextView) convertView.findViewById(R.id.account_myself_mysendtask_time);
            viewTag.donetask_notask_tv = (TextView) convertView.findViewById(R.id.donetask_notask_tv);

            // Sizes are given in design units together with the saved float, e.g. each user icon
            // 84 by 84 and each star 36 by 36; the same 84 appears again in the ResizeOptions
            // further down.
            Staticaadaptive.adaptiveView(viewTag.account_myself_mysendtask_donelistitem_icon,84,84,index);
            Staticaadaptive.adaptiveView(viewTag.done_tag,88,30,index);
            Staticaadaptive.adaptiveView(viewTag.done_case1_start1,36,36,index);
            Staticaadaptive.adaptiveView(viewTag.done_case1_start2,36,36,index);
            Staticaadaptive.adaptiveView(viewTag.done_case1_start3,36,36,index);
            Staticaadaptive.adaptiveView(viewTag.done_case1_start4,36,36,index);
            Staticaadaptive.adaptiveView(viewTag.done_case1_start5,36,36,index);
            Staticaadaptive.adaptiveView(viewTag.done_listitem_p_icon,84,84,index);
            Staticaadaptive.adaptiveView(viewTag.done_listitem_p_sex,34,34,index);
            convertView.setTag(viewTag);
        } else {
            viewTag = (ItemViewTag) convertView.getTag();
        }
        // These four section containers are not in the tag, so they are looked up on every bind.
        View isComment_true = convertView.findViewById(R.id.mysendtask_iscomment_true);
        View isRefuse_true = convertView.findViewById(R.id.mysendtask_isrefuse_ture);
        View images_layout = convertView.findViewById(R.id.mysendtask_done_images_layout);
        View start_layout = convertView.findViewById(R.id.mysendtask_done_start_layout);
        // Unchecked cast: whenever status is finish the row must hold an ArrayList<String> under
        // this key, as the finish branch calls size() on it.
        media = (ArrayList<String>)dataList.get(position).get("tips_media");
        // Each status branch sets the visibility of all four sections, because a recycled row may
        // still show the sections of another status; a status outside the three values changes
        // none of them.
        if (dataList.get(position).get("status").equals("finish")){
            isComment_true.setVisibility(View.VISIBLE);
            isRefuse_true.setVisibility(View.GONE);
            images_layout.setVisibility(View.VISIBLE);
            start_layout.setVisibility(View.VISIBLE);

            viewTag.done_listitem_p_txt.setText(dataList.get(position).get("reason").toString());
            // evaluation must be a boxed Integer; the cast or the unboxing into setStart's int
            // fails on any other type or on null.
            setStart((Integer)dataList.get(position).get("evaluation"),viewTag.done_case1_start1,viewTag.done_case1_start2,viewTag.done_case1_start3,viewTag.done_case1_start4,viewTag.done_case1_start5);
            viewTag.done_listitem_p_name.setText(dataList.get(position).get("user_nickname").toString() + "点评:");
            // Only "m" or "男" picks the man drawable; any other value picks the women drawable.
            if (dataList.get(position).get("user_sex").toString().equals("m")||dataList.get(position).get("user_sex").toString().equals("男")){
                viewTag.done_listitem_p_sex.setImageResource(R.drawable.man);
            }else {
                viewTag.done_listitem_p_sex.setImageResource(R.drawable.women);
            }

            // The reviewer icon uses the same user_filefk file as the header icon set after the
            // branches, decoded at Staticaadaptive.translate(84, index) in both width and height.
            ImageRequest request1 = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad + dataList.get(position).get("user_filefk")))
                    .setResizeOptions(new ResizeOptions(Staticaadaptive.translate(84, index), Staticaadaptive.translate(84, index)))   //通过调用setResizeOptions()设置相应的尺寸
                    .build();
            // Passing the view's current controller lets Fresco reuse it for the recycled view
            // instead of building a new one on every bind.
            PipelineDraweeController controller1 = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setOldController(viewTag.done_listitem_p_icon.getController())
                    .setImageRequest(request1)
                    .build();
            viewTag.done_listitem_p_icon.setController(controller1);

            // Media files fill the three slots in order: one file hides slots 2 and 3, two files
            // hide slot 3, and three or more show all three slots with only the first three files;
            // slot 1's visibility is never changed here.
            if (media.size()!=0){
                if (media.size()==1){
                    ImageRequest donelist_image1 = ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad + media.get(0).toString()))
                            .build();
                    PipelineDraweeController controller11 = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                            .setOldController(viewTag.donelist_image1.getController())
                            .setImageRequest(donelist_image1)
                            .build();
                    viewTag.donelist_image1.setController(controller11);
                    viewTag.donelist_image2.setVisibility(View.GONE);
                    viewTag.donelist_image3.setVisibility(View.GONE);
                }else if (media.size()==2){
                    ImageRequest donelist_image1 = ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad + media.get(0).toString()))
                            .build();
                    PipelineDraweeController controller11 = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                            .setOldController(viewTag.donelist_image1.getController())
                            .setImageRequest(donelist_image1)
                            .build();
                    viewTag.donelist_image1.setController(controller11);

                    ImageRequest donelist_image2 = ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad + media.get(1).toString()))
                            .build();
                    PipelineDraweeController controller12 = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                            .setOldController(viewTag.donelist_image2.getController())
                            .setImageRequest(donelist_image2)
                            .build();
                    viewTag.donelist_image2.setController(controller12);
                    viewTag.donelist_image2.setVisibility(View.VISIBLE);
                    viewTag.donelist_image3.setVisibility(View.GONE);
                }else {
                    viewTag.donelist_image1.setImageURI(Uri.parse(UrlEntity.File_DownLoad + media.get(0).toString()));
                    viewTag.donelist_image2.setImageURI(Uri.parse(UrlEntity.File_DownLoad + media.get(1).toString()));
                    viewTag.donelist_image3.setImageURI(Uri.parse(UrlEntity.File_DownLoad + media.get(2).toString()));

                    ImageRequest donelist_image1 = ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad + media.get(0).toString()))
                            .build();
                    PipelineDraweeController controller11 = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                            .setOldController(viewTag.donelist_image1.getController())
                            .setImageRequest(donelist_image1)
                            .build();
                    viewTag.donelist_image1.setController(controller11);

                    ImageRequest donelist_image2 = ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad + media.get(1).toString()))
                            .build();
                    PipelineDraweeController controller12 = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                            .setOldController(viewTag.donelist_image2.getController())
                            .setImageRequest(donelist_image2)
                            .build();
                    viewTag.donelist_image2.setController(controller12);

                    ImageRequest donelist_image3 = ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad + media.get(2).toString()))
                            .build();
                    PipelineDraweeController controller13 = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                            .setOldController(viewTag.donelist_image3.getController())
                            .setImageRequest(donelist_image3)
                            .build();
                    viewTag.donelist_image3.setController(controller13);
                    viewTag.donelist_image2.setVisibility(View.VISIBLE);
                    viewTag.donelist_image3.setVisibility(View.VISIBLE);
                }
            }else {
                // Empty media list: the task's tips_title_photo file fills slot 1 and slots 2 and
                // 3 are hidden.
                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad + dataList.get(position).get("tips_title_photo")))
                        .build();
                PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                        .setOldController(viewTag.donelist_image1.getController())
                        .setImageRequest(request)
                        .build();
                viewTag.donelist_image1.setController(controller);
                viewTag.donelist_image2.setVisibility(View.GONE);
                viewTag.donelist_image3.setVisibility(View.GONE);
            }

        }else if (dataList.get(position).get("status").equals("reject")){
            // Reject and cancel hide the review, image and star sections and show the reason line;
            // both use the same reason prefix and differ only in the status text below.
            isRefuse_true.setVisibility(View.VISIBLE);
            isComment_true.setVisibility(View.GONE);
            images_layout.setVisibility(View.GONE);
            start_layout.setVisibility(View.GONE);
            viewTag.mysendtask_tv_reason.setText("拒绝理由:" + dataList.get(position).get("reason").toString());
            viewTag.donetask_notask_tv.setText("任务已拒绝");
            // The button layout is not in the tag, so it is found here; only the reject and cancel
            // branches set its visibility.
            LinearLayout l = (LinearLayout)convertView.findViewById(R.id.mysendtask_done_btnlayout);
            l.setVisibility(View.GONE);
        }else if (dataList.get(position).get("status").equals("cancel")){
            isRefuse_true.setVisibility(View.VISIBLE);
            isComment_true.setVisibility(View.GONE);
            images_layout.setVisibility(View.GONE);
            start_layout.setVisibility(View.GONE);
            viewTag.mysendtask_tv_reason.setText("拒绝理由:" + dataList.get(position).get("reason").toString());
            viewTag.donetask_notask_tv.setText("任务已取消");
            LinearLayout l = (LinearLayout)convertView.findViewById(R.id.mysendtask_done_btnlayout);
            l.setVisibility(View.GONE);
        }
        // createdAt is passed as text to StaticData.GTMToLocal and the result is shown as
        // returned; this runs for every status.
        viewTag.account_myself_mysendtask_time.setText(StaticData.GTMToLocal(dataList.get(position).get("createdAt").toString()));
        // The header icon is rebuilt on every bind with the same decode size as the reviewer icon,
        // reusing the view's old controller.
        ImageRequest request1 = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad + dataList.get(position).get("user_filefk")))
                .setResizeOptions(new ResizeOptions(Staticaadaptive.translate(84, index), Staticaadaptive.translate(84, index)))   //通过调用setResizeOptions()设置相应的尺寸
                .build();
        PipelineDraweeController controller1 = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(viewTag.account_myself_mysendtask_donelistitem_icon.getController())
                .setImageRequest(request1)
                .build();
        viewTag.account_myself_mysendtask_donelistitem_icon.setController(controller1);

        viewTag.account_myself_mysendtask_donelistitem_name.setText(dataList.get(position).get("user_nickname").toString());
        // type maps "" to 不限, picture to 照片任务 and video to 视频任务; any other value leaves the text
        // this view showed for its previous row. The video test is a separate if, which gives the
        // same result as an else-if since one value cannot match both.
        if (dataList.get(position).get("type").toString().equals("")){
            viewTag.account_myself_mysendtask_donelistitem_tasksype.setText("不限");
        }else if (dataList.get(position).get("type").toString().equals("picture")){
            viewTag.account_myself_mysendtask_donelistitem_tasksype.setText("照片任务");
        }
        if (dataList.get(position).get("type").toString().equals("video")){
            viewTag.account_myself_mysendtask_donelistitem_tasksype.setText("视频任务");
        }
        // need is shown as its toString text with no mapping.
        viewTag.account_myself_mysendtask_done_serve_data.setText(dataList.get(position).get("need").toString());
        // func sets three things together: the field label, the category text and the tag
        // drawable, e.g. food gives "美食:", "美食" and R.drawable.food. Values other than skill,
        // food, wear and custom leave all three as the recycled row had them.
        if (dataList.get(position).get("func").toString().equals("skill")){
            viewTag.account_myself_mysendtask_done_serve.setText("才艺:");
            viewTag.account_myself_mysendtask_type_done_data.setText("才艺");
            viewTag.done_tag.setImageResource(R.drawable.talent);
        }else if (dataList.get(position).get("func").toString().equals("food")){
            viewTag.account_myself_mysendtask_done_serve.setText("美食:");
            viewTag.account_myself_mysendtask_type_done_data.setText("美食");
            viewTag.done_tag.setImageResource(R.drawable.food);
        }else if (dataList.get(position).get("func").toString().equals("wear")){
            viewTag.account_myself_mysendtask_done_serve.setText("美装:");
            viewTag.account_myself_mysendtask_type_done_data.setText("美装");
            viewTag.done_tag.setImageResource(R.drawable.tag_clothes);
        }else if (dataList.get(position).get("func").toString().equals("custom")){
            viewTag.account_myself_mysendtask_done_serve.setText("内容:");
            viewTag.account_myself_mysendtask_type_done_data.setText("自定义");
            viewTag.done_tag.setImageResource(R.drawable.custom);
        }

        return convertView;
    }
    // Shows eva stars, filled from the last star backwards.
    private void setStart(int eva,ImageView iv1,ImageView iv2,ImageView iv3,ImageView iv4,ImageView iv5){
        // Worked example: eva 3 hides iv1 and iv2 and shows iv3, iv4 and iv5, so three stars
        // remain at the right end. eva 0 hides all five; values below 0 or above 5 match no branch
        // and leave the stars as the recycled row had them.
        if (eva == 1){
            iv1.setVisibility(View.GONE);iv2.setVisibility(View.GONE);iv3.setVisibility(View.GONE);iv4.setVisibility(View.GONE);iv5.setVisibility(View.VISIBLE);
        }else if (eva == 2){
            iv1.setVisibility(View.GONE);iv2.setVisibility(View.GONE);iv3.setVisibility(View.GONE);iv4.setVisibility(View.VISIBLE);iv5.setVisibility(View.VISIBLE);
        }else if (eva == 3){
            iv1.setVisibility(View.GONE);iv2.setVisibility(View.GONE);iv3.setVisibility(View.VISIBLE);iv4.setVisibility(View.VISIBLE);iv5.setVisibility(View.VISIBLE);
        }else if (eva == 4){
            iv1.setVisibility(View.GONE);iv2.setVisibility(View.VISIBLE);iv3.setVisibility(View.VISIBLE);iv4.setVisibility(View.VISIBLE);iv5.setVisibility(View.VISIBLE);
        }else if (eva == 5){
            iv1.setVisibility(View.VISIBLE);iv2.setVisibility(View.VISIBLE);iv3.setVisibility(View.VISIBLE);iv4.setVisibility(View.VISIBLE);iv5.setVisibility(View.VISIBLE);
        }else if (eva == 0){
            iv1.setVisibility(View.GONE);iv2.setVisibility(View.GONE);iv3.setVisibility(View.GONE);iv4.setVisibility(View.GONE);iv5.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the child views found once per inflated row and attached with setTag, so rebinding a
     * recycled row skips those findViewById calls; getView reads its private fields directly,
     * which the enclosing class may do.
     */
    class ItemViewTag{
        private SimpleDraweeView account_myself_mysendtask_donelistitem_icon;
        private SimpleDraweeView done_listitem_p_icon;
        private SimpleDraweeView donelist_image1,donelist_image2,donelist_image3;
        private ImageView done_listitem_p_sex;
        private TextView account_myself_mysendtask_donelistitem_name;
        private TextView account_myself_mysendtask_donelistitem_tasksype;
        private TextView account_myself_mysendtask_done_serve_data;
        private TextView account_myself_mysendtask_done_serve;
        private TextView done_listitem_p_name;
        private TextView done_listitem_p_txt;
        private TextView account_myself_mysendtask_type_done_data;
        private TextView mysendtask_tv_reason;
        /**
         * The five stars in the order setStart takes them; setStart hides from the first onward,
         * so the last ones stay visible for low ratings.
         */
        private ImageView done_case1_start1,done_case1_start2,done_case1_start3,done_case1_start4,done_case1_start5;
        private TextView account_myself_mysendtask_time;
        private TextView donetask_notask_tv;

        /**
         * Category tag image, sized 88 by 30 when the row is inflated and set from func on every
         * bind.
         */
        private ImageView done_tag;
    }

}
