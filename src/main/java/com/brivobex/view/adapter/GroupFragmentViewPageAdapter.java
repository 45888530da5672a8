/*
 * Shows one ViewPager page per wedding invitation, with a round theme photo, a "groom and bride"
 * title, an unread-message badge from the invitation's chat group and a chat button. The button
 * opens ChatActivity for the invitation's group. If the invitation has no group id yet, it first
 * asks ChatAction to create one and waits for the result through a Handler. getItemPosition
 * returns POSITION_NONE, so every notifyDataSetChanged rebuilds all pages through instantiateItem
 * and the unread counts and titles are read again. The adapter reads the caller's list directly,
 * so the list must be changed on the UI thread and followed by notifyDataSetChanged.
 */
package com.brivobex.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.jiachat.brivobex.R;
import com.brivobex.action.ChatAction;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class GroupFragmentViewPageAdapter extends  PagerAdapter {
	private Context mContext;
	private List<InvitationDetail> mData;
	private int mChildCount = 0;
	
	public GroupFragmentViewPageAdapter(Context context,List<InvitationDetail> data){
		mContext = context;
		mData = data;
	}
	
	@Override
	public void notifyDataSetChanged() {
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// The page count follows the shared list's size at call time.
		return mData.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_groupfragment_page, container, false);
		ImageView headView = (ImageView)view.findViewById(R.id.item_group_page_head);
		TextView nameView = (TextView)view.findViewById(R.id.item_group_page_name);
		ImageView messageView = (ImageView)view.findViewById(R.id.item_group_page_im);
		TextView unread_msg_number_tv = (TextView) view.findViewById(R.id.unread_msg_number_tv);
		final InvitationDetail invitation = mData.get(position);
		nameView.setText(invitation.getGroom() + "和" + invitation.getBride() + "的婚礼");
		ImageDisplayUtil.disPlayRoundImage("http://images.example/" + invitation.getTheme_photo(), headView, 140);
		EMConversation conversation = null;
		// When no conversation exists for the group yet, the badge keeps whatever visibility the
		// layout gives it.
		if(EMChatManager.getInstance().getConversation(invitation.getGroupid(), false)!=null){
			conversation = EMChatManager.getInstance().getConversation(invitation.getGroupid(), false);
			// The badge is shown only for a nonzero unread count and is hidden otherwise.
			if ( null!= conversation && conversation.getUnreadMsgCount() != 0) {
				unread_msg_number_tv.setVisibility(View.VISIBLE);
				unread_msg_number_tv.setText("" + conversation.getUnreadMsgCount());
			} else {
				unread_msg_number_tv.setVisibility(View.GONE);
			}
		}
		
		messageView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// 跳转至聊天页面
				if(TextUtils.isEmpty(invitation.getGroupid())){
					// This Handler is created on the UI thread inside onClick, so handleMessage
					// runs there and may start activities and show toasts.
					ChatAction ca = new ChatAction(new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							switch (msg.what) {
							// On what 0, msg.obj carries the group id to open, which comes from
							// ChatAction and not from the invitation.
							case 0:
								MobclickAgent.onEvent(mContext, "ue190");
								Intent intent = new Intent(mContext,
										ChatActivity.class);
								intent.putExtra("chatType", 2);
								intent.putExtra("groupId", msg.obj.toString());
								intent.putExtra("groupName", invitation.getGroom() + "和" + invitation.getBride() + "的婚礼");
								mContext.startActivity(intent);
								break;
							// What 3 means the group lookup failed; only a toast is shown and no
							// chat opens.
							case 3:
								CommonUtils.showShortToast(mContext, "获取群租信息失败");
								break;
							}
						}
					});
					ca.CreateGroups(invitation.getUid(), invitation.getQj_id(), invitation.getGroom(),invitation.getBride());
				} else{
					MobclickAgent.onEvent(mContext, "ue190");
					Intent intent = new Intent(mContext,
							ChatActivity.class);
					intent.putExtra("chatType", 2);
					intent.putExtra("groupId", invitation.getGroupid());
					intent.putExtra("groupName", invitation.getGroom() + "和" + invitation.getBride() + "的婚礼");
					mContext.startActivity(intent);
				}
				
			}
			
		});
		
		// The page is added to the container and also returned as the key object, which is what
		// lets isViewFromObject compare by identity.
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		return view == o;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the ViewPager drop and re-create every page on each data change,
		// instead of keeping pages at their old positions.
		return PagerAdapter.POSITION_NONE;
	}

}
