/*
 * Binds a list of posts to list-view rows, showing a title, comment and like counts, a time, and
 * either up to three pictures or one video cover with a play icon. Each post is a map of string
 * keys to values. getView inflates a row only when no recycled view is given, keeps its child
 * views in an ItemViewtag stored as the row's tag, and on every call refills them from the map at
 * that position. Picture sizes pass through Staticaadaptive with a float read from shared
 * preferences, both for Fresco decode sizes and for view sizes. setMoreData swaps the backing list
 * and settype swaps the type, and both ask the list to redraw.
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
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.UrlEntity;

public class Modelstate_list_adapter extends BaseAdapter {
    private Context context;
    /**
     * getView reads content, comment_count, think_good_count, createdAt and content_type from
     * every row's map with toString, so a row missing any of them throws NullPointerException
     * while being drawn.
     */
    private ArrayList<HashMap<String,Object>> list;
    private String type;
    public Modelstate_list_adapter(Context context, ArrayList<HashMap<String, Object>> list,String type) {
        this.context = context;
        this.list = list;
        this.type = type;
    }
    /**
     * Replaces the type passed to the constructor and calls notifyDataSetChanged so visible rows
     * are bound again.
     */
    public void settype(String type){
        this.type = type;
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
    /**
     * Swaps in the given list instead of appending to the current one, so callers must pass every
     * row, old ones included; the adapter then holds the caller's list itself.
     */
    public void setMoreData(ArrayList<HashMap<String, Object>> more_list){
        list = more_list;
        notifyDataSetChanged();
    }
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ItemViewtag viewTag;
        // The factor is read again on every bind from the "index" preferences file and is 0 if it
        // was never stored; every Staticaadaptive call below receives it.
        SharedPreferences sp = context.getSharedPreferences("index", 0);
        float index = sp.getFloat("index", 0);
        // Banner size for the single-picture and no-picture rows; rows with two or more pictures
        // use 228 by 228 squares instead.
        int Width = 690;
        int Height = 300;
        ImageRequest request;
        PipelineDraweeController con;

        // A recycled row already carries its holder as its tag, so findViewById runs only for
        // freshly inflated rows.
        if (view == null){
            view = LayoutInflater.from(context).inflate(R.layout.layout_modelstate_list_item,null);
            viewTag = new ItemViewtag();
            viewTag.modelstate_image1 = (SimpleDraweeView) view.findViewById(R.id.modelstate_list_image1);
            viewTag.modelstate_image2 = (SimpleDraweeView) view.findViewById(R.id.modelstate_list_image2);
            viewTag.modelstate_image3 = (SimpleDraweeView) view.findViewById(R.id.modelstate_list_image3);
            viewTag.modelstate_play = (ImageView) view.findViewById(R.id.modelstate_play);
            viewTag.mTitle = (TextView) view.findViewById(R.id.modelstate_list_title);
            viewTag.mP = (TextView) view.findViewById(R.id.modelstate_list_p_n);
            viewTag.mZ = (TextView) view.findViewById(R.id.modelstate_list_z_n);
            viewTag.mTime = (TextView) view.findViewById(R.id.modelstate_list_time);
            view.setTag(viewTag);
        }else {
            viewTag = (ItemViewtag) view.getTag();
        }
        // The counts are wrapped in short Chinese labels, giving for example 评论(5) for five
        // comments and 赞(2) for two likes.
        viewTag.mTitle.setText(list.get(position).get("content").toString());
        viewTag.mP.setText("评论("+list.get(position).get("comment_count").toString()+")");
        viewTag.mZ.setText("赞("+list.get(position).get("think_good_count").toString()+")");
        // If GTMToLocal throws on the timestamp, the raw createdAt string is shown so the row
        // still gets a time.
        try {
            viewTag.mTime.setText(StaticData.GTMToLocal(list.get(position).get("createdAt").toString()));
        }catch (Exception e){
            viewTag.mTime.setText(list.get(position).get("createdAt").toString());
        }
        // Video rows may lack media, because casting null succeeds and size is called only in the
        // later branches; for other rows it must be a list of file names that are appended to
        // UrlEntity.File_DownLoad.
        ArrayList<String> img = (ArrayList<String>) list.get(position).get("media");
        // The item layout is looked up on every bind, not cached in the holder, and gets a fresh
        // MATCH_PARENT by WRAP_CONTENT params object with a bottom margin of 13 pixels.
        LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.modelstate_list_item_layout);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT ,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = 13;
        itemLayout.setLayoutParams(layoutParams);
        // content_type "video" is checked before the media count, so a video post takes this
        // branch whatever media holds; otherwise a count of 0, 1, 2 or more picks the layout. For
        // example, a picture post with four media entries takes the last branch.
        if (list.get(position).get("content_type").toString().equals("video")){
            // The cover comes from title_photo rather than media, and ResizeOptions asks Fresco to
            // decode it near the scaled 690 by 300 view size instead of at full resolution.
            request =
                    ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad+list.get(position).get("title_photo").toString()))
                            .setResizeOptions(new ResizeOptions((int) Staticaadaptive.translate(690,index),(int)Staticaadaptive.translate(Height,index)))
                            .build();
            // Passing the current controller as the old one lets Fresco reuse it when the row is
            // recycled instead of building a new one.
            con = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setOldController(viewTag.modelstate_image1.getController())
                    .setImageRequest(request)
                    .build();
            viewTag.modelstate_image1.setController(con);
            viewTag.modelstate_image1.setVisibility(View.VISIBLE);
            viewTag.modelstate_image2.setVisibility(View.GONE);
            viewTag.modelstate_image3.setVisibility(View.GONE);
            // A recycled row keeps its previous visibilities, so every branch sets the play icon
            // explicitly, and only this video branch shows it.
            viewTag.modelstate_play.setVisibility(View.VISIBLE);
            Staticaadaptive.adaptiveView(viewTag.modelstate_image1,690,300,index);
            Staticaadaptive.adaptiveView(viewTag.modelstate_play,100,100,index);
        }else if (img.size() == 0){
            // With an empty media list the bundled icon drawable fills the banner slot as a
            // placeholder.
            viewTag.modelstate_image1.setController(Staticaadaptive.getDraweeController(viewTag.modelstate_image1,Staticaadaptive.getUri(context,R.drawable.icon)));
            viewTag.modelstate_image1.setVisibility(View.VISIBLE);
            viewTag.modelstate_image2.setVisibility(View.GONE);
            viewTag.modelstate_image3.setVisibility(View.GONE);
            viewTag.modelstate_play.setVisibility(View.GONE);
            Staticaadaptive.adaptiveView(viewTag.modelstate_image1,Width,Height,index);
        }else if (img.size() == 1){
            // One picture fills the banner slot and is decoded at the scaled 690 by 300 size.
            request =
                    ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad+img.get(0).toString()))
                            .setResizeOptions(new ResizeOptions((int) Staticaadaptive.translate(Width,index),(int)Staticaadaptive.translate(Height,index)))
                            .build();
            con = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setOldController(viewTag.modelstate_image1.getController())
                    .setImageRequest(request)
                    .build();
            viewTag.modelstate_image1.setController(con);
            viewTag.modelstate_image1.setVisibility(View.VISIBLE);
            viewTag.modelstate_image2.setVisibility(View.GONE);
            viewTag.modelstate_image3.setVisibility(View.GONE);
            viewTag.modelstate_play.setVisibility(View.GONE);
            Staticaadaptive.adaptiveView(viewTag.modelstate_image1,Width,Height,index);
        }else if (img.size() == 2){
            // Two pictures become two 228 square thumbnails, each built through its own controller
            // so one request doesn't replace the other's image.
            request =
                    ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad+img.get(0).toString()))
                            .setResizeOptions(new ResizeOptions((int) Staticaadaptive.translate(228,index),(int)Staticaadaptive.translate(228,index)))
                            .build();
            con = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setOldController(viewTag.modelstate_image1.getController())
                    .setImageRequest(request)
                    .build();
            viewTag.modelstate_image1.setController(con);
            request =
                    ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad+img.get(1).toString()))
                            .setResizeOptions(new ResizeOptions((int) Staticaadaptive.translate(228,index),(int)Staticaadaptive.translate(228,index)))
                            .build();
            con = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setOldController(viewTag.modelstate_image2.getController())
                    .setImageRequest(request)
                    .build();
            viewTag.modelstate_image2.setController(con);

            Staticaadaptive.adaptiveView(viewTag.modelstate_image1,228,228,index);
            Staticaadaptive.adaptiveView(viewTag.modelstate_image2,228,228,index);
            viewTag.modelstate_image1.setVisibility(View.VISIBLE);
            viewTag.modelstate_image2.setVisibility(View.VISIBLE);
            viewTag.modelstate_image3.setVisibility(View.GONE);
            viewTag.modelstate_play.setVisibility(View.GONE);
        }else if (img.size()> 2){
            request =
                    ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad+img.get(0).toString()))
                            .setResizeOptions(new ResizeOptions((int) Staticaadaptive.translate(228,index),(int)Staticaadaptive.translate(228,index)))
                            .build();
            con = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setOldController(viewTag.modelstate_image1.getController())
                    .setImageRequest(request)
                    .build();
            viewTag.modelstate_image1.setController(con);
            request =
                    ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad+img.get(1).toString()))
                            .setResizeOptions(new ResizeOptions((int) Staticaadaptive.translate(228,index),(int)Staticaadaptive.translate(228,index)))
                            .build();
            con = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setOldController(viewTag.modelstate_image2.getController())
                    .setImageRequest(request)
                    .build();
            viewTag.modelstate_image2.setController(con);
            request =
                    ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad+img.get(2).toString()))
                            .setResizeOptions(new ResizeOptions((int) Staticaadaptive.translate(228,index),(int)Staticaadaptive.translate(228,index)))
                            .build();
            con = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setOldController(viewTag.modelstate_image3.getController())
                    .setImageRequest(request)
                    .build();
            viewTag.modelstate_image3.setController(con);
            Staticaadaptive.adaptiveView(viewTag.modelstate_image1,228,228,index);
            Staticaadaptive.adaptiveView(viewTag.modelstate_image2,228,228,index);
            Staticaadaptive.adaptiveView(viewTag.modelstate_image3,228,228,index);
            viewTag.modelstate_image2.setVisibility(View.VISIBLE);
            viewTag.modelstate_image2.setVisibility(View.VISIBLE);
            viewTag.modelstate_image3.setVisibility(View.VISIBLE);
            viewTag.modelstate_play.setVisibility(View.GONE);
        }
        return view;
    }
    /**
     * Caches the row's child views so each bind reuses them instead of searching the view tree
     * again.
     */
    class ItemViewtag{
        private SimpleDraweeView modelstate_image1;
        private SimpleDraweeView modelstate_image2;
        private SimpleDraweeView modelstate_image3;
        private ImageView modelstate_play;
        protected TextView mTitle;
        protected TextView mP;
        protected TextView mZ;
        protected TextView mTime;
        protected LinearLayout mlayout;
    }
}
