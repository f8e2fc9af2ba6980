/*
 * Backs a grid of cells, each an image and a "nickname" label, and opens View_modelstate with the
 * cell's "id" when it is tapped. getView looks up the child views on every call and stores them in
 * the shared mIcon and tv fields, so those fields only point at the cell currently being bound.
 * Sizing through Staticaadaptive happens only when a cell is first inflated, using a scale factor
 * read from the "index" preferences on each bind. Images come from the download prefix plus the
 * "filefk" value and are decoded at a reduced size.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.gazrey.model.R;
import com.example.gazrey.model.View_modelstate;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import brinotia.Staticaadaptive;
import brinotia.UrlEntity;

/**
 * 类： 主页最in
 */

public class zuiin_gridview_adapter extends BaseAdapter
{

    private Context context;
    private ArrayList<HashMap<String,Object>> listData;
    /**
     * Overwritten on every getView call, so it is valid only until the next cell is bound.
     */
    private TextView tv;
    private SimpleDraweeView mIcon;

    public zuiin_gridview_adapter(Context context, ArrayList<HashMap<String,Object>> listData)
    {
        this.listData = listData;
        this.context=context;
    }


    @Override
    public int getCount()
    {
        return listData.size();
    }

    @Override
    public Object getItem(int i)
    {
        return listData.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup)
    {
        SharedPreferences sharedPreferences=context.getSharedPreferences("index", Context.MODE_PRIVATE);
        float index=sharedPreferences.getFloat("index",0.0f);
        if(view==null)
        {
            view=LayoutInflater.from(context).inflate(R.layout.layout_hor_item,null);
            mIcon = (SimpleDraweeView)view.findViewById(R.id.zuiin_layout_image);
            tv=(TextView) view.findViewById(R.id.zuiin_layout_text);
            // Runs only on fresh inflation; a recycled cell keeps the size it was given when it
            // was created.
            Staticaadaptive.adaptiveView(mIcon,180,180,index);//适配
            Staticaadaptive.adaptiveView(tv,180,63,index);
        }
        else
        {
            // recycled item: bind to its own child views
            mIcon = (SimpleDraweeView)view.findViewById(R.id.zuiin_layout_image);
            tv=(TextView) view.findViewById(R.id.zuiin_layout_text);
        }
        // Guards the lookups below; with an empty list the cell is returned without an image or
        // text.
        if(listData.size()!=0)
        {
            // ResizeOptions has Fresco decode the image at the translated 180 square instead of at
            // full size, which keeps grid memory down.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad + listData.get(position).get("filefk").toString()))
                    .setResizeOptions(new ResizeOptions(Staticaadaptive.translate(180,index), Staticaadaptive.translate(180,index)))
                    .build();
            // Passing the old controller lets a recycled cell's image view reuse it for the new
            // request.
            PipelineDraweeControllerBuilder controller =Fresco.newDraweeControllerBuilder().setOldController(mIcon.getController());
            PipelineDraweeController draweeController=(PipelineDraweeController)controller.setImageRequest(request).build();
            mIcon.setController(draweeController);

            tv.setText(listData.get(position).get("nickname").toString());
        }

        // A new listener is set on every bind, so the captured position always matches the data
        // the cell currently shows.
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent=new Intent(context, View_modelstate.class);
                Bundle bundle=new Bundle();
                // The id is trimmed of surrounding whitespace before it is passed under the "id"
                // key.
                bundle.putString("id",listData.get(position).get("id").toString().trim());
                intent.putExtras(bundle);//传值到下个活动
                context.startActivity(intent);
            }
        });

        return view;
    }

}
