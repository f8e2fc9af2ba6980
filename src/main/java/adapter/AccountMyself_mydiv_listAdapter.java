/*
 * Binds a list of maps, one per subscribed account, to rows with avatar, nickname, subscription
 * and expiry dates, a sex icon and an extra tappable image. Rows are inflated, and their views
 * cached in a ViewItemTag, only when no recycled view is passed. The three sized views are scaled
 * at that point, using the "index" float read from SharedPreferences on each call. Taps on the
 * avatar or the extra image go to the Backlistener given at construction, together with the row
 * position.
 */
package adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

public class AccountMyself_mydiv_listAdapter extends BaseAdapter
{
    private Context context;
    /**
     * Each map needs nickname, sex and filefk; createdAt and expiring_date feed the two date
     * lines.
     */
    private ArrayList<HashMap<String, Object>> listData;	// 列表显示数据
    /**
     * Callback for row taps. v is the tapped view, so a handler tells the avatar from the extra
     * image by its id; i is the position in the current list.
     */
    public interface Backlistener{
        public void click(View v, int i);
    }
    /**
     * Both click handlers call this directly, so the adapter must be built with a non-null
     * listener whenever rows can be tapped.
     */
    private Backlistener mBacklistener;
    public AccountMyself_mydiv_listAdapter(Context context, ArrayList<HashMap<String, Object>> name_list,Backlistener mBacklistener)
    {
        this.context = context;
        this.listData = name_list;
        this.mBacklistener=mBacklistener;
    }

    public int getCount()
    {
        return listData.size();
    }

    public Object getItem(int position)
    {
        return listData.get(position);
    }

    public long getItemId(int arg0)
    {
        return arg0;
    }
    /**
     * Replaces the reference rather than appending. After the redraw, positions passed to
     * Backlistener index into this new list.
     */
    public void setMoreData(ArrayList<HashMap<String, Object>> name_list) {
        this.listData = name_list;
        notifyDataSetChanged();
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewItemTag viewItemTag;
        final float index = context.getSharedPreferences("index", Context.MODE_PRIVATE).getFloat("index", 0);
        // Scaling happens on inflation only: icon 100 by 100, sex icon 34 by 34, and extra image
        // 65 by 34, each combined with index.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_accountmyself_mydiv_list_item, null);
            viewItemTag = new ViewItemTag();
            viewItemTag.accountmyself_mydiv_list_icon = (SimpleDraweeView) convertView.findViewById(R.id.accountmyself_mydiv_list_icon);
            viewItemTag.accountmyself_mydiv_list_sex = (ImageView)convertView.findViewById(R.id.accountmyself_mydiv_list_sex);
            viewItemTag.accountmyself_mydiv_list_name = (TextView)convertView.findViewById(R.id.accountmyself_mydiv_list_name);
            viewItemTag.myslefaccount_attimage = (ImageView)convertView.findViewById(R.id.myslefaccount_attimage);
            viewItemTag.accountmyself_mydiv_list_timeEnd =(TextView)convertView.findViewById(R.id.accountmyself_mydiv_list_timeEnd);
            viewItemTag.accountmyself_mydiv_list_timeStart =(TextView)convertView.findViewById(R.id.accountmyself_mydiv_list_timeStart);
            Staticaadaptive.adaptiveView(viewItemTag.accountmyself_mydiv_list_icon, 100, 100, index);
            Staticaadaptive.adaptiveView(viewItemTag.accountmyself_mydiv_list_sex, 34, 34, index);
            Staticaadaptive.adaptiveView(viewItemTag.myslefaccount_attimage, 65, 34, index);
            // setTag()：给View设置一个格式化的对象
            convertView.setTag(viewItemTag);

        } else
        {
            viewItemTag =(ViewItemTag)convertView.getTag();
        }

         // Listeners are replaced on every bind, not just on inflation. A recycled row therefore
         // drops the handler that captured its old position and reports the row now shown.
         viewItemTag.myslefaccount_attimage.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 mBacklistener.click(v,position);
             }
         });
        viewItemTag.accountmyself_mydiv_list_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBacklistener.click(v,position);
            }
        });
        viewItemTag.accountmyself_mydiv_list_name.setText(listData.get(position).get("nickname").toString());
        // Both dates share one try. If createdAt fails (missing, or under 10 characters after
        // conversion), the expiry line is skipped too, and both texts are left empty.
        viewItemTag.accountmyself_mydiv_list_timeStart.setText("");
        viewItemTag.accountmyself_mydiv_list_timeEnd.setText("");
        try{
        viewItemTag.accountmyself_mydiv_list_timeStart.setText("订阅时间:"+StaticData.GTMToLocal(listData.get(position).get("createdAt").toString()).substring(0,10));
        // If createdAt converts but expiring_date is missing or too short, the start date stays
        // shown and only the expiry text is left empty.
        viewItemTag.accountmyself_mydiv_list_timeEnd.setText("到期时间:"+StaticData.GTMToLocal(listData.get(position).get("expiring_date").toString()).substring(0,10));
        }catch (Exception e){}
        // An icon is set in both branches, so a recycled row always gets the icon for its current
        // item. Only "w" or "女" select the women icon.
        if(listData.get(position).get("sex").toString().equals("w") || listData.get(position).get("sex").toString().equals("女")){
           viewItemTag.accountmyself_mydiv_list_sex.setImageResource(R.drawable.women);
        }else{
            viewItemTag.accountmyself_mydiv_list_sex.setImageResource(R.drawable.man);
        }
        // The decode size matches the 100 by 100 icon sizing. setOldController lets Fresco reuse
        // the recycled view's controller while it loads the new filefk URL.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad + listData.get(position).get("filefk").toString()))
                .setResizeOptions(new ResizeOptions(Staticaadaptive.translate(100,index),Staticaadaptive.translate(100,index)))// 宽和高
                .build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(viewItemTag.accountmyself_mydiv_list_icon.getController())
                .setImageRequest(request)
                .build();
        viewItemTag.accountmyself_mydiv_list_icon.setController(controller);
        return convertView;
    }
    /**
     * Holds the six row views, looked up once per inflated row.
     */
    class ViewItemTag{
        private  TextView accountmyself_mydiv_list_name;
        private  TextView accountmyself_mydiv_list_timeStart;
        private  TextView accountmyself_mydiv_list_timeEnd;
        private  ImageView accountmyself_mydiv_list_sex;
        private  ImageView myslefaccount_attimage;
        private  SimpleDraweeView accountmyself_mydiv_list_icon;
    }
}
