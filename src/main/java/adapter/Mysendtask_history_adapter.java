/*
 * Feeds a publisher's finished tasks into list rows, with one HashMap per row read by string keys
 * such as need, func, type, status, evaluation and tips_media. getView inflates a row once, caches
 * its child views in a ViewHolder and sizes them. On every bind it then fills the text, loads the
 * avatar and up to three photos through Fresco, and shows or hides sections by status. User
 * actions never change the data here: the photo area, the review submit button and the two buttons
 * on rejected rows all report through the one Backlistener with the row position. New rows arrive
 * through setMoreData, which swaps the list and redraws.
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
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import brinotia.RatingBarView;
import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.UrlEntity;
import brinotia.UrlVO;

/**
 * 已完成发布的界面
 */
public class Mysendtask_history_adapter extends BaseAdapter {

    /**
     * Used for inflation, SharedPreferences lookups and the UrlVO reads of the signed-in user's
     * stored name, avatar key and sex.
     */
    private Context context;
    /**
     * The adapter holds the caller's list reference itself, not a copy, so changes the caller
     * makes show on the next redraw. Each map must hold every key getView reads, because a missing
     * key makes the toString calls throw.
     */
    private ArrayList<HashMap<String, Object>> dataList;
    /**
     * Overwritten on every getView call with the row's tips_media list, so it only describes the
     * row bound most recently.
     */
    private ArrayList<String> media;
    private ArrayList<View> listView = new ArrayList<View>();
    /**
     * Single receiver for every click from every row; it must be non-null, because the click
     * handlers call it without a check.
     */
    private Mysendtask_history_adapter.Backlistener mBacklistener;
    private boolean isComment, isRefuse;

    /**
     * Nothing is built here; rows are created lazily in getView as the list asks for them.
     */
    public Mysendtask_history_adapter(Context context, ArrayList<HashMap<String, Object>> data,
                                      Mysendtask_history_adapter.Backlistener backlistener) {
        this.context = context;
        this.dataList = data;
        this.mBacklistener = backlistener;
    }

    @Override
    public int getCount() {
        // The row count follows the current list, so an empty list shows no rows, and a null list
        // would throw here.
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's map itself, so callers can read the same keys getView uses.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot, not a task, and can point at a
        // different task after setMoreData reorders rows.
        return position;
    }

