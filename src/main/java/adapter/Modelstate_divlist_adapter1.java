/*
 * Fills one row of a status feed list from a map per entry. getView inflates the row layout only
 * for a new view, caches its children in ItemViewtag, then picks an image layout. Video entries
 * show one wide network image with a play icon and play count. Other entries show three square
 * bundled drawables at position 1 and a single wide bundled drawable everywhere else. It then sets
 * the avatar resource and the text fields, and sizes every view from the "index" scale factor
 * stored in shared preferences.
 */
package adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.gazrey.model.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;

import brinotia.Staticaadaptive;
import brinotia.UrlEntity;

public class Modelstate_divlist_adapter1 extends BaseAdapter {
    private ArrayList<Drawable> image_list;
    private ArrayList<String> name_list;
    private ArrayList<String> txt_list;
    private ArrayList<String> p_list;
    private ArrayList<String> z_list;
    private ArrayList<String> time_list;
    private ArrayList<Drawable> icon_list;
    private Context context;
    private ArrayList<Drawable> sex_list;
    /**
     * Each map must hold content_type, image (an Integer drawable id), name, txt, p, z and time.
     * Video rows also need title_photo.
     */
    private ArrayList<HashMap<String,Object>> list;



    /**
     * Only the context and the list are kept. getCount and getView read the caller's list
     * directly, so changes the caller makes to it show up once the adapter is notified.
     */
    public Modelstate_divlist_adapter1(Context context,ArrayList<HashMap<String, Object>> list,String str) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int i_index = position;
        SharedPreferences s = context.getSharedPreferences("index",0);
        // Falls back to 0 when no scale factor has been stored in the "index" preferences file.
        float index = s.getFloat("index",(float)0);
        ItemViewtag tag;
        if (convertView == null){
            // A null parent means the layout root's XML layout params are dropped. The container's
            // params are instead set by hand further down.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.layout_modelstate_divlist_item,null);
            // Arguments must follow the ItemViewtag constructor's parameter order, which puts the
            // three images and the play icon first, not the field order.
            tag = new ItemViewtag(
                    (SimpleDraweeView) convertView.findViewById(R.id.modelstate_div_image1),
                    (SimpleDraweeView) convertView.findViewById(R.id.modelstate_div_image2),
                    (SimpleDraweeView) convertView.findViewById(R.id.modelstate_div_image3),
                    (ImageView) convertView.findViewById(R.id.modelstate_div_play),
                    (ImageView) convertView.findViewById(R.id.div_label),
                    (ImageView) convertView.findViewById(R.id.div_tag),
                    (ImageView) convertView.findViewById(R.id.divlist_icon),
                    (TextView) convertView.findViewById(R.id.divlist_name),
                    (TextView) convertView.findViewById(R.id.divlist_txt),
                    (TextView) convertView.findViewById(R.id.modelstate_divlist_p_n),
                    (TextView) convertView.findViewById(R.id.modelstate_divlist_z_n),
                    (TextView) convertView.findViewById(R.id.modelstate_divlist_time),
                    (TextView) convertView.findViewById(R.id.play_num),
                    (ImageView)convertView.findViewById(R.id.modelstate_start1),
                    (ImageView)convertView.findViewById(R.id.modelstate_start2),
                    (ImageView)convertView.findViewById(R.id.modelstate_start3),
                    (ImageView)convertView.findViewById(R.id.modelstate_start4),
                    (ImageView)convertView.findViewById(R.id.modelstate_start5)
            );
            convertView.setTag(tag);
        }else {
            tag = (ItemViewtag) convertView.getTag();
        }

        // Every branch sets all five visibilities itself, so a recycled row bound earlier as a
        // different kind of entry never keeps extra images or the play overlay.
        if (list.get(i_index).get("content_type").toString().equals("video")){
            tag.modelstate_div_image1.setController(Staticaadaptive.
                    getDraweeController(tag.modelstate_div_image1, Uri.parse(UrlEntity.File_DownLoad + list.get(i_index).get("title_photo").toString())));
            tag.modelstate_div_image1.setVisibility(View.VISIBLE);
            tag.modelstate_div_image2.setVisibility(View.GONE);
            tag.modelstate_div_image3.setVisibility(View.GONE);
            tag.modelstate_div_play.setVisibility(View.VISIBLE);
            tag.play_num.setVisibility(View.VISIBLE);
            Staticaadaptive.adaptiveView(tag.modelstate_div_image1,690,300,index);
            Staticaadaptive.adaptiveView(tag.modelstate_div_play,100,100,index);
            Staticaadaptive.adaptiveView(tag.play_num,193,42,index);

        }else {
            // Only position 1 gets the three-image layout. Three 228-unit squares take 684 units,
            // just under the 690 width of the single-image layout.
            if (position == 1){
                tag.modelstate_div_image1.setController(Staticaadaptive.getDraweeController(
                        tag.modelstate_div_image1,Staticaadaptive.getUri(context,R.drawable.icon)));
                tag.modelstate_div_image2.setController(Staticaadaptive.getDraweeController(
                        tag.modelstate_div_image2,Staticaadaptive.getUri(context,R.drawable.image3)));
                tag.modelstate_div_image3.setController(Staticaadaptive.getDraweeController(
                        tag.modelstate_div_image3,Staticaadaptive.getUri(context,R.drawable.image4)));
                Staticaadaptive.adaptiveView(tag.modelstate_div_image1,228,228,index);
                Staticaadaptive.adaptiveView(tag.modelstate_div_image2,228,228,index);
                Staticaadaptive.adaptiveView(tag.modelstate_div_image3,228,228,index);

                tag.modelstate_div_image1.setVisibility(View.VISIBLE);
                tag.modelstate_div_image2.setVisibility(View.VISIBLE);
                tag.modelstate_div_image3.setVisibility(View.VISIBLE);
                tag.modelstate_div_play.setVisibility(View.GONE);
                tag.play_num.setVisibility(View.GONE);
            }else {
                tag.modelstate_div_image1.setController(Staticaadaptive.
                        getDraweeController(tag.modelstate_div_image1, Staticaadaptive.getUri(context,R.drawable.icon)));
                tag.modelstate_div_image1.setVisibility(View.VISIBLE);
                tag.modelstate_div_image2.setVisibility(View.GONE);
                tag.modelstate_div_image3.setVisibility(View.GONE);
                tag.modelstate_div_play.setVisibility(View.GONE);
                tag.play_num.setVisibility(View.GONE);
                Staticaadaptive.adaptiveView(tag.modelstate_div_image1,690,300,index);
            }

        }

