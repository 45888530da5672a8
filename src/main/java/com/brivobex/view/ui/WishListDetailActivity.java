/*
 * Shows one wish's details (goal amount, share count, image, name, percent raised with an animated
 * ring and the list of contributing orders) and lets the owner delete the wish or withdraw the
 * money raised. init takes the wish id from the bean passed in the intent, onResume asks
 * WishListAction for fresh detail, and the handler's message codes route the reply to fillView or
 * close the screen. Delete and withdraw each go through a confirmation dialog first. Tapping an
 * order opens ModifyWishMarkActivity, and a result of 1 from it triggers the same detail reload.
 */
package com.brivobex.view.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.WishListAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.RsgBean;
import com.brivobex.bean.WishListDetailBean;
import com.brivobex.bean.WishListResponse;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.DateUtil;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.utils.ToastUtils;
import com.brivobex.widget.NoScrollingListView;
import com.brivobex.widget.RoundProgressBar;
import com.umeng.analytics.MobclickAgent;

public class WishListDetailActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView tv_name_awd;
	private TextView tv_explain_awd;
	private ImageView iv_goods_awd;
	private TextView tv_goods_awd;
	private TextView tv_percentage_awd;
	private RoundProgressBar roundProgressBar_awd;
	private TextView tv_detail_awd;
	private NoScrollingListView nllv_list_awd;
	private Button btn_delete_awd;
	private Button btn_achieve_awd;

	private WishListResponse dataBean;
	private WishListDetailBean detailBean;

	private String realizemoney;
	private String wishId;
	private int userId;
	private int progress = 1;
	private Double achieveMoney = 0.0;
	Context context;
	/**
	 * Reply codes from WishListAction: 0 carries a WishListResponse in msg.obj, 1 means the delete
	 * completed and closes the screen, 404 shows a network error, and 3 and 4 only dismiss the
	 * spinner.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:

				dataBean = (WishListResponse) msg.obj;
				// Only the first entry of the response list is used, and it replaces the bean from
				// the intent, so realizemoney and wish_cash read later come from the server.
				detailBean = dataBean.list.get(0);
				fillView();
				stopProgressDialog();
				break;
			case 1:
				stopProgressDialog();
				finish();
				CommonUtils.showShortToast(baseContext, "删除成功");
				break;
			case 404:
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "网络出错");
				break;
			case 3:
				stopProgressDialog();
				break;
			case 4:
				stopProgressDialog();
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
	protected void RequseData() {

	}

	@Override
	protected void init() {
		setContentView(R.layout.activity_wishlist_detail);
		TextView titleText = (TextView) findViewById(R.id.commontitle_it_tv);
		ImageView titleImage = (ImageView) findViewById(R.id.commontitle_it_im);
		Button nextBtn = (Button) findViewById(R.id.next_ci_btn);
		nextBtn.setVisibility(View.GONE);
		titleText.setText("心愿单详情");
		titleImage.setOnClickListener(this);
		tv_name_awd = (TextView) findViewById(R.id.tv_name_awd);
		tv_explain_awd = (TextView) findViewById(R.id.tv_explain_awd);
		iv_goods_awd = (ImageView) findViewById(R.id.iv_goods_awd);
		tv_goods_awd = (TextView) findViewById(R.id.tv_goods_awd);
		tv_percentage_awd = (TextView) findViewById(R.id.tv_percentage_awd);
		roundProgressBar_awd = (RoundProgressBar) findViewById(R.id.roundProgressBar_awd);
		tv_detail_awd = (TextView) findViewById(R.id.tv_detail_awd);
		nllv_list_awd = (NoScrollingListView) findViewById(R.id.nllv_list_awd);
		btn_delete_awd = (Button) findViewById(R.id.btn_delete_awd);
		btn_achieve_awd = (Button) findViewById(R.id.btn_achieve_awd);
		btn_delete_awd.setOnClickListener(this);
		btn_achieve_awd.setOnClickListener(this);
		// Precondition: the caller must put a WishListDetailBean under "data". Only its wish_id is
		// needed before the server reply arrives.
		detailBean = (WishListDetailBean) getIntent().getSerializableExtra(
				"data");
		wishId = detailBean.wish_id;
		userId = UserInfo.getInstance().getUserId();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commontitle_it_im:
			finish();
			break;
		case R.id.btn_delete_awd:
			MobclickAgent.onEvent(baseContext, "ue45");
			showNotifyDialogDelete();
			break;
		case R.id.btn_achieve_awd:
			MobclickAgent.onEvent(baseContext, "ue46");
			// Withdrawable amount is realizemoney minus wish_cash. For example, 120 raised with 20
			// already cashed gives 100 for the dialog, while zero or a negative amount shows the
			// insufficient balance toast. An empty realizemoney means nobody has contributed yet.
			if (!TextUtils.isEmpty(detailBean.realizemoney)) {
				final Double money = Double.parseDouble(detailBean.realizemoney)
						- Double.parseDouble(detailBean.wish_cash);
				if (money > 0) {
					showNotifyDialog(money);
				} else {
					ToastUtils.show(baseContext, "余额不足");
				}
			} else {
				ToastUtils.show(baseContext, "还没有人给您实现愿望");
			}

			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, including coming back from the withdrawal flow, so
		// the amounts are reloaded each time.
		new WishListAction(handler).getDataOfDetail(userId, InvitationInfo
				.getInstance().getCurrentInvitation().getQj_id(), wishId);
		startProgressDialog();
	}

	private void fillView() {
		final WishListDetailBean regBean = detailBean;
		tv_name_awd.setText(regBean.wish_money + "元");
		tv_explain_awd.setText(regBean.wish_num + "份");
		ImageDisplayUtil.disPlayImage(
				"http://images.example/"
						+ regBean.wish_source.get(0), iv_goods_awd);
		tv_goods_awd.setText(regBean.wish_name);
		// Integer percent, computed as raised*100/goal with integer division. For example, 37
		// raised of 120 gives 3700/120 = 30. A goal of 0 or less gives 0 instead of dividing by
		// zero, and a null realizemoney counts as 0.
		int myPorgress = Integer.parseInt(regBean.wish_money) <= 0 ? 0
				: (Integer
						.parseInt(detailBean.realizemoney == null ? "0"
								: detailBean.realizemoney) * 100 / Integer
						.parseInt(regBean.wish_money));
		showRunProgress(myPorgress);
		tv_percentage_awd.setText(myPorgress + "%");
		// With no orders the heading is hidden and no adapter is set, so myAdapter only runs once
		// order_list has entries.
		if (dataBean.order_list == null || dataBean.order_list.size() == 0) {
			tv_detail_awd.setVisibility(View.GONE);
		} else {
			tv_detail_awd.setVisibility(View.VISIBLE);
			nllv_list_awd.setAdapter(new myAdapter());
			nllv_list_awd.setOnItemClickListener(this);
			// Adds each order_price to the achieveMoney field, which keeps its value between calls
			// to fillView.
			for (int i = 0; i < dataBean.order_list.size(); i++) {
				achieveMoney += Double
						.parseDouble(dataBean.order_list.get(i).order_price);
			}
		}

	}

	/**
	 * Steps the ring by 1 every 40 ms on a worker thread, starting from the shared progress field.
	 * For example, with progress 1 and target 30, the loop runs 30 times (about 1.2 s) and leaves
	 * progress at 31. Locking on the activity makes a second animation wait instead of
	 * interleaving with the first.
	 */
	private void showRunProgress(final int myProgress) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (WishListDetailActivity.this) {
				while (progress <= myProgress) {
					progress += 1;
					roundProgressBar_awd.setProgress(progress);
					try {
						Thread.sleep(40);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				}
			}
		}).start();
	}

	private void finishAndYes() {
		finish();
	}

	/**
	 * Reads dataBean.order_list directly, so it is only valid after the handler has stored a
	 * response.
	 */
	public class myAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataBean.order_list == null ? 0 : dataBean.order_list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position boxed as an Integer, which onItemClick casts back.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// Inflates a row once and caches its views in a Holder tag. Recycled rows reuse that
			// Holder and only get their text rebound.
			if (convertView == null) {
				convertView = LayoutInflater.from(WishListDetailActivity.this)
						.inflate(R.layout.wish_detail_item, null);
				holder = new Holder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			RsgBean rsgBean = dataBean.order_list.get(position);
			holder.tv_name_wdi.setText(rsgBean.order_name);
			holder.tv_mark_wdi.setText(rsgBean.order_note);
			holder.tv_money_wdi.setText("￥" + rsgBean.order_price + "元");

			String myTime = turnTimeFormat(rsgBean.order_time);
			holder.tv_time_wdi.setText(myTime);
			return convertView;
		}
	}

	/**
	 * order_time must be a numeric string of a long. The two cutTime results are joined with the 月
	 * and 日 suffixes.
	 */
	private String turnTimeFormat(String time) {
		int month = DateUtil.cutTime(Long.parseLong(time), 1);
		int date = DateUtil.cutTime(Long.parseLong(time), 2);
		return String.valueOf(month) + "月" + String.valueOf(date) + "日";
	}

	private static class Holder {
		public TextView tv_name_wdi;
		public TextView tv_mark_wdi;
		public TextView tv_money_wdi;
		public TextView tv_time_wdi;

		Holder(View view) {
			tv_name_wdi = (TextView) view.findViewById(R.id.tv_name_wdi);
			tv_mark_wdi = (TextView) view.findViewById(R.id.tv_mark_wdi);
			tv_money_wdi = (TextView) view.findViewById(R.id.tv_money_wdi);
			tv_time_wdi = (TextView) view.findViewById(R.id.tv_time_wdi);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int value = (Integer) parent.getAdapter().getItem(position);
		Intent intent = new Intent(this, ModifyWishMarkActivity.class);
		// The order id and name go to the edit screen under request code 200, which
		// onActivityResult matches.
		String orderId = dataBean.order_list.get(position).order_id;
		intent.putExtra("orderId", orderId);
		intent.putExtra("name", dataBean.order_list.get(position).order_name);
		startActivityForResult(intent, 200);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 from that screen reloads the detail, and unlike onResume no spinner
		// is started here.
		if (requestCode == 200 && resultCode == 1) {

			new WishListAction(handler).getDataOfDetail(userId, InvitationInfo
					.getInstance().getCurrentInvitation().getQj_id(), wishId);
		}
	}

	public void showNotifyDialogDelete() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否删除心愿");
		builder.setMessage("（已募集金额会返还给支持人账户）");
		builder.setCancelable(false);
		// The positive button is labelled cancel and does nothing, while the negative button
		// confirms the delete.
		builder.setPositiveButton("取消", null);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Its reply arrives as code 1 in the handler, which finishes this screen.
				new WishListAction(handler).delete(userId, InvitationInfo
						.getInstance().getCurrentInvitation().getQj_id(),
						wishId);
				startProgressDialog();
				MobclickAgent.onEvent(baseContext, "ue32");
			}

		});
		builder.show();
	}

	public void showNotifyDialog(final Double money) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否确认心愿已经实现并提现");
		builder.setCancelable(false);
		builder.setPositiveButton("取消", null);
		builder.setNegativeButton("提现", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// WithDrawCashActivity reads these keys. DrawType "WishList" sends it down its
				// wish branch, which parses wish_id as an int.
				Bundle bundle = new Bundle();
				bundle.putString("wish_id", wishId);
				bundle.putDouble("BackMoney", money);
				bundle.putString("DrawType", "WishList");
				// Without stored payout account details, bind one first
				if (loginSF.getString("realName", null) == null
						|| loginSF.getString("payName", null) == null) {
					CommonUtils.turnTo(baseContext, BundPayActivity.class, bundle);
				} else {
					CommonUtils.turnTo(baseContext, WithDrawCashActivity.class, bundle);
				}
			}

		});
		builder.show();
	}
}
