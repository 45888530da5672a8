/*
 * Shows the guests of the current invitation who have signed in, and offers a scan button and, for
 * the invitation's owner, an authorization screen. Each onResume calls getSignPerson on a
 * SignInAction bound to the handler. On message 0 the handler keeps the full guest list in list
 * and copies entries whose confirm_reply is "4" into sing_list. It then updates the count label
 * and attaches a new adapter built on sing_list. The authorization button passes the full list to
 * SignAuthActivity, and message 3 shows the message text as a toast.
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
import com.brivobex.action.SignInAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.bean.HXUser;
import com.brivobex.bean.UserBean;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import qr_codescan.mian.MipcaActivityCapture;

public class SignManageActivity extends BaseActivity {

	private ImageView commontitle_it_im;
	private Button next_ci_btn;
	private TextView commontitle_it_tv;

	private ListView signin_state_list;
	/**
	 * Full guest list from the latest response, kept so it can be handed to the authorization
	 * screen.
	 */
	private List<HXUser> list;
	//已签到的人员
	private List<HXUser> sing_list;
	private UserBean userBean;
	private SignInAction signInAction;
	
	//已签到人数
	private TextView all_sign_tv;
	private SignInAdapter signInAdapter;
	//授权
	private Button sing_auth_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_manage);
		init();
	}

	@Override
	protected void init() {
		all_sign_tv=(TextView) findViewById(R.id.all_sign_tv);
		userBean=new UserBean();

		// The handler is a field initializer, so it already exists when init passes it to
		// SignInAction.
		signInAction=new SignInAction(handler);
		commontitle_it_im=(ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		signin_state_list=(ListView) findViewById(R.id.signin_state_list);

		commontitle_it_tv=(TextView) findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText("签到管理");

		next_ci_btn=(Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setText("扫一扫");
		next_ci_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b=new Bundle();
				// The for_sign flag tells the scan screen that it was opened from sign-in
				// management.
				b.putBoolean("for_sign", true);
				CommonUtils.turnTo(SignManageActivity.this, MipcaActivityCapture.class,b);
			}
		});
		sing_list=new ArrayList<HXUser>();

		sing_auth_btn=(Button) findViewById(R.id.sing_auth_btn);
		//判断是否为主人
		if(InvitationInfo.getInstance().getCurrentInvitation().getIsMy()){
			sing_auth_btn.setVisibility(View.VISIBLE);
		}else{
			sing_auth_btn.setVisibility(View.GONE);
		}

		sing_auth_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle b=new Bundle();
				// The unfiltered list is sent, so the authorization screen covers every guest and
				// not only those already signed in.
				b.putSerializable("list", (Serializable) list);
				CommonUtils.turnTo(SignManageActivity.this, SignAuthActivity.class,b);
			}
		});

	}

	@Override
	protected void RequseData() {
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				userBean = (UserBean) msg.obj;
				// A null response or a null list leaves the earlier list, count and adapter
				// unchanged.
				if (userBean!=null&&userBean.list!=null){
					list = userBean.list;
					// Clearing first stops repeated onResume reloads from adding the same guests
					// again.
					sing_list.clear();
					for(int i=0;i<list.size();i++){
						// Only confirm_reply "4" counts as signed in; for example, replies "1",
						// "4", "4" give a count of 2.
						if("4".equals(list.get(i).confirm_reply)){
							sing_list.add(list.get(i));
						}
					}
					all_sign_tv.setText("已签到人数:"+sing_list.size()+"人");
					// A fresh adapter is set on every successful response instead of notifying the
					// old one.
					signInAdapter=new SignInAdapter();
					signin_state_list.setAdapter(signInAdapter);
				}
				break;
			case 3:
				// Failure messages carry their text in msg.obj, and it is shown as is.
				CommonUtils.showShortToast(SignManageActivity.this, msg.obj.toString()
						);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Data reloads every time the screen returns to the front, for example after scanning or after
	 * the authorization screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		signInAction.getSignPerson();
	}

	class SignInAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Counts only signed-in guests, not the full list.
			return sing_list.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder=null;
			if(convertView==null){
				viewHolder=new ViewHolder();
				convertView=View.inflate(SignManageActivity.this, R.layout.invitation_state_item, null);
				viewHolder.name_item_tv=(TextView) convertView.findViewById(R.id.name_item_tv);
				viewHolder.state_item_tv=(TextView) convertView.findViewById(R.id.state_item_tv);
				viewHolder.state_iv=(ImageView) convertView.findViewById(R.id.state_iv);
				viewHolder.content_item_tv=(TextView) convertView.findViewById(R.id.content_item_tv);
				viewHolder.count_item_im=(TextView) convertView.findViewById(R.id.count_item_tv);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			// Falls back to nickname when friends_name is empty or holds the literal text "null".
			if(TextUtils.isEmpty(sing_list.get(position).friends_name)||"null".equals(sing_list.get(position).friends_name)){
				viewHolder.name_item_tv.setText(sing_list.get(position).nickname);
			}else{
				viewHolder.name_item_tv.setText(sing_list.get(position).friends_name);
			}
			if(!TextUtils.isEmpty(sing_list.get(position).confirm_reply)||"null".equals(sing_list.get(position).confirm_reply)||"0".equals(sing_list.get(position).confirm_reply)){
				viewHolder.state_item_tv.setText("未回复");
				viewHolder.state_item_tv.setTextColor(getResources().getColor(R.color.standard_text));
				viewHolder.state_iv.setImageResource(R.drawable.in_nosee);
			}
			if("1".equals(sing_list.get(position).confirm_reply)){
				viewHolder.state_item_tv.setText("参加");
				// A companion count of "0" shows no companions; any other value is shown as given,
				// for example "2" becomes "(同伴2人)".
				if("0".equals(sing_list.get(position).companion_num)){
					viewHolder.count_item_im.setText("(无同伴)");
				}else{
					viewHolder.count_item_im.setText("(同伴"+sing_list.get(position).companion_num+"人)");
				}
				viewHolder.state_item_tv.setTextColor(getResources().getColor(R.color.standard_yellow));
				viewHolder.state_iv.setImageResource(R.drawable.in_ok);
			}
			if("2".equals(sing_list.get(position).confirm_reply)){
				viewHolder.state_item_tv.setText("待定");
				viewHolder.state_item_tv.setTextColor(getResources().getColor(R.color.standard_yellow));
				viewHolder.state_iv.setImageResource(R.drawable.in_donot);
				viewHolder.count_item_im.setText("");
			}
			if("3".equals(sing_list.get(position).confirm_reply)){
				viewHolder.state_item_tv.setText("抱歉");
				viewHolder.count_item_im.setText("");
				viewHolder.state_item_tv.setTextColor(getResources().getColor(R.color.standard_text));
				viewHolder.state_iv.setImageResource(R.drawable.in_no);
			}
			// These checks run in order and this one runs last, so for the "4" entries that the
			// handler keeps, its text, color and icon are the ones shown.
			if("4".equals(sing_list.get(position).confirm_reply)){
				viewHolder.state_item_tv.setText("已签到");
				viewHolder.count_item_im.setText("");
				viewHolder.state_item_tv.setTextColor(getResources().getColor(R.color.standard_text));
				viewHolder.state_iv.setImageResource(R.drawable.in_ok);
			}

			if(!TextUtils.isEmpty(sing_list.get(position).sign_time)){
				// sign_time is read as seconds and multiplied by 1000 for the date helper, for
				// example "60" becomes 60000 milliseconds; a non-numeric value makes
				// Long.parseLong throw.
				viewHolder.content_item_tv.setText("签到时间："+DateUtil.getStringDateFromMilliseconds(Long.parseLong(sing_list.get(position).sign_time)*1000));
			}
			return convertView;
		}

	}
	class ViewHolder{

		TextView name_item_tv;
		TextView state_item_tv;
		ImageView state_iv;
		TextView content_item_tv;
		TextView count_item_im;
	}
}
