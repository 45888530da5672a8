/*
 * Shows one table's seating from the SiteDetail passed in the "info" extra: a header with the
 * guest count and the table number, a list of seat numbers with names, and the table note. The
 * extras are read in onCreate before init runs, because init and the adapter read sd and position.
 * The "修改" button hands the same SiteDetail on to PlanMySiteActivity and closes this screen.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.base.BaseActivity;
import com.brivobex.entity.SiteDetail;

public class SiteShowDetailActivity extends BaseActivity{
	private ImageView commontitle_it_im;
	private TextView commontitle_it_tv;
	private TextView count_tv;
	private Button next_ci_btn;
	private SiteDetail sd;
	private TextView site_count;
	private ListView site_list;
	private TextView table_note_tv;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_site_show_detail);
		Intent intent = getIntent();
		sd = (SiteDetail) intent.getSerializableExtra("info");
		// The "position" extra is zero-based and the label is one-based, so an extra of 2 shows
		// "3号桌"; a missing extra defaults to 0 and shows table 1.
		position = intent.getIntExtra("position", 0)+1;
		init();
	}

	@Override
	protected void init() {
		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText(R.string.plan_site);
		count_tv = (TextView) findViewById(R.id.count_tv);
		// The count is the size of the seat list, so it matches the number of rows the adapter
		// shows.
		count_tv.setText(sd.getSiteList().size()+"人");
		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setText("修改");
		next_ci_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("info", sd);
				intent.setClass(SiteShowDetailActivity.this, PlanMySiteActivity.class);
				startActivity(intent);
				// Finishing right after starting the edit screen takes this screen off the back
				// stack, so going back does not return to this view of the seating.
				finish();
			}
		});
		site_count = (TextView) findViewById(R.id.site_count);
		site_count.setText(position+"号桌");
		site_list = (ListView) findViewById(R.id.site_list);
		site_list.setAdapter(new SiteAdapter());
		table_note_tv = (TextView) findViewById(R.id.table_note_tv);
		table_note_tv.setText(sd.getTable_note());
	}

	@Override
	protected void RequseData() {
		
	}
	
	class ViewHolder{
		TextView site_num_tv;
		TextView site_name_tv;
	}
	
	/**
	 * Each method reads sd's seat list at call time and does not copy it, so rows follow whatever
	 * the list holds when they are drawn.
	 */
	class SiteAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return sd.getSiteList().size();
		}

		@Override
		public Object getItem(int position) {
			return sd.getSiteList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row layout is inflated only when no recycled view is given; its two TextViews
			// are found once and kept in the tag for later reuse.
			if(convertView == null){
				ViewHolder viewHolder = new ViewHolder();
				convertView = View.inflate(SiteShowDetailActivity.this, R.layout.site_item, null);
				viewHolder.site_num_tv = (TextView) convertView.findViewById(R.id.site_num_tv);
				viewHolder.site_name_tv = (TextView) convertView.findViewById(R.id.site_name_tv);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			// Seats are stored zero-based, so getLoc_seat 0 shows "1"; concatenating with ""
			// passes text, because setText with a bare int would be read as a string resource id.
			viewHolder.site_num_tv.setText("" + (sd.getSiteList().get(position).getLoc_seat()+1));
			viewHolder.site_name_tv.setText(sd.getSiteList().get(position).getFriends_name());
			return convertView;
		}
		
	}

}
