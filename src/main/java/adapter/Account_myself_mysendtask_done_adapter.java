/*
 * Binds a list of task records, each a string-keyed map, to rows that show tasks the user sent and
 * has finished. Each row moves through four panels picked by its "status" value ("evaluate",
 * "finish", "reject", "cancle"). getView inflates a row once, caches its views in an ItemViewTag
 * stored as the view's tag, and scales them with a factor read from SharedPreferences. On every
 * bind it refills the text, avatar, thumbnails and stars from the map. Button taps are not handled
 * here: they are forwarded to the Backlistener with the clicked view and the row position, so the
 * caller performs the actual action.
 */
package adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.gazrey.model.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;

import brinotia.RatingBarView;
import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.UrlEntity;

public class Account_myself_mysendtask_done_adapter extends BaseAdapter {

    private Context context;
    /**
     * Holder of the row currently being bound. It is reassigned on every getView call, so click
     * listeners must capture a final local copy instead of reading this field later.
     */
    private ItemViewTag tag;
    /**
     * Held by reference, not copied; getCount and getItem read it live, so changes the caller
     * makes appear once the adapter is notified.
     */
    private ArrayList<HashMap<String, Object>> dataList;
    /**
     * The "tips_media" list of the row most recently bound; it is overwritten on each getView
     * call.
     */
    private ArrayList<String> media;
    private Backlistener mBacklistener;
    private boolean isComment, isRefuse;