    /**
     * Replaces the whole list rather than appending to it, then notifyDataSetChanged makes the
     * list view call getCount and getView again for the visible rows.
     */
    public void setMoreData(ArrayList<HashMap<String, Object>> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int i, View view, ViewGroup parent) {
        // The scale value is read on every bind but only used when a row is first inflated; with
        // nothing stored under that key it is 0.
        SharedPreferences index = context.getSharedPreferences("index", 0);
        float screen = index.getFloat("index", 0);
        final ViewHolder holder;
        // A null view means no recycled row is available, so the layout is inflated and every
        // child looked up once. Otherwise the holder saved in the view's tag gives the same
        // children without findViewById.
        if (view == null) {
            holder = new ViewHolder();
            // Inflating with a null parent drops the root element's layout parameters, so the list
            // view assigns its own defaults to the row.
            view = LayoutInflater.from(context).inflate(R.layout.layout_account_myself_mysendtask_donelist_item, null);
            holder.account_myself_mysendtask_donelistitem_icon = (SimpleDraweeView) view.findViewById(R.id.account_myself_mysendtask_donelistitem_icon);
            holder.account_myself_mysendtask_donelistitem_name = (TextView) view.findViewById(R.id.account_myself_mysendtask_donelistitem_name);
            holder.account_myself_mysendtask_donelistitem_tasksype = (TextView) view.findViewById(R.id.account_myself_mysendtask_donelistitem_tasksype);
            holder.account_myself_mysendtask_type_done_data = (TextView) view.findViewById(R.id.account_myself_mysendtask_type_done_data);
            holder.account_myself_mysendtask_done_serve = (TextView) view.findViewById(R.id.account_myself_mysendtask_done_serve);
            holder.account_myself_mysendtask_done_serve_data = (TextView) view.findViewById(R.id.account_myself_mysendtask_done_serve_data);
            holder.account_myself_mysendtask_time = (TextView) view.findViewById(R.id.account_myself_mysendtask_time);
            //发布者评论
            holder.mysendtask_comment_time = (TextView) view.findViewById(R.id.mysendtask_comment_time);
            //拒绝理由
            holder.mysendtask_tv_reason = (TextView) view.findViewById(R.id.mysendtask_tv_reason);
            //操作者操作按钮
            holder.myself_mysendtask_nobtn = (TextView) view.findViewById(R.id.myself_mysendtask_nobtn);
            holder.myself_mysendtask_yesbtn = (TextView) view.findViewById(R.id.myself_mysendtask_yesbtn);
            //任务类型图标
            holder.done_tag = (ImageView) view.findViewById(R.id.done_tag);
            //评分
            holder.done_case1_start1 = (ImageView) view.findViewById(R.id.done_case1_start1);
            holder.done_case1_start2 = (ImageView) view.findViewById(R.id.done_case1_start2);
            holder.done_case1_start3 = (ImageView) view.findViewById(R.id.done_case1_start3);
            holder.done_case1_start4 = (ImageView) view.findViewById(R.id.done_case1_start4);
            holder.done_case1_start5 = (ImageView) view.findViewById(R.id.done_case1_start5);

            holder.done_listitem_p_icon = (SimpleDraweeView) view.findViewById(R.id.done_listitem_p_icon);
            holder.done_listitem_p_name = (TextView) view.findViewById(R.id.done_listitem_p_name);
            holder.done_listitem_p_txt = (TextView) view.findViewById(R.id.done_listitem_p_txt);
            holder.mysendtask_putin_btn = (Button) view.findViewById(R.id.mysendtask_putin_btn);
            holder.done_listitem_p_sex = (ImageView) view.findViewById(R.id.done_listitem_p_sex);
            holder.donetask_notask_tv = (TextView) view.findViewById(R.id.donetask_notask_tv);
            holder.mysendtask_done_btnlayout = (LinearLayout) view.findViewById(R.id.mysendtask_done_btnlayout);
            holder.donelist_image1 = (SimpleDraweeView) view.findViewById(R.id.donelist_image1);
            holder.donelist_image2 = (SimpleDraweeView) view.findViewById(R.id.donelist_image2);
            holder.donelist_image3 = (SimpleDraweeView) view.findViewById(R.id.donelist_image3);
            holder.mysendtask_comment = (EditText) view.findViewById(R.id.mysendtask_comment);
            //评论
            holder.mysendtask_iscomment_flase = (LinearLayout) view.findViewById(R.id.mysendtask_iscomment_flase);
            holder.mysendtask_iscomment_true = (RelativeLayout) view.findViewById(R.id.mysendtask_iscomment_true);
            holder.mysendtask_isrefuse_ture = (LinearLayout) view.findViewById(R.id.mysendtask_isrefuse_ture);
            //根据评论状态隐藏图片布局
            holder.mysendtask_done_images_layout = (RelativeLayout) view.findViewById(R.id.mysendtask_done_images_layout);
            //根据评论状态隐藏评分布局
            holder.mysendtask_done_start_layout = (LinearLayout) view.findViewById(R.id.mysendtask_done_start_layout);
//            ratingbar
            holder.ratingBar = (RatingBarView) view.findViewById(R.id.ratingBar);
//            任务照片布局
            holder.done_list_images = (LinearLayout) view.findViewById(R.id.done_list_images);
//            屏幕适配
            Staticaadaptive.adaptiveView(holder.account_myself_mysendtask_donelistitem_icon, 84, 84, screen);
            Staticaadaptive.adaptiveView(holder.done_tag, 88, 30, screen);
            Staticaadaptive.adaptiveView(holder.mysendtask_putin_btn, 100, 40, screen);
            Staticaadaptive.adaptiveView(holder.donelist_image1, 228, 228, screen);
            Staticaadaptive.adaptiveView(holder.donelist_image2, 228, 228, screen);
            Staticaadaptive.adaptiveView(holder.donelist_image3, 228, 228, screen);
            Staticaadaptive.adaptiveView(holder.donelist_image1, 228, 228, screen);
            Staticaadaptive.adaptiveView(holder.donelist_image2, 228, 228, screen);
            Staticaadaptive.adaptiveView(holder.donelist_image3, 228, 228, screen);
            Staticaadaptive.adaptiveView(holder.done_listitem_p_icon, 84, 84, screen);
            Staticaadaptive.adaptiveView(holder.done_listitem_p_sex, 34, 34, screen);
            Staticaadaptive.adaptiveView(holder.done_case1_start1, 36, 36, screen);
            Staticaadaptive.adaptiveView(holder.done_case1_start2, 36, 36, screen);
            Staticaadaptive.adaptiveView(holder.done_case1_start3, 36, 36, screen);
            Staticaadaptive.adaptiveView(holder.done_case1_start4, 36, 36, screen);
            Staticaadaptive.adaptiveView(holder.done_case1_start5, 36, 36, screen);
            Staticaadaptive.adaptiveView(holder.myself_mysendtask_nobtn, 345, 80, screen);
            Staticaadaptive.adaptiveView(holder.myself_mysendtask_yesbtn, 345, 80, screen);
            // The holder is stored in the tag here, and the else branch depends on it to skip the
            // lookups on recycled rows.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A recycled row still shows the stars and typed comment of whichever row used it before,
        // so both are cleared before any new data is bound.
        holder.ratingBar.setStar(0, false);
        holder.mysendtask_comment.setText("");


        // The cast assumes tips_media holds a list of strings; its size later decides how many
        // photo slots are loaded.
        media = (ArrayList<String>) dataList.get(i).get("tips_media");
        // need and user_nickname go straight into text views; toString requires both keys to be
        // present and non-null.
        holder.account_myself_mysendtask_done_serve_data.setText(dataList.get(i).get("need").toString());
        holder.account_myself_mysendtask_donelistitem_name.setText(dataList.get(i).get("user_nickname").toString());
//        头像
        Uri uri = Uri.parse(UrlEntity.File_DownLoad + dataList.get(i).get("user_filefk").toString());
        ImageRequest imagerequest = ImageRequestBuilder.newBuilderWithSource(uri).build();
        // Passing the view's old controller lets Fresco reuse it when a recycled row receives a
        // new image request.
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(holder.account_myself_mysendtask_donelistitem_icon.getController())
                .setImageRequest(imagerequest)
                .build();
        holder.account_myself_mysendtask_donelistitem_icon.setController(controller);
        // Clicks on the photo strip send the strip view and the position with no tag set. The
        // listener can tell them from the submit button by which view arrives.
        holder.done_list_images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBacklistener.click(v, i);
            }
        });
        // Each func value sets a label, a category name and a tag icon. A value other than skill,
        // food, wear or custom leaves whatever the recycled row showed before.
        if (dataList.get(i).get("func").toString().equals("skill")) {
            holder.account_myself_mysendtask_done_serve.setText("才艺:");
            holder.account_myself_mysendtask_type_done_data.setText("才艺");
            holder.done_tag.setImageResource(R.drawable.talent);
        } else if (dataList.get(i).get("func").toString().equals("food")) {
            holder.account_myself_mysendtask_done_serve.setText("美食:");
            holder.account_myself_mysendtask_type_done_data.setText("美食");
            holder.done_tag.setImageResource(R.drawable.food);
        } else if (dataList.get(i).get("func").toString().equals("wear")) {
            holder.account_myself_mysendtask_done_serve.setText("美妆:");
            holder.account_myself_mysendtask_type_done_data.setText("美妆");
            holder.done_tag.setImageResource(R.drawable.tag_clothes);
        } else if (dataList.get(i).get("func").toString().equals("custom")) {
            holder.account_myself_mysendtask_done_serve.setText("内容:");
            holder.account_myself_mysendtask_type_done_data.setText("自定义");
            holder.done_tag.setImageResource(R.drawable.custom);
        }
