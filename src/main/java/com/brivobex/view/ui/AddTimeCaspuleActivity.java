/*
 * Builds a time capsule from a message, an image and an opening period of 1, 3 or 7 years, then
 * submits it in two stages. onActivityResult receives the image path from GalleryChooseActivity,
 * and showDialog's wheel sets tiemStirng. On submit, onClick validates the fields and picks the
 * recipient id tid from timeCapsuleType. It then uploads the image with PicUpAction. When the
 * upload succeeds, a local handler calls TimeCapsuleAction.addTimeCapsule, whose result reaches
 * mHandler.
 */
package com.brivobex.view.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.PicUpAction;
import com.brivobex.action.TimeCapsuleAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.gallery.GalleryChooseActivity;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;
import com.pelnemex.widget.AbstractWheelTextAdapter;
import com.pelnemex.widget.OnWheelChangedListener;
import com.pelnemex.widget.WheelView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: AddTimeCaspuleActivity
 * @Description: 添加时间胶囊
 */
public class AddTimeCaspuleActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView addImage;// 添加图片
	private EditText message;// 添加寄语
	private TextView time;// 添加打开时间
	private Button submit;// 提交
	/**
	 * Stays null until the gallery returns a path, and submit refuses to continue while it is
	 * empty.
	 */
	private String brivobexIcon; // 选择好的图片路径
	private ImageView image;// 显示选择的图片
	private Dialog dialog = null; // 用于时间显示的Dialog
	private WheelView wheelView; // 滚轮控件
	private View dialogView;// 滚轮视图
	private RelativeLayout cancleLayout;// 取消布局
	private RelativeLayout saveLayout;// 保存布局
	/**
	 * Recipient id, worked out in onClick from timeCapsuleType just before sending.
	 */
	private String tid = "";
	private String content;// 寄语
	/**
	 * Number of years, starting at "1", so the period check passes even if the dialog is never
	 * opened; the wheel listener overwrites it while the user scrolls.
	 */
	private String tiemStirng = "1";
	/**
	 * Wheel choices; a wheel index maps straight to an entry, so index 2 gives "7".
	 */
	private String[] popArray = { "1", "3", "7" };

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addtimecaspule);
		// Capsule type from the intent, "1" when the key is absent; onClick uses it to choose the
		// recipient and also sends it to the server.
		timeCapsuleType = this.getIntent().getExtras()
				.getString("TimeCapsuleType", "1");
		//获取是哪种时间胶囊
		init();
	}


	private String timeCapsuleType = "";

	@Override
	protected void init() {
		findViewById(R.id.comm_title_back).setOnClickListener(finishClick);
		findViewById(R.id.comm_title_right).setVisibility(View.GONE);
		((TextView) findViewById(R.id.comm_title_title)).setText("添加时间胶囊");

		addImage = (ImageView) findViewById(R.id.addtimecaspule_addimage);
		image = (ImageView) findViewById(R.id.addtimecaspule_image);
		time = (TextView) findViewById(R.id.addtimecaspule_time);
		message = (EditText) findViewById(R.id.addtimecaspule_message);
		submit = (Button) findViewById(R.id.addtimecaspule_submit);

		addImage.setOnClickListener(this);
		time.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	// 提交数据的结果
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "添加成功");
				finish();
				break;
			case 404:
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "网络出错");
				break;

			default:
				break;
			}
		};

	};

	@Override
	protected void RequseData() {
	}

	/**
	 * 回调得到文件路径
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			brivobexIcon = data.getStringExtra("image_path");
			if (brivobexIcon != null) {
				ImageDisplayUtil.disPlayImage("file://" + brivobexIcon,
						image);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addtimecaspule_time://选择时间
			showDialog();
			break;
		case R.id.addtimecaspule_addimage://选择图片
			Intent getPhoto = new Intent(baseContext,
					GalleryChooseActivity.class);
			startActivityForResult(getPhoto, 1);
			break;
		case R.id.addtimecaspule_submit://提交
			MobclickAgent.onEvent(baseContext, "ue114");
			// Checks the message, then the period, then the image, and returns at the first one
			// that is empty.
			content = message.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				CommonUtils.showShortToast(baseContext, "请输入寄语");
				return;
			}
			if (TextUtils.isEmpty(tiemStirng)) {
				CommonUtils.showShortToast(baseContext, "请选择期限");
				return;
			}
			if (TextUtils.isEmpty(brivobexIcon)) {
				CommonUtils.showShortToast(baseContext, "请选择图片");
				return;
			}
			//判断时间胶囊的类型
			if (timeCapsuleType.equals("1")) {
				tid = "" + UserInfo.getInstance().getUserId();
			} else if ("2".equals(timeCapsuleType)) {
				tid = InvitationInfo.getInstance().getCurrentInvitation()
						.getBride_id();
				if (InvitationInfo.getInstance().getCurrentInvitation()
						.getBride_id()
						.equals("" + UserInfo.getInstance().getUserId())) {
					tid = InvitationInfo.getInstance().getCurrentInvitation()
							.getUid();
				}
			} else {
				tid = InvitationInfo.getInstance().getCurrentInvitation()
						.getGroom_id();
			}

			startProgressDialog();
			List<String> imagepath = new ArrayList<String>();
			imagepath.add(brivobexIcon);

			// Created on each submit so that it can read this submit's content, tid and tiemStirng
			// once the upload finishes.
			Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 300://上传图像
						// msg.obj holds the uploaded image list; only one path was uploaded, so
						// only entry 0 is sent.
						List<String> image_list = (List<String>) msg.obj;
						TimeCapsuleAction action = new TimeCapsuleAction(
								mHandler);
						action.addTimeCapsule(timeCapsuleType, InvitationInfo
								.getInstance().getCurrentInvitation()
								.getQj_id(), UserInfo.getInstance().getUserId()
								+ "", content, tiemStirng, image_list.get(0),
								tid);
						break;
						
					default:
						stopProgressDialog();
						CommonUtils.showShortToast(baseContext, "网络出错");
						break;
					}
				};
			};
			new PicUpAction(handler).UpLoadPic(imagepath, "jnphoto");

			break;

		}
	}

	/*
	 * 显示对话框
	 */
	private void showDialog() {
		// The dialog and wheel are built once and reused, but the button listeners are rebound on
		// every call.
		if (dialog == null) {
			dialog = new Dialog(baseContext);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(false);
			dialogView = LayoutInflater.from(baseContext).inflate(
					R.layout.item_addtimecaspule_dialog, null);
			wheelView = (WheelView) dialogView
					.findViewById(R.id.pop_addtiemcaspule_time);
			wheelView.addChangingListener(new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					tiemStirng = popArray[newValue];

				}
			});
			cancleLayout = (RelativeLayout) dialogView
					.findViewById(R.id.pop_addtiemcaspule_cancle);
			saveLayout = (RelativeLayout) dialogView
					.findViewById(R.id.pop_addtiemcaspule_save);
		}

		// Captured on every opening because the wheel listener changes tiemStirng at once, so
		// cancel can restore the earlier value.
		final String previous = tiemStirng;
		DateNumericAdapter dna = new DateNumericAdapter(baseContext);

		wheelView.setViewAdapter(dna);
		// The wheel starts at the first item on every opening.
		wheelView.setCurrentItem(0);

		cancleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tiemStirng = previous;
				dialog.dismiss();

			}
		});

		saveLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				// Only save updates the label, e.g. "3年".
				time.setText(tiemStirng + "年");

			}
		});

		// The content view is set after show on the same dialog each time.
		dialog.show();
		dialog.setContentView(dialogView);

	}

	/**
	 * Supplies the wheel with popArray entries plus "年", so there are three rows and index 1 shows
	 * "3年".
	 */
	private class DateNumericAdapter extends AbstractWheelTextAdapter {

		protected DateNumericAdapter(Context context) {
			super(context);
		}

		@Override
		public int getItemsCount() {
			return popArray.length;
		}

		@Override
		public CharSequence getItemText(int index) {
			return popArray[index] + "年";
		}
	}

}
