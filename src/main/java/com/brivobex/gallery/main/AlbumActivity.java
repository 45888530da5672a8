/*
 * Multi-select screen over the device images: taps toggle paths in a local selection capped at
 * num, and the done button copies the new ones into the shared Bimp.tempSelectBitmap before
 * closing. It reuses GalleryChooseActivity's loader and grid adapter, passing the selection list
 * so chosen cells are outlined.
 */
package com.brivobex.gallery.main;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.base.AppConfig;
import com.brivobex.base.BaseActivity;
import com.brivobex.gallery.GalleryChooseActivity;
import com.brivobex.gallery.util.Bimp;
import com.brivobex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册多选：最多选num张（没有num时为AppConfig.picSum减去已选的），点“完成”后加入Bimp.tempSelectBitmap
 */
public class AlbumActivity extends BaseActivity {
	private GridView album_gv;
	private Button next_ci_btn;
	private List<String> images;
	private List<String> selected = new ArrayList<String>();
	private BaseAdapter adapter;
	private int num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		// The default cap is the remaining room: if AppConfig.picSum were 9 and Bimp already held
		// 3 paths, num would be 6.
		num = getIntent().getIntExtra("num", AppConfig.picSum - Bimp.tempSelectBitmap.size());
		init();
		RequseData();
	}

	@Override
	protected void init() {
		findViewById(R.id.commontitle_it_im).setOnClickListener(finishClick);
		((TextView) findViewById(R.id.commontitle_it_tv)).setText("相册");
		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setText("完成(0/" + num + ")");
		next_ci_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				for (String path : selected) {
					// Skips paths already in Bimp, so picking the same image again on a later
					// visit adds no duplicate.
					if (!Bimp.tempSelectBitmap.contains(path)) {
						Bimp.tempSelectBitmap.add(path);
					}
				}
				finish();
			}
		});
		album_gv = (GridView) findViewById(R.id.album_gv);
		album_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = images.get(position);
				// Deselecting is always allowed; adding is refused with a toast once the cap is
				// reached, and the early return leaves the label and grid unchanged.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= num) {
					CommonUtils.showShortToast(AlbumActivity.this, "最多只能选择" + num + "张图片");
					return;
				} else {
					selected.add(path);
				}
				next_ci_btn.setText("完成(" + selected.size() + "/" + num + ")");
				// The adapter shares the selected list, so a redraw is all it needs to update the
				// frames.
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void RequseData() {
		images = GalleryChooseActivity.loadImages(this);
		if (images.size() == 0) {
			CommonUtils.showShortToast(this, "手机里没有图片");
		}
		adapter = new GalleryChooseActivity.ImageAdapter(this, images, selected);
		album_gv.setAdapter(adapter);
	}
}
