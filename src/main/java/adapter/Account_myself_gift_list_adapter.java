/*
 * Binds a list of gift maps to rows showing a picture, name, count and coin price. A row is
 * inflated, and its four views packed into an ItemViewTag, only when no recycled view is given.
 * Each call then loads the picture through Fresco and sets the texts from the map at that
 * position. The "index" float, read from SharedPreferences on every call, sets both the picture's
 * decode size and its view size.
 */
package adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

import brinotia.Staticaadaptive;
import brinotia.UrlEntity;

public class Account_myself_gift_list_adapter extends BaseAdapter {

    private Context context;
    /**
     * Each map must contain photofk, name, num and coin, all read with toString.
     */
    private ArrayList<HashMap<String, Object>> listData;	// 列表显示数据
    public Account_myself_gift_list_adapter(Context context, ArrayList<HashMap<String, Object>> name_list)
    {
        this.context = context;
        this.listData = name_list;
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
    public void setMoreData(ArrayList<HashMap<String, Object>> name_list) {
        this.listData = name_list;
        notifyDataSetChanged();
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ItemViewTag viewItemTag;
        final float index = context.getSharedPreferences("index", Context.MODE_PRIVATE).getFloat("index", 0);
        if (convertView == null)
        {

            convertView = LayoutInflater.from(context).inflate(R.layout.layout_myselfgift_list_item, null);
            // Arguments follow the constructor's order: image, name, num, money. That order
            // differs from the field order, and swapping two TextViews would misplace texts
            // without any error.
            viewItemTag = new ItemViewTag((SimpleDraweeView)convertView.findViewById(R.id.myself_giftpack_image),
                    (TextView)convertView.findViewById(R.id.myself_giftpack_name),
                    (TextView)convertView.findViewById(R.id.myself_giftpack_num),
                    (TextView)convertView.findViewById(R.id.myself_giftpack_money)
            );

            // setTag()：给View设置一个格式化的对象
            convertView.setTag(viewItemTag);

        } else
        {
            viewItemTag =(ItemViewTag)convertView.getTag();
        }
        // The URL is the download prefix plus photofk. It is decoded at 124 by 124, after
        // translation with index, the same size the view is given below.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad + listData.get(position).get("photofk").toString()))
                .setResizeOptions(new ResizeOptions(Staticaadaptive.translate(124,index),Staticaadaptive.translate(124,index)))// 宽和高
                .build();
        // Reusing the view's old controller lets Fresco rebind a recycled row to the new request.
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(viewItemTag.myself_giftpack_image.getController())
                .setImageRequest(request)
                .build();
        viewItemTag.myself_giftpack_image.setController(controller);
        viewItemTag.myself_giftpack_name.setText(listData.get(position).get("name").toString());
        viewItemTag.myself_giftpack_num.setText(listData.get(position).get("num").toString());
        // The coin value gets a fixed label prefix, while num is shown as is.
        viewItemTag.myself_giftpack_money.setText("金币 "+listData.get(position).get("coin").toString());
        // This runs on every bind, recycled rows included, so each row is resized with the index
        // read in this call.
        Staticaadaptive.adaptiveView(viewItemTag.myself_giftpack_image,124,124,index);
        return convertView;
    }
    class ItemViewTag{
        private  TextView myself_giftpack_name;
        private  TextView myself_giftpack_num;
        private  TextView myself_giftpack_money;
        private  SimpleDraweeView myself_giftpack_image;
        /**
         * Takes the views by position. The body assigns each field from the parameter of the same
         * name.
         */
        public ItemViewTag(SimpleDraweeView myself_giftpack_image,TextView myself_giftpack_name,TextView myself_giftpack_num,TextView myself_giftpack_money)
        {
            this.myself_giftpack_image=myself_giftpack_image;
            this.myself_giftpack_num=myself_giftpack_num;
            this.myself_giftpack_name=myself_giftpack_name;
            this.myself_giftpack_money=myself_giftpack_money;

        }
    }
}
