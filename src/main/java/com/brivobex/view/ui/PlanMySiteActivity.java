/*
 * Shows and edits the people seated at one table. It is opened with a SiteDetail under "info" and
 * the table's grid index under "position". Each onResume asks TableSiteAction for the table's
 * detail, and mhandler stores the returned ShowSiteDetail, rebuilds siteList and refreshes the
 * head count and the swipe list. The add buttons pass showSiteDetail and the table id to
 * AddNameActivity or FriendListActivity, and the next refetch picks up what they changed. Deleting
 * a row goes through GetSiteGroupAction, whose success triggers another fetch, while the note is
 * edited in ModifyNickNameActivity and saved through UpdateTableNote in onActivityResult.
 */
package com.brivobex.view.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.jiachat.brivobex.R;
import com.brivobex.action.GetSiteGroupAction;
import com.brivobex.action.TableSiteAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.entity.ShowSiteDetail;
import com.brivobex.entity.SiteDetail;
import com.brivobex.entity.SiteList;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 安排座位 详情
 */
public class PlanMySiteActivity extends BaseActivity {

	private TextView add_iv;

	private ImageView commontitle_it_im;

	private TextView commontitle_it_tv;

	private Button next_ci_btn;

	private TextView num_tv;

	private TextView add_new_tv;

	private TextView site_count;

	private EditText table_note_et;

	/**
	 * Table passed in by the caller; its id and ramadhin key every fetch, note update and delete,
	 * and its note and list fill the screen before the first fetch returns.
	 */
	private SiteDetail sd;// 座位信息

	private SwipeListView site_lv;

	private SiteAdapter siteadapter;

	private int table_id;

	/**
	 * Passed unchanged with table_id to every TableSiteAction call, and as a string to the delete.
	 */
	private int table_ramadhin;

	/**
	 * Rows from the last fetch; null until the first message 0, which is why the adapter is only
	 * attached once it is set.
	 */
	private List<SiteList> siteList;

	/**
	 * Last fetched detail, forwarded whole to the add screens; still null if one of them is opened
	 * before the first fetch returns.
	 */
	private ShowSiteDetail showSiteDetail;