//        type
        if ("".equals(dataList.get(i).get("type").toString())) {
            holder.account_myself_mysendtask_donelistitem_tasksype.setText("不限");
        } else if ("picture".equals(dataList.get(i).get("type").toString())) {
            holder.account_myself_mysendtask_donelistitem_tasksype.setText("照片任务");
        }
        if ("video".equals(dataList.get(i).get("type").toString())) {
            holder.account_myself_mysendtask_donelistitem_tasksype.setText("视频任务");
        }
        //        时间转化
        try {
            // GTMToLocal converts the createdAt string. If it throws for any reason, the raw
            // string is shown instead so the row still shows a time.
            holder.account_myself_mysendtask_time.setText(StaticData.GTMToLocal(dataList.get(i).get("createdAt").toString()));
        } catch (Exception e) {
            holder.account_myself_mysendtask_time.setText(dataList.get(i).get("createdAt").toString());
        }
        //评分
        setStart((int) dataList.get(i).get("evaluation"), holder.done_case1_start1, holder.done_case1_start2,
                holder.done_case1_start3, holder.done_case1_start4, holder.done_case1_start5);

//        图片任务
        if (media.size() != 0) {

            // One to three photos fill the slots in order, and entries after the third are not
            // shown. For example, a list of two loads slots one and two and hides slot three.
            if (media.size() != 0) {
                // With exactly one photo, only slot one is loaded and the other two slots are
                // hidden.
                if (media.size() == 1) {
                    Uri uri1 = Uri.parse(UrlEntity.File_DownLoad + media.get(0).toString());
                    ImageRequest imagerequest1 = ImageRequestBuilder.newBuilderWithSource(uri1).build();
                    PipelineDraweeController controller1 = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                            .setOldController(holder.donelist_image1.getController())
                            .setImageRequest(imagerequest1)
                            .build();
                    holder.donelist_image1.setController(controller1);
                    holder.donelist_image2.setVisibility(View.GONE);
                    holder.donelist_image3.setVisibility(View.GONE);
                } else if (media.size() == 2) {
                    Uri uri1 = Uri.parse(UrlEntity.File_DownLoad + media.get(0).toString());
                    ImageRequest imagerequest1 = ImageRequestBuilder.newBuilderWithSource(uri1).build();
                    PipelineDraweeController controller1 = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                            .setOldController(holder.donelist_image1.getController())
                            .setImageRequest(imagerequest1)
                            .build();
                    holder.donelist_image1.setController(controller1);
                    Uri uri2 = Uri.parse(UrlEntity.File_DownLoad + media.get(1).toString());
                    ImageRequest imagerequest2 = ImageRequestBuilder.newBuilderWithSource(uri2).build();
                    PipelineDraweeController controller2 = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                            .setOldController(holder.donelist_image2.getController())
                            .setImageRequest(imagerequest2)
                            .build();
                    holder.donelist_image2.setController(controller2);
                    holder.donelist_image3.setVisibility(View.GONE);
                } else if (media.size() > 2) {
                    // Three or more photos load the first three and set slots two and three
                    // visible again. This undoes the GONE left by a recycled row that had fewer
                    // photos.
                    Uri uri1 = Uri.parse(UrlEntity.File_DownLoad + media.get(0).toString());
                    ImageRequest imagerequest1 = ImageRequestBuilder.newBuilderWithSource(uri1).build();
                    PipelineDraweeController controller1 = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                            .setOldController(holder.donelist_image1.getController())
                            .setImageRequest(imagerequest1)
                            .build();
                    holder.donelist_image1.setController(controller1);
                    Uri uri2 = Uri.parse(UrlEntity.File_DownLoad + media.get(1).toString());
                    ImageRequest imagerequest2 = ImageRequestBuilder.newBuilderWithSource(uri2).build();
                    PipelineDraweeController controller2 = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                            .setOldController(holder.donelist_image2.getController())
                            .setImageRequest(imagerequest2)
                            .build();
                    holder.donelist_image2.setController(controller2);
                    Uri uri3 = Uri.parse(UrlEntity.File_DownLoad + media.get(2).toString());
                    ImageRequest imagerequest3 = ImageRequestBuilder.newBuilderWithSource(uri3).build();
                    PipelineDraweeController controller3 = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                            .setOldController(holder.donelist_image3.getController())
                            .setImageRequest(imagerequest3)
                            .build();
                    holder.donelist_image3.setController(controller3);
                    holder.donelist_image2.setVisibility(View.VISIBLE);
                    holder.donelist_image3.setVisibility(View.VISIBLE);
                }
            }
        } else if (media.size() == 0) {
            // With no task media, the title photo from tips_title_photo fills slot one and the
            // other two slots are hidden.
            Uri uri1 = Uri.parse(UrlEntity.File_DownLoad + dataList.get(i).get("tips_title_photo").toString());
            ImageRequest imagerequest1 = ImageRequestBuilder.newBuilderWithSource(uri1).build();
            PipelineDraweeController controller1 = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setOldController(holder.donelist_image1.getController())
                    .setImageRequest(imagerequest1)
                    .build();
            holder.donelist_image1.setController(controller1);
            holder.donelist_image2.setVisibility(View.GONE);
            holder.donelist_image3.setVisibility(View.GONE);
        }