    /**
     * The callback receives every button tap from every row, so it must not be null if any row has
     * a status with buttons.
     */
    public Account_myself_mysendtask_done_adapter(Context context, ArrayList<HashMap<String, Object>> dataList, Backlistener backlistener) {
        this.context = context;
        this.dataList = dataList;
        mBacklistener = backlistener;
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
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // The scale factor is read on every bind but used only when a row is first inflated; if
        // the "index" key was never stored it defaults to 0.
        SharedPreferences sharedPreferencesGetIndex = context.getSharedPreferences("index", context.MODE_PRIVATE);
        float index = sharedPreferencesGetIndex.getFloat("index", 0);

        if (view == null) {
            // Inflated without a parent; the sizes set by Staticaadaptive below are applied
            // afterwards.
            view = LayoutInflater.from(context).inflate(R.layout.layout_account_myself_mysendtask_donelist_item, null);
            // The arguments must follow the exact parameter order of the ItemViewTag constructor,
            // because several parameters share a type and a swap would not fail to compile.
            tag = new ItemViewTag((SimpleDraweeView) view.findViewById(R.id.account_myself_mysendtask_donelistitem_icon),
                    (TextView) view.findViewById(R.id.account_myself_mysendtask_donelistitem_name),
                    (TextView) view.findViewById(R.id.account_myself_mysendtask_donelistitem_tasksype),
                    (TextView) view.findViewById(R.id.account_myself_mysendtask_type_done_data),
                    (TextView) view.findViewById(R.id.account_myself_mysendtask_done_serve),
                    (TextView) view.findViewById(R.id.account_myself_mysendtask_done_serve_data),
                    (TextView) view.findViewById(R.id.account_myself_mysendtask_time),
                    (TextView) view.findViewById(R.id.mysendtask_comment_time),
                    (TextView) view.findViewById(R.id.mysendtask_tv_reason),
                    (TextView) view.findViewById(R.id.myself_mysendtask_nobtn),
                    (TextView) view.findViewById(R.id.myself_mysendtask_yesbtn),
                    (ImageView) view.findViewById(R.id.done_tag),
                    (ImageView) view.findViewById(R.id.done_case1_start1),
                    (ImageView) view.findViewById(R.id.done_case1_start2),
                    (ImageView) view.findViewById(R.id.done_case1_start3),
                    (ImageView) view.findViewById(R.id.done_case1_start4),
                    (ImageView) view.findViewById(R.id.done_case1_start5),
                    (SimpleDraweeView) view.findViewById(R.id.done_listitem_p_icon),
                    (TextView) view.findViewById(R.id.done_listitem_p_name),
                    (TextView) view.findViewById(R.id.done_listitem_p_txt),
                    (Button) view.findViewById(R.id.mysendtask_putin_btn),
                    (ImageView) view.findViewById(R.id.done_listitem_p_sex),
                    (TextView) view.findViewById(R.id.donetask_notask_tv),
                    (LinearLayout) view.findViewById(R.id.mysendtask_done_btnlayout),
                    (ImageView) view.findViewById(R.id.donelist_image1),
                    (ImageView) view.findViewById(R.id.donelist_image2),
                    (ImageView) view.findViewById(R.id.donelist_image3),
                    (EditText) view.findViewById(R.id.mysendtask_comment),
                    (LinearLayout) view.findViewById(R.id.mysendtask_iscomment_flase),
                    (RelativeLayout) view.findViewById(R.id.mysendtask_iscomment_true),
                    (LinearLayout) view.findViewById(R.id.mysendtask_isrefuse_ture),
                    (RelativeLayout) view.findViewById(R.id.mysendtask_done_images_layout),
                    (LinearLayout) view.findViewById(R.id.mysendtask_done_start_layout),
                    (RatingBarView) view.findViewById(R.id.ratingBar));

            // Each view is passed its design width and height (for example 84 by 84 for the avatar
            // and 228 by 228 for each thumbnail) together with the stored factor. This happens
            // only at inflation, so recycled rows keep the sizing they already have.
            Staticaadaptive.adaptiveView(tag.account_myself_mysendtask_donelistitem_icon, 84, 84, index);
            Staticaadaptive.adaptiveView(tag.done_tag, 88, 30, index);
            Staticaadaptive.adaptiveView(tag.mysendtask_putin_btn, 100, 40, index);
            Staticaadaptive.adaptiveView(tag.donelist_image1, 228, 228, index);
            Staticaadaptive.adaptiveView(tag.donelist_image2, 228, 228, index);
            Staticaadaptive.adaptiveView(tag.donelist_image3, 228, 228, index);
            Staticaadaptive.adaptiveView(tag.donelist_image1, 228, 228, index);
            Staticaadaptive.adaptiveView(tag.donelist_image2, 228, 228, index);
            Staticaadaptive.adaptiveView(tag.donelist_image3, 228, 228, index);
            Staticaadaptive.adaptiveView(tag.done_listitem_p_icon, 84, 84, index);
            Staticaadaptive.adaptiveView(tag.done_listitem_p_sex, 34, 34, index);
            Staticaadaptive.adaptiveView(tag.done_case1_start1, 36, 36, index);
            Staticaadaptive.adaptiveView(tag.done_case1_start2, 36, 36, index);
            Staticaadaptive.adaptiveView(tag.done_case1_start3, 36, 36, index);
            Staticaadaptive.adaptiveView(tag.done_case1_start4, 36, 36, index);
            Staticaadaptive.adaptiveView(tag.done_case1_start5, 36, 36, index);
            Staticaadaptive.adaptiveView(tag.myself_mysendtask_nobtn, 345, 80, index);
            Staticaadaptive.adaptiveView(tag.myself_mysendtask_yesbtn, 345, 80, index);

            // The layout's original text for this view is saved in its own tag. The "cancle"
            // branch overwrites the text, and the "reject" branch restores it from this tag when
            // the row is reused.
            tag.donetask_notask_tv.setTag(tag.donetask_notask_tv.getText());
            view.setTag(tag);
        } else {
            // A recycled row returns the holder that was stored at inflation, so no findViewById
            // lookups repeat.
            tag = (ItemViewTag) view.getTag();
        }

        // The rating bar and the comment are cleared on every bind so that a recycled row does
        // not keep stars or text entered in a different row.
        tag.ratingBar.setStar(0, false);
        tag.mysendtask_comment.setText("");

        // An unchecked cast: "tips_media" must hold a list of strings. A null value would make the
        // size() call below throw.
        media = (ArrayList<String>) dataList.get(i).get("tips_media");
        // Each toString() on a map value requires that key to be present and non-null; otherwise
        // binding throws.
        tag.account_myself_mysendtask_done_serve_data.setText(dataList.get(i).get("need").toString());
        tag.account_myself_mysendtask_donelistitem_name.setText(dataList.get(i).get("user_nickname").toString());
        // Image URIs are the download base from UrlEntity joined with the record's file key. The
        // same user avatar fills both the header icon and the review icon.
        tag.account_myself_mysendtask_donelistitem_icon.setImageURI(Uri.parse(UrlEntity.File_DownLoad + dataList.get(i).get("user_filefk").toString()));
        tag.done_listitem_p_icon.setImageURI(Uri.parse(UrlEntity.File_DownLoad + dataList.get(i).get("user_filefk").toString()));
        // "func" selects a label, a category name and a tag drawable. Only these four values set
        // them.
        if (dataList.get(i).get("func").toString().equals("skill")) {
            tag.account_myself_mysendtask_done_serve.setText("才艺:");
            tag.account_myself_mysendtask_type_done_data.setText("才艺");
            tag.done_tag.setImageResource(R.drawable.talent);
        } else if (dataList.get(i).get("func").toString().equals("food")) {
            tag.account_myself_mysendtask_done_serve.setText("食物:");
            tag.account_myself_mysendtask_type_done_data.setText("食品");
            tag.done_tag.setImageResource(R.drawable.food);
        } else if (dataList.get(i).get("func").toString().equals("wear")) {
            tag.account_myself_mysendtask_done_serve.setText("美妆:");
            tag.account_myself_mysendtask_type_done_data.setText("美妆");
            tag.done_tag.setImageResource(R.drawable.tag_clothes);
        } else if (dataList.get(i).get("func").toString().equals("custom")) {
            tag.account_myself_mysendtask_done_serve.setText("内容:");
            tag.account_myself_mysendtask_type_done_data.setText("自定义");
            tag.done_tag.setImageResource(R.drawable.custom);
        }
        // An empty "type" is shown as unrestricted. "picture" and "video" get their own labels,
        // and video is checked in a separate if after the first chain.
        if ("".equals(dataList.get(i).get("type").toString())) {
            tag.account_myself_mysendtask_donelistitem_tasksype.setText("不限");
        } else if ("picture".equals(dataList.get(i).get("type").toString())) {
            tag.account_myself_mysendtask_donelistitem_tasksype.setText("照片任务");
        }
        if ("video".equals(dataList.get(i).get("type").toString())) {
            tag.account_myself_mysendtask_donelistitem_tasksype.setText("视频任务");
        }
        // Both timestamps pass through StaticData.GTMToLocal: creation time goes in the row
        // header, last update in the comment area.
        tag.account_myself_mysendtask_time.setText(StaticData.GTMToLocal(dataList.get(i).get("createdAt").toString()));
        tag.mysendtask_comment_time.setText(StaticData.GTMToLocal(dataList.get(i).get("updatedAt").toString()));
        // "evaluation" must be an Integer, because unboxing null would throw. setStart only
        // changes stars for values 0 to 5.
        setStart((Integer) dataList.get(i).get("evaluation"), tag.done_case1_start1, tag.done_case1_start2, tag.done_case1_start3, tag.done_case1_start4, tag.done_case1_start5);
        // Up to three thumbnails are shown from the media list. With 2 items, image1 and image2
        // are filled and image3 is hidden. With 5 items, only the first three are used. Visibility
        // of image2 and image3 is set in every case because the row may be recycled.
        if (media.size() != 0) {
            if (media.size() != 0) {
                if (media.size() == 1) {
                    tag.donelist_image1.setImageURI(Uri.parse(UrlEntity.File_DownLoad + media.get(0).toString()));
                    tag.donelist_image2.setVisibility(View.GONE);
                    tag.donelist_image3.setVisibility(View.GONE);
                } else if (media.size() == 2) {
                    tag.donelist_image1.setImageURI(Uri.parse(UrlEntity.File_DownLoad + media.get(0).toString()));
                    tag.donelist_image2.setImageURI(Uri.parse(UrlEntity.File_DownLoad + media.get(1).toString()));
                    tag.donelist_image2.setVisibility(View.VISIBLE);
                    tag.donelist_image3.setVisibility(View.GONE);
                } else if (media.size() > 2) {
                    tag.donelist_image1.setImageURI(Uri.parse(UrlEntity.File_DownLoad + media.get(0).toString()));
                    tag.donelist_image2.setImageURI(Uri.parse(UrlEntity.File_DownLoad + media.get(1).toString()));
                    tag.donelist_image3.setImageURI(Uri.parse(UrlEntity.File_DownLoad + media.get(2).toString()));
                    tag.donelist_image2.setVisibility(View.VISIBLE);
                    tag.donelist_image3.setVisibility(View.VISIBLE);
                }
            }

        } else if (media.size() == 0) {
            // With no media, the record's title photo fills the first slot so the row still shows
            // an image.
            tag.donelist_image1.setImageURI(Uri.parse(UrlEntity.File_DownLoad + dataList.get(i).get("tips_title_photo").toString()));
            tag.donelist_image2.setVisibility(View.GONE);
            tag.donelist_image3.setVisibility(View.GONE);
        }

        // The status value is compared by equals on the map value, so a missing status throws.
        // Each branch sets the visibility of all four panels so a recycled row cannot keep panels
        // from its previous status.
        if (dataList.get(i).get("status").equals("evaluate")) {
            // "evaluate" shows the comment entry panel and the thumbnails, and hides the
            // received-review stars.
            tag.mysendtask_iscomment_flase.setVisibility(View.VISIBLE);
            tag.mysendtask_iscomment_true.setVisibility(View.GONE);
            tag.mysendtask_isrefuse_ture.setVisibility(View.GONE);
            tag.mysendtask_done_images_layout.setVisibility(View.VISIBLE);
            tag.mysendtask_done_start_layout.setVisibility(View.GONE);
            // A final copy of the holder is captured so the listeners below act on this row's
            // views, even after the shared tag field points at another row.
            final ItemViewTag holder = tag;
            tag.mysendtask_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The comment field becomes touch-focusable only after it is tapped.
                    holder.mysendtask_comment.setFocusableInTouchMode(true);
                }
            });
            // The listener is replaced on every bind, so a recycled button always reports the
            // current position i.
            tag.mysendtask_putin_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen star count is passed as a string in the clicked button's tag,
                    // because the callback only receives the view and position. For example, three
                    // stars arrive as the tag "3". The comment text is not passed; the listener
                    // must read it from the row itself.
                    v.setTag("" + holder.ratingBar.getStarCount());
                    mBacklistener.click(v, i);
                }
            });
        } else if (dataList.get(i).get("status").equals("finish")) {
            tag.mysendtask_iscomment_true.setVisibility(View.VISIBLE);
            tag.mysendtask_iscomment_flase.setVisibility(View.GONE);
            tag.mysendtask_isrefuse_ture.setVisibility(View.GONE);
            tag.mysendtask_done_images_layout.setVisibility(View.VISIBLE);
            tag.mysendtask_done_start_layout.setVisibility(View.VISIBLE);
            tag.done_listitem_p_txt.setText(dataList.get(i).get("reason").toString());
            // The reviewer line reuses the record's nickname with a fixed suffix.
            tag.done_listitem_p_name.setText(dataList.get(i).get("user_nickname").toString() + " 点评:");
            // Only "m" chooses the male icon; any other value, including empty, shows the female
            // icon.
            if (dataList.get(i).get("user_sex").toString().equals("m")) {
                tag.done_listitem_p_sex.setImageResource(R.drawable.man);
            } else {
                tag.done_listitem_p_sex.setImageResource(R.drawable.women);
            }
        } else if (dataList.get(i).get("status").equals("reject")) {
            tag.mysendtask_isrefuse_ture.setVisibility(View.VISIBLE);
            tag.mysendtask_iscomment_flase.setVisibility(View.GONE);
            tag.mysendtask_iscomment_true.setVisibility(View.GONE);
            tag.mysendtask_done_images_layout.setVisibility(View.GONE);
            tag.mysendtask_done_start_layout.setVisibility(View.GONE);
            tag.mysendtask_tv_reason.setText("拒绝理由:" + dataList.get(i).get("reason").toString());
            tag.mysendtask_done_btnlayout.setVisibility(View.VISIBLE);
            tag.myself_mysendtask_nobtn.setVisibility(View.VISIBLE);
            tag.myself_mysendtask_yesbtn.setVisibility(View.VISIBLE);
            // Restores the text saved at inflation, because this row may previously have shown the
            // cancelled message.
            tag.donetask_notask_tv.setText((CharSequence) tag.donetask_notask_tv.getTag());
            // Both answer buttons call the same callback with the same position; the listener
            // tells them apart by the view it receives.
            tag.myself_mysendtask_yesbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBacklistener.click(v, i);
                }
            });
            tag.myself_mysendtask_nobtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBacklistener.click(v, i);
                }
            });
        } else if (dataList.get(i).get("status").equals("cancle")) {
            tag.mysendtask_isrefuse_ture.setVisibility(View.VISIBLE);
            tag.mysendtask_iscomment_flase.setVisibility(View.GONE);
            tag.mysendtask_iscomment_true.setVisibility(View.GONE);
            tag.mysendtask_done_images_layout.setVisibility(View.GONE);
            tag.mysendtask_done_start_layout.setVisibility(View.GONE);
            tag.mysendtask_done_btnlayout.setVisibility(View.GONE);
            tag.donetask_notask_tv.setText("任务已取消");
            tag.myself_mysendtask_nobtn.setVisibility(View.GONE);
            tag.myself_mysendtask_yesbtn.setVisibility(View.GONE);
            tag.mysendtask_done_btnlayout.setVisibility(View.GONE);
            tag.mysendtask_tv_reason.setText(dataList.get(i).get("reason").toString());
        }
        return view;

    }


    // Shows "eva" stars, counted from iv5 backwards; 0 hides them all
    private void setStart(int eva, ImageView iv1, ImageView iv2, ImageView iv3, ImageView iv4, ImageView iv5) {
        if (eva == 1) {
            iv1.setVisibility(View.GONE);
            iv2.setVisibility(View.GONE);
            iv3.setVisibility(View.GONE);
            iv4.setVisibility(View.GONE);
            iv5.setVisibility(View.VISIBLE);
        } else if (eva == 2) {
            iv1.setVisibility(View.GONE);
            iv2.setVisibility(View.GONE);
            iv3.setVisibility(View.GONE);
            iv4.setVisibility(View.VISIBLE);
            iv5.setVisibility(View.VISIBLE);
        } else if (eva == 3) {
            iv1.setVisibility(View.GONE);
            iv2.setVisibility(View.GONE);
            iv3.setVisibility(View.VISIBLE);
            iv4.setVisibility(View.VISIBLE);
            iv5.setVisibility(View.VISIBLE);
        } else if (eva == 4) {
            iv1.setVisibility(View.GONE);
            iv2.setVisibility(View.VISIBLE);
            iv3.setVisibility(View.VISIBLE);
            iv4.setVisibility(View.VISIBLE);
            iv5.setVisibility(View.VISIBLE);
        } else if (eva == 5) {
            iv1.setVisibility(View.VISIBLE);
            iv2.setVisibility(View.VISIBLE);
            iv3.setVisibility(View.VISIBLE);
            iv4.setVisibility(View.VISIBLE);
            iv5.setVisibility(View.VISIBLE);
        } else if (eva == 0) {
            iv1.setVisibility(View.GONE);
            iv2.setVisibility(View.GONE);
            iv3.setVisibility(View.GONE);
            iv4.setVisibility(View.GONE);
            iv5.setVisibility(View.GONE);
        }
    }

    /**
     * Per-row cache of view references, created once per inflated row and kept in the row view's
     * tag. Every bind reads the views through this object.
     */
    class ItemViewTag {
        private LinearLayout mysendtask_iscomment_flase, mysendtask_isrefuse_ture,mysendtask_done_start_layout;
        private RelativeLayout mysendtask_iscomment_true,mysendtask_done_images_layout;
        private RatingBarView ratingBar;
        private TextView account_myself_mysendtask_donelistitem_name, myself_mysendtask_yesbtn, myself_mysendtask_nobtn, mysendtask_tv_reason, account_myself_mysendtask_type_done_data, mysendtask_comment_time, account_myself_mysendtask_done_serve_data, account_myself_mysendtask_donelistitem_tasksype, account_myself_mysendtask_done_serve, account_myself_mysendtask_time, done_listitem_p_txt, done_listitem_p_name, donetask_notask_tv;
        private Button mysendtask_putin_btn;
        private LinearLayout mysendtask_done_btnlayout;
        private ImageView done_listitem_p_sex, done_case2_start1, done_case2_start2, done_case2_start3, done_case2_start4, done_case2_start5, done_tag, done_case1_start1, done_case1_start2, done_case1_start3, done_case1_start4, done_case1_start5;
        private ImageView donelist_image1, donelist_image2, donelist_image3;
        private SimpleDraweeView account_myself_mysendtask_donelistitem_icon, done_listitem_p_icon;
        private EditText mysendtask_comment;

        /**
         * Only copies references; the caller must pass views in this parameter order.
         */
        public ItemViewTag(SimpleDraweeView account_myself_mysendtask_donelistitem_icon, TextView account_myself_mysendtask_donelistitem_name, TextView account_myself_mysendtask_donelistitem_tasksype, TextView account_myself_mysendtask_type_done_data, TextView account_myself_mysendtask_done_serve, TextView account_myself_mysendtask_done_serve_data, TextView account_myself_mysendtask_time, TextView mysendtask_comment_time, TextView mysendtask_tv_reason, TextView myself_mysendtask_nobtn, TextView myself_mysendtask_yesbtn, ImageView done_tag, ImageView done_case1_start1, ImageView done_case1_start2, ImageView done_case1_start3, ImageView done_case1_start4, ImageView done_case1_start5, SimpleDraweeView done_listitem_p_icon, TextView done_listitem_p_name, TextView done_listitem_p_txt, Button mysendtask_putin_btn, ImageView done_listitem_p_sex, TextView donetask_notask_tv, LinearLayout mysendtask_done_btnlayout, ImageView donelist_image1, ImageView donelist_image2, ImageView donelist_image3, EditText mysendtask_comment, LinearLayout mysendtask_iscomment_flase, RelativeLayout mysendtask_iscomment_true, LinearLayout mysendtask_isrefuse_ture, RelativeLayout mysendtask_done_images_layout, LinearLayout mysendtask_done_start_layout, RatingBarView ratingBar) {
            this.mysendtask_iscomment_flase = mysendtask_iscomment_flase;
            this.mysendtask_iscomment_true = mysendtask_iscomment_true;
            this.mysendtask_isrefuse_ture = mysendtask_isrefuse_ture;
            this.mysendtask_done_images_layout = mysendtask_done_images_layout;
            this.mysendtask_done_start_layout = mysendtask_done_start_layout;
            this.account_myself_mysendtask_donelistitem_icon = account_myself_mysendtask_donelistitem_icon;
            this.account_myself_mysendtask_donelistitem_name = account_myself_mysendtask_donelistitem_name;
            this.account_myself_mysendtask_donelistitem_tasksype = account_myself_mysendtask_donelistitem_tasksype;
            this.account_myself_mysendtask_type_done_data = account_myself_mysendtask_type_done_data;
            this.account_myself_mysendtask_done_serve = account_myself_mysendtask_done_serve;
            this.account_myself_mysendtask_done_serve_data = account_myself_mysendtask_done_serve_data;
            this.done_tag = done_tag;
            this.account_myself_mysendtask_time = account_myself_mysendtask_time;
            this.done_case1_start1 = done_case1_start1;
            this.done_case1_start2 = done_case1_start2;
            this.done_case1_start3 = done_case1_start3;
            this.done_case1_start4 = done_case1_start4;
            this.done_case1_start5 = done_case1_start5;
            this.done_listitem_p_icon = done_listitem_p_icon;
            this.done_listitem_p_name = done_listitem_p_name;
            this.done_listitem_p_txt = done_listitem_p_txt;
            this.mysendtask_putin_btn = mysendtask_putin_btn;
            Account_myself_mysendtask_done_adapter.ItemViewTag.this.done_case2_start1 = done_case2_start1;
            Account_myself_mysendtask_done_adapter.ItemViewTag.this.done_case2_start2 = done_case2_start2;
            Account_myself_mysendtask_done_adapter.ItemViewTag.this.done_case2_start3 = done_case2_start3;
            Account_myself_mysendtask_done_adapter.ItemViewTag.this.done_case2_start4 = done_case2_start4;
            Account_myself_mysendtask_done_adapter.ItemViewTag.this.done_case2_start5 = done_case2_start5;
            this.ratingBar = ratingBar;
            this.done_listitem_p_sex = done_listitem_p_sex;
            this.donetask_notask_tv = donetask_notask_tv;
            this.mysendtask_done_btnlayout = mysendtask_done_btnlayout;
            this.donelist_image1 = donelist_image1;
            this.donelist_image2 = donelist_image2;
            this.donelist_image3 = donelist_image3;
            this.mysendtask_comment_time = mysendtask_comment_time;
            this.mysendtask_tv_reason = mysendtask_tv_reason;
            this.mysendtask_comment = mysendtask_comment;
            this.myself_mysendtask_nobtn = myself_mysendtask_nobtn;
            this.myself_mysendtask_yesbtn = myself_mysendtask_yesbtn;
        }

    }

    //接口回调
    public interface Backlistener {
        /**
         * v is the tapped view: the submit button, carrying the star count as its tag, or one of
         * the two answer buttons. position is the row's index into the adapter's data list.
         */
        void click(View v, int position);
    }
}
