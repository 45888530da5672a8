/*
 * Shows merchant categories as an expandable list, with one group per category and one child per
 * merchant, and reloads it each time the fragment becomes visible. RequstData binds a new
 * GetBussinesslistAction to mHandler, and the action answers with messages. Message 0 replaces the
 * whole list, 1 appends one merchant to its category, and 3 and 4 show a text message. The adapter
 * reads the shared BussinessDetails field directly, so that field must hold a list before the
 * adapter is installed. The scan and invite-code buttons start activities, and onActivityResult
 * turns their results into a request URL sent through the same action.
 */
package com.brivobex.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.GetBussinesslistAction;
import com.brivobex.base.BaseFragment;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.BussinessDetail;
import com.brivobex.entity.MyBussinessDetail;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.DateUtil;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.utils.LogUtil;
import com.brivobex.view.ui.BussinessActivity;
import com.brivobex.view.ui.CheckInvitiationActivity;
import com.brivobex.view.ui.ShopListActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import qr_codescan.mian.MipcaActivityCapture;

public class BussinessFragment extends BaseFragment {

	private View baseView;
	
	private ExpandableListView bussiness_eplist;
	private BussinessExpandableListViewAdapter adapter;
	/**
	 * Set only by message 0 in mHandler and null before it arrives; the adapter and both click
	 * listeners index it by group and child position.
	 */
	private List<BussinessDetail> BussinessDetails;
	private ImageView comm_title_back;
	private LinearLayout layout;
	private ImageView bussiness_sao_iv;
	private ImageView bussiness_code_iv;
	/**
	 * Request codes matched in onActivityResult; the shop list screen uses the literal 508
	 * instead.
	 */
	public static int BUSSINESS_CODE=2009;
	public static int BUSSINESS_INVITE_CODE=2010;
	/**
	 * Holds the most recently built request URL from a scan or invite-code result.
	 */
	private String bussiness_url;
	
