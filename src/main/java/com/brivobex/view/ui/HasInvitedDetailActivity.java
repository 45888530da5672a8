/*
 * Lists the guests whose invitations succeeded, from a List<HasInvited> passed in the intent. A
 * type of "2" only changes the title; both lists use the same rows. The adapter reads the
 * activity's hasInviteds directly, so the list is read in onCreate before init sets the adapter.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.base.BaseActivity;
import com.brivobex.entity.HasInvited;

import java.util.List;

/**
 * 邀请成功的宾客名单：info（List<HasInvited>），type "1" 我邀请的 / "2" Ta邀请的
 */
public class HasInvitedDetailActivity extends BaseActivity {

	private TextView commontitle_it_tv;
	private Button next_ci_btn;
	private ListView invited_list;
	private List<HasInvited> hasInviteds;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_has_invited_detail);
		// Read before init so the adapter already has its data when it is attached.
		hasInviteds = (List<HasInvited>) getIntent().getSerializableExtra("info");
		type = getIntent().getStringExtra("type");
		init();
	}

	@Override
	protected void init() {
		findViewById(R.id.commontitle_it_im).setOnClickListener(finishClick);
		commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		// Any type other than "2", including a missing extra, gets the "我邀请的" title.
		commontitle_it_tv.setText("2".equals(type) ? "Ta邀请的" : "我邀请的");
		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		// The shared title layout's button has no use here.
		next_ci_btn.setVisibility(View.GONE);
		invited_list = (ListView) findViewById(R.id.invited_list);
		invited_list.setAdapter(new InvitedAdapter());
	}

	@Override
	protected void RequseData() {

	}

	class InvitedAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A missing list shows as an empty list instead of failing.
			return hasInviteds == null ? 0 : hasInviteds.size();
		}

		@Override
		public Object getItem(int position) {
			return hasInviteds.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows are reused as is; both text fields are overwritten on every call,
				// so no old values stay.
				convertView = View.inflate(HasInvitedDetailActivity.this, R.layout.item_has_invited, null);
			}
			// A name that is empty or the literal text "null" falls back to the phone number, so
			// such a row shows the phone number in both fields.
			HasInvited item = hasInviteds.get(position);
			// 没有姓名时显示手机号
			String name = item.getFriends_name();
			((TextView) convertView.findViewById(R.id.friends_name_tv)).setText(
					TextUtils.isEmpty(name) || "null".equals(name) ? item.getFriends_phone() : name);
			((TextView) convertView.findViewById(R.id.friends_phone_tv)).setText(item.getFriends_phone());
			return convertView;
		}
	}
}