//        status状态
        if (dataList.get(i).get("status").equals("evaluate")) {

            //   隐藏操作按钮，显示评论输入框和图片布局，隐藏评论内容和评分布局
            holder.mysendtask_done_btnlayout.setVisibility(View.GONE);
            //评论内容输入框显示
            holder.mysendtask_iscomment_flase.setVisibility(View.VISIBLE);
            //评论内容布局隐藏
            holder.mysendtask_iscomment_true.setVisibility(View.GONE);
            //拒绝理由布局隐藏
            holder.mysendtask_isrefuse_ture.setVisibility(View.GONE);
            //根据评论状态隐藏图片布局
            holder.mysendtask_done_images_layout.setVisibility(View.VISIBLE);
            //根据评论状态隐藏评分布局
            holder.mysendtask_done_start_layout.setVisibility(View.GONE);

            // Evaluate rows show the comment input and the photos but hide the stars, the finished
            // review and the action buttons. The first tap enables focus in touch mode so the
            // field can take input from then on.
            holder.mysendtask_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.mysendtask_comment.setFocusableInTouchMode(true);
                }
            });

            //           添加发布者评论内容
            //            发布者点评按钮
            holder.mysendtask_putin_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The submitted review travels in the button's tag: index 0 holds the star
                    // count as a string and index 1 the trimmed comment. For 4 stars and " great "
                    // the list is ["4", "great"], which the listener reads back from the clicked
                    // view.
                    ArrayList<String> list = new ArrayList<String>();
                    list.add("" + holder.ratingBar.getStarCount());
                    list.add(holder.mysendtask_comment.getText().toString().trim());
                    view.setTag(list);
                    // The position i is captured when the row is bound, so a recycled row's button
                    // reports the position it was last bound to.
                    mBacklistener.click(view, i);


                }
            });
