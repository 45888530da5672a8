/*
 * Lets a guest look at one wish and pay for a number of shares. onResume loads the detail through
 * WishListAction, and code 0 fills the view and the order list. A tap on support computes
 * payingMoney and asks for an order, and code 2 hands that order to Billing.pay. The payment
 * counts only once a later reload shows the order id in order_list; then the couple is notified
 * through pushHandler and payingOrder is cleared. detailBean, payingOrder and payingMoney are
 * shared between these steps.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.utils.StringUtil;
import com.brivobex.view.adapter.ShowWishListDetailItemAdapter;
import com.brivobex.widget.NoScrollingListView;

import java.util.List;

import billing.Billing;

/**
 * 宾客查看一个心愿并认领几份：先生成订单再交给支付，到账以服务器为准（订单出现在支持列表里），到账后通知新人
 */
public class ShowWishListDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_name_swd, tv_money_swd, tv_percentage_swd;
	private ImageView iv_goods_swd;
	private NoScrollingListView nllv_list_swd;
	private EditText et_number_swd, et_name_swd;
	private String wishId;
	private int userId;
	/**
	 * Null until the first load answers; onClick ignores taps while it is null.
	 */
	private WishListDetailBean detailBean;
	// 已下单、还没有到账的订单号和金额（元）
	private String payingOrder, payingMoney;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				stopProgressDialog();
				WishListResponse dataBean = (WishListResponse) msg.obj;
				// Only the first wish in the response is used.
				detailBean = dataBean.list.get(0);
				fillView();
				nllv_list_swd.setAdapter(new ShowWishListDetailItemAdapter(dataBean.order_list,
						ShowWishListDetailActivity.this));
				// Checked on every reload. Clearing payingOrder after the push means one order
				// triggers one notice, even if the page reloads again.
				if (payingOrder != null && hasOrder(dataBean.order_list, payingOrder)) {
					// Sends the user id, the current invitation's uid and the amount in yuan.
					new WishListAction(pushHandler).push(String.valueOf(userId), InvitationInfo.getInstance()
							.getCurrentInvitation().getUid(), payingMoney);
					payingOrder = null;
				}
				break;
			case 2:
				// 订单已生成，交给支付；回到本页时（onResume）重新加载，看服务器上是否到账
				payingOrder = (String) msg.obj;
				// The yuan amount is multiplied by 100, so 3 shares at 50 each give "150", which
				// is sent as 15000.
				Billing.pay(ShowWishListDetailActivity.this, payingOrder, detailBean.wish_name,
						Long.parseLong(payingMoney) * 100, new Billing.Callback() {
							@Override
							public void onResult(String orderNum, boolean paid) {
								// A paid result does nothing here; the order is confirmed only by
								// the reload in onResume.
								stopProgressDialog();
								if (!paid) {
									CommonUtils.showShortToast(baseContext, "支付未完成");
								}
							}
						});
				break;
			// Code 5 means the order could not be created.
			case 5:
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "下单失败");
				break;
			// Code 3 only closes the dialog, with no message.
			case 3:
				stopProgressDialog();
				break;
			case 404:
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "网络出错");
				break;
			}
		}
	};

	private Handler pushHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only code 2 gives feedback; other push results are ignored.
			if (msg.what == 2) {
				CommonUtils.showShortToast(baseContext, "支持成功");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set inside init rather than in onCreate.
		init();
	}

	@Override
	protected void init() {
		setContentView(R.layout.activity_show_wishlist_detail);
		((TextView) findViewById(R.id.commontitle_it_tv)).setText("心愿单详情");
		findViewById(R.id.commontitle_it_im).setOnClickListener(finishClick);
		findViewById(R.id.next_ci_btn).setVisibility(View.GONE);
		tv_name_swd = (TextView) findViewById(R.id.tv_name_swd);
		tv_money_swd = (TextView) findViewById(R.id.tv_money_swd);
		tv_percentage_swd = (TextView) findViewById(R.id.tv_percentage_swd);
		iv_goods_swd = (ImageView) findViewById(R.id.iv_goods_swd);
		nllv_list_swd = (NoScrollingListView) findViewById(R.id.nllv_list_swd);
		et_number_swd = (EditText) findViewById(R.id.et_number_swd);
		et_name_swd = (EditText) findViewById(R.id.et_name_swd);
		Button support = (Button) findViewById(R.id.btn_support_swd);
		support.setOnClickListener(this);

		// Both ids are read once and reused for the detail, order and push requests.
		userId = UserInfo.getInstance().getUserId();
		wishId = getIntent().getStringExtra("wishId");
		String realizemoney = getIntent().getStringExtra("realizemoney");
		// The amount from the intent is shown until fillView replaces it with the server's value.
		tv_percentage_swd.setText("已筹￥" + (StringUtil.isNullOrEmpty(realizemoney) ? "0" : realizemoney));
		et_name_swd.setText(UserInfo.getInstance().getMyUserName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading in onResume covers the first display and every return, including the return from
		// payment.
		RequseData();
	}

	@Override
	protected void RequseData() {
		new WishListAction(handler).getDataOfDetail(userId, InvitationInfo.getInstance()
				.getCurrentInvitation().getQj_id(), wishId);
		// The dialog is shown after the request starts; the reply is handled later on the main
		// thread, which closes it.
		startProgressDialog();
	}

	private void fillView() {
		tv_name_swd.setText(detailBean.wish_name);
		tv_money_swd.setText("￥" + detailBean.wish_money + "，共" + detailBean.wish_num + "份，每份￥"
				+ detailBean.wish_moneyone);
		tv_percentage_swd.setText("已筹￥"
				+ (StringUtil.isNullOrEmpty(detailBean.realizemoney) ? "0" : detailBean.realizemoney));
		// Only the first source image is shown; an empty path skips loading.
		if (!StringUtil.isNullOrEmpty(detailBean.wish_source.get(0))) {
			ImageDisplayUtil.disPlayImage("http://images.example/" + detailBean.wish_source.get(0), iv_goods_swd);
		}
	}

	/**
	 * A null list counts as not containing the order.
	 */
	private static boolean hasOrder(List<RsgBean> orders, String orderId) {
		for (int i = 0; orders != null && i < orders.size(); i++) {
			if (orderId.equals(orders.get(i).order_id)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (detailBean == null) {
			return;
		}
		String number = et_number_swd.getText().toString().trim();
		String name = et_name_swd.getText().toString().trim();
		if (StringUtil.isNullOrEmpty(number)) {
			CommonUtils.showShortToast(baseContext, "请输入份数");
			return;
		}
		if (StringUtil.isNullOrEmpty(name)) {
			CommonUtils.showShortToast(baseContext, "请输入您的名字");
			return;
		}
		// Share count times the price per share, in yuan; 3 × 50 gives "150". It is stored because
		// codes 2 and 0 read it later.
		payingMoney = String.valueOf(Integer.parseInt(number) * Integer.parseInt(detailBean.wish_moneyone));
		// The typed name is sent with the order together with the computed amount.
		new WishListAction(handler).getPayOrder(userId, InvitationInfo.getInstance().getCurrentInvitation()
				.getQj_id(), wishId, payingMoney, name);
		startProgressDialog();
	}
}
