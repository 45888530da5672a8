/*
 * Form for adding one expense record: a category, an amount, a date picked from a SelectDate
 * popup, an optional remark and a required image chosen through GalleryChooseActivity. Tapping
 * save checks the inputs in a fixed order and shows a toast for the first one missing. It then
 * sends the record through FinancialAddAction with the user id and the current invitation's qj_id,
 * and the outcome comes back to handler. Success, the title back button and the system back button
 * all open FinancialManagerActivity, because that screen finishes itself before opening this one.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jiachat.brivobex.R;
import com.brivobex.action.FinancialAddAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.PayItem;
import com.brivobex.gallery.GalleryChooseActivity;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.DateUtil;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.utils.StringUtil;
import com.pelnemex.widget.SelectDate;
import com.umeng.analytics.MobclickAgent;

public class FinancialAddActivity extends BaseActivity implements
		View.OnClickListener, SelectDate.GetDate {
	private ImageView addphoto;
	private View baseView;
	private Button save;
	private PayItem dataBean;
	private EditText et_title_afa;// 类别
	private EditText et_money_afa;// 金额
	private TextView tv_time_afa;
	private EditText et_remark_afa;// 备注
	private ImageView iv_photo_afa;// 图片
	private SelectDate TimeDate;// 时间选择
	/**
	 * The value passed to getData, as a decimal string; it stays null until a date is picked, and
	 * saving is refused until then.
	 */
	String time;// 时间戳
	/**
	 * Local file path returned by the gallery under "image_path"; saving is refused while it is
	 * empty.
	 */
	private String brivobexIcon;// 选择返回图片
	private int userId;
	/**
	 * Receives FinancialAddAction's outcome: 0 for success, 3 for failure and 404 for a network
	 * error. Each case closes the progress dialog and makes save clickable again.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				stopProgressDialog();
				save.setClickable(true);
				Toast.makeText(FinancialAddActivity.this, "添加成功",
						Toast.LENGTH_SHORT).show();
				// Opens a new FinancialManagerActivity, whose init requests the list again, so the
				// added record appears there.
				CommonUtils.turnTo(FinancialAddActivity.this,
						FinancialManagerActivity.class);
				finish();
				CommonUtils.hideKb(FinancialAddActivity.this);
				break;
			case 3:
				stopProgressDialog();
				Toast.makeText(FinancialAddActivity.this, "添加失败",
						Toast.LENGTH_SHORT).show();
				save.setClickable(true);
				break;
			case 404:
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "网络出错");
				save.setClickable(true);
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
		baseView = View.inflate(this, R.layout.activity_financial_add, null);
		setContentView(baseView);
		TextView titleText = (TextView) findViewById(R.id.commontitle_it_tv);// title名字
		ImageView titleImage = (ImageView) findViewById(R.id.commontitle_it_im);// 返回键
		Button nextButton = (Button) findViewById(R.id.next_ci_btn);
		nextButton.setVisibility(View.GONE);
		titleText.setText("添加财务管理");// title名字

		titleImage.setOnClickListener(this);

		addphoto = (ImageView) findViewById(R.id.iv_addphoto_afa);// 添加图片按钮
		save = (Button) findViewById(R.id.btn_save_fa);// 提交按钮
		iv_photo_afa = (ImageView) findViewById(R.id.iv_photo_afa);// 显示选择的图片
		et_title_afa = (EditText) findViewById(R.id.et_title_afa);// 输入类别
		et_money_afa = (EditText) findViewById(R.id.et_money_afa);// 输入金额
		tv_time_afa = (TextView) findViewById(R.id.tv_time_afa);// 选择时间

		tv_time_afa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the soft keyboard so it does not cover the date popup shown at the bottom
				// of baseView.
				if (getCurrentFocus() != null)
					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
				// A new popup is built on every tap; the chosen date comes back through getData.
				TimeDate = new SelectDate(FinancialAddActivity.this,
						false, "1");
				TimeDate.showAtLocation(baseView, Gravity.BOTTOM, 0, 0);
			}
		});

		et_remark_afa = (EditText) findViewById(R.id.et_remark_afa);// 输入备注

		addphoto.setOnClickListener(this);
		save.setOnClickListener(this);
		userId = UserInfo.getInstance().getUserId();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {// 返回数据
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 matches the gallery launch in onClick; if the pick is cancelled, the
		// earlier image and path are kept.
		if (requestCode == 1 && resultCode == RESULT_OK) {// 从相册返回图片的页面回调的数据
			brivobexIcon = data.getStringExtra("image_path");// 获取返回的数据
			if (brivobexIcon != null) {
				// The gallery returns a plain filesystem path, so it is prefixed to form a file
				// URI for the image loader.
				ImageDisplayUtil.disPlayImage("file://" + brivobexIcon,
						iv_photo_afa);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_addphoto_afa:// 添加图片
			Intent getPhoto = new Intent(this, GalleryChooseActivity.class);
			startActivityForResult(getPhoto, 1);
			break;
		case R.id.btn_save_fa:// 点击提交
			MobclickAgent.onEvent(baseContext, "ue76");
			String title = et_title_afa.getText().toString().trim();
			String money = et_money_afa.getText().toString().trim();
			String remark = et_remark_afa.getText().toString().trim();
			// Checks run in this order: time, category, image, then amount. Only the first failing
			// check is reported. The remark is never checked and may be sent empty.
			if (TextUtils.isEmpty(time)) {
				Toast.makeText(this, "请选择时间", Toast.LENGTH_SHORT).show();
			} else {
				if (StringUtil.isNullOrEmpty(title)) {
					Toast.makeText(this, "请填写类别", Toast.LENGTH_SHORT).show();
				} else {
					if (StringUtil.isNullOrEmpty(brivobexIcon)) {
						Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT)
								.show();
					} else {
						if (StringUtil.isNullOrEmpty(money)) {
							Toast.makeText(this, "请填写金额", Toast.LENGTH_SHORT)
									.show();
						} else {
							// The amount is sent as typed text; it is not parsed to a number here.
							FinancialAddAction action = new FinancialAddAction(handler);
							action.addData(userId, InvitationInfo.getInstance().getCurrentInvitation().getQj_id(),
									 title, money, time, remark, brivobexIcon);
							// Blocks repeated taps while the request is pending; handler cases 0,
							// 3 and 404 make it clickable again.
							save.setClickable(false);
							startProgressDialog();
						}
					}
				}
			}

			break;
		// The title back button leaves the same way onBackPressed does, by reopening the manager
		// screen.
		case R.id.commontitle_it_im:
			CommonUtils.turnTo(FinancialAddActivity.this,
					FinancialManagerActivity.class);
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void RequseData() {

	}

	/**
	 * Opens the manager screen before super finishes this one, because the manager screen was
	 * finished when this one was opened.
	 */
	@Override
	public void onBackPressed() {
		CommonUtils.turnTo(FinancialAddActivity.this,
				FinancialManagerActivity.class);
		super.onBackPressed();
	}

	@Override
	public void getData(Long time) {
		this.time = String.valueOf(time);
		tv_time_afa.setText(DateUtil.getStringDate(time));
	}

}
