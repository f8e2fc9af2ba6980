/*
 * Backs a grid of selected photos. addAll replaces the whole backing list and triggers a refresh,
 * and getView recycles cells through a ViewHolder tag, handing each item's sdcardPath to the
 * shared ImageLoader. Item ids are positions, so they shift when the list is replaced.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.gazrey.model.CustomGallery;
import com.example.gazrey.model.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 发布动态--已选照片的网格
 * sdcardPath 为 "file://..." 的照片，或最后一格 "assets://addphoto.png" 的添加按钮，用 UIL 显示
 */
public class GalleryAdapter_AddPhoto extends BaseAdapter {

	private LayoutInflater infalter;
	/**
	 * A list separate from the caller's, so later changes to the caller's list show only after
	 * another addAll.
	 */
	private ArrayList<CustomGallery> data = new ArrayList<CustomGallery>();
	private ImageLoader imageLoader;

	public GalleryAdapter_AddPhoto(Context context, ImageLoader imageLoader) {
		this.infalter = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CustomGallery getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 用新的列表替换全部照片并刷新（调用方传入的是它自己的列表，这里复制一份）
	 */
	public void addAll(ArrayList<CustomGallery> files) {
		this.data.clear();
		this.data.addAll(files);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			// Inflated with no parent, so the root layout params in the item layout are not
			// applied.
			convertView = infalter.inflate(R.layout.layout_gallery_addphoto_item, null);
			holder = new ViewHolder();
			holder.imgQueue = (ImageView) convertView.findViewById(R.id.gallery_addphoto_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs on every bind, including recycled cells, so a reused cell is pointed at the current
		// item's path.
		imageLoader.displayImage(data.get(position).sdcardPath, holder.imgQueue);
		return convertView;
	}

	public class ViewHolder {
		ImageView imgQueue;
	}
}
