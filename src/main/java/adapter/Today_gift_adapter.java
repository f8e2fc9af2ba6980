/*
 * Fills a list view from a list of string-keyed maps, one row per map, showing a remote image and
 * the "name" and "total" values as text. getView inflates a row only when no recycled view is
 * given, keeps its three child views in an ItemViewTag stored as the view's tag, and then binds
 * the row's data. setMoreData swaps in a new list and asks the view to redraw. Each bind reads a
 * scale factor from the "index" preferences and passes it, with a 124 by 124 size, to
 * Staticaadaptive.
 */
package adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

import brinotia.Staticaadaptive;
import brinotia.UrlEntity;

public class Today_gift_adapter extends BaseAdapter
{
    /**
     * Used both for inflating rows and for reading the preferences on every bind.
     */
    private Context context;
    private ArrayList<HashMap<String,Object>> list;

    public Today_gift_adapter(Context context,ArrayList<HashMap<String,Object>> arrayList)
    {
        this.context=context;
        this.list=arrayList;
    }
    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    /**
     * Replaces the whole backing list rather than appending to it, so callers pass the full data
     * set; notifyDataSetChanged makes the list ask for counts and rows again.
     */
    public void setMoreData(ArrayList<HashMap<String,Object>> arrayList)
    {
        this.list=arrayList;
        notifyDataSetChanged();
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        // Read on every bind; when the key is absent the factor is 0.0f.
        SharedPreferences sharedPreferences=context.getSharedPreferences("index", Context.MODE_PRIVATE);
        float index=sharedPreferences.getFloat("index",0.0f);
        ItemViewTag itemViewTag = null;
        if(view==null)
        {
            view=LayoutInflater.from(context).inflate(R.layout.layout_today_gift_list_item,null);
            itemViewTag=new ItemViewTag();
            itemViewTag.mImage =(SimpleDraweeView) view.findViewById(R.id.todaygift_list_image);
            itemViewTag.mName =(TextView)view.findViewById(R.id.todaygift_list_name);
            itemViewTag.mNum =(TextView)view.findViewById(R.id.todaygift_list_num);
            view.setTag(itemViewTag);
        }
        else
        {
            itemViewTag=(ItemViewTag) view.getTag();
        }
        // The URL is the download prefix with the row's "photofk" value appended; a map without
        // that key makes toString throw a NullPointerException.
        ImageRequest request=ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad+list.get(i).get("photofk").toString())).build();
        // Passing the view's current controller lets Fresco reuse it when a row is recycled.
        PipelineDraweeControllerBuilder controller =Fresco.newDraweeControllerBuilder().setOldController(itemViewTag.mImage.getController());
        PipelineDraweeController draweeController=(PipelineDraweeController)controller.setImageRequest(request).build();
        itemViewTag.mImage.setController(draweeController);
        itemViewTag.mName.setText(list.get(i).get("name").toString());
        itemViewTag.mNum.setText(list.get(i).get("total").toString());
        Staticaadaptive.adaptiveView(itemViewTag.mImage,124,124,index);//适配
        return view;
    }


    /**
     * Holds a row's child views so recycled rows skip findViewById.
     */
    class ItemViewTag
    {
        private SimpleDraweeView mImage;
        private TextView mName,mNum;
    }

}