	/**
	 * Receives TableSiteAction results: 0 carries the table detail, and 3 and 5 report a failed
	 * fetch and a failed note update; other codes are ignored.
	 */
	Handler mhandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				showSiteDetail = (ShowSiteDetail) msg.obj;
				LogUtil.log("showSiteDetail", (showSiteDetail.getList() == null ? 0 : showSiteDetail.getList().size()) + "");
				// A missing list becomes an empty one, so getCount and the count loop below work
				// for a table with nobody seated.
				if (showSiteDetail.getList() == null) {
					siteList = new ArrayList<>();
				} else {
					siteList = showSiteDetail.getList();
				}
				// The adapter is created once and afterwards only notified, because it reads
				// siteList directly on every call.
				if (siteadapter == null) {
					siteadapter = new SiteAdapter();
					site_lv.setAdapter(siteadapter);
				}
				LogUtil.log("siteList", siteList.size() + "");
				// Head count is one per row plus each row's companions: rows with getNum 0, 2 and
				// 1 give 3 + 3 = "6人".
				int conunt = siteList.size();
				for (int i = 0; i < siteList.size(); i++) {
					conunt = conunt + siteList.get(i).getNum();
				}
				num_tv.setText(conunt + "人");
				siteadapter.notifyDataSetChanged();
				break;
			case 3:// 获取座位信息失败
				CommonUtils.showShortToast(PlanMySiteActivity.this, "获取座位信息失败");
				break;
			case 5:// 修改备注失败
				CommonUtils.showShortToast(PlanMySiteActivity.this, "修改备注失败");
				break;
			}
		}
	};

	private TableSiteAction tableSiteAction;

	/**
	 * Grid index plus one, the 1-based table number shown as "第N桌" and passed on to
	 * FriendListActivity.
	 */
	private int position;
	private AlertDialog alertDialog = null;
	/**
	 * Request code for the note editor, matched in onActivityResult.
	 */
	public static final int FORNEMORE = 0x137D;
	public static final int FORPEOPLE = 0x1389;
	public static final int ADDNEW = 0x138A;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_my_site);
		Intent intent = getIntent();
		sd = (SiteDetail) intent.getSerializableExtra("info");
		// An index of 0, also the default when the extra is missing, shows as table 1; index 2
		// shows as "第3桌".
		position = (intent.getIntExtra("position", 0)) + 1;
		table_id = sd.getTable_id();
		table_ramadhin = sd.getTable_ramadhin();
		init();

	}

	protected void onResume() {
		super.onResume();
		// Refetches on every return, so people added in AddNameActivity or FriendListActivity show
		// up. This relies on init() having created tableSiteAction in onCreate.
		tableSiteAction.GetTableDetail(table_id, table_ramadhin);
	}

	/**
	 * @see com.brivobex.base.BaseActivity#init()
	 */
	@Override
	protected void init() {

		// Must exist before onResume, which fetches through it; its results arrive at mhandler.
		tableSiteAction = new TableSiteAction(mhandler);

		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText("座位管理");

		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setText("提交");
		next_ci_btn.setVisibility(View.GONE);

		table_note_et = (EditText) findViewById(R.id.table_note_et);
		//改备注
		table_note_et.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getApplicationContext(), "ue322");
				// The current note is sent under "nickNmae" only when it is non-empty, so the
				// editor gets no prefill for a blank note.
				Bundle b=new Bundle();
				b.putString("site_more", "site_more");
				if(!(TextUtils.isEmpty(table_note_et.getText().toString())))
				{
					b.putString("nickNmae", table_note_et.getText().toString());
				}
				Intent intent = new Intent();
				intent.setClass(PlanMySiteActivity.this,
						ModifyNickNameActivity.class);
				intent.putExtras(b);
				
				startActivityForResult(intent, FORNEMORE);
			}
		});
		num_tv = (TextView) findViewById(R.id.num_tv);
		num_tv.setText("0人");

		add_new_tv = (TextView) findViewById(R.id.add_new_tv);
		//添加非常用人
		add_new_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				MobclickAgent.onEvent(getApplicationContext(), "ue324");
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putSerializable("showSiteDetail", showSiteDetail);
				// The table id travels as a string here, unlike the int passed to the actions.
				b.putString("table_id", table_id+"");
				intent.putExtras(b);
				intent.setClass(PlanMySiteActivity.this, AddNameActivity.class);
				startActivity(intent);
			}
		});
		add_iv = (TextView) findViewById(R.id.add_iv);

		add_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getApplicationContext(), "ue326");
				Intent intent = new Intent();
				intent.putExtra("position", position);
				Bundle b = new Bundle();
				b.putSerializable("showSiteDetail", showSiteDetail);
				b.putString("table_id", table_id+"");
				intent.putExtras(b);
				intent.setClass(PlanMySiteActivity.this, FriendListActivity.class);
				startActivity(intent);
			}
		});

		site_lv = (SwipeListView) findViewById(R.id.site_lv);
		site_lv.setSwipeListViewListener(new TestBaseSwipeListViewListener());
		// Open offset is derived from the screen width: on a 1080-pixel-wide screen it is 810
		// pixels.
		site_lv.setOffsetLeft(getResources().getDisplayMetrics().widthPixels * 3 / 4);
		site_lv.setSwipeMode(3);

		if (!TextUtils.isEmpty(sd.getTable_note())) {
			table_note_et.setText(sd.getTable_note());
		}

		// Until the first fetch returns, the label counts only the passed-in rows, without
		// companions; message 0 then replaces it.
		if (sd.getSiteList() != null) {
			num_tv.setText(sd.getSiteList().size()+"人");
		}
		site_count = (TextView) findViewById(R.id.site_count);
		site_count.setText("第" + position + "桌");

	}

	/**
	 * @see com.brivobex.base.BaseActivity#RequseData()
	 */
	@Override
	protected void RequseData() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// A null result leaves the note as it was and sends no update; otherwise the new text is
		// shown at once and sent through UpdateTableNote, with a failure arriving as message 5.
		case FORNEMORE://改备注
			if (null != data) {
				table_note_et.setText(data.getStringExtra("new_more"));
				tableSiteAction.UpdateTableNote(table_id, table_ramadhin,data.getStringExtra("new_more"));
			}
			break;
		
		default:
			break;
		}
	}

	class ViewHolder {
		RelativeLayout site_detai_layout;
		ImageView site_detai_iv;
		CheckBox site_detai_cb;
		TextView site_detai_tv;
		TextView re_show_tv;
	}

	/**
	 * List rows over siteList; getItem returns the position itself, not the row.
	 */
	class SiteAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return siteList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(PlanMySiteActivity.this, R.layout.slide_site_detali, null);
				viewHolder.site_detai_layout = (RelativeLayout) convertView.findViewById(R.id.site_detai_layout);
				viewHolder.site_detai_iv = (ImageView) convertView.findViewById(R.id.site_detai_iv);
				viewHolder.site_detai_tv = (TextView) convertView.findViewById(R.id.site_detai_tv);
				viewHolder.site_detai_cb = (CheckBox) convertView.findViewById(R.id.site_detai_cb);
				viewHolder.re_show_tv = (TextView) convertView.findViewById(R.id.re_show_tv);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Avatar path is built from the friend id and its octal form: id "10" gives
			// "/public/upload/headimg/10/129.jpg"; Integer.parseInt throws NumberFormatException
			// for a non-numeric id.
			ImageDisplayUtil.disPlayImage("/public/upload/headimg/" + siteList.get(position).getFriends_id() + "/"
					+ Integer.toOctalString(Integer.parseInt(siteList.get(position).getFriends_id())) + "9.jpg", viewHolder.site_detai_iv);
			// Companion count is appended only when non-zero, for example "name(同伴2人)".
			if (siteList.get(position).getNum() == 0) {
				viewHolder.site_detai_tv.setText(siteList.get(position).getFriends_name());
			} else {
				viewHolder.site_detai_tv.setText(siteList.get(position).getFriends_name() + "(同伴" + siteList.get(position).getNum() + "人)");
			}

			viewHolder.site_detai_cb.setVisibility(View.GONE);
			View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A fresh handler per click; only success (0) refetches the table, which
					// replaces siteList and redraws the list.
					GetSiteGroupAction gga = new GetSiteGroupAction(new Handler() {

						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							switch (msg.what) {
							case 0://删除成功
								tableSiteAction.GetTableDetail(table_id, table_ramadhin);
								break;
							default:
								break;
							}
						}

					});
					// 从后台删除
					gga.DeleteSite(sd.getTable_ramadhin() + "", siteList.get(position).getFriends_id(), siteList.get(position).getLoc_id() + "");

					// Set at once from the current row count, before the refetch triggered by the
					// delete returns and replaces it with a count that includes companions.
					num_tv.setText(siteList.size() + "人");
					site_lv.closeOpenedItems();
				}
			};
			viewHolder.re_show_tv.setOnClickListener(listener);
			return convertView;
		}
	}

	/**
	 * Closes any rows already open whenever a row starts to open or the list changes.
	 */
	class TestBaseSwipeListViewListener extends BaseSwipeListViewListener {
		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);

		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {

		}

		@Override
		public void onListChanged() {
			site_lv.closeOpenedItems();
		}

		@Override
		public void onStartOpen(int position, int action, boolean right) {
			super.onStartOpen(position, action, right);
			site_lv.closeOpenedItems();
		}
	}

}
