/*
 * Lets the signed-in user send written feedback with at most one picked image, and links to a list
 * of replies. Tapping the image view starts GalleryChooseActivity for a result; the path it
 * returns is shown in the image view and becomes the only entry of image_list. The confirm button
 * checks the text, shows a progress dialog and calls OpinionAction with or without image_list.
 * OpinionAction is built with this activity's handler, whose what codes 0, 3 and 404 close that
 * dialog. GridAdapter sizes and fills its cells from the static Bimp.tempSelectBitmap list, which
 * init clears.
 */
package com.brivobex.view.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jiachat.brivobex.R;
import com.brivobex.action.OpinionAction;
import com.brivobex.base.AppConfig;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.UserInfo;
import com.brivobex.gallery.GalleryChooseActivity;
import com.brivobex.gallery.util.Bimp;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyFeedBackActivity extends BaseActivity {
	private GridAdapter adapter;
	private EditText et_feedback;
	private OpinionAction opinionAction;
	private String phone;
	private int userId;
	Context context;
	private ImageView pic_iv;
	private Button confrim_btn;
	private List<String> image_list;

	/**
	 * Each handled case first stops the progress dialog that the confirm click started. Code 0
	 * shows a thank-you toast, closes the activity and then logs an analytics event; 3 shows a
	 * failure toast and 404 a network error toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				stopProgressDialog();
				Toast.makeText(MyFeedBackActivity.this, "谢谢您的建议", Toast.LENGTH_SHORT)
						.show();
				finish();
				MobclickAgent.onEvent(MyFeedBackActivity.this, "ue305");
				break;
			case 3:
				stopProgressDialog();
				String str = (String) msg.obj;
				Toast.makeText(MyFeedBackActivity.this, "提交失败",Toast.LENGTH_SHORT)
						.show();
				break;
			case 404:

				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "网络出错");
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	protected void init() {
		// setContentView is called inside init, so init has to run before any view is looked up.
		setContentView(R.layout.activity_myfeedback);
		image_list = new ArrayList<String>();

		findViewById(R.id.comm_title_back).setOnClickListener(finishClick);
		TextView right = (TextView) findViewById(R.id.comm_title_right);
		right.setText("反馈列表");
		right.setTextColor(Color.parseColor("#f5d63f"));
		((TextView) findViewById(R.id.comm_title_title)).setText("意见反馈");
		pic_iv = (ImageView) findViewById(R.id.pic_iv);
		pic_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent getPhoto = new Intent(MyFeedBackActivity.this,
						GalleryChooseActivity.class);
				// Request code 1 is the value onActivityResult checks before it accepts the
				// returned path.
				startActivityForResult(getPhoto, 1);
			}
		});
		opinionAction = new OpinionAction(handler);
		// tempSelectBitmap is static state on Bimp. Clearing it here keeps earlier selections out
		// of this grid.
		Bimp.tempSelectBitmap.clear();
		adapter = new GridAdapter(this);
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.turnTo(MyFeedBackActivity.this,
						ReplayListActivity.class);
			}
		});
		et_feedback = (EditText) findViewById(R.id.et_feedback);
		// User id and account are read once here, so a submission uses the values that were
		// current when the screen opened.
		userId = UserInfo.getInstance().getUserId();
		phone = UserInfo.getInstance().getUserAccount();
		confrim_btn = (Button) findViewById(R.id.confrim_btn);
		confrim_btn.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// The dialog starts before validation, so each branch that sends nothing must stop
				// it again; the two sending branches leave that to the handler.
				startProgressDialog();
				String  feedback = et_feedback.getText().toString()
						.trim();
				if(TextUtils.isEmpty(feedback)){
					CommonUtils.showShortToast(MyFeedBackActivity.this,
							"请输入反馈意见。");
					stopProgressDialog();
				}else if(StringUtil.isNullOrEmpty( feedback) && Bimp.tempSelectBitmap.size() == 0){
					Toast.makeText(baseContext, "请输入内容,或者选择反馈图片", Toast.LENGTH_SHORT).show();
					stopProgressDialog();
				}else if (image_list.size() > 0) {
					opinionAction.request(String.valueOf(userId), feedback,
							phone, image_list);
				}else{
					opinionAction.requestNoPic(String.valueOf(userId), feedback,
							phone);
				}
				
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Bimp.tempSelectBitmap is static and can change while another activity is in front, so
		// the grid's count and cells are refreshed on return.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void RequseData() {

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK. A cancelled pick leaves the earlier image and image_list as
		// they were.
		if (requestCode == 1 && resultCode == -1) {
			String pic_path = data.getStringExtra("image_path");
			if (pic_path != null) {
				ImageDisplayUtil.disPlayImage("file://" + pic_path, pic_iv);
				// Cleared before adding, so image_list never holds more than one path and a new
				// pick replaces the old one.
				image_list.clear();
				image_list.add(pic_path);
			}
		}
	}

	public class GridAdapter extends BaseAdapter {

		private int selectedPosition = -1;

		private boolean shape;
		private Context context;

		public GridAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Gives one cell per selected image plus one add cell, capped at AppConfig.picSum. With 2
		 * selected and a cap of, say, 9 the count is 3. Once the list reaches the cap, the count
		 * equals the cap and the add cell is gone.
		 */
		public int getCount() {
			return (Bimp.tempSelectBitmap.size() < AppConfig.picSum ? Bimp.tempSelectBitmap
					.size() + 1 : AppConfig.picSum);
		}

		/**
		 * The add cell's position is past the selected images, so for it the boxed position itself
		 * is returned.
		 */
		public Object getItem(int position) {
			if (position < Bimp.tempSelectBitmap.size()) {
				return Bimp.tempSelectBitmap.get(position);
			}
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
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
			if (position < Bimp.tempSelectBitmap.size()) {
				ImageDisplayUtil.disPlayImage("file://"
						+ Bimp.tempSelectBitmap.get(position), holder.image);
			}

			// Only the cell right after the last selected image shows the add icon; getCount never
			// yields a position beyond it.
			if (position == Bimp.tempSelectBitmap.size()) {
				ImageDisplayUtil.disPlayImage("drawable://" + R.drawable.icon_addpic_unfocused,
						holder.image);
			}
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

	}
}
