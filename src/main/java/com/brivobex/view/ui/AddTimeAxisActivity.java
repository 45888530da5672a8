/*
 * Creates a timeline entry from a text description and three photos that AlbumActivity places in
 * Bimp.tempSelectBitmap. Submit uploads the first three paths through PicUpAction, then its reply
 * calls TimeAxisAction.AddTimeAxis. handler then attaches the uploaded images to the new entry's
 * live_id and finishes with a refresh result. The grid reads Bimp.tempSelectBitmap directly and is
 * rebuilt on each resume.
 */
package com.brivobex.view.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.PicUpAction;
import com.brivobex.action.TimeAxisAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.bean.TimeAxisBean;
import com.brivobex.gallery.main.AlbumActivity;
import com.brivobex.gallery.util.Bimp;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AddTimeAxisActivity extends BaseActivity {

	private ImageView comm_title_back, comm_title_right_image;
	private TextView comm_title_title, comm_title_right;

	private GridView time_gv;
	private EditText text_time_ed;

	private GridAdapter adapter;
	
	private TimeAxisAction timeAxisAction;
	
	/**
	 * Holds the local paths before upload and the uploaded list after reply 300. handler reads it
	 * at case 0, by which time it holds the uploaded list.
	 */
	private List<String> image_path;
	
	/**
	 * Result code passed to setResult when the entry and its images are saved.
	 */
	private int add_time_axis=0x00000601;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_time_axis);

		init();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A fresh adapter on each resume shows picks added in AlbumActivity; the adapter keeps no
		// copy and reads Bimp each time.
		adapter = new GridAdapter(AddTimeAxisActivity.this);
		time_gv.setAdapter(adapter);

	}

	@Override
	protected void init() {

		comm_title_back = (ImageView) findViewById(R.id.comm_title_back);
		comm_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		comm_title_right_image = (ImageView) findViewById(R.id.comm_title_right_image);
		comm_title_right_image.setVisibility(View.GONE);
		comm_title_right_image.setImageResource(R.drawable.comm_add);

		comm_title_title = (TextView) findViewById(R.id.comm_title_title);
		comm_title_title.setText("创建直播");

		comm_title_right = (TextView) findViewById(R.id.comm_title_right);
		comm_title_right.setVisibility(View.VISIBLE);
		comm_title_right.setText("提交");
		comm_title_right.setTextColor(getResources().getColor(
				R.color.standard_yellow));

		 image_path=new ArrayList<String>();
		 
		comm_title_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.log("text", text_time_ed.getText().toString());
				if (TextUtils.isEmpty(text_time_ed.getText().toString())) {
					CommonUtils.showShortToast(getApplicationContext(),
							"请输入幸福时刻简介。");
				} else {
					// Needs at least three picks, and only the first three are uploaded.
					if (Bimp.tempSelectBitmap.size() < 3) {
						CommonUtils.showShortToast(getApplicationContext(),
								"请选择三张图片。");
					} else {
						image_path = new ArrayList<String>();
						for (int i = 0; i < 3; i++) {
							image_path.add(Bimp.tempSelectBitmap.get(i));
						}
						PicUpAction picUpAction = new PicUpAction(
								new Handler() {
									public void handleMessage(
											android.os.Message msg) {
										super.handleMessage(msg);
										switch (msg.what) {
										case 300:
											image_path=(List<String>)msg.obj;
											// Sends the current time in whole seconds; integer
											// division truncates, so 12345678 ms becomes 12345.
											// The location argument is the literal "address".
											timeAxisAction.AddTimeAxis(
													String.valueOf(System.currentTimeMillis() / 1000),
													text_time_ed.getText().toString(), "address");
											break;
										case 301:
										// Both 301 and 404 end the flow with the same error toast.
										case 404:
											stopProgressDialog();
											CommonUtils
													.showShortToast(
															AddTimeAxisActivity.this,
															"图片处理错误");
											break;
										}
									};
								});
						picUpAction.UpLoadPic(image_path, "live");
						startProgressDialog(true);
						startProgressDialog();
					}
				}
			}
		});

		text_time_ed = (EditText) findViewById(R.id.text_time_ed);

		time_gv = (GridView) findViewById(R.id.time_gv);
		time_gv.setSelector(new ColorDrawable(0));

		adapter = new GridAdapter(AddTimeAxisActivity.this);
		// Clears earlier picks so that the grid starts with only the add tile.
		Bimp.tempSelectBitmap.clear();
		time_gv.setAdapter(adapter);;
		time_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The add tile sits at position equal to the pick count, and it disappears once
				// three are picked.
				if (position == Bimp.tempSelectBitmap.size()) {
					Intent intent = new Intent(AddTimeAxisActivity.this,
							AlbumActivity.class);
					intent.putExtra("position", "1");
					intent.putExtra("ID", position);
					intent.putExtra("add_time","add_time");
					startActivity(intent);
				}
			}
		});

		timeAxisAction = new TimeAxisAction(handler);
	}

	@Override
	protected void RequseData() {

	}

	public class GridAdapter extends BaseAdapter {
		private Context context;

		private int selectedPosition = -1;

		public GridAdapter(Context pContext) {
			this.context = pContext;
		}

		@Override
		public int getCount() {
			// Two picks give 3 cells, two images plus the add tile; three picks also give 3 cells,
			// with no add tile.
			return Bimp.tempSelectBitmap.size() < 3 ? Bimp.tempSelectBitmap
					.size() + 1 : 3;
		}

		@Override
		public Object getItem(int position) {
			// Returns the file path for a picked cell and the boxed position for the add tile.
			return position < Bimp.tempSelectBitmap.size() ? Bimp.tempSelectBitmap
					.get(position) : position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_published_grida, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Only picked cells load a file; the add tile gets the drawable set below.
			if (position < Bimp.tempSelectBitmap.size()) {
				ImageDisplayUtil
						.disPlayImage("file://" + Bimp.tempSelectBitmap.get(position),
								holder.image);
			}
			if (position == Bimp.tempSelectBitmap.size()) {
				holder.image
						.setImageResource(R.drawable.icon_addpic_unfocused);
			}
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}
	}

	/**
	 * Steps run in order. Case 0 means the entry was created, so its images are attached. Case 1
	 * means the images are attached, so the screen finishes with a refresh result. Case 3 stops
	 * the dialog and tells why, case 404 stops it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// 完成直播创建。
				TimeAxisBean timeAxisBean=(TimeAxisBean)msg.obj;
				
				// Attaches the uploaded image list to the entry that the server just created.
				timeAxisAction.AddTimeAxisPhoto(timeAxisBean.getLive_id(), image_path);
				break;
			case 1:
				stopProgressDialog();
				Intent intent=new Intent();  
				Bundle mBundle = new Bundle();  
				// Tells the caller, under the key add_time_axis, that its list should be
				// refreshed.
				mBundle.putString("add_time_axis", "refresh");
				intent.putExtras(mBundle);  
				AddTimeAxisActivity.this.setResult(add_time_axis, intent);
		        AddTimeAxisActivity.this.finish();				
				break;
			case 3:
				stopProgressDialog();
				// Case 3 carries the failure text in msg.obj.
				CommonUtils.showShortToast(AddTimeAxisActivity.this, msg.obj.toString());
				break;
			case 404:
				stopProgressDialog();
				break;
			}
		};
	};
}