	/**
	 * Replaced on every RequstData call; onActivityResult reuses whichever instance was created
	 * last, so a load must have run before any result arrives.
	 */
	private GetBussinesslistAction getBussinesslistAction;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		baseView = inflater.inflate(R.layout.fragmeng_bussiness, container, false);
		init();
		return baseView;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			RequstData();
		}
	}

	private void init() {
		bussiness_eplist = (ExpandableListView) baseView.findViewById(R.id.bussiness_eplist);
		// Removes the built-in group arrow; getGroupView sets its own arrow image based on the
		// expanded state.
		bussiness_eplist.setGroupIndicator(null);
		bussiness_eplist.setOnGroupClickListener(new OnGroupClickListener() {
			
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning false lets the list toggle the group, while true consumes the click,
				// so only groups whose listorder is "4" can expand or collapse; any other group
				// shows a "channel being created" toast instead.
				if("4".equals(BussinessDetails.get(groupPosition).getListorder())){
					return false;
				}else{
					CommonUtils.showShortToast(getActivity(), "此频道正在创建中...");
					return true;
				}
			}
		});
		comm_title_back = (ImageView) baseView.findViewById(R.id.comm_title_back);
		comm_title_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		layout = (LinearLayout) baseView.findViewById(R.id.layout);
		
		bussiness_sao_iv = (ImageView) baseView.findViewById(R.id.bussiness_sao_iv);
		bussiness_sao_iv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(getActivity(), MipcaActivityCapture.class);
				// The same "isforbusiness" key is read back in onActivityResult to get the scanned
				// text.
				intent.putExtra("isforbusiness", "isforbusiness");
				startActivityForResult(intent, BUSSINESS_CODE);
			}
		});
		
		bussiness_code_iv = (ImageView) baseView.findViewById(R.id.bussiness_code_iv);
		bussiness_code_iv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(getActivity(), CheckInvitiationActivity.class);
				intent.putExtra("isforbusiness", "isforbusiness");
				startActivityForResult(intent, BUSSINESS_INVITE_CODE);			
			}
		});
		// Visibility is decided once, when the view is built, from whether the current invitation
		// is the user's own.
		if(InvitationInfo.getInstance().getCurrentInvitation().getIsMy()){
			bussiness_sao_iv.setVisibility(View.VISIBLE);
			bussiness_code_iv.setVisibility(View.VISIBLE);
		}else{
			bussiness_sao_iv.setVisibility(View.GONE);
			bussiness_code_iv.setVisibility(View.GONE);
		}
		
		layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUtils.turnTo(getActivity(), BussinessActivity.class);
			}
		});
		
		bussiness_eplist.setOnChildClickListener(new OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, 
					int childPosition, long id) {
				Bundle b = new Bundle();
				// Passes the tapped merchant's user id as "bussiness_id" to the merchant screen
				// and records an analytics event; returning true marks the click handled.
				b.putString("bussiness_id", BussinessDetails.get(groupPosition).getList().get(childPosition).getUserid());
				LogUtil.log("商家id", BussinessDetails.get(groupPosition).getList().get(childPosition).getUserid());
				CommonUtils.turnTo(getActivity(), BussinessActivity.class, b);
				MobclickAgent.onEvent(getActivity(),"ue400");
				return true;
			}
		});
		
	}
	
	private void RequstData() {
		// A fresh action per load, bound to mHandler, so its responses come back as messages on
		// that handler.
		getBussinesslistAction = new GetBussinesslistAction(mHandler);
		startProgressDialog();
		getBussinesslistAction.getBussinessList();
	}
	
	private Handler mHandler = new Handler(){
		// Every message first dismisses the progress dialog, including messages whose code matches
		// no case.
		public void handleMessage(Message msg) {
			stopProgressDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				//刷新列表
				BussinessDetails = (List<BussinessDetail>) msg.obj;
				
				// A new adapter is installed on every full load, and every group is expanded so
				// all merchants show at once.
				adapter = new BussinessExpandableListViewAdapter();
				bussiness_eplist.setAdapter(adapter);
				for(int i=0;i<BussinessDetails.size();i++){
					bussiness_eplist.expandGroup(i);
				}
				break;

			case 1:
				//刷新列表
				MyBussinessDetail myDetail = (MyBussinessDetail) msg.obj;
				// Appends myDetail to each group whose id equals its cid, creating the child list
				// when it is null; for example, a cid of "7" adds a child to the group whose id is
				// "7". This needs BussinessDetails and adapter to have been set by message 0.
				for (int i = 0; i < BussinessDetails.size(); i++) {
					if(BussinessDetails.get(i).getId().equals(myDetail.getCid())){
						if(BussinessDetails.get(i).getList()!=null){
							BussinessDetails.get(i).getList().add(myDetail);
						}else{
							BussinessDetails.get(i).setList(new ArrayList<MyBussinessDetail>());
							BussinessDetails.get(i).getList().add(myDetail);
						}
					}
					// The refresh and re-expansion run inside the outer loop, once per group, not
					// only for the matched group.
					adapter.notifyDataSetChanged();
					if(BussinessDetails!=null){
						for(int j=0;j<BussinessDetails.size();j++){
							bussiness_eplist.expandGroup(j);
						}
					}
				}
				
				break;
				
			case 3:
				CommonUtils.showShortToast(getActivity(), msg.obj.toString());
				break;
			case 4:
				CommonUtils.showShortToast(getActivity(), msg.obj.toString());
				break;
			}
		};
	};

	class BussinessExpandableListViewAdapter extends BaseExpandableListAdapter{

		@Override
		public int getGroupCount() {
			return BussinessDetails.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A group with a null child list counts as having no children instead of failing.
			return BussinessDetails.get(groupPosition).getList()==null?0:BussinessDetails.get(groupPosition).getList().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			// Returns positions rather than data objects; the views read their data from
			// BussinessDetails by position.
			return groupPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are plain positions, so they change whenever the list is reloaded or appended.
			return false;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, 
				ViewGroup parent) {
			BussinessItemHolder holder;
			// Inflates a new row and caches its views in a holder only when no recycled view is
			// supplied; otherwise it reuses the holder stored in the tag.
			if (convertView==null) {
				convertView = View.inflate(getActivity(), R.layout.group_item, null);
				holder = new BussinessItemHolder();
				holder.title_tv = (TextView)convertView.findViewById(R.id.title_tv);
				holder.state_tv = (ImageView)convertView.findViewById(R.id.state_tv);
				holder.add_shop_iv = (ImageView)convertView.findViewById(R.id.add_shop_iv);
				convertView.setTag(holder);
			}else {
				holder = (BussinessItemHolder)convertView.getTag();
			}
			if(isExpanded){
				holder.state_tv.setImageResource(R.drawable.bussiness_arrow);
			}else{
				holder.state_tv.setImageResource(R.drawable.bussiness_normal_arrow);
			}
			// The add-shop button appears only when the current invitation is the user's own and
			// the group's listorder is "4", the same value that makes a group expandable.
			if(InvitationInfo.getInstance().getCurrentInvitation().getIsMy()&&"4".equals(BussinessDetails.get(groupPosition).getListorder())){
				holder.add_shop_iv.setVisibility(View.VISIBLE);
			}else{
				holder.add_shop_iv.setVisibility(View.GONE);
			}
			// The listener is set on every bind because a recycled row may have belonged to
			// another group. It sends that group's id as "shop_type" to the shop list under
			// request code 508.
			holder.add_shop_iv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
					b.putString("shop_type", BussinessDetails.get(groupPosition).getId());
					Intent intent = new Intent();
					intent.putExtras(b);
					intent.setClass(getActivity(), ShopListActivity.class);
					startActivityForResult(intent,508);
				}
			});
			holder.title_tv.setText(BussinessDetails.get(groupPosition).getName());
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			BussinessChildItemHolder bussinessChildItemHolder;
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.bussiness_child_item, null);
				bussinessChildItemHolder = new BussinessChildItemHolder();
				bussinessChildItemHolder.bussiness_title_tv = (TextView) convertView.findViewById(R.id.bussiness_title_tv);
				bussinessChildItemHolder.bussiness_iv = (ImageView) convertView.findViewById(R.id.bussiness_iv);
				bussinessChildItemHolder.bussiness_state_tv = (ImageView) convertView.findViewById(R.id.bussiness_state_tv);
				bussinessChildItemHolder.bussiness_time_tv = (TextView) convertView.findViewById(R.id.bussiness_time_tv);
				bussinessChildItemHolder.bussiness_address_tv = (TextView) convertView.findViewById(R.id.bussiness_address_tv);
				bussinessChildItemHolder.bussiness_phone_tv = (TextView) convertView.findViewById(R.id.bussiness_phone_tv);
				
				convertView.setTag(bussinessChildItemHolder);
			}else{
				bussinessChildItemHolder = (BussinessChildItemHolder) convertView.getTag();
			}
			bussinessChildItemHolder.bussiness_title_tv.setText(BussinessDetails.get(groupPosition).getList().get(childPosition).getUsername());
			// The image address is a fixed prefix followed by the merchant's pic value.
			ImageDisplayUtil.disPlayBussinessImage("http://images.example/"+BussinessDetails.get(groupPosition).getList().get(childPosition).getPic(),
					bussinessChildItemHolder.bussiness_iv);
			//签约计时
			if("0".equals(BussinessDetails.get(groupPosition).getList().get(childPosition).getIs_qy())){
				// An is_qy of "0" hides the badge and the time; INVISIBLE keeps their space so the
				// row layout does not shift. Any other value shows both.
				bussinessChildItemHolder.bussiness_state_tv.setVisibility(View.INVISIBLE);
				bussinessChildItemHolder.bussiness_time_tv.setVisibility(View.INVISIBLE);
			}else{
				bussinessChildItemHolder.bussiness_state_tv.setVisibility(View.VISIBLE);
				bussinessChildItemHolder.bussiness_time_tv.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(BussinessDetails.get(groupPosition).getList().get(childPosition).getStoptime())){
					// stoptime is parsed as a long and formatted by DateUtil, so a non-numeric
					// value throws NumberFormatException; an empty value leaves the time text
					// blank.
					bussinessChildItemHolder.bussiness_time_tv.setText("签约    "+DateUtil.getStringDate(Long.parseLong(BussinessDetails.get(groupPosition).getList().get(childPosition).getStoptime())));
				}else{
					bussinessChildItemHolder.bussiness_time_tv.setText("");
				}
				
			}
			bussinessChildItemHolder.bussiness_address_tv.setText(BussinessDetails.get(groupPosition).getList().get(childPosition).getAddress());
			bussinessChildItemHolder.bussiness_phone_tv.setText(BussinessDetails.get(groupPosition).getList().get(childPosition).getBusiness_call());
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
	}
	/**
	 * Caches the group row's views so rebinding a recycled row skips findViewById.
	 */
	class BussinessItemHolder{
		TextView title_tv;
		ImageView state_tv;
		ImageView add_shop_iv;
	}
	
	class BussinessChildItemHolder{
		TextView bussiness_title_tv;
		ImageView bussiness_iv;
		ImageView bussiness_state_tv;
		TextView bussiness_time_tv;
		TextView bussiness_address_tv;
		TextView bussiness_phone_tv;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that carry no Intent are ignored for every request code.
		if(data!=null){
			// The shop list reports "is_change"; only a true value reloads the whole list through
			// the action created by the last RequstData.
			if(requestCode==508){
				boolean ischanget = data.getBooleanExtra("is_change", false);
				if(ischanget){
					getBussinesslistAction.getBussinessList();
					startProgressDialog();
				}
			}
			if(requestCode==BUSSINESS_CODE){
				// Appends the own invitation's uid as user_id when the user has one, otherwise the
				// user id as cid; for example, a scanned "x?a=1" with uid 15 becomes
				// "x?a=1&user_id=15".
				String url = data.getStringExtra("isforbusiness");
				if(InvitationInfo.getInstance().getHasMyOwnIn()){
					bussiness_url = url+"&user_id="+InvitationInfo.getInstance().getMyOwnInvitation().getUid();
				}else{
					bussiness_url = url+"&cid="+UserInfo.getInstance().getUserId();
				}
				if(TextUtils.isEmpty(bussiness_url)){
					CommonUtils.showShortToast(getActivity(), "获取邀请码错误！");
				}else{
					LogUtil.log("得到的邀请码之后的进行请求", bussiness_url);
					getBussinesslistAction.getBussinessDetail(bussiness_url);
				}
			}
			if(requestCode==BUSSINESS_INVITE_CODE){
				String inviteCode = data.getStringExtra("isforbusiness");
				if(InvitationInfo.getInstance().getHasMyOwnIn()){
					// Builds the binding request from the returned invite code, with cid chosen by
					// the same own-invitation check as the scan branch.
					bussiness_url = "index.php?m=admin&c=merreg&a=bangding_code&cid="+InvitationInfo.getInstance().getMyOwnInvitation().getUid()+"&code=" + inviteCode;
				}else{
					bussiness_url = "index.php?m=admin&c=merreg&a=bangding_code&cid=" + UserInfo.getInstance().getUserId() + "&code=" + inviteCode;
				}
				if(TextUtils.isEmpty(bussiness_url)){
					CommonUtils.showShortToast(getActivity(), "获取邀请码错误！");
				}else{
					getBussinesslistAction.getBussinessDetail(bussiness_url);
				}
			}
		}
	}
}
