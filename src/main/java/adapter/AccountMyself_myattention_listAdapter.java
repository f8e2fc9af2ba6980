/*
 * Binds a list of maps, one per followed account, to rows showing avatar, nickname, follow date
 * and a sex icon. getView inflates a row only when no recycled view is given, caches its child
 * views in a ViewItemTag stored as the view's tag, and sizes the icon views once at that point.
 * Every call then rebinds each field from the map at that position. The "index" float read from
 * SharedPreferences on each call feeds both view sizing and the avatar decode size.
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

public class AccountMyself_myattention_listAdapter extends BaseAdapter
{
    private Context context;
    /**
     * Each map must hold filefk, nickname and sex, which are read with toString; createdAt is
     * optional. The list is held by reference, so later changes by the caller show after the next
     * notify.
     */
    private ArrayList<HashMap<String, Object>> list_data;	// 列表显示数据
    public AccountMyself_myattention_listAdapter(Context context, ArrayList<HashMap<String, Object>> name_list)
    {
        this.context = context;
        this.list_data = name_list;

    }

    public int getCount()
    {
        return list_data.size();
    }

    public Object getItem(int position)
    {
        return list_data.get(position);
    }

    /**
     * The row position doubles as its id, so an id points at a different item once setMoreData
     * swaps the list.
     */
    public long getItemId(int arg0)
    {
        return arg0;
    }
    /**
     * Replaces the list rather than appending to it, so the caller passes the full list, then asks
     * attached views to rebind.
     */
    public void setMoreData(ArrayList<HashMap<String, Object>> name_list) {
        this.list_data = name_list;
        notifyDataSetChanged();
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewItemTag viewItemTag;
        final float index = context.getSharedPreferences("index", Context.MODE_PRIVATE).getFloat("index", 0);
        // Only a fresh inflate looks up child views and calls adaptiveView. A recycled row keeps
        // the sizes it got when first built, so a changed index reaches only newly inflated rows.
        if (convertView == null)
        {

            convertView = LayoutInflater.from(context).inflate(R.layout.layout_accountmyself_myattention_list_item, null);
            viewItemTag = new ViewItemTag();
            viewItemTag.accountmyself_myattention_list_icon = (SimpleDraweeView)convertView.findViewById(R.id.accountmyself_myattention_list_icon);
            viewItemTag.accountmyself_myattention_list_sex = (ImageView)convertView.findViewById(R.id.accountmyself_myattention_list_sex);
            viewItemTag.accountmyself_myattention_list_time = (TextView)convertView.findViewById(R.id.accountmyself_myattention_list_time);
            viewItemTag.accountmyself_myattention_list_name = (TextView)convertView.findViewById(R.id.accountmyself_myattention_list_name);
            Staticaadaptive.adaptiveView(viewItemTag.accountmyself_myattention_list_icon, 100, 100, index);
            Staticaadaptive.adaptiveView(viewItemTag.accountmyself_myattention_list_sex, 34, 34, index);
            // setTag()：给View设置一个格式化的对象
            convertView.setTag(viewItemTag);

        } else
        {
            viewItemTag =(ViewItemTag)convertView.getTag();
        }
        // The URL is the download prefix plus filefk. ResizeOptions asks Fresco to decode at 80 by
        // 80, after translation with index, while the view itself was sized at 100 by 100.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad + list_data.get(position).get("filefk").toString()))
                .setResizeOptions(new ResizeOptions(Staticaadaptive.translate(80,index),Staticaadaptive.translate(80,index)))// 宽和高
                .build();
        // Passing the view's current controller lets Fresco reuse it for the recycled row, and the
        // new request replaces the old image.
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(viewItemTag.accountmyself_myattention_list_icon.getController())
                .setImageRequest(request)
                .build();
        viewItemTag.accountmyself_myattention_list_icon.setController(controller);
        viewItemTag.accountmyself_myattention_list_name.setText(list_data.get(position).get("nickname").toString());
        // A missing createdAt, or a converted string shorter than 10 characters, throws here and
        // is swallowed. The time text is then cleared, so a recycled row does not show the
        // previous item's.
        try {
            viewItemTag.accountmyself_myattention_list_time.setText("关注时间:" +StaticData.GTMToLocal(list_data.get(position).get("createdAt").toString()).substring(0,10));
        }catch (Exception e)
        {
            viewItemTag.accountmyself_myattention_list_time.setText("");
        }
        // Only "w" or "女" select the women icon; any other value gives the man icon. One of the
        // two is set on every bind, so a recycled row never keeps its old icon.
        if(list_data.get(position).get("sex").toString().equals("w") || list_data.get(position).get("sex").toString().equals("女")){

            viewItemTag.accountmyself_myattention_list_sex.setImageBitmap(StaticData.readBitMap(context, R.drawable.women));
        }else{
            viewItemTag.accountmyself_myattention_list_sex.setImageBitmap(StaticData.readBitMap(context, R.drawable.man));
        }
        return convertView;
    }
    class ViewItemTag{
        private  TextView accountmyself_myattention_list_name;
        private  TextView accountmyself_myattention_list_time;
        private  ImageView accountmyself_myattention_list_sex;
        private  SimpleDraweeView accountmyself_myattention_list_icon;
    }
}
