/*
 * Lets the user pick one device image and hands its file path back to the calling screen. onCreate
 * must run init before RequseData, because RequseData sets the adapter on the grid view that init
 * looks up. loadImages and ImageAdapter are static and are also used by AlbumActivity; the adapter
 * draws each path as a grid cell and outlines those found in an optional selection list.
 */
package com.brivobex.gallery;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.base.BaseActivity;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.view.adapter.Adpter;

import java.util.ArrayList;
import java.util.List;

/**
 * 从手机相册选一张图片，返回RESULT_OK和图片路径image_path
 */
public class GalleryChooseActivity extends BaseActivity {
	private GridView gallery_gv;
	private List<String> images;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_choose);
		init();
		RequseData();
	}

	@Override
	protected void init() {
		findViewById(R.id.commontitle_it_im).setOnClickListener(finishClick);
		((TextView) findViewById(R.id.commontitle_it_tv)).setText("选择图片");
		((Button) findViewById(R.id.next_ci_btn)).setVisibility(View.GONE);
		gallery_gv = (GridView) findViewById(R.id.gallery_gv);
		gallery_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// images is filled by RequseData before any tap can arrive, and a GridView has no
				// header rows, so position indexes it directly.
				data.putExtra("image_path", images.get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	protected void RequseData() {
		images = loadImages(this);
		// On an empty list only a toast is shown; the adapter is still set and shows zero cells.
		if (images.size() == 0) {
			CommonUtils.showShortToast(this, "手机里没有图片");
		}
		// A null selection means no cell is ever outlined.
		gallery_gv.setAdapter(new ImageAdapter(this, images, null));
	}

	/** 手机里的图片路径，新的在前 */
	public static List<String> loadImages(Context context) {
		List<String> paths = new ArrayList<String>();
		// Asks only for the file path column, sorted by date added descending, so index 0 is the
		// newest image.
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor yields an empty list instead of an exception.
		if (cursor != null) {
			int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(column));
			}
			cursor.close();
		}
		return paths;
	}

	/** 图片格子；selected不为空时，选中的加边框 */
	public static class ImageAdapter extends BaseAdapter {
		private Context context;
		private List<String> paths;
		private List<String> selected;

		public ImageAdapter(Context context, List<String> paths, List<String> selected) {
			this.context = context;
			this.paths = paths;
			this.selected = selected;
		}

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Adpter.cell reuses convertView when there is one and sets the 100dp-tall cell's
			// frame from whether this path is in the selection.
			ImageView imageView = Adpter.cell(context, convertView, 100,
					selected != null && selected.contains(paths.get(position)));
			ImageDisplayUtil.disPlayImage("file://" + paths.get(position), imageView);
			return imageView;
		}
	}
}
