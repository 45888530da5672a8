/*
 * Shows the seat arrangement for the current user. onCreate wires the title bar, hides the next
 * button and starts a TableSiteAction request that reports back through mhandler. A message with
 * code 0 carries a ShowSiteDetail: its table number goes into count_tv, and its list replaces
 * siteList and gets a fresh ShowAdater. Code 404 shows the message text as a toast and a
 * no-arrangement notice instead.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.TableSiteAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.entity.ShowSiteDetail;
import com.brivobex.entity.SiteList;
import com.brivobex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示其他人的座位信息
 */
public class ShowOhterSiteActivity extends BaseActivity {

	private ImageView commontitle_it_im;
	private TextView commontitle_it_tv;
	private Button next_ci_btn;

	private ListView show_lv;
	private TextView count_tv;

	/**
	 * Rows the adapter reads. It is swapped wholesale by the handler, never edited in place.
	 */
	private List<SiteList> siteList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_show_oter_site);
		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText("座位安排查询");
		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setVisibility(View.GONE);
		TableSiteAction tableSiteAction = new TableSiteAction(mhandler);
		tableSiteAction.GetSiteDetail();
		show_lv = (ListView) findViewById(R.id.show_lv);
		// Starts empty, so the field is never null before a server list arrives.
		siteList = new ArrayList<SiteList>();
		count_tv = (TextView) findViewById(R.id.count_tv);
	}

	@Override
	protected void init() {
	}

	@Override
	protected void RequseData() {
	}

	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
			
				ShowSiteDetail ssd = (ShowSiteDetail) msg.obj;
				if(ssd != null){
					// For example, a table id of 5 produces "您的座位是第5桌".
					count_tv.setText("您的座位是第"+ssd.getTable_id()+"桌");
					// A null list leaves the ListView with no adapter, so only the table number
					// shows.
					if(ssd.getList() != null){
						siteList = ssd.getList();
						// The new adapter reads the siteList field on each call, so it reflects
						// the list just assigned.
						show_lv.setAdapter(new ShowAdater());
					}
				}

				break;
				case 404:
					CommonUtils.showShortToast(ShowOhterSiteActivity.this, msg.obj.toString());
					count_tv.setText("暂无座位安排");
					break;

			}
		}

	};
	
	class ShowAdater extends BaseAdapter{

		@Override
		public int getCount() {
			return siteList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the SiteList entry. Callers of getItem get an
			// Integer.
			return position;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			// Recycled rows are reused as TextViews because every row this adapter creates is a
			// TextView.
			if (convertView == null) {
				tv = new TextView(ShowOhterSiteActivity.this);
				tv.setTextSize(16);
				tv.setBackgroundColor(getResources().getColor(
						R.color.white));
				tv.setPadding(16, 12, 12, 12);
			} else {
				tv = (TextView) convertView;
			}
			// Each row shows only the friend's name of the entry at that position.
			tv.setText(siteList.get(position).getFriends_name());
			return tv;
		}
		
	}

}
