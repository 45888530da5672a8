/*
 * Shows the current user's wish list for the current invitation and opens AddWishActivity to add
 * more wishes. Every load goes through WishListAction.getData with the user id and the
 * invitation's qj_id, and handler turns a successful response into a new WishListItemAdapter.
 * Loads are issued from init, onResume, onNewIntent, onActivityResult after a successful add, and
 * onCreate when the "refreshPage" extra is "yes", so a fresh start requests the list more than
 * once.
 */
package com.brivobex.view.ui;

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
import com.brivobex.view.adapter.WishListItemAdapter;
import com.umeng.analytics.MobclickAgent;

/**
 * 心愿单列表添加
 * 
 */
public class AddWishListActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
	private XListView xListView;// 列表
	private int userId, qjId;
	public final static int REQUESTCODE = 0;// 添加心愿单的请求码
	/**
	 * RESULTCODE_YES and RESULTCODE_NO match the 1 and 2 that AddWishActivity passes to setResult;
	 * only YES triggers a reload here.
	 */
	public final static int RESULTCODE_YES = 1;// 添加心愿单成功返回
	public final static int RESULTCODE_NO = 2;// 添加心愿单失败返回
	/**
	 * Holds the last successful response so that item clicks can look up the clicked entry in its
	 * list.
	 */
	private WishListResponse dataBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.init();
		String isRefreshPage = getIntent().getStringExtra("refreshPage");
		if("yes".equals(isRefreshPage)){
			new WishListAction(handler).getData(userId, InvitationInfo
	                .getInstance().getCurrentInvitation().getQj_id());
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		String isRefreshPage = getIntent().getStringExtra("refreshPage");
		if("yes".equals(isRefreshPage)){
		}
		// The reload runs whatever the refreshPage extra holds.
		new WishListAction(handler).getData(userId, InvitationInfo
                .getInstance().getCurrentInvitation().getQj_id());
		super.onNewIntent(intent);
	}
	

	@Override
	protected void RequseData() {

	}

	@Override
	protected void init() {
		setContentView(R.layout.activity_addwishlist);
		TextView titleText = (TextView) this
		        .findViewById(R.id.comm_title_title);
		ImageView titleImage = (ImageView) findViewById(R.id.comm_title_back);
		View right = findViewById(R.id.comm_title_right);
		right.setVisibility(View.GONE);

		titleText.setText("心愿单列表");
		titleImage.setOnClickListener(this);

		xListView = (XListView) findViewById(R.id.xlv_wishlist_aa);
		xListView.setOnItemClickListener(this);
		// With pull-to-refresh and load-more disabled, the list changes only through the reloads
		// issued by the lifecycle methods.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);

		Button addWish = (Button) this.findViewById(R.id.btn_addwish_aa);
		addWish.setOnClickListener(this);

		userId = UserInfo.getInstance().getUserId();
		new WishListAction(handler).getData(userId, InvitationInfo
		        .getInstance().getCurrentInvitation().getQj_id());
		this.startProgressDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_addwish_aa:
			MobclickAgent.onEvent(baseContext, "ue42");
			Intent intent = new Intent(this, AddWishActivity.class);
			startActivityForResult(intent, REQUESTCODE);
			break;
		
		case R.id.comm_title_back:
			this.finish();
			
			break;
		}
	}

	@Override
	protected void onActivityResult(int req, int res, Intent data) {
		super.onActivityResult(req, res, data);

		if (req == REQUESTCODE && res == RESULTCODE_YES) {// 添加心愿单成功的话
			new WishListAction(handler).getData(userId, InvitationInfo
			        .getInstance().getCurrentInvitation().getQj_id());
			this.startProgressDialog();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	        long id) {
		MobclickAgent.onEvent(baseContext, "ue44");
		// The cast expects WishListItemAdapter.getItem to return an Integer. That Integer is the
		// index into dataBean.list of the entry passed as the "data" extra.
		int myPosition = (Integer) parent.getAdapter().getItem(position);

		Intent intent = new Intent(this, WishListDetailActivity.class);
		intent.putExtra("data", dataBean.list.get(myPosition));// 传入要显示的数据
		startActivity(intent);
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 404:
				stopProgressDialog();
			    CommonUtils.showShortToast(baseContext, "网络出错");
				break;

			case 0: // 请求成功
				stopProgressDialog();
				dataBean = (WishListResponse) msg.obj;
				// A null list only adds a toast; the adapter is still built from the response.
				if (dataBean.list == null) {
					CommonUtils.showShortToast(getApplicationContext(),
					        "您还没有创建心愿单。");
				}
				WishListItemAdapter adapter = new WishListItemAdapter(dataBean,
				        AddWishListActivity.this);
				xListView.setAdapter(adapter);
				break;
			// A failed request stops the dialog without a message and keeps the adapter already
			// set.
			case 3:// 请求失败
				stopProgressDialog();
				break;
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one right after init's own request, and starts
		// no progress dialog.
		new WishListAction(handler).getData(userId, InvitationInfo
		        .getInstance().getCurrentInvitation().getQj_id());// 返回页面的时候重新加载
		
		
		MobclickAgent.onEvent(this, "ue31");
	}
}
