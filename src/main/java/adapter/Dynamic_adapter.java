/*
 * Turns a list of feed posts, each a map, into rows for a BaseAdapter list, inflating
 * layout_dynamic_attention_list_item and keeping its child views in an ItemViewtag stored as the
 * row's tag. Each getView call reads one float from the "index" preferences file and passes it to
 * every Staticaadaptive call, so view sizes and image decode sizes come from the same value. The
 * row's content_type picks the media layout: a video shows its title_photo with a play icon, and a
 * picture post shows one, two or three images from its media list. The other fields, such as
 * counts, avatar, sex icon, nickname, text and time, are bound straight from the same map.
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
 * 动态适配器
 */
public class Dynamic_adapter extends BaseAdapter {
    /**
     * Backing rows, one map per post, read by position in every adapter method and replaced as a
     * whole by setMoreData.
     */
    private ArrayList<HashMap<String, Object>> list;
    /**
     * Holds the media list of the row bound most recently; it is overwritten near the start of
     * each getView, so it only has meaning inside that call.
     */
    private ArrayList media;
    private Context context;
    private ArrayList<View> viewlist = new ArrayList<View>();

    /**
     * Keeps the caller's list by reference, so changes the caller makes to it show up after the
     * next notifyDataSetChanged.
     */
    public Dynamic_adapter(Context context,
                           ArrayList<HashMap<String, Object>> list) {
        this.list = list;
        this.context = context;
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
        // The position doubles as the id, so ids follow list order and change when setMoreData
        // swaps the list.
        return position;
    }

    /**
     * Swaps in a new row list and redraws; the old list is dropped rather than merged, so adding
     * rows means passing the full combined list.
     */
    public void setMoreData(ArrayList<HashMap<String, Object>> items) {
        list = items;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Read on every bind; a missing key gives 0, which is then passed unchanged to all the
        // adaptiveView and translate calls below.
        SharedPreferences sharedPreferences = context.getSharedPreferences("index", Context.MODE_PRIVATE);//key值
        float index = sharedPreferences.getFloat("index", 0);
        ItemViewtag tag = null;
        // Only a fresh row is inflated and has its child views looked up; recycled rows reuse the
        // holder from getTag. The avatar (84x84) and sex icon (34x34) sizing here therefore runs
        // once per inflated view.
        if (null == convertView) {

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.layout_dynamic_attention_list_item, null);
            tag = new ItemViewtag();
            tag.mIcon = (SimpleDraweeView) convertView
                    .findViewById(R.id.att_list_icon);
            tag.msex = (ImageView) convertView.findViewById(R.id.att_list_sex);
            tag.dynamic_images_1 = (SimpleDraweeView) convertView.findViewById(R.id.dynamic_images_1);
            tag.dynamic_images_2 = (SimpleDraweeView) convertView.findViewById(R.id.dynamic_images_2);
            tag.dynamic_images_3 = (SimpleDraweeView) convertView.findViewById(R.id.dynamic_images_3);
            tag.mName = (TextView) convertView
                    .findViewById(R.id.att_list_name);
            tag.mAtt = (TextView) convertView
                    .findViewById(R.id.att_list_att_n);
            tag.mTake = (TextView) convertView
                    .findViewById(R.id.att_list_take_n);
            tag.mlayout = (LinearLayout) convertView
                    .findViewById(R.id.att_list_layout_images);
            tag.mTitle = (TextView) convertView
                    .findViewById(R.id.att_list_title);
            tag.mP = (TextView) convertView.findViewById(R.id.att_list_p_n);
            tag.mZ = (TextView) convertView.findViewById(R.id.att_list_z_n);
            tag.mTime = (TextView) convertView
                    .findViewById(R.id.att_list_time);
			/*达人视频动态*/
            tag.dynamic_attention_list_bg = (ImageView) convertView.findViewById(R.id.dynamic_attention_list_bg);
            tag.dynamic_play = (ImageView) convertView.findViewById(R.id.dynamic_play);

            Staticaadaptive.adaptiveView(tag.mIcon, 84, 84, index);
            Staticaadaptive.adaptiveView(tag.msex, 34, 34, index);
            convertView.setTag(tag);
        } else {
            tag = (ItemViewtag) convertView.getTag();
        }
        // The "media" value is cast to a raw ArrayList; the picture branch calls size() and get()
        // on it, so a picture row needs a non-null list there, while video rows never read it.
        media = (ArrayList) list.get(position).get("media");
        // All three image slots and the play icon are hidden first because a recycled row may
        // still show the previous row's layout. Each branch then shows only what it needs, so a
        // row with any other content_type, or a picture row with an empty media list, shows no
        // images.
        tag.dynamic_images_1.setVisibility(View.GONE);
        tag.dynamic_images_2.setVisibility(View.GONE);
        tag.dynamic_images_3.setVisibility(View.GONE);
        tag.dynamic_play.setVisibility(View.GONE);