//          status完成
        } else if (dataList.get(i).get("status").equals("finish")) {
            //操作按钮隐藏
            holder.mysendtask_done_btnlayout.setVisibility(View.GONE);
//            操作者评论内容
            holder.mysendtask_iscomment_true.setVisibility(View.VISIBLE);
            holder.mysendtask_iscomment_flase.setVisibility(View.GONE);
            holder.mysendtask_isrefuse_ture.setVisibility(View.GONE);
//          图片布局显示
            holder.mysendtask_done_images_layout.setVisibility(View.VISIBLE);
//            评分布局显示
            holder.mysendtask_done_start_layout.setVisibility(View.VISIBLE);
            // On finished rows the reason field carries the review text. It is shown beside the
            // signed-in user's own name, avatar and sex from UrlVO, not beside values taken from
            // the row.
            holder.done_listitem_p_txt.setText(dataList.get(i).get("reason").toString());
            holder.done_listitem_p_name.setText(UrlVO.getShareData("user_nickname", context) + " 点评:");
            Uri uri2 = Uri.parse(UrlEntity.File_DownLoad + UrlVO.getShareData("user_fkfile", context));
            ImageRequest imagerequest2 = ImageRequestBuilder.newBuilderWithSource(uri2).build();
            PipelineDraweeController controller2 = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setOldController(holder.done_listitem_p_icon.getController())
                    .setImageRequest(imagerequest2)
                    .build();
//        头像
            holder.done_listitem_p_icon.setController(controller2);
            // Both m and 男 count as male. Any other stored value, including an empty one, shows
            // the female icon.
            if (UrlVO.getShareData("user_sex", context).equals("m") || UrlVO.getShareData("user_sex", context)
                    .equals("男")) {
                holder.done_listitem_p_sex.setImageResource(R.drawable.man);
            } else {
                holder.done_listitem_p_sex.setImageResource(R.drawable.women);
            }

        } else if (dataList.get(i).get("status").equals("reject")) {
            //拒绝布局显示
            holder.mysendtask_isrefuse_ture.setVisibility(View.VISIBLE);
            //评论内容输入框隐藏
            holder.mysendtask_iscomment_flase.setVisibility(View.GONE);
            //评论内容布局隐藏
            holder.mysendtask_iscomment_true.setVisibility(View.GONE);
            //根据评论状态隐藏图片布局
            holder.mysendtask_done_images_layout.setVisibility(View.GONE);
            //根据评论状态隐藏评分布局
            holder.mysendtask_done_start_layout.setVisibility(View.GONE);
//  拒绝理由
            holder.mysendtask_tv_reason.setText("拒绝理由:" + dataList.get(i).get("reason").toString());
//            拒绝操作
            holder.donetask_notask_tv.setText("任务已拒绝");
            // Only rejected rows show the two action buttons. Both send the clicked view and the
            // position, so the listener tells them apart by which view arrives.
            holder.mysendtask_done_btnlayout.setVisibility(View.VISIBLE);
            holder.myself_mysendtask_yesbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    mBacklistener.click(view, i);
                }
            });
            holder.myself_mysendtask_nobtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mBacklistener.click(view, i);
                }
            });

        } else if (dataList.get(i).get("status").equals("cancel")) {
            // Cancelled rows reuse the rejection section with a cancellation notice and the reason
            // line. They keep the action buttons hidden, and this branch sets no click listeners.
            holder.mysendtask_isrefuse_ture.setVisibility(View.VISIBLE);
            holder.mysendtask_iscomment_flase.setVisibility(View.GONE);
            //评论内容布局隐藏
            holder.mysendtask_iscomment_true.setVisibility(View.GONE);
            //根据评论状态隐藏图片布局
            holder.mysendtask_done_images_layout.setVisibility(View.GONE);
            //根据评论状态隐藏评分布局
            holder.mysendtask_done_start_layout.setVisibility(View.GONE);

            holder.donetask_notask_tv.setText("任务已取消");
            holder.mysendtask_done_btnlayout.setVisibility(View.GONE);
            holder.mysendtask_tv_reason.setText("拒绝理由:" + dataList.get(i).get("reason").toString());

        }

        // A status other than evaluate, finish, reject or cancel changes no section visibility, so
        // such a row keeps whatever layout state it last had.
        return view;
    }

    /**
     * Stars are revealed from the right: a score n shows the last n images. For example, 3 hides
     * iv1 and iv2 and shows iv3 to iv5. The caller unboxes evaluation with an int cast, so it must
     * be stored as an Integer. A score outside 0 to 5 changes no visibility at all.
     */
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
     * Holds every child view found at inflation, so binding a recycled row needs no findViewById
     * calls.
     */
    private class ViewHolder {
        private SimpleDraweeView account_myself_mysendtask_donelistitem_icon;
        private TextView account_myself_mysendtask_donelistitem_name;
        private TextView account_myself_mysendtask_donelistitem_tasksype;
        private TextView account_myself_mysendtask_type_done_data;
        private TextView account_myself_mysendtask_done_serve, account_myself_mysendtask_done_serve_data,
                account_myself_mysendtask_time, mysendtask_comment_time, mysendtask_tv_reason, myself_mysendtask_nobtn,
                myself_mysendtask_yesbtn;
        private ImageView done_case1_start1, done_case1_start2, done_case1_start3, done_case1_start4, done_case1_start5;
        private SimpleDraweeView done_listitem_p_icon;
        private TextView done_listitem_p_name, done_listitem_p_txt;
        private ImageView done_listitem_p_sex, done_tag;
        private Button mysendtask_putin_btn;
        private TextView donetask_notask_tv;
        private LinearLayout mysendtask_done_btnlayout;
        private SimpleDraweeView donelist_image1, donelist_image2, donelist_image3;
        private EditText mysendtask_comment;
        private LinearLayout mysendtask_iscomment_flase, mysendtask_done_start_layout;
        private RelativeLayout mysendtask_iscomment_true, mysendtask_done_images_layout;
        private LinearLayout mysendtask_isrefuse_ture;
        private RatingBarView ratingBar;
        private LinearLayout done_list_images;
    }

    /**
     * Callback for all row clicks: v is the clicked view and i the row position. For the review
     * submit button, v also carries the score and comment list in its tag.
     */
    public interface Backlistener {
        void click(View v, int i);
    }
}
