/*
 * Shows reply statistics for the current invitation: onCreate binds the title bar and the list,
 * then RequseData asks GetInvitationStateAction for the guest list of the invitation held by
 * InvitationInfo. The action answers through mhandler, which stores the list in SendPeopleDetails,
 * shows how many guests have replied and attaches the adapter. The adapter reads that same shared
 * list for every row, so case 0 stores the list before it creates the adapter.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.GetInvitationStateAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.bean.SendPeopleDetails;
import com.brivobex.utils.CommonUtils;

import java.util.List;

public class InvitationStateActivity extends BaseActivity{
	private ImageView commontitle_it_im;
	private TextView commontitle_it_tv;
	private Button next_ci_btn;
	private TextView all_re_tv;
	private ListView invitation_state_list;
	/**
	 * Guest entries from the last successful response; null until case 0 of mhandler runs, and
	 * read directly by the adapter.
	 */
	private List<SendPeopleDetails> SendPeopleDetails;
	
	/**
	 * Count of replied guests; it is incremented only in case 0 of mhandler and is never reset
	 * there.
	 */
	int j = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitation_state);
		init();
		RequseData();
	}
	@Override
	protected void init() {
		all_re_tv = (TextView) findViewById(R.id.all_re_tv);
		invitation_state_list = (ListView) findViewById(R.id.invitation_state_list);
		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText("请柬统计");
		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setVisibility(View.GONE);
	}

	@Override
	protected void RequseData() {
		GetInvitationStateAction getInvitationStateAction=new GetInvitationStateAction(mhandler);
		// The uid and qj_id of the current invitation are sent as strings; the result comes back
		// as a message to mhandler, whose what code selects the case.
		getInvitationStateAction.GetInvitationState(InvitationInfo.getInstance().getCurrentInvitation().getUid()+"", InvitationInfo.getInstance().getCurrentInvitation().getQj_id()+"");

	}

	
	/**
	 * Created when the activity is constructed, so it handles messages on that thread's looper,
	 * where the views may be touched. Codes handled: 0 is success with a List<SendPeopleDetails>
	 * in obj, 3 is a server message in obj, and 404 is a network failure.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				SendPeopleDetails = (List<SendPeopleDetails>) msg.obj;
				if(SendPeopleDetails!=null){
				for(int i=0;i<SendPeopleDetails.size();i++){
				// A guest counts as replied when confirm_reply is not empty, not the literal text
				// "null" and not "0"; replies "1", "0", "", "3" count 2 and show "2人".
				if(!"0".equals(SendPeopleDetails.get(i).getConfirm_reply())&&!TextUtils.isEmpty(SendPeopleDetails.get(i).getConfirm_reply())&&!"null".equals(SendPeopleDetails.get(i).getConfirm_reply())){
					j++;
				}
				}
				all_re_tv.setText(j+"人");
				}else {
					// A null list shows a zero count, yet the adapter is still attached below and
					// reports zero rows.
					all_re_tv.setText("0人");
				}
				invitation_state_list.setAdapter(new invitation_state_adapter());
				
				break;
			case 3:
				// toString is called on obj, so this case expects a message object to be present.
				CommonUtils.showShortToast(InvitationStateActivity.this, msg
						.obj.toString());
				all_re_tv.setText("0人");
				break;
			case 404:
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "网络出错");
				break;
			}
		}

	};
	class ViewHolder {
		TextView name_item_tv;
		TextView state_item_tv;
		ImageView state_iv;
		TextView count_item_im;
		TextView content_item_tv;
	}

	/**
	 * Binds each SendPeopleDetails entry to a row of invitation_state_item and recycles rows
	 * through a ViewHolder stored as the view's tag.
	 */
	class invitation_state_adapter extends BaseAdapter {
		/**
		 * Holder of the row being bound; it is overwritten on every getView call.
		 */
		ViewHolder viewHolder;
		int index;

		@Override
		public int getCount() {
			return SendPeopleDetails == null ? 0 : SendPeopleDetails.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the entry, so data has to be read from
			// SendPeopleDetails by index.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Only a freshly inflated row looks up its child views; a recycled row reuses the
			// holder saved in its tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(InvitationStateActivity.this,
						R.layout.invitation_state_item, null);
				viewHolder.name_item_tv = (TextView) convertView
						.findViewById(R.id.name_item_tv);
				viewHolder.state_item_tv = (TextView) convertView
						.findViewById(R.id.state_item_tv);
				viewHolder.state_iv = (ImageView) convertView
						.findViewById(R.id.state_iv);
				viewHolder.content_item_tv = (TextView) convertView
						.findViewById(R.id.content_item_tv);
				viewHolder.count_item_im = (TextView) convertView
						.findViewById(R.id.count_item_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// The friend's name is shown unless it is empty or the literal "null", in which case
			// the phone number is shown instead.
			if(!TextUtils.isEmpty(SendPeopleDetails.get(position).getFriends_name())&&!"null".equals(SendPeopleDetails.get(position).getFriends_name())){
				viewHolder.name_item_tv.setText(SendPeopleDetails.get(position).getFriends_name());
			}else {
				viewHolder.name_item_tv.setText(SendPeopleDetails.get(position).getFriends_phone());
				
			}
			// confirm_reply: empty/"0" no reply, 1 attending, 2 undecided, 3 declined, 4 checked in
			if(TextUtils.isEmpty(SendPeopleDetails.get(position).getConfirm_reply())||"null".equals(SendPeopleDetails.get(position).getConfirm_reply())||"0".equals(SendPeopleDetails.get(position).getConfirm_reply())){
				viewHolder.state_item_tv.setText("未回复");
				viewHolder.count_item_im.setText("");
				viewHolder.state_item_tv.setTextColor(getResources().getColor(R.color.standard_text));
				viewHolder.state_iv.setImageResource(R.drawable.in_nosee);
			}
			if("1".equals(SendPeopleDetails.get(position).getConfirm_reply())){
				viewHolder.state_item_tv.setText("参加");
				// A companion count of "0" shows the no-companion text; any other value is
				// inserted as is, so "2" gives "(同伴2人)".
				if("0".equals(SendPeopleDetails.get(position).getCompanion_num())){
					viewHolder.count_item_im.setText("(无同伴)");
				}else {
					viewHolder.count_item_im.setText("(同伴"+SendPeopleDetails.get(position).getCompanion_num()+"人)");
				}
				
				viewHolder.state_item_tv.setTextColor(getResources().getColor(R.color.standard_yellow));
				viewHolder.state_iv.setImageResource(R.drawable.in_ok);
			}
			// Checked-in guests are drawn like attending ones, with the same colour, icon and
			// companion text.
			if("4".equals(SendPeopleDetails.get(position).getConfirm_reply())){
				viewHolder.state_item_tv.setText("已签到");
				if("0".equals(SendPeopleDetails.get(position).getCompanion_num())){
					viewHolder.count_item_im.setText("(无同伴)");
				}else {
					viewHolder.count_item_im.setText("(同伴"+SendPeopleDetails.get(position).getCompanion_num()+"人)");
				}
				viewHolder.state_item_tv.setTextColor(getResources().getColor(R.color.standard_yellow));
				viewHolder.state_iv.setImageResource(R.drawable.in_ok);
			}
			if("2".equals(SendPeopleDetails.get(position).getConfirm_reply())){
				viewHolder.state_item_tv.setText("待定");
				viewHolder.state_item_tv.setTextColor(getResources().getColor(R.color.standard_yellow));
				viewHolder.state_iv.setImageResource(R.drawable.in_donot);
				viewHolder.count_item_im.setText("");
			}
			if("3".equals(SendPeopleDetails.get(position).getConfirm_reply())){
				viewHolder.state_item_tv.setText("抱歉");
				viewHolder.count_item_im.setText("");
				viewHolder.state_item_tv.setTextColor(getResources().getColor(R.color.standard_text));
				viewHolder.state_iv.setImageResource(R.drawable.in_no);
			}
			viewHolder.content_item_tv.setText(SendPeopleDetails.get(position).getSentiment());
			return convertView;
		}
	}
}