        // The cast unboxes the stored Object. A value that is not an Integer throws
        // ClassCastException, and a missing key throws NullPointerException.
        tag.mIcon.setImageResource((int)list.get(position).get("image"));
        // name, txt, p, z and time must be present, since toString on a missing key throws.
        tag.mName.setText(list.get(position).get("name").toString());
        tag.mTxt.setText(list.get(position).get("txt").toString());
        tag.mP.setText(list.get(position).get("p").toString());
        tag.mZ.setText(list.get(position).get("z").toString());
        tag.mTime.setText(list.get(position).get("time").toString());
        Staticaadaptive.adaptiveView(tag.mIcon,132,132,index);
        // The sex icon is not cached in the tag, so it is looked up on every bind.
        Staticaadaptive.adaptiveView((ImageView) convertView.findViewById(R.id.divlist_sex),34,34,index);

        // The row container is rebuilt on every bind. Its width is 700 units times the scale
        // factor, truncated to int, so 1.5 gives 1050 px. Its height of -2 is WRAP_CONTENT.
        LinearLayout l = (LinearLayout) convertView.findViewById(R.id.modelstate_divlist_item_layout);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams((int)(700 * index),-2);
        p.gravity = Gravity.CENTER_HORIZONTAL;
        // This margin is 13 raw pixels and is not multiplied by the scale factor, unlike the
        // width.
        p.bottomMargin = 13;
        l.setLayoutParams(p);

        Staticaadaptive.adaptiveView(tag.div_tag,40,40,index);
        Staticaadaptive.adaptiveView(tag.div_label,88,30,index);
        // The five star icons are all sized alike, at 36 units each.
        Staticaadaptive.adaptiveView(tag.modelstate_start1,36,36,index);
        Staticaadaptive.adaptiveView(tag.modelstate_start2,36,36,index);
        Staticaadaptive.adaptiveView(tag.modelstate_start3,36,36,index);
        Staticaadaptive.adaptiveView(tag.modelstate_start4,36,36,index);
        Staticaadaptive.adaptiveView(tag.modelstate_start5,36,36,index);

        return convertView;
    }

    /**
     * Holds the row's child views so that findViewById runs only when a view is inflated. It is
     * stored as the row's tag and read back for recycled rows.
     */
    class ItemViewtag {
        private ImageView div_label;
        private ImageView div_tag;
        private ImageView mIcon;
        protected TextView mName;
        protected TextView mTxt;
        protected TextView mP;
        protected TextView mZ;
        protected TextView mTime;
        protected TextView play_num;
        private SimpleDraweeView modelstate_div_image1;
        private SimpleDraweeView modelstate_div_image2;
        private SimpleDraweeView modelstate_div_image3;
        private ImageView modelstate_div_play;
        private ImageView modelstate_start1;
        private ImageView modelstate_start2;
        private ImageView modelstate_start3;
        private ImageView modelstate_start4;
        private ImageView modelstate_start5;
        /**
         * The parameter order differs from the field order, and getView depends on this parameter
         * order when it passes the found views.
         */
        public ItemViewtag(SimpleDraweeView modelstate_div_image1,
                           SimpleDraweeView modelstate_div_image2,
                           SimpleDraweeView modelstate_div_image3,
                           ImageView modelstate_div_play,
                           ImageView div_label,ImageView div_tag,ImageView mIcon,
                           TextView mName,TextView mTxt,TextView mP,TextView mZ,
                           TextView mTime,TextView play_num,
                           ImageView modelstate_start1,
                           ImageView modelstate_start2,
                           ImageView modelstate_start3,
                           ImageView modelstate_start4,
                           ImageView modelstate_start5) {
            this.div_label = div_label;
            this.div_tag = div_tag;
            this.mIcon = mIcon;
            this.mName = mName;
            this.mTxt = mTxt;
            this.mP = mP;
            this.mZ = mZ;
            this.mTime = mTime;
            this.play_num = play_num;
            this.modelstate_div_image1 = modelstate_div_image1;
            this.modelstate_div_image2 = modelstate_div_image2;
            this.modelstate_div_image3 = modelstate_div_image3;
            this.modelstate_div_play = modelstate_div_play;
            this.modelstate_start1 = modelstate_start1;
            this.modelstate_start2 = modelstate_start2;
            this.modelstate_start3 = modelstate_start3;
            this.modelstate_start4 = modelstate_start4;
            this.modelstate_start5 = modelstate_start5;
        }
    }
}
