/*
 * Lets the user pick wedding photos, add a caption and upload both in two steps. Picked file paths
 * live in the static list Bimp.tempSelectBitmap, which AlbumActivity fills and the inner
 * GridAdapter displays. The upload button passes a copy of that list to PicUpAction. Its success
 * message (300) carries the uploaded paths on to WeddingPhotoAction.AddWeddingPhoto together with
 * the caption, and the final reply (0) is judged by its error_code. The shared list is cleared on
 * entry and when the back button is pressed.
 */
package com.brivobex.view.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jiachat.brivobex.R;
import com.brivobex.action.PicUpAction;
import com.brivobex.action.WeddingPhotoAction;
import com.brivobex.base.AppConfig;
import com.brivobex.base.BaseActivity;
import com.brivobex.gallery.main.AlbumActivity;
import com.brivobex.gallery.util.Bimp;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传婚纱照：从相册选图、写一句描述，图片传到又拍云后交给WeddingPhotoAction.AddWeddingPhoto
 */
public class AddWeddingPicActivity extends BaseActivity implements View.OnClickListener {

	private GridView add_wp_gv;
	private EditText add_wp_et;
	private GridAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_wedding_pic);
		init();
	}

	@Override
	protected void init() {
		findViewById(R.id.commontitle_it_im).setOnClickListener(this);
		((TextView) findViewById(R.id.commontitle_it_tv)).setText("上传婚纱照");
		Button next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setText("上传");
		next_ci_btn.setOnClickListener(this);
		add_wp_et = (EditText) findViewById(R.id.add_wp_et);
		add_wp_gv = (GridView) findViewById(R.id.add_wp_gv);
		add_wp_gv.setSelector(new ColorDrawable(0));
		// The list is static and shared, so it is cleared here to drop paths left over from an
		// earlier visit.
		Bimp.tempSelectBitmap.clear();
		adapter = new GridAdapter(this);
		add_wp_gv.setAdapter(adapter);
		add_wp_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the trailing add cell opens the album, and its position equals the number
				// of picked paths; taps on photos already picked do nothing.
				if (position == Bimp.tempSelectBitmap.size()) {
					Intent intent = new Intent(AddWeddingPicActivity.this, AlbumActivity.class);
					intent.putExtra("position", "1");
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh adapter is set on every resume, so the grid shows paths that AlbumActivity added
		// while this screen was hidden.
		adapter = new GridAdapter(this);
		add_wp_gv.setAdapter(adapter);
	}

	@Override
	protected void RequseData() {

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The progress dialog stays open through this second step; only codes 0, 3 and 301
			// close it.
			case 300:
				// 图片已传到又拍云，把路径交给服务器
				new WeddingPhotoAction(handler).AddWeddingPhoto(add_wp_et.getText().toString().trim(),
						(List<String>) msg.obj);
				break;
			case 0:
				stopProgressDialog();
				// Upload counts as successful only when the JSON reply's error_code is the string
				// "1"; any other value, including a missing field, shows the failure toast.
				if ("1".equals(JSON.parseObject((String) msg.obj).getString("error_code"))) {
					CommonUtils.showShortToast(baseContext, "上传成功");
					finish();
				} else {
					CommonUtils.showShortToast(baseContext, "上传失败");
				}
				break;
			case 3:
			case 301:
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, String.valueOf(msg.obj));
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commontitle_it_im:
			// Clearing before finishing keeps these picks from appearing the next time the shared
			// list is read.
			Bimp.tempSelectBitmap.clear();
			finish();
			break;
		case R.id.next_ci_btn:
			if (Bimp.tempSelectBitmap.size() == 0) {
				CommonUtils.showShortToast(baseContext, "请选择图片");
				return;
			}
			startProgressDialog();
			// A new ArrayList is passed, so later changes to the shared list do not alter what the
			// upload receives.
			new PicUpAction(handler).UpLoadPic(new ArrayList<String>(Bimp.tempSelectBitmap), "weddingphoto");
			CommonUtils.hideKb(this);
			break;
		default:
			break;
		}
	}

	public class GridAdapter extends BaseAdapter {
		private Context context;

		public GridAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// There is one cell more than the number of picked paths (the add button) until picSum
			// is reached; from then on there are exactly picSum cells and no add cell. For
			// example, with a limit of 9, three picks give 4 cells and nine picks give 9 cells.
			return Bimp.tempSelectBitmap.size() < AppConfig.picSum ? Bimp.tempSelectBitmap.size() + 1
					: AppConfig.picSum;
		}

		@Override
		public Object getItem(int position) {
			// The add cell has no path, so its position is returned as the item instead.
			return position < Bimp.tempSelectBitmap.size() ? Bimp.tempSelectBitmap.get(position) : position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_published_grida, null);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			if (position < Bimp.tempSelectBitmap.size()) {
				ImageDisplayUtil.disPlayImage("file://" + Bimp.tempSelectBitmap.get(position), image);
			} else {
				image.setImageResource(R.drawable.icon_addpic_unfocused);
			}
			return convertView;
		}
	}
}
