/*
 * Binds a list of CaseVO notification records to list rows, one row per record, and adds a
 * multi-select mode built from two checkboxes per row. getView inflates or reuses a row, picks its
 * fixed message text and icons from the record's type, and passes taps on the message area to the
 * Backlistener with the row's position. Selection is kept in two places at once: the
 * position-keyed state map and each record's select flag, which the listeners of both checkboxes
 * update together. settype turns the checkboxes on or off, and setlist swaps the data and clears
 * the selection; both refresh the rows through notifyDataSetChanged.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.gazrey.model.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import indexable.CaseVO;

import java.util.ArrayList;
import java.util.HashMap;

import brinotia.Staticaadaptive;
import brinotia.UrlEntity;

/**
 * Adapter whose rows share one layout: a message block showing a nickname, a fixed text, a time,
 * an avatar and a sex icon, plus a pair of checkboxes that stay in step.
 */
public class Account_myself_information_list_adapter extends BaseAdapter {
    private Context context;
    private ArrayList<CaseVO> list;
    /**
     * Receives row taps and is called with the tapped view and the row's position, so it must be
     * non-null before any row is clicked.
     */
    private Backlistener backlistener;
    /**
     * Row views that getView has returned; the shown code only adds to it and never clears it, not
     * even in setlist.
     */
    private ArrayList<View> viewlist = new ArrayList<>();
    /**
     * An empty string turns selection mode off and hides the checkboxes; any non-empty value turns
     * it on, and the value is never read beyond that comparison.
     */
    private String select_type = "";

    /**
     * Keeps the caller's list and listener as given. The list must be non-null because getCount
     * calls size on it, and edits the caller makes to it show after the next notifyDataSetChanged.
     */
    public Account_myself_information_list_adapter(Context context, ArrayList<CaseVO> list, Backlistener backlistener)
    {
        this.context = context;
        this.list = list;
        this.backlistener = backlistener;
    }
    @Override
    public int getCount() {
        // The row count follows the list's current size, so records added to the shared list
        // appear on the next refresh.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the CaseVO itself; a position outside the list throws IndexOutOfBoundsException.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id no longer names the same record once the list is replaced or
        // reordered.
        return position;
    }
    /**
     * Repaints every visible row, which shows or hides both checkboxes in getView. It leaves the
     * state map alone, so ticks survive turning the mode off and on again.
     */
    public void settype(String select_type)
    {
        this.select_type = select_type;
        notifyDataSetChanged();
    }
    /**
     * Stores the caller's list by reference rather than a copy. Selection flags set by the check
     * boxes are written into it. The check boxes are keyed by position, so a new list starts with
     * nothing ticked.
     */
    public void setlist(ArrayList<CaseVO> list)
    {
        this.list = list;
        // State keys are positions, so without this clear a tick at position 2 in the old list
        // would show at position 2 of the new one. The select flags already set on the old list's
        // records are not reset.
        state.clear();
        notifyDataSetChanged();
    }

    // Positions whose check boxes are currently checked
    private HashMap<Integer,Boolean> state = new HashMap<>();

