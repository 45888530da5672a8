/*
 * Shows the photo stream of one live session as a paged XListView, and uploads photos picked from
 * the album. Without a live_id, onCreate first asks LivePhotoAction to create the session, and the
 * handler's code 0 stores the returned id and loads page 1. Uploading goes through several steps:
 * a tap sets picking and opens AlbumActivity, onResume sends Bimp.tempSelectBitmap to PicUpAction,
 * code 300 attaches the uploaded paths to the session, and code 2 reloads from page 1. liveId,
 * page, mData and picking are shared by the handler, the click and list callbacks, and onResume.
 */
package com.brivobex.view.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.LivePhotoAction;
import com.brivobex.action.PicUpAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.bean.LiveShowBean;
import com.brivobex.entity.LiveDetail;
import com.brivobex.gallery.main.AlbumActivity;
import com.brivobex.gallery.util.Bimp;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.utils.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 现场直播：一场直播（live_id）的照片流。从幸福时间轴进入时带live_id；从婚礼主页进入时先向服务器
 * 创建（或取得）本请柬的现场直播单元。右上角从相册选图上传，点照片看详情，可看弹幕、大屏幕说明。
 */
public class LiveShowActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {

	private XListView liveshow_lv;
	private LivePhotoAction action;
	private String liveId;
	/**
	 * Page of the next request. Refresh and upload reset it to 1 and load-more increments it. Page
	 * 1 replaces mData; later pages append.
	 */
	private int page = 1;
	private List<LiveDetail> mData = new ArrayList<LiveDetail>();
	private LiveAdapter adapter;
	/** 从相册回来时上传选中的图片 */
	private boolean picking;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liveshow);
		liveId = getIntent().getStringExtra("live_id");
		init();
		// The dialog stays up through chained requests; codes 1, 3, 301 and 404 close it, while
		// codes 0 and 300 leave it open because another request follows.
		startProgressDialog();
		// With no id the session is created first; the list is requested only after code 0
		// supplies liveId.
		if (liveId == null) {
			action.AddLive();
		} else {
			RequseData();
		}
	}

	@Override
	protected void init() {
		findViewById(R.id.comm_title_back).setOnClickListener(finishClick);
		((TextView) findViewById(R.id.comm_title_title)).setText("现场直播");
		findViewById(R.id.comm_title_right).setVisibility(View.GONE);
		ImageView right = (ImageView) findViewById(R.id.comm_title_right_image);
		right.setVisibility(View.VISIBLE);
		right.setImageResource(R.drawable.comm_add);
		right.setOnClickListener(this);
		findViewById(R.id.liveshow_barrage).setOnClickListener(this);
		View explain = findViewById(R.id.liveshow_explain);
		explain.setOnClickListener(this);
		// 大屏幕用新人的账号登录，只有新人看得到说明
		explain.setVisibility(InvitationInfo.getInstance().getCurrentInvitation().getIsMy() ? View.VISIBLE
				: View.GONE);

		// Created here because onCreate uses action right after init, for AddLive or GetLiveList.
		action = new LivePhotoAction(handler);
		liveshow_lv = (XListView) findViewById(R.id.liveshow_lv);
		adapter = new LiveAdapter(this);
		liveshow_lv.setAdapter(adapter);
		liveshow_lv.setPullLoadEnable(true);
		liveshow_lv.setXListViewListener(this);
		liveshow_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reading through the parent and checking instanceof ignores any row whose item is
				// not a LiveDetail.
				Object item = parent.getItemAtPosition(position);
				if (item instanceof LiveDetail) {
					Intent intent = new Intent(baseContext, LiveShowDetailActivity.class);
					intent.putExtra("LiveId", ((LiveDetail) item).getLp_id());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void RequseData() {
		action.GetLiveList(liveId, page);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs on every return, so the flag limits the upload to the first resume after
		// the album was opened from here. A copy of the shared selection list is passed.
		if (picking) {
			picking = false;
			if (Bimp.tempSelectBitmap.size() > 0) {
				startProgressDialog();
				new PicUpAction(handler).UpLoadPic(new ArrayList<String>(Bimp.tempSelectBitmap), "live");
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// 现场直播单元已建好
				liveId = String.valueOf(msg.obj);
				RequseData();
				break;
			case 1:
				stopProgressDialog();
				liveshow_lv.stopRefresh();
				liveshow_lv.stopLoadMore();
				LiveShowBean bean = (LiveShowBean) msg.obj;
				// After onLoadMore sets page to 2, the new items are appended after the existing
				// ones; only page 1 clears the list.
				if (page == 1) {
					mData.clear();
				}
				mData.addAll(bean.getReg());
				adapter.notifyDataSetChanged();
				// The toast depends on the whole list being empty, not on the page that just
				// arrived.
				if (mData.size() == 0) {
					CommonUtils.showShortToast(baseContext, "还没有现场照片，快来上传吧");
				}
				break;
			case 2:
				// 上传完成，从第一页重新加载
				CommonUtils.showShortToast(baseContext, "上传成功");
				// Reset so the reload replaces the list and the new photo shows on the first page.
				page = 1;
				RequseData();
				break;
			case 300:
				// Code 300 carries the uploaded paths; the dialog stays open until the reload
				// triggered by code 2 answers with code 1.
				action.addLivePic(liveId, (List<String>) msg.obj);
				break;
			// Codes 3 and 301 both carry a message in obj, and both also end any pull-refresh or
			// load-more spinner.
			case 3:
			case 301:
				stopProgressDialog();
				liveshow_lv.stopRefresh();
				liveshow_lv.stopLoadMore();
				CommonUtils.showShortToast(baseContext, String.valueOf(msg.obj));
				break;
			case 404:
				stopProgressDialog();
				liveshow_lv.stopRefresh();
				liveshow_lv.stopLoadMore();
				CommonUtils.showShortToast(baseContext, "网络出错");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_title_right_image:
			// liveId stays null until AddLive answers, so taps on add and on the barrage entry do
			// nothing until then.
			if (liveId == null) {
				return;
			}
			// Clears the shared static selection so that earlier picks are not uploaded again.
			Bimp.tempSelectBitmap.clear();
			picking = true;
			Intent intent = new Intent(this, AlbumActivity.class);
			intent.putExtra("position", "1");
			intent.putExtra("ID", 0);
			startActivity(intent);
			break;
		case R.id.liveshow_barrage:
			if (liveId == null) {
				return;
			}
			Bundle b = new Bundle();
			b.putString("LiveId", liveId);
			CommonUtils.turnTo(this, BarrageListActivity.class, b);
			break;
		case R.id.liveshow_explain:
			// Needs no session id, so it works even before liveId is known.
			CommonUtils.turnTo(this, ShowExplainActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		RequseData();
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request, so the reply lands in the branch that appends.
		page++;
		RequseData();
	}

	class LiveAdapter extends BaseAdapter {
		private Context context;

		LiveAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_liveshow, null);
			}
			// Like status 2 shows "已赞 " followed by the count, so 5 likes show "已赞 5"; any other
			// status shows "赞 5".
			LiveDetail ld = mData.get(position);
			// lp_url is a relative path and gets the fixed image-host prefix.
			ImageDisplayUtil.disPlayImage("http://images.example/" + ld.getLp_url(),
					(ImageView) convertView.findViewById(R.id.liveshow_item_image));
			((TextView) convertView.findViewById(R.id.liveshow_item_name)).setText(ld.getUser_name());
			((TextView) convertView.findViewById(R.id.liveshow_item_like))
					.setText((ld.getLike_status() == 2 ? "已赞 " : "赞 ") + ld.getLike_num());
			return convertView;
		}
	}
}
