/*
 * Lets the user pick guests who have no table yet and adds them as seats to a table. onCreate
 * reads the table detail and table id from the intent extras, then starts a guest-group fetch
 * whose result reaches mhandler as message 2. The handler copies the unseated guests into
 * noSiteGroupDetails, which backs SiteAdapter and also holds each row's selection state. Row taps
 * toggle selection for every row of the same user. The confirm button turns the selected rows into
 * seat entries and sends them through PlanSiteAction, whose reply either closes the screen or
 * shows a failure toast.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jiachat.brivobex.R;
import com.brivobex.action.GetSiteGroupAction;
import com.brivobex.action.PlanSiteAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.entity.ShowSiteDetail;
import com.brivobex.entity.SiteList;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.utils.SiteGroupDetail;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FriendListActivity extends BaseActivity {
	private ListView friend_list;
	private SiteAdapter SiteAdapter;
	private List<SiteGroupDetail> SiteGroupDetails;
	private ImageView commontitle_it_im;
	private TextView commontitle_it_tv;
	private Button next_ci_btn;
	private ShowSiteDetail showSiteDetail;
	/**
	 * Rows shown by the adapter; adapter positions index straight into this list, and its
	 * isSelected flags are the only record of the user's choices.
	 */
	private List<SiteGroupDetail> noSiteGroupDetails;
	/**
	 * Selected-row count, recomputed from zero on each tap; it counts rows, so one user with two
	 * rows counts twice.
	 */
	private int conunt=0;
	private String table_id;
	/**
	 * Receives the guest list from GetSiteGroupAction; only what == 2 is acted on.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				@SuppressWarnings("unchecked")
				List<SiteGroupDetail> ts = (List<SiteGroupDetail>) msg.obj;
				SiteGroupDetails = ts;
				// A null result becomes an empty list so the loops here and in the click listener
				// do not throw; the list then shows no rows.
				if (SiteGroupDetails==null) {
					SiteGroupDetails = new ArrayList<SiteGroupDetail>();
				}
				// only guests without a table ("0") are offered for selection
				for (int i = 0; i < SiteGroupDetails.size(); i++) {
					if ("0".equals(SiteGroupDetails.get(i).getTable_id())){
						// Each offered row starts unticked, whatever flag the fetched object
						// carried.
						SiteGroupDetails.get(i).setIsSelected(false);
						noSiteGroupDetails.add(SiteGroupDetails.get(i));
					}
				}
				
				// The adapter is attached only once data has arrived, so the list is empty until
				// then.
				friend_list.setAdapter(SiteAdapter);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_list);
		// Extras are optional; without them showSiteDetail stays null and confirming only shows
		// the failure toast.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			showSiteDetail = (ShowSiteDetail) bundle.getSerializable("showSiteDetail");
			table_id = bundle.getString("table_id");
		}
		GetSiteGroupAction GroupAction = new GetSiteGroupAction(mhandler);
		// Must exist before the fetch starts, because the handler appends into it.
		noSiteGroupDetails = new ArrayList<SiteGroupDetail>();
		GroupAction.getSietGroup();
		
		init();
		
	}
	


	@Override
	protected void RequseData() {

	}

	@Override
	protected void init() {
		friend_list = (ListView) findViewById(R.id.friend_list);
		 friend_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?>  parent, View view, int position,
					long id) {
				MobclickAgent.onEvent(getApplicationContext(), "ue327");
				for (int i = 0; i < SiteGroupDetails.size(); i++) {
					if (noSiteGroupDetails.get(position).getUser_id().equals(SiteGroupDetails.get(i).getUser_id()) ) {
						Integer.parseInt(SiteGroupDetails.get(i).getCompanion_num());
					}
				}
				// A holder is filled from the tapped row view just to reach its checkbox; the
				// adapter's tagged holder is not used.
				ViewHolder holder = new ViewHolder();
				holder.site_detai_layout = (RelativeLayout) view
						.findViewById(R.id.site_detai_layout);
				holder.site_detai_iv = (ImageView) view
						.findViewById(R.id.site_detai_iv);
				holder.site_detai_tv = (TextView) view
						.findViewById(R.id.site_detai_tv);
				holder.site_detai_cb =(CheckBox) view.findViewById(R.id.site_detai_cb) ;
				holder.site_detai_cb.setChecked(!holder.site_detai_cb.isChecked());//点一次进行一次取反
				// The toggled state is stored in the data so it survives row recycling in getView.
				noSiteGroupDetails.get(position).setIsSelected(holder.site_detai_cb.isChecked());
				
				//将点击的checkbox 选中状态传给同一用户的所有条目，并统计选中数
				conunt=0;
				// Example: rows A and B belong to user 5 and row C to user 7; tapping an unticked
				// A ticks A and B, leaves C, and conunt ends at 2.
				for (int i = 0; i < noSiteGroupDetails.size(); i++) {
					if (noSiteGroupDetails.get(i).getUser_id().equals(noSiteGroupDetails.get(position).getUser_id()) ) {
						noSiteGroupDetails.get(i).setIsSelected(noSiteGroupDetails.get(position).getIsSelected());
					}
					if (noSiteGroupDetails.get(i).getIsSelected()) {
						conunt ++;
					}
				}
				// Redraws all rows so other rows of the same user show the new state.
				SiteAdapter.notifyDataSetChanged();
			}
		});
		SiteAdapter = new SiteAdapter();
		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the screen without sending anything.
				FriendListActivity.this.finish();
			}
		});
		commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText("选择嘉宾");
		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setText("确认");
		next_ci_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is stopped on each failure path; on success the activity finishes
				// instead.
				startProgressDialog();
				
				if (showSiteDetail ==null) {
					stopProgressDialog();
					CommonUtils.showShortToast(FriendListActivity.this, "添加失败");
					return;
				}
				// A null seat list becomes empty so the copy below has something to copy.
				if (showSiteDetail.getList()==null) {
					List<SiteList> list = new ArrayList<SiteList>();
					showSiteDetail.setList(list);
				}
				// Selected guests are added to a copy of the seats already in showSiteDetail, and the
				// copy is sent. companion_num must be a decimal integer string, or parseInt
				// throws.
				List<SiteList> seats = new ArrayList<SiteList>(showSiteDetail.getList());
				for (int i = 0; i < noSiteGroupDetails.size(); i++) {
					if (noSiteGroupDetails.get(i).getIsSelected() ) {
						SiteList siteList = new SiteList();
						siteList.setFriends_name(noSiteGroupDetails.get(i).getFriends_name());
						siteList.setFriends_id( noSiteGroupDetails.get(i).getUser_id());
						siteList.setNum(Integer.parseInt(noSiteGroupDetails.get(i).getCompanion_num()));
						seats.add(siteList);
					}
				}
				// The true flag asks fastjson for pretty-printed output.
				String seatsJson =JSON.toJSONString(seats,true);
				PlanSiteAction psa = new PlanSiteAction(new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						// Reply 0 closes the screen; 404 stops the dialog and shows the failure
						// toast; any other code is ignored.
						case 0:
							FriendListActivity.this.finish();
							break;
						case 404:
							stopProgressDialog();
							CommonUtils.showShortToast(FriendListActivity.this, "添加失败");
							break;
						}
					}
					
				});
				// Sends the table id, the table's existing note and the combined seat JSON.
				psa.AddSeat(table_id, showSiteDetail.getTable_note(), seatsJson);
			}
		});

	}

	class SiteAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// Counts only the unseated guests, not the whole fetched list.
			return noSiteGroupDetails.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns the position itself rather than the row object.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A new row view is inflated only when none is offered for recycling; its holder is
			// kept in the view's tag for reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(FriendListActivity.this,
						R.layout.site_detail, null);
				holder.site_detai_layout = (RelativeLayout) convertView
						.findViewById(R.id.site_detai_layout);
				holder.site_detai_iv = (ImageView) convertView
						.findViewById(R.id.site_detai_iv);
				holder.site_detai_tv = (TextView) convertView
						.findViewById(R.id.site_detai_tv);
				holder.site_detai_cb =(CheckBox) convertView.findViewById(R.id.site_detai_cb) ;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			//将选中状态传给 holder 中的 checkbox
			holder.site_detai_cb.setChecked(noSiteGroupDetails.get(position).getIsSelected());
			
			ImageDisplayUtil.disPlayImage("http://images.example/"
					+ noSiteGroupDetails.get(position).getHeadimg(),
					holder.site_detai_iv);
			
			// A companion count of "0" shows the name alone; otherwise, e.g. "2", the name is
			// followed by (同伴2人).
			if ("0".equals(noSiteGroupDetails.get(position).getCompanion_num())) {
				holder.site_detai_tv.setText(noSiteGroupDetails.get(position).getFriends_name());
			}else{
				holder.site_detai_tv.setText(noSiteGroupDetails.get(position).getFriends_name()+ "(同伴"+ noSiteGroupDetails.get(position).getCompanion_num()+ "人)");
			}
			return convertView;
		}
	}

	/**
	 * Caches the four child views of one row so getView skips repeated lookups.
	 */
	class ViewHolder {

		RelativeLayout site_detai_layout;
		ImageView site_detai_iv;
		TextView site_detai_tv;
		CheckBox site_detai_cb;
	}
}