    @Override
    public View getView(int position, View con, ViewGroup parent) {
        // The scale factor is read from the "index" preference file on every bind. If none was
        // stored it is 0, and the overlay width computed below is then 0 too.
        SharedPreferences spf = context.getSharedPreferences("index", Activity.MODE_PRIVATE);
        float index = spf.getFloat("index",0f);
        // Final copy of the position so the listeners built below can capture it. Each bind builds
        // new listeners, so a recycled row reports its current position, not the one it was first
        // built for.
        final int i = position;
        ItemViewTag tag;
        if (con == null){
            con = LayoutInflater.from(context).inflate(R.layout.layout_myinformation_list_item, null);
            // Child views are looked up once per inflated row and kept in the tag, so later binds
            // of a recycled view skip findViewById.
            tag = new ItemViewTag();
            tag.myinformation_case1_time = con.findViewById(R.id.myinformation_case1_time);
            tag.myinformation_case3_time = con.findViewById(R.id.myinformation_case3_time);
            tag.myinformation_case1 = con.findViewById(R.id.myinformation_case1);
            tag.myinformation_case3 = con.findViewById(R.id.myinformation_case3);
            tag.myinformation_case3_firstlayout = con.findViewById(R.id.myinformation_case3_firstlayout);
            tag.myself_myinformation_icon = con.findViewById(R.id.myself_myinformation_icon);
            tag.myself_myinformation_sex = con.findViewById(R.id.myself_myinformation_sex);
            tag.myinformation_case1_layout = con.findViewById(R.id.myinformation_case1_layout);
            tag.myinformation_shape = con.findViewById(R.id.myinformation_shape);
            tag.myinformation_biankuang = con.findViewById(R.id.myinformation_biankuang);
            tag.myinformation_comment_nickname = con.findViewById(R.id.myinformation_comment_nickname);
            tag.myinformation_comment_content = con.findViewById(R.id.myinformation_comment_content);
            tag.myself_myinformation_present_nickname = con.findViewById(R.id.myself_myinformation_present_nickname);
            tag.myinformation_case3_message = con.findViewById(R.id.myinformation_case3_message);
            tag.myinformation_layout = con.findViewById(R.id.myinformation_layout);
            // Each child is passed to Staticaadaptive.adaptiveView with a width, a height and the
            // index only when the row is first inflated. A recycled row keeps the sizing it got
            // then, except the checkbox, which is passed again on every bind.
            Staticaadaptive.adaptiveView(tag.myinformation_case1,694,125,index);
            Staticaadaptive.adaptiveView(tag.myinformation_case3_firstlayout,694,126,index);
            Staticaadaptive.adaptiveView(tag.myself_myinformation_icon,84,84,index);
            Staticaadaptive.adaptiveView(tag.myself_myinformation_sex,34,34,index);
            Staticaadaptive.adaptiveView(tag.myinformation_biankuang,40,40,index);
            con.setTag(tag);
        }else {
            // A recycled view must come from this adapter, because its tag is cast to ItemViewTag.
            tag = (ItemViewTag) con.getTag();
        }
        // Each view is added once, so a recycled view is not added again when it is rebound.
        if (!viewlist.contains(con)) {
            viewlist.add(con);
        }
        // Dispatches on the record's type string, so a null type throws here. The seven known
        // types all show the same message block with their own text. A type matching none of them
        // changes no content view, so a recycled row keeps the text and images of the record it
        // showed before.
        String type = list.get(i).getType();
        if (type.equals("comment")) {
            // Every known branch sets both visibilities, which resets whatever a recycled row had.
            tag.myinformation_case1.setVisibility(View.GONE);
            tag.myinformation_case3.setVisibility(View.VISIBLE);
            // getTime is dereferenced, so a record with no time throws; its toString form is shown
            // unchanged.
            tag.myinformation_case3_time.setText(list.get(position).getTime().toString());
            // The listener is replaced on each bind so it carries this row's position; the view
            // passed on is the message block itself.
            tag.myinformation_case3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backlistener.click(v,i);
                }
            });
            // The nickname gets a trailing colon, so a nickname of abc shows as abc:.
            tag.myself_myinformation_present_nickname.setText(list.get(i).getUser_nickname()+":");
            // Only comment rows show record content in the message line, the comment after a fixed
            // prefix; the other types show fixed text only.
            tag.myinformation_case3_message.setText("回复您：" + list.get(i).getComment());
            // The avatar URL is UrlEntity.File_DownLoad followed directly by the record's file
            // key, with no separator added. The decode is resized to Staticaadaptive.translate(84,
            // index) on each side.
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad+list.get(i).getUser_filefk()))
                    .setResizeOptions(new ResizeOptions(Staticaadaptive.translate(84,index),Staticaadaptive.translate(84,index))).build();
            // Passing the view's current controller lets Fresco reuse it instead of building a
            // fresh one on every bind.
            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setOldController(tag.myself_myinformation_icon.getController()).setImageRequest(imageRequest).build();
            tag.myself_myinformation_icon.setController(draweeController);
            // A sex of "w" or "女" picks the women icon and any other value picks the man icon, at
            // a decode size of translate(34, index). A null sex throws here.
            if (list.get(i).getUser_sex().equals("w")||list.get(i).getUser_sex().equals("女")) {
                ImageRequest imageRequest1 = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.women).setResizeOptions(new ResizeOptions(Staticaadaptive.translate(34,index),Staticaadaptive.translate(34,index))).build();
                DraweeController draweeController1 = Fresco.newDraweeControllerBuilder().setOldController(tag.myself_myinformation_sex.getController()).setImageRequest(imageRequest1).build();
                tag.myself_myinformation_sex.setController(draweeController1);
            } else {
                ImageRequest imageRequest1 = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.man).setResizeOptions(new ResizeOptions(Staticaadaptive.translate(34,index),Staticaadaptive.translate(34,index))).build();
                DraweeController draweeController1 = Fresco.newDraweeControllerBuilder().setOldController(tag.myself_myinformation_sex.getController()).setImageRequest(imageRequest1).build();
                tag.myself_myinformation_sex.setController(draweeController1);
            }
        }else if (type.equals("mission_reject")){
            tag.myinformation_case1.setVisibility(View.GONE);
            tag.myinformation_case3.setVisibility(View.VISIBLE);
            tag.myinformation_case3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backlistener.click(v,i);
                }
            });
            tag.myself_myinformation_present_nickname.setText(list.get(i).getUser_nickname()+":");
            tag.myinformation_case3_time.setText(list.get(i).getTime().toString());
            tag.myinformation_case3_message.setText("您有一条任务被拒绝");
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad+list.get(i).getUser_filefk()))
                    .setResizeOptions(new ResizeOptions(Staticaadaptive.translate(84,index),Staticaadaptive.translate(84,index))).build();
            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setOldController(tag.myself_myinformation_icon.getController()).setImageRequest(imageRequest).build();
            tag.myself_myinformation_icon.setController(draweeController);
            if (list.get(i).getUser_sex().equals("w")||list.get(i).getUser_sex().equals("女")) {
                ImageRequest imageRequest1 = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.women).setResizeOptions(new ResizeOptions(Staticaadaptive.translate(34,index),Staticaadaptive.translate(34,index))).build();
                DraweeController draweeController1 = Fresco.newDraweeControllerBuilder().setOldController(tag.myself_myinformation_sex.getController()).setImageRequest(imageRequest1).build();
                tag.myself_myinformation_sex.setController(draweeController1);
            } else {
                ImageRequest imageRequest1 = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.man).setResizeOptions(new ResizeOptions(Staticaadaptive.translate(34,index),Staticaadaptive.translate(34,index))).build();
                DraweeController draweeController1 = Fresco.newDraweeControllerBuilder().setOldController(tag.myself_myinformation_sex.getController()).setImageRequest(imageRequest1).build();
                tag.myself_myinformation_sex.setController(draweeController1);
            }
        }else if (type.equals("present")){
            tag.myinformation_case1.setVisibility(View.GONE);
            tag.myinformation_case3.setVisibility(View.VISIBLE);
            tag.myinformation_case3_time.setText(list.get(position).getTime().toString());
            tag.myinformation_case3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backlistener.click(v,i);
                }
            });
            tag.myself_myinformation_present_nickname.setText(list.get(i).getUser_nickname()+":");
            tag.myinformation_case3_message.setText("送给您一份礼物");
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad+list.get(i).getUser_filefk()))
                    .setResizeOptions(new ResizeOptions(Staticaadaptive.translate(84,index),Staticaadaptive.translate(84,index))).build();
            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setOldController(tag.myself_myinformation_icon.getController()).setImageRequest(imageRequest).build();
            tag.myself_myinformation_icon.setController(draweeController);
            if (list.get(i).getUser_sex().equals("w")||list.get(i).getUser_sex().equals("女")) {
                ImageRequest imageRequest1 = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.women).setResizeOptions(new ResizeOptions(Staticaadaptive.translate(34,index),Staticaadaptive.translate(34,index))).build();
                DraweeController draweeController1 = Fresco.newDraweeControllerBuilder().setOldController(tag.myself_myinformation_sex.getController()).setImageRequest(imageRequest1).build();
                tag.myself_myinformation_sex.setController(draweeController1);
            } else {
                ImageRequest imageRequest1 = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.man).setResizeOptions(new ResizeOptions(Staticaadaptive.translate(34,index),Staticaadaptive.translate(34,index))).build();
                DraweeController draweeController1 = Fresco.newDraweeControllerBuilder().setOldController(tag.myself_myinformation_sex.getController()).setImageRequest(imageRequest1).build();
                tag.myself_myinformation_sex.setController(draweeController1);
            }
        }else if(type.equals("mission_create")){
            tag.myinformation_case1.setVisibility(View.GONE);
            tag.myinformation_case3.setVisibility(View.VISIBLE);
            tag.myinformation_case3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backlistener.click(v,i);
                }
            });
            tag.myinformation_case3_time.setText(list.get(position).getTime().toString());
            tag.myself_myinformation_present_nickname.setText(list.get(i).getUser_nickname()+":");
            tag.myinformation_case3_message.setText("向您发布了一条任务");
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad+list.get(i).getUser_filefk()))
                    .setResizeOptions(new ResizeOptions(Staticaadaptive.translate(84,index),Staticaadaptive.translate(84,index))).build();
            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setOldController(tag.myself_myinformation_icon.getController()).setImageRequest(imageRequest).build();
            tag.myself_myinformation_icon.setController(draweeController);
            if (list.get(i).getUser_sex().equals("w")||list.get(i).getUser_sex().equals("女")) {
                ImageRequest imageRequest1 = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.women).setResizeOptions(new ResizeOptions(Staticaadaptive.translate(34,index),Staticaadaptive.translate(34,index))).build();
                DraweeController draweeController1 = Fresco.newDraweeControllerBuilder().setOldController(tag.myself_myinformation_sex.getController()).setImageRequest(imageRequest1).build();
                tag.myself_myinformation_sex.setController(draweeController1);
            } else {
                ImageRequest imageRequest1 = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.man).setResizeOptions(new ResizeOptions(Staticaadaptive.translate(34,index),Staticaadaptive.translate(34,index))).build();
                DraweeController draweeController1 = Fresco.newDraweeControllerBuilder().setOldController(tag.myself_myinformation_sex.getController()).setImageRequest(imageRequest1).build();
                tag.myself_myinformation_sex.setController(draweeController1);
            }
        }else if (type.equals("mission_evaluate")){
            tag.myinformation_case1.setVisibility(View.GONE);
            tag.myinformation_case3.setVisibility(View.VISIBLE);
            tag.myinformation_case3_time.setText(list.get(i).getTime().toString());
            tag.myself_myinformation_present_nickname.setText(list.get(i).getUser_nickname()+":");
            tag.myinformation_case3_message.setText("完成上传任务等待您的评价");
            tag.myinformation_case3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backlistener.click(v,i);
                }
            });
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad+list.get(i).getUser_filefk()))
                    .setResizeOptions(new ResizeOptions(Staticaadaptive.translate(84,index),Staticaadaptive.translate(84,index))).build();
            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setOldController(tag.myself_myinformation_icon.getController()).setImageRequest(imageRequest).build();
            tag.myself_myinformation_icon.setController(draweeController);
            if (list.get(i).getUser_sex().equals("w")||list.get(i).getUser_sex().equals("女")) {
                ImageRequest imageRequest1 = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.women).setResizeOptions(new ResizeOptions(Staticaadaptive.translate(34,index),Staticaadaptive.translate(34,index))).build();
                DraweeController draweeController1 = Fresco.newDraweeControllerBuilder().setOldController(tag.myself_myinformation_sex.getController()).setImageRequest(imageRequest1).build();
                tag.myself_myinformation_sex.setController(draweeController1);
            } else {
                ImageRequest imageRequest1 = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.man).setResizeOptions(new ResizeOptions(Staticaadaptive.translate(34,index),Staticaadaptive.translate(34,index))).build();
                DraweeController draweeController1 = Fresco.newDraweeControllerBuilder().setOldController(tag.myself_myinformation_sex.getController()).setImageRequest(imageRequest1).build();
                tag.myself_myinformation_sex.setController(draweeController1);
            }
        }else if (type.equals("subscribe")){
            tag.myinformation_case1.setVisibility(View.GONE);
            tag.myinformation_case3.setVisibility(View.VISIBLE);
            tag.myinformation_case3_time.setText(list.get(i).getTime().toString());
            tag.myself_myinformation_present_nickname.setText(list.get(i).getUser_nickname()+":");
            tag.myinformation_case3_message.setText("订阅了您");
            tag.myinformation_case3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backlistener.click(v,i);
                }
            });
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad+list.get(i).getUser_filefk()))
                    .setResizeOptions(new ResizeOptions(Staticaadaptive.translate(84,index),Staticaadaptive.translate(84,index))).build();
            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setOldController(tag.myself_myinformation_icon.getController()).setImageRequest(imageRequest).build();
            tag.myself_myinformation_icon.setController(draweeController);
            if (list.get(i).getUser_sex().equals("w")||list.get(i).getUser_sex().equals("女")) {
                ImageRequest imageRequest1 = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.women).setResizeOptions(new ResizeOptions(Staticaadaptive.translate(34,index),Staticaadaptive.translate(34,index))).build();
                DraweeController draweeController1 = Fresco.newDraweeControllerBuilder().setOldController(tag.myself_myinformation_sex.getController()).setImageRequest(imageRequest1).build();
                tag.myself_myinformation_sex.setController(draweeController1);
            } else {
                ImageRequest imageRequest1 = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.man).setResizeOptions(new ResizeOptions(Staticaadaptive.translate(34,index),Staticaadaptive.translate(34,index))).build();
                DraweeController draweeController1 = Fresco.newDraweeControllerBuilder().setOldController(tag.myself_myinformation_sex.getController()).setImageRequest(imageRequest1).build();
                tag.myself_myinformation_sex.setController(draweeController1);
            }
        }else if (type.equals("subscribe_remind")){
            tag.myinformation_case1.setVisibility(View.GONE);
            tag.myinformation_case3.setVisibility(View.VISIBLE);
            tag.myinformation_case3_time.setText(list.get(i).getTime().toString());
            tag.myself_myinformation_present_nickname.setText(list.get(i).getUser_nickname()+":");
            tag.myinformation_case3_message.setText("您的订阅到期了");
            tag.myinformation_case3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backlistener.click(v,i);
                }
            });
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad+list.get(i).getUser_filefk()))
                    .setResizeOptions(new ResizeOptions(Staticaadaptive.translate(84,index),Staticaadaptive.translate(84,index))).build();
            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setOldController(tag.myself_myinformation_icon.getController()).setImageRequest(imageRequest).build();
            tag.myself_myinformation_icon.setController(draweeController);
            if (list.get(i).getUser_sex().equals("w")||list.get(i).getUser_sex().equals("女")) {
                ImageRequest imageRequest1 = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.women).setResizeOptions(new ResizeOptions(Staticaadaptive.translate(34,index),Staticaadaptive.translate(34,index))).build();
                DraweeController draweeController1 = Fresco.newDraweeControllerBuilder().setOldController(tag.myself_myinformation_sex.getController()).setImageRequest(imageRequest1).build();
                tag.myself_myinformation_sex.setController(draweeController1);
            } else {
                ImageRequest imageRequest1 = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.man).setResizeOptions(new ResizeOptions(Staticaadaptive.translate(34,index),Staticaadaptive.translate(34,index))).build();
                DraweeController draweeController1 = Fresco.newDraweeControllerBuilder().setOldController(tag.myself_myinformation_sex.getController()).setImageRequest(imageRequest1).build();
                tag.myself_myinformation_sex.setController(draweeController1);
            }
        }
        // Final alias of the tag so each checkbox listener can reach the other checkbox of the
        // same row.
        final ItemViewTag tag1 = tag;
        // The checkbox is resized on every bind, unlike the other children, which were sized once
        // when inflated.
        Staticaadaptive.adaptiveView(tag.myinformation_biankuang,40,40,index);
        // The width is 694 times the index, truncated: an index of 1.5 gives 1041 pixels and 0.5
        // gives 347. The height taken from the message block is 0 until that block has been laid
        // out.
        RelativeLayout.LayoutParams pr = new RelativeLayout.LayoutParams(
                (int)(694f *index),tag.myinformation_case3.getHeight()
        );
        // Aligned to the message's top and bottom, so a row not yet laid out is covered too.
        pr.addRule(RelativeLayout.ALIGN_TOP, R.id.myinformation_case3);
        pr.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.myinformation_case3);
        tag.myinformation_shape.setLayoutParams(pr);
         // Both checkboxes are hidden or shown together. Hiding them neither unticks them nor
         // changes state.
         if (select_type.equals("")) {
             tag.myinformation_biankuang.setVisibility(View.GONE);
             tag.myinformation_shape.setVisibility(View.GONE);
         }else {
             tag.myinformation_biankuang.setVisibility(View.VISIBLE);
             tag.myinformation_shape.setVisibility(View.VISIBLE);
         }
        // Set before the tick is restored below, so the restore runs this row's listener with
        // position i and not a listener left over from the view's previous position.
        tag.myinformation_biankuang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CaseVO caseVO = new CaseVO();
                // A tick marks the record selected, records i in state and mirrors the tick onto
                // the overlay. The mirror cannot loop, because CompoundButton only notifies when
                // the checked value actually changes.
                if(isChecked){
                    caseVO = list.get(i);
                    caseVO.setSelect(true);
                    list.set(i,caseVO);
                    state.put(i, isChecked);
                    tag1.myinformation_shape.setChecked(true);
                }else {
                    state.remove(i);
                    list.get(i).setSelect(false);
                    tag1.myinformation_shape.setChecked(false);
                }
            }
        });
        // The overlay's old listener is detached first. The next line may make the checkbox
        // listener call setChecked on the overlay, and with the old listener still attached that
        // would change the state and the flag for the position this view showed before.
        tag.myinformation_shape.setOnCheckedChangeListener(null);
        // Restores the tick from state. When the value changes this fires the listener above,
        // which also rewrites the record's select flag to match state. A view ticked for position
        // 3 and now bound to unticked position 9 unchecks, removing 9 from state and clearing
        // record 9's flag.
        tag.myinformation_biankuang.setChecked(state.get(i) != null);
        // The overlay's listener is the mirror of the checkbox's, so tapping either control
        // selects the row and keeps both in step.
        tag.myinformation_shape.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CaseVO caseVO = new CaseVO();
                if(isChecked){
                    caseVO = list.get(i);
                    caseVO.setSelect(true);
                    list.set(i,caseVO);
                    state.put(i, isChecked);
                    tag1.myinformation_biankuang.setChecked(true);
                }else {
                    state.remove(i);
                    list.get(i).setSelect(false);
                    tag1.myinformation_biankuang.setChecked(false);
                }
            }
        });
        // The overlay is set last, after its new listener is attached. If the checkbox value did
        // not change above, its listener never ran, so this line is what brings the overlay in
        // line with state.
        tag.myinformation_shape.setChecked(state.get(i) != null);
        return con;
    }
    /**
     * Holder for a row's child views, kept in the row's tag. Fields that getView never looks up,
     * such as btn_layout and the case2 views, stay null.
     */
    class ItemViewTag {
        private TextView myinformation_case1_time;
        private LinearLayout btn_layout;
        private LinearLayout myinformation_case1;
        private TextView myinformation_mission_type;
        private LinearLayout myinformation_case2;
        private SimpleDraweeView myself_myinformation_icon;
        private SimpleDraweeView myself_myinformation_sex;
        private TextView myinformation_case2_time;
        private LinearLayout myinformation_case1_layout;
        private CheckBox myinformation_biankuang;
        private CheckBox myinformation_shape;
        private TextView myinformation_mission_fun;
        private TextView myinformation_mission_need;
        private TextView myinformation_comment_nickname;
        private TextView myinformation_comment_content;
        private LinearLayout myinformation_case2_txtlayout;
        private LinearLayout myinformation_case3;
        private TextView myself_myinformation_present_nickname;
        private TextView myinformation_case3_message;
        private LinearLayout myinformation_case3_firstlayout;
        private TextView myinformation_case3_time;
        private LinearLayout myinformation_layout;
    }
    /**
     * Callback for taps on a row's message block. i is the adapter position, so getItem(i) returns
     * the tapped record while the list is unchanged.
     */
    public interface Backlistener{
        void click(View v, int i);
    }
}
