/*
 * Shows the couple's diary entries in a list topped by a header with back and add buttons. init
 * shows a progress dialog. Each onResume asks HoneyDiaryAction for the entries of the user and the
 * current invitation, and handler builds a new HoneyDiaryAdapter from the reply. Until loginSF
 * holds honeydiary true, onCreate also asks InvitePartnerAction for partner info and opens
 * InvitePartnerActivity when no partner is bound.
 */
package com.brivobex.view.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jiachat.brivobex.R;
import com.brivobex.action.HoneyDiaryAction;
import com.brivobex.action.InvitePartnerAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.HoneyDiaryResponse;
import com.brivobex.entity.ParterInfo;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.utils.XListView;
import com.brivobex.view.adapter.HoneyDiaryAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class HoneyDiaryActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private XListView xListView;
	private HoneyDiaryAdapter adapter;
	private HoneyDiaryResponse dataBean;
	private int userId;
	private ProgressDialog progressDialog;
	private String userName;
	private InvitePartnerAction invitePartnerAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_honeydiary);
		progressDialog = new ProgressDialog(this);
		init();

		long size = ImageLoader.getInstance().getDiskCache().getDirectory().length();
		
		// On what 0 it stores honeydiary true, so the partner check is skipped on later visits,
		// and it opens the invite page only when is_bound is 0; other codes just close the dialog.
		invitePartnerAction = new InvitePartnerAction(new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				switch (msg.what) {
				case 0:
					stopProgressDialog();
					
					loginEditor.putBoolean("honeydiary", true);
					loginEditor.commit();
					
					ParterInfo info = (ParterInfo)msg.obj;
					if(info.getIs_bound() == 0){
						CommonUtils.turnTo(HoneyDiaryActivity.this, InvitePartnerActivity.class);
					}
					break;
				}
			};
		});
		if (!loginSF.getBoolean("honeydiary", false)) {
			startProgressDialog();
			invitePartnerAction.GetParterInfo();
		}
	}

	@Override
	protected void init() {
		userName = UserInfo.getInstance().getMyUserName();

		xListView = (XListView) findViewById(R.id.xlv_honeydiary_ah);
		// The header is added before any adapter is set, and setAdapter(null) lets the list show
		// the header alone until data arrives.
		xListView.addHeaderView(getheadView(), null, false);
		xListView.setAdapter(null);
		// Both pull gestures are off, and onRefresh and onLoadMore are left empty.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);

		progressDialog.show();

	}



	@Override
	protected void onResume() {

		userId = UserInfo.getInstance().getUserId();
		// Runs on every resume, so the list reloads after returning from AddHoneyDiaryActivity.
		new HoneyDiaryAction(handler).getData(userId, InvitationInfo.getInstance().getCurrentInvitation().getQj_id());
		
		super.onResume();
	}
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// This dialog is shown in init() and is closed when the reply's what is 0, 3 or 404.
				progressDialog.dismiss();
				dataBean = (HoneyDiaryResponse) msg.obj;
				// Each reply builds a new adapter instead of updating the old one.
				adapter = new HoneyDiaryAdapter(dataBean, HoneyDiaryActivity.this);
				xListView.setAdapter(adapter);
				break;
			case 404:
				progressDialog.dismiss();
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "网络出错");
				break;
			case 3:// 没有日志
				progressDialog.dismiss();
				Toast.makeText(HoneyDiaryActivity.this, "您还没有写过甜蜜日记！", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};
	
	private View getheadView() {
		View view = LayoutInflater.from(this).inflate(R.layout.honeydiary_heard, null);

		view.findViewById(R.id.comm_title_back).setOnClickListener(finishClick);
		RelativeLayout root = (RelativeLayout) view.findViewById(R.id.comm_title_root);
		// The title bar is made transparent, its text is hidden, and the right image becomes the
		// add button.
		root.setBackgroundColor(getResources().getColor(R.color.transparent));
		view.findViewById(R.id.comm_title_right).setVisibility(View.GONE);
		View tvTitle = view.findViewById(R.id.comm_title_title);
		tvTitle.setVisibility(View.GONE);
		ImageView addImage = (ImageView) view.findViewById(R.id.comm_title_right_image);
		addImage.setVisibility(View.VISIBLE);
		addImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(baseContext, "ue107");
				CommonUtils.turnTo(baseContext, AddHoneyDiaryActivity.class);
			}
		});
		addImage.setImageResource(R.drawable.comm_add);
		ImageView iv_img_hh = (ImageView) view.findViewById(R.id.iv_img_hh);
		TextView tv_nickname_hh = (TextView) view.findViewById(R.id.tv_nickname_hh);
		// The avatar URL is the image host joined with the user's headimg path, drawn round.
		ImageDisplayUtil.disPlayRoundImage("http://img-cdn.example/" + UserInfo.getInstance().getMyHeadimg(), iv_img_hh, 140);
		tv_nickname_hh.setText("我们的甜蜜日记");
		return view;
	}

	@Override
	protected void RequseData() {

	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int imagePosition = (Integer) parent.getAdapter().getItem(position);
	}
}
