/*
 * Collects a wish item (name, total amount, number of shares, message, optional photo) and posts
 * it through WishListAction, showing a live per-share amount that is the total divided by the
 * shares, rounded up. An optional image is picked in GalleryChooseActivity and, on submit,
 * uploaded first by PicUpAction, whose handler then posts the wish with the uploaded path. The
 * "next" button posts and, on success, clears the form for another entry and marks isClickNext;
 * the "publish" button posts and closes on success. Leaving returns result 1 to the caller if a
 * "next" post succeeded, otherwise 2.
 */
package com.brivobex.view.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jiachat.brivobex.R;
import com.brivobex.action.PicUpAction;
import com.brivobex.action.WishListAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.gallery.GalleryChooseActivity;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加心愿单
 * 
 */
public class AddWishActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set to the activity in onCreate and passed to the analytics events.
	 */
	Context context;
	private ImageView iv_photo_aa;
	private ImageView iv_addphoto_aa;
	private EditText tv_name_aa;
	private EditText tv_money_aa;
	private EditText tv_number_aa;
	private TextView tv_eachmoney_aa;
	private EditText tv_message_aa;
	private Button btn_next_aa, btn_publish_aa;
	private int userId, qjId;

	/**
	 * Local file path of the picked image. When it is empty or null the wish is posted with an
	 * empty image path. It is reset to null after a successful "next" post so the following entry
	 * starts without a photo.
	 */
	private String brivobexIcon;

	/**
	 * Becomes true only in handler's success case and is never reset, so it decides whether
	 * leaving returns result 1 or 2.
	 */
	private Boolean isClickNext = false;// 判断是否是点击的“下一个按钮”

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		this.init();
	}

	@Override
	protected void RequseData() {

	}

	@Override
	protected void init() {
		setContentView(R.layout.activity_addwish);

		TextView titleText = (TextView) this.findViewById(R.id.commontitle_it_tv);
		ImageView titleImage = (ImageView) findViewById(R.id.commontitle_it_im);
		Button nextStop = (Button) findViewById(R.id.next_ci_btn);
		RelativeLayout rl_eachmoney1_aa = (RelativeLayout) findViewById(R.id.rl_eachmoney1_aa);

		nextStop.setVisibility(View.GONE);
		titleText.setText("添加心愿单");
		titleImage.setOnClickListener(this);

		userId = UserInfo.getInstance().getUserId();// 获取用户的id
		tv_name_aa = (EditText) this.findViewById(R.id.tv_name_aa);
		tv_money_aa = (EditText) this.findViewById(R.id.tv_money_aa);
		tv_number_aa = (EditText) this.findViewById(R.id.tv_number_aa);
		tv_eachmoney_aa = (TextView) this.findViewById(R.id.tv_eachmoney_aa);
		// Recomputes the per-share label when the total changes. It writes ceiling(total / shares)
		// only when both fields hold text and the share count is above zero: total 100 with 3
		// shares gives 100 % 3 = 1, so 33 + 1 = 34 and the label reads "￥34", while total 90 with
		// 3 shares divides evenly to "￥30". If either field is empty the label is cleared.
		tv_money_aa.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s.toString())
						&& !TextUtils.isEmpty(tv_number_aa.getText()
								.toString())) {
					int number = Integer.parseInt(tv_number_aa.getText()
							.toString().trim());
					if (number > 0) {
						int money = Integer.parseInt(tv_money_aa.getText()
								.toString().trim());
						int eachmonmber;
						if (money % number == 0) {
							eachmonmber = money / number;
						} else {
							eachmonmber = money / number + 1;
						}
						tv_eachmoney_aa.setText("￥" + String.valueOf(eachmonmber));
					}
				} else {
					tv_eachmoney_aa.setText("");
				}
			}
		});
		// Mirrors the total watcher but is keyed on the share count: an empty count clears the
		// label, and a positive count with a non-empty total writes the same rounded-up quotient.
		tv_number_aa.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(tv_number_aa.getText().toString().trim())) {
					tv_eachmoney_aa.setText("");
				} else {
					int number = Integer.parseInt(tv_number_aa.getText()
							.toString().trim());
					if (number > 0
							&& !TextUtils.isEmpty(tv_money_aa.getText()
									.toString().trim())) {
						int money = Integer.parseInt(tv_money_aa.getText()
								.toString().trim());
						int eachmonmber;
						if (money % number == 0) {
							eachmonmber = money / number;
						} else {
							eachmonmber = money / number + 1;
						}
						tv_eachmoney_aa
								.setText("￥" + String.valueOf(eachmonmber));
					}
				}

			}
		});

		iv_photo_aa = (ImageView) this.findViewById(R.id.iv_photo_aa);
		iv_addphoto_aa = (ImageView) this.findViewById(R.id.iv_addphoto_aa);
		tv_message_aa = (EditText) this.findViewById(R.id.tv_message_aa);
		btn_next_aa = (Button) this.findViewById(R.id.btn_next_aa);
		btn_publish_aa = (Button) this.findViewById(R.id.btn_publish_aa);

		rl_eachmoney1_aa.setOnClickListener(this);
		iv_addphoto_aa.setOnClickListener(this);

		btn_next_aa.setOnClickListener(this);
		btn_publish_aa.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_addphoto_aa:// 添加图片
			Intent getPhoto = new Intent(this,
					GalleryChooseActivity.class);
			// The result arrives later in onActivityResult and sets brivobexIcon.
			startActivityForResult(getPhoto, 1);
			break;

		// Both submit buttons check name, total and share count in that order and stop at the
		// first empty field with a toast, so nothing is sent until all three hold text. "Next"
		// posts through requestServer, whose result lands in handler and keeps the activity open.
		case R.id.btn_next_aa:
			if (TextUtils.isEmpty(tv_name_aa.getText().toString())) {
				Toast.makeText(this, "请输入商品的名称", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(tv_money_aa.getText().toString())) {
				Toast.makeText(this, "请输入商品的金额", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(tv_number_aa.getText().toString())) {
				Toast.makeText(this, "请输入商品的份数", Toast.LENGTH_SHORT).show();
			} else {
				this.requestServer();
				MobclickAgent.onEvent(context, "ue43");
			}
			break;
		// "Publish" starts the progress dialog here because requestServerTwo starts none itself;
		// its result lands in handler2.
		case R.id.btn_publish_aa:
			if (TextUtils.isEmpty(tv_name_aa.getText().toString())) {
				Toast.makeText(this, "请输入商品的名称", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(tv_money_aa.getText().toString())) {
				Toast.makeText(this, "请输入商品的金额", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(tv_number_aa.getText().toString())) {
				Toast.makeText(this, "请输入商品的份数", Toast.LENGTH_SHORT).show();
			} else {
				this.startProgressDialog(true);
				this.requestServerTwo();
				MobclickAgent.onEvent(context, "ue36");
			}
			break;
		case R.id.commontitle_it_im:
			// Result 1 matches AddWishListActivity.RESULTCODE_YES, which makes the list reload; 2
			// leaves the list as it is.
			if (isClickNext) {// 如果点击了下一步
				Intent intent = new Intent();
				setResult(1, intent);
			} else {
				Intent intent = new Intent();
				setResult(2, intent);
			}
			CommonUtils.hideKb(this);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int req, int res, Intent data) {
		super.onActivityResult(req, res, data);

		switch (req) {
		case 1:
			if (res == RESULT_OK) {
				brivobexIcon = data.getStringExtra("image_path");// 获取图片路径
				if (brivobexIcon != null) {
					ImageDisplayUtil.disPlayImage(
							"file://" + brivobexIcon, iv_photo_aa);
				}
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {

		// Chooses the same result as the title back icon but does not hide the keyboard. The
		// result is set before super.onBackPressed() finishes the activity.
		Intent intent = new Intent();
		if (isClickNext) {// 如果点击了下一步
			setResult(1, intent);
		} else {
			setResult(2, intent);
		}

		super.onBackPressed();

	}

	// 点击下一个按钮的时候调用的方法
	private void requestServer() {
		String name = tv_name_aa.getText().toString().trim();
		String money = tv_money_aa.getText().toString().trim();
		String number = tv_number_aa.getText().toString().trim();
		String eachmoney = tv_eachmoney_aa.getText().toString().trim()
				.replace("￥", "");
		String message = tv_message_aa.getText().toString().trim();
		// This local handler shadows the field of the same name, which is why the posts below name
		// AddWishActivity.this.handler explicitly. PicUpAction reports to this local handler, and
		// case 300 carries a list of uploaded paths of which only the first is posted.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 300:
					@SuppressWarnings("unchecked")
					List<String> image_path = (List<String>) msg.obj;

					String name = tv_name_aa.getText().toString().trim();
					String money = tv_money_aa.getText().toString().trim();
					String number = tv_number_aa.getText().toString().trim();
					String eachmoney = tv_eachmoney_aa.getText().toString()
							.trim().replace("￥", "");
					String message = tv_message_aa.getText().toString().trim();

					new WishListAction(AddWishActivity.this.handler).addData(userId, InvitationInfo
							.getInstance().getCurrentInvitation().getQj_id(),
							name, money, number, eachmoney, message,
							image_path.get(0));

					break;

				// On 301 the dialog stops, a toast is shown and no wish is sent.
				case 301:
					stopProgressDialog();
					CommonUtils.showShortToast(AddWishActivity.this,
							"图片处理错误");
					break;
				}
			}

		};

		PicUpAction picUpAction = new PicUpAction(handler);

		// Without a photo the wish is posted straight away with an empty image path. With a photo
		// the upload runs first, and the post happens in case 300 above.
		if (TextUtils.isEmpty(brivobexIcon)) {// 判断用户是否添加图片

			new WishListAction(AddWishActivity.this.handler).addData(userId, InvitationInfo
					.getInstance().getCurrentInvitation().getQj_id(), tv_name_aa
					.getText().toString().trim(), tv_money_aa.getText()
					.toString().trim(), tv_number_aa.getText().toString()
					.trim(), tv_eachmoney_aa.getText().toString().trim()
					.replace("￥", ""), tv_message_aa.getText().toString()
					.trim(), "");
		} else {
			List<String> path = new ArrayList<String>();
			path.add(brivobexIcon);
			picUpAction.UpLoadPic(path, "wish_photo");
		}
		// The dialog is started after the request is issued. It is stopped by handler's cases 0, 3
		// and 404 or by the local case 301.
		this.startProgressDialog();
	}

	/**
	 * 点击发布按钮的处理
	 */
	private void requestServerTwo() {
		// Follows the same upload-then-post flow as requestServer, but the posts report to
		// handler2, so success closes the activity instead of clearing the form.
		PicUpAction picUpAction = new PicUpAction(new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 300:
					@SuppressWarnings("unchecked")
					List<String> image_path = (List<String>) msg.obj;

					// The form is read when the upload finishes, so the posted values are the ones
					// on screen at that moment.
					String name = tv_name_aa.getText().toString().trim();
					String money = tv_money_aa.getText().toString().trim();
					String number = tv_number_aa.getText().toString().trim();
					String eachmoney = tv_eachmoney_aa.getText().toString()
							.trim().replace("￥", "");
					String message = tv_message_aa.getText().toString().trim();
					new WishListAction(handler2).addData(userId, InvitationInfo
							.getInstance().getCurrentInvitation().getQj_id(),
							name, money, number, eachmoney, message,
							image_path.get(0));
					break;

				case 301:
					stopProgressDialog();
					CommonUtils.showShortToast(AddWishActivity.this,
							"图片处理错误");
					break;
				}
			}

		});

		if (TextUtils.isEmpty(brivobexIcon)) {// 判断用户是否添加图片

			String name = tv_name_aa.getText().toString().trim();
			String money = tv_money_aa.getText().toString().trim();
			String number = tv_number_aa.getText().toString().trim();
			String eachmoney = tv_eachmoney_aa.getText().toString().trim()
					.replace("￥", "");
			String message = tv_message_aa.getText().toString().trim();

			new WishListAction(handler2).addData(userId, InvitationInfo
					.getInstance().getCurrentInvitation().getQj_id(), name,
					money, number, eachmoney, message, "");
		} else {
			List<String> path = new ArrayList<String>();
			path.add(brivobexIcon);
			picUpAction.UpLoadPic(path, "wish_photo");
		}

	}

	/**
	 * Receives the "next" button's addData results. Code 3 is a failed post and 404 a network
	 * error, and both keep the form filled; 0 is success.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case 3:
				stopProgressDialog();
				Toast.makeText(AddWishActivity.this, "发布失败", Toast.LENGTH_SHORT)
						.show();
				break;
			case 0:
				stopProgressDialog();
				// Clearing the fields fires the text watchers, which also empty the per-share
				// label. Setting isClickNext then makes leaving return result 1.
				clearData();
				isClickNext = true;
				brivobexIcon = null;
				break;
			case 404:
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "网络出错");
				break;
			}
		};
	};

	/**
	 * Receives the publish button's addData results. On success (0) it returns result 1 so the list reloads, then
	 * hides the keyboard and closes. On 3 or 404 the form stays filled so it can be sent again.
	 */
	private Handler handler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case 3:
				stopProgressDialog();
				Toast.makeText(AddWishActivity.this, "发布失败", Toast.LENGTH_SHORT)
						.show();
				break;
			case 0:
				stopProgressDialog();
				Intent intent = new Intent();
				setResult(1, intent);
				CommonUtils.hideKb(AddWishActivity.this);
				finish();
				break;

			case 404:
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "网络出错");
				break;
			}
		};
	};

	// 清除数据
	private void clearData() {
		// The image is cleared from the view only. brivobexIcon is reset separately by the
		// caller.
		tv_name_aa.setText("");
		tv_money_aa.setText("");
		tv_number_aa.setText("");
		tv_eachmoney_aa.setText("");
		tv_message_aa.setText("");
		// Passing null removes the displayed photo.
		iv_photo_aa.setImageBitmap(null);
	}
}
