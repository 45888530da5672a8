/*
 * Lists the current user's wish-list entries for the current invitation and opens a detail screen
 * for the entry the user taps. RequseData sends the request through WishListAction and shows a
 * progress dialog. The reply comes back to mhandler, which closes the dialog and either fills the
 * list or shows an empty-list toast. The response is kept in dataBean so that item taps can look
 * up the wish id and realizemoney.
 */
package com.brivobex.view.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.WishListAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.WishListResponse;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.XListView;
import com.brivobex.view.adapter.ShowWishListItemAdapter;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * @ClassName: WishListActivity
 * @Description: 心愿单wishlist页面
 */
public class WishListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Set in onCreate before init, so the handler's analytics calls have a context to use.
	 */
	Context context;

	private WishListAction wa;

	/**
	 * Null until message 0 arrives; onItemClick reads it, and taps only reach it once an adapter
	 * has been set from this response.
	 */
	private WishListResponse dataBean;


	private XListView xListView;

	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				stopProgressDialog();
				dataBean = (WishListResponse) msg.obj;
				// A null or empty list leaves the list without an adapter and only shows a toast.
				if (dataBean.list == null || dataBean.list.size() == 0) {
					CommonUtils.showShortToast(WishListActivity.this, "暂无心愿单");
				} else {

					ShowWishListItemAdapter adapter = new ShowWishListItemAdapter(
							dataBean, WishListActivity.this);
					xListView.setAdapter(adapter);
				}
				MobclickAgent.onEvent(context, "ue33");
				break;
			// Message 3 only closes the progress dialog.
			case 3:
				stopProgressDialog();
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_wish_list);
		init();
		RequseData();
	}


	@Override
	protected void init() {
		TextView titleText = (TextView) findViewById(R.id.commontitle_it_tv);
		ImageView titleImage = (ImageView) findViewById(R.id.commontitle_it_im);
		Button next_b = (Button) findViewById(R.id.next_ci_btn);
		next_b.setVisibility(View.GONE);
		titleText.setText("心愿单众筹");
		titleImage.setOnClickListener(this);
		wa = new WishListAction(mhandler);
		xListView = (XListView) findViewById(R.id.xlv_wishlist_awl);
		// Pull-to-refresh and load-more are both turned off, so the list is loaded once each time
		// the screen is created.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
		xListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the title image registers this listener, so every click here closes the screen.
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The cast shows the adapter's getItem returns an Integer index into dataBean.list rather
		// than the entry itself, and that index picks the wish.
		int myPosition = (Integer) parent.getAdapter().getItem(position);
		String wish_id = dataBean.list.get(myPosition).wish_id;

		final Intent intent = new Intent(this,
				ShowWishListDetailActivity.class);
		intent.putExtra("wishId", wish_id);
		intent.putExtra("realizemoney", dataBean.list.get(myPosition).realizemoney);
		this.startActivity(intent);
		MobclickAgent.onEvent(context, "ue34");
	}

	@Override
	protected void RequseData() {
		final int user_id = UserInfo.getInstance().getUserId();
		// The request is keyed by the user id and the current invitation's qj_id; the dialog
		// opened next is closed in mhandler on messages 0, 3 or 404.
		wa.getData(user_id, InvitationInfo.getInstance().getCurrentInvitation().getQj_id());
		startProgressDialog();
	}
}
