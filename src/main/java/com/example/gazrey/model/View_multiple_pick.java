/*
 * Lets the user tick device images up to a remaining quota and returns their file paths. onCreate
 * computes the quota from the intent, configures the universal image loader and queries MediaStore
 * once into galleryList. The grid adapter and the click handler both read that list, while each
 * CustomGallery's isSeleted flag together with select_count holds the selection. OK gathers the
 * flagged items in list order into the result array, and back cancels.
 */
package com.example.gazrey.model;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import brinotia.ExitApplication;
import brinotia.StaticData;
import brinotia.SystemBarTintManager;

/**
 * 多选照片（Action.ACTION_MULTIPLE_PICK）
 * 传入 int "已选择的照片"，一共最多6张；确定后返回 RESULT_OK 和 String[] "all_path"（绝对路径）
 */
public class View_multiple_pick extends BaseActivity implements View.OnClickListener {
	// 一共最多可选的张数
	private static final int MAX_PHOTO = 6;
	private SystemBarTintManager tintManager;
	private TextView multiple_pick_back, multiple_pick_title, multiple_pick_ok;
	private GridView multiple_pick_grid;
	private ImageLoader imageLoader;
	private ArrayList<CustomGallery> galleryList = new ArrayList<CustomGallery>();
	private PickAdapter adapter;
	// 这次还能选几张
	private int max_count;
	/**
	 * This counts the items whose isSeleted is true; the grid click handler keeps it in step with
	 * the flags and compares it with max_count.
	 */
	private int select_count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			StaticData.setTranslucentStatus(this, true);
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.tongzhilan);
		}
		setContentView(R.layout.activity_view_multiple_pick);
		// This is the quota left after photos already chosen elsewhere: passing 2 gives 6 - 2 = 4,
		// and without the extra it is 6. A value of 6 or more leaves 0 or less, so no photo can be
		// added.
		max_count = MAX_PHOTO - getIntent().getIntExtra("已选择的照片", 0);
		initImageLoader();
		ini();
		ExitApplication.getInstance().addActivity(this);
	}

	/**
	 * 图片加载器初始化
	 */
	private void initImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	// 初始化
	public void ini() {
		multiple_pick_back = (TextView) findViewById(R.id.multiple_pick_back);
		multiple_pick_title = (TextView) findViewById(R.id.multiple_pick_title);
		multiple_pick_ok = (TextView) findViewById(R.id.multiple_pick_ok);
		multiple_pick_grid = (GridView) findViewById(R.id.multiple_pick_grid);
		multiple_pick_back.setOnClickListener(this);
		multiple_pick_ok.setOnClickListener(this);

		galleryList = getGalleryPhotos();
		adapter = new PickAdapter();
		multiple_pick_grid.setAdapter(adapter);
		setTitleCount();
		multiple_pick_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CustomGallery item = galleryList.get(position);
				if (item.isSeleted) {
					item.isSeleted = false;
					select_count--;
				} else {
					// Only adding is limited and deselecting always goes through, so with a
					// positive max_count select_count stays between 0 and max_count.
					if (select_count >= max_count) {
						Toast.makeText(View_multiple_pick.this, "最多还能选择" + max_count + "张照片", Toast.LENGTH_SHORT).show();
						return;
					}
					item.isSeleted = true;
					select_count++;
				}
				setTitleCount();
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void setTitleCount() {
		multiple_pick_title.setText("选择照片(" + select_count + "/" + max_count + ")");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.multiple_pick_back: // 返回
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.multiple_pick_ok: // 确定
			ArrayList<String> selected = new ArrayList<String>();
			// Paths come back in grid order, highest _ID first, not in the order they were tapped.
			for (CustomGallery item : galleryList) {
				if (item.isSeleted) {
					selected.add(item.sdcardPath);
				}
			}
			// Pressing OK with nothing selected only shows a hint and keeps the screen open.
			if (selected.size() == 0) {
				Toast.makeText(this, "请选择照片", Toast.LENGTH_SHORT).show();
			} else {
				String[] all_path = selected.toArray(new String[selected.size()]);
				Intent data = new Intent().putExtra("all_path", all_path);
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 手机里的图片，新的在前；sdcardPath 为绝对路径
	 */
	private ArrayList<CustomGallery> getGalleryPhotos() {
		ArrayList<CustomGallery> list = new ArrayList<CustomGallery>();
		String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
		// Rows are sorted by _ID descending, but only DATA, the file path, is kept; _ID is used
		// only for ordering.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				columns, null, null, MediaStore.Images.Media._ID + " DESC");
		// A null cursor yields an empty list and therefore an empty grid.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				CustomGallery item = new CustomGallery();
				item.sdcardPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				list.add(item);
			}
			cursor.close();
		}
		return list;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// When the picker closes, this releases the decoded thumbnails held in the shared loader's
		// memory cache.
		imageLoader.clearMemoryCache();
	}

	// 照片网格
	private class PickAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return galleryList.size();
		}

		@Override
		public Object getItem(int position) {
			return galleryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated, with its children cached in a ViewHolder tag, only when no
			// convertView is supplied; otherwise the recycled row is reused.
			if (convertView == null) {
				convertView = LayoutInflater.from(View_multiple_pick.this).inflate(R.layout.layout_multiple_pick_item, null);
				holder = new ViewHolder();
				holder.multiple_pick_img = (ImageView) convertView.findViewById(R.id.multiple_pick_img);
				holder.multiple_pick_tag = (TextView) convertView.findViewById(R.id.multiple_pick_tag);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CustomGallery item = galleryList.get(position);
			imageLoader.displayImage("file://" + item.sdcardPath, holder.multiple_pick_img);
			// The tag visibility is set on every bind, because a recycled row may still show the
			// previous item's state.
			holder.multiple_pick_tag.setVisibility(item.isSeleted ? View.VISIBLE : View.GONE);
			return convertView;
		}

		class ViewHolder {
			ImageView multiple_pick_img;
			TextView multiple_pick_tag;
		}
	}
}
