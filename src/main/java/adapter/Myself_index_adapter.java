/*
 * Supplies list rows for a list of integers. Each row inflates a fixed layout with three images,
 * sizes them through Staticaadaptive using the scale factor from the "index" preferences, and
 * sends clicks on the third image to the Backlistener given to the constructor. The integers set
 * the row count and are returned by getItem, but getView binds no values from them.
 */
package adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.gazrey.model.R;

import java.util.ArrayList;

import brinotia.Staticaadaptive;

public class Myself_index_adapter extends BaseAdapter {
    private Context context;
    private ArrayList<Integer> list;
    private Backlistener mBacklistener;

    public Myself_index_adapter(Context context, ArrayList<Integer> list,Backlistener mBacklistener) {
        this.context = context;
        this.list = list;
        this.mBacklistener=mBacklistener;
    }

    /**
     * The callback receives only the clicked image view, not the row position, so the listener
     * cannot tell which row was tapped unless it reads that from the view.
     */
    public interface Backlistener {
        public void click(View view);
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

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        SharedPreferences share = context.getSharedPreferences("index", context.MODE_PRIVATE);
        // Read on every bind; if no factor was stored, dy is 0 and is passed to Staticaadaptive as
        // is.
        float dy = share.getFloat("index", 0);

        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_myself_index_list_item, null);
            holder = new ViewHolder((ImageView) convertView.findViewById(R.id.myself_index_listitem_image),
                    (ImageView) convertView.findViewById(R.id.myself_index_listitem_sex),
                    (ImageView)convertView.findViewById(R.id.myself_index_listitem_xdimage));
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();

        //设置item里空间的属性
        Staticaadaptive.adaptiveView(holder.myself_index_listitem_image,100,100,dy);
        // The sizes are applied on every bind, including for recycled rows, not only when the row
        // is first inflated.
        Staticaadaptive.adaptiveView(holder.myself_index_listitem_sex,34,34,dy);
        Staticaadaptive.adaptiveView(holder.myself_index_listitem_xdimage,65,34,dy);

        // A new listener replaces the previous one on each bind; every row forwards to the same
        // Backlistener instance.
        holder.myself_index_listitem_xdimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBacklistener.click(view);
            }
        });
        return convertView;
    }

    /**
     * Built once per inflated row from its three images and stored as the row's tag for reuse.
     */
    class ViewHolder {
        private ImageView myself_index_listitem_image;
        private ImageView myself_index_listitem_sex;
        private ImageView myself_index_listitem_xdimage;

        public ViewHolder(ImageView myself_index_listitem_image, ImageView myself_index_listitem_sex, ImageView myself_index_listitem_xdimage) {
            this.myself_index_listitem_image = myself_index_listitem_image;
            this.myself_index_listitem_sex = myself_index_listitem_sex;
            this.myself_index_listitem_xdimage = myself_index_listitem_xdimage;
        }
    }
}