        // content_type must be present in every row, because toString() is called on it before the
        // compare.
        if (list.get(position).get("content_type").toString().equals("video")) {
            tag.dynamic_images_1.setVisibility(View.VISIBLE);
            tag.dynamic_images_2.setVisibility(View.GONE);
            tag.dynamic_images_3.setVisibility(View.GONE);
            tag.dynamic_play.setVisibility(View.VISIBLE);
            // Video layout: the first slot is sized 690x300 and the play icon 100x100, and the
            // image URI is the row's title_photo appended to UrlEntity.File_DownLoad.
            Staticaadaptive.adaptiveView(tag.dynamic_play, 100, 100, index);

            Staticaadaptive.adaptiveView(tag.dynamic_images_1, 690, 300, index);
            // ResizeOptions gets the same translated 690x300 as the view, so Fresco decodes the
            // picture at about the shown size rather than its full resolution.
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad + list.get(position).get("title_photo").toString()))
                    .setResizeOptions(new ResizeOptions(Staticaadaptive.translate(690, index), Staticaadaptive.translate(300, index))).build();
            // Passing the view's current controller lets Fresco reuse it for the new request
            // instead of building a fresh one, which matters as rows are recycled while scrolling.
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setOldController(tag.dynamic_images_1.getController())
                    .setImageRequest(imageRequest)
                    .build();
            tag.dynamic_images_1.setController(controller);


        } else if (list.get(position).get("content_type").toString().equals("picture")) {
            tag.dynamic_play.setVisibility(View.GONE);
            // A single picture gets the wide 690x300 slot; two or more switch to square 228x228
            // tiles.
            if (media.size() == 1) {
                tag.dynamic_images_1.setVisibility(View.VISIBLE);
                tag.dynamic_images_2.setVisibility(View.GONE);
                tag.dynamic_images_3.setVisibility(View.GONE);
                Staticaadaptive.adaptiveView(tag.dynamic_images_1, 690, 300, index);
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad + media.get(0)))
                        .setResizeOptions(new ResizeOptions(Staticaadaptive.translate(690, index), Staticaadaptive.translate(300, index))).build();
                PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                        .setOldController(tag.dynamic_images_1.getController())
                        .setImageRequest(imageRequest)
                        .build();
                tag.dynamic_images_1.setController(controller);
            } else if (media.size() == 2) {
                tag.dynamic_images_1.setVisibility(View.VISIBLE);
                tag.dynamic_images_2.setVisibility(View.VISIBLE);
                tag.dynamic_images_3.setVisibility(View.GONE);
                Staticaadaptive.adaptiveView(tag.dynamic_images_1, 228, 228, index);
                Staticaadaptive.adaptiveView(tag.dynamic_images_2, 228, 228, index);
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad + media.get(0)))
                        .setResizeOptions(new ResizeOptions(Staticaadaptive.translate(228, index), Staticaadaptive.translate(228, index))).build();
                PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                        .setOldController(tag.dynamic_images_1.getController())
                        .setImageRequest(imageRequest)
                        .build();
                tag.dynamic_images_1.setController(controller);

                ImageRequest imageRequest1 = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad + media.get(1)))
                        .setResizeOptions(new ResizeOptions(Staticaadaptive.translate(228, index), Staticaadaptive.translate(228, index))).build();
                PipelineDraweeController controller1 = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                        .setOldController(tag.dynamic_images_2.getController())
                        .setImageRequest(imageRequest1)
                        .build();
                tag.dynamic_images_2.setController(controller1);
            } else if (media.size() >= 3) {
                tag.dynamic_images_1.setVisibility(View.VISIBLE);
                tag.dynamic_images_2.setVisibility(View.VISIBLE);
                tag.dynamic_images_3.setVisibility(View.VISIBLE);
                Staticaadaptive.adaptiveView(tag.dynamic_images_1, 228, 228, index);
                Staticaadaptive.adaptiveView(tag.dynamic_images_2, 228, 228, index);
                Staticaadaptive.adaptiveView(tag.dynamic_images_3, 228, 228, index);
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad + media.get(0)))
                        .setResizeOptions(new ResizeOptions(Staticaadaptive.translate(228, index), Staticaadaptive.translate(228, index))).build();
                PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                        .setOldController(tag.dynamic_images_1.getController())
                        .setImageRequest(imageRequest)
                        .build();
                tag.dynamic_images_1.setController(controller);

                ImageRequest imageRequest1 = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad + media.get(1)))
                        .setResizeOptions(new ResizeOptions(Staticaadaptive.translate(228, index), Staticaadaptive.translate(228, index))).build();
                PipelineDraweeController controller1 = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                        .setOldController(tag.dynamic_images_2.getController())
                        .setImageRequest(imageRequest1)
                        .build();
                tag.dynamic_images_2.setController(controller1);

                ImageRequest imageRequest2 = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad + media.get(2)))
                        .setResizeOptions(new ResizeOptions(Staticaadaptive.translate(228, index), Staticaadaptive.translate(228, index))).build();
                PipelineDraweeController controller2 = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                        .setOldController(tag.dynamic_images_3.getController())
                        .setImageRequest(imageRequest2)
                        .build();
                tag.dynamic_images_3.setController(controller2);
            }
        }

        //评论数
        tag.mP.setText(list.get(position).get("comment_count").toString());
        //点赞数
        tag.mZ.setText(list.get(position).get("think_good_count").toString());
        //头像
        tag.mIcon.setController(Staticaadaptive.getDraweeController(tag.mIcon, Uri.parse(UrlEntity.File_DownLoad + list.get(position).get("filefk").toString())));
        //性别
        if ("w".equals(list.get(position).get("sex")) || "女".equals(list.get(position).get("sex"))) {
            // Reached when sex is "w" or "女"; any other value, including a missing key, gets the
            // man icon, since equals with a null argument returns false.
            tag.msex.setImageResource(R.drawable.women);
        } else {
            tag.msex.setImageResource(R.drawable.man);
        }
        //昵称
        tag.mName.setText(list.get(position).get("nickname").toString());
        //关注数
        tag.mAtt.setText(list.get(position).get("focus_count").toString());
        //被关注数
        tag.mTake.setText(list.get(position).get("subsc_count").toString());

        // The post text and createdAt are read with toString(), so both keys must be present;
        // createdAt goes through StaticData.GTMToLocal before it is shown.
        tag.mTitle.setText(list.get(position).get("content").toString());
        String date = StaticData.GTMToLocal(list.get(position).get("createdAt").toString());
        tag.mTime.setText(date);

        return convertView;
    }

    /**
     * Holds one inflated row's child views; it is made once per inflation and stored with setTag,
     * so rebinding a recycled row skips findViewById.
     */
    class ItemViewtag {


        protected SimpleDraweeView mIcon;
        protected TextView mName;
        protected TextView mAtt;
        private ImageView dynamic_attention_list_bg;
        private ImageView dynamic_att_list_tag;
        private ImageView dynamic_play;

        protected SimpleDraweeView dynamic_images_1;
        protected SimpleDraweeView dynamic_images_2;
        protected SimpleDraweeView dynamic_images_3;

        protected TextView mTake;
        protected LinearLayout mlayout;
        protected ImageView msex;
        protected TextView mTitle;
        protected TextView mP, mZ, mTime;

    }
}
