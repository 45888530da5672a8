/*
 * Shows a pager of invitations and, under it, the chat members of the invitation on the current
 * page, and opens a group chat when a member is tapped. Selecting a page in onPageSelected, or the
 * fragment becoming visible, calls getGroupFriendName with that invitation's ids, and the result
 * comes back to the handler. The handler puts the owner first, adds an index letter to each
 * member, drops the current user, sorts and fills mListData. A broadcast receiver and chat events
 * only re-notify both adapters through refreshUI.
 */
package com.brivobex.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.widget.Sidebar;
import com.jiachat.brivobex.R;
import com.brivobex.action.GroupFirendsAction;
import com.brivobex.base.BaseFragment;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.HXUser;
import com.brivobex.bean.UserBean;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.entity.PinyinComparator;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.LogUtil;
import com.brivobex.utils.StringUtil;
import com.brivobex.utils.ToastUtils;
import com.brivobex.view.adapter.GroupFragmentListAdapter;
import com.brivobex.view.adapter.GroupFragmentViewPageAdapter;
import com.brivobex.view.myview.GroipViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, EMEventListener {

	private GroipViewPager group_viewpage;
	private View rootView;
	private ImageView nextImage;
	private ImageView backImage;
	private PinyinComparator pinyinComparator;
	private ListView mListView;
	private int pageCurrentItem;
	private Sidebar sidebar;
	private List<HXUser> mListData;// 列表Data
	private List<InvitationDetail> mPageData;// 页面Data
	private GroupFragmentListAdapter mListAdapter;// 列表适配器
	private GroupFragmentViewPageAdapter mPageAdapter;// 页面适配器

	/**
	 * Reuses the inflated rootView across calls, and detaches it from any earlier parent so it can
	 * be returned again without Android rejecting a view that already has a parent.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.layout_fragment_group, container, false);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		init();
		return rootView;
	}

	/**
	 * Wires the title bar, arrows, pager and list, and loads the invitations from InvitationInfo.
	 * It inflates rootView itself when called from setUserVisibleHint before onCreateView has run.
	 */
	void init() {
		if (rootView == null)
			rootView = View.inflate(getActivity(), R.layout.layout_fragment_group, null);
		rootView.findViewById(R.id.comm_title_back).setOnClickListener(this);
		rootView.findViewById(R.id.comm_title_right).setVisibility(View.GONE);
		rootView.findViewById(R.id.comm_title_title).setVisibility(View.GONE);

		((RelativeLayout) rootView.findViewById(R.id.comm_title_root)).setBackgroundResource(android.R.color.transparent);

		backImage = (ImageView) rootView.findViewById(R.id.item_group_page_back);
		nextImage = (ImageView) rootView.findViewById(R.id.item_group_page_next);
		backImage.setVisibility(View.GONE);
		backImage.setOnClickListener(this);
		nextImage.setOnClickListener(this);
		group_viewpage = (GroipViewPager) rootView.findViewById(R.id.group_viewpage);
		mListView = (ListView) rootView.findViewById(R.id.group_listview);
		pinyinComparator = new PinyinComparator();
		mListData = new ArrayList<HXUser>();
		mPageData = new ArrayList<InvitationDetail>();
		mPageData.addAll(InvitationInfo.getInstance().getInvitationDetails());

		// The starting page comes from InvitationInfo; initData later reads the same index, not
		// the pager's current item.
		clickPosition = InvitationInfo.getInstance().GetCurrentStation();

		mListAdapter = new GroupFragmentListAdapter(getActivity(), mListData, rootView);
		mListView.setAdapter(mListAdapter);
		mPageAdapter = new GroupFragmentViewPageAdapter(getActivity(), mPageData);
		group_viewpage.setAdapter(mPageAdapter);
		group_viewpage.setOnPageChangeListener(this);
		group_viewpage.setCurrentItem(clickPosition);

		// This receiver only refreshes the adapters; onDestroy unregisters it.
		IntentFilter filter = new IntentFilter("com.linkheart.contactlist");
		getActivity().registerReceiver(mReceiver, filter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Hides the row's unread badge, then opens a group chat (chatType 1) using the tapped
			// member's user_id and friends_name from mListData.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((TextView) view.findViewById(R.id.unread_msg_number_tv)).setVisibility(View.GONE);
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				intent.putExtra("chatType", 1);
				intent.putExtra("userId", mListData.get(position).user_id);
				intent.putExtra("userName", mListData.get(position).friends_name);
				getActivity().startActivity(intent);

			}
		});
		sidebar = (Sidebar) rootView.findViewById(R.id.sidebar);
		sidebar.setListView(mListView);
		sidebar.setVisibility(View.GONE);
		// *****************环信
		if (!EMChat.getInstance().isLoggedIn()) {
			CommonUtils.imLogin(getActivity());
		}
		// Logs in to the chat service when the client is either not logged in or not connected.
		if (!EMChatManager.getInstance().isConnected()) {
			CommonUtils.imLogin(getActivity());
		}
	}

	/**
	 * clickPosition must be a valid index into mPageData, or get throws.
	 */
	void initData() {
		getGroupFriendName(mPageData.get(clickPosition).getQj_id(), mPageData.get(clickPosition).getUid(), mPageData.get(clickPosition).getBride_id() + "");
	}

	/**
	 * The back arrow moves one page left only when the result stays at or above 0; the next arrow
	 * moves one page right when the result is at most mPageData.size().
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_title_back:
			this.getActivity().finish();
			break;
		case R.id.item_group_page_back:
			pageCurrentItem = group_viewpage.getCurrentItem();
			pageCurrentItem--;
			if (pageCurrentItem >= 0) {
				group_viewpage.setCurrentItem(pageCurrentItem);
			}
			break;
		case R.id.item_group_page_next:
			pageCurrentItem = group_viewpage.getCurrentItem();
			pageCurrentItem++;
			if (pageCurrentItem <= mPageData.size()) {
				group_viewpage.setCurrentItem(pageCurrentItem);
			}
			break;
		}
	}

	/**
	 * 点击列表获取当前第几站
	 */
	private int clickPosition = 0;

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Loads members for the newly selected invitation and sets the arrows. With 3 pages, position
	 * 2 hides next and shows back, and position 0 does the reverse. With a single page, position 0
	 * equals size - 1, so the first branch runs.
	 */
	@Override
	public void onPageSelected(int position) {
		InvitationDetail invitationDetail = mPageData.get(position);
		getGroupFriendName(invitationDetail.getQj_id(), invitationDetail.getUid(), invitationDetail.getBride_id());
		if (position == mPageData.size() - 1) {
			nextImage.setVisibility(View.GONE);
			backImage.setVisibility(View.VISIBLE);

		} else if (position == 0) {
			nextImage.setVisibility(View.VISIBLE);
			backImage.setVisibility(View.GONE);
		} else {
			nextImage.setVisibility(View.VISIBLE);
			backImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each time the fragment becomes visible, it reloads the member list for clickPosition.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (rootView == null)
				init();
			initData();
		}
	}

	/**
	 * Handles results posted by GroupFirendsAction: what 0 carries a UserBean, and what 3 clears
	 * the list and shows the empty-reply toast.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// 群聊用户
			case 0:
				UserBean ub = (UserBean) msg.obj;
				if (ub.list != null) {
					mListData.clear();
					// The owner is inserted at index 0 of the received list before addHead
					// processes it.
					if (ub.owner != null) {
						ub.list.add(0, ub.owner);
					}

					if (ub.bride != null && !TextUtils.isEmpty(ub.bride.user_id) && !"null".equals(ub.bride.user_id)) {
					}

					mListData.addAll(addHead(ub.list));
					// Passes the isMy flag of the invitation on the pager's current page to the
					// list adapter.
					mListAdapter.setIsMy(mPageData.get(group_viewpage.getCurrentItem()).getIsMy());
				} else {
					ToastUtils.show(getActivity(), "暂时还没有人回复请柬");
				}
				break;

			case 3:
				mListData.clear();
				mListAdapter.notifyDataSetChanged();
				ToastUtils.show(getActivity(), "暂时还没有人回复请柬");
				break;

			}
		}
	};

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Called for the contact-list broadcast registered in init.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 刷新联系人界面
			refreshUI();
		}
	};

	/**
	 * New messages, offline messages and conversation-list changes only refresh the adapters; the
	 * data is not reloaded.
	 */
	@Override
	public void onEvent(EMNotifierEvent event) {
		switch (event.getEvent()) {
		case EventNewMessage:
			refreshUI();
			break;
		case EventOfflineMessage:
			refreshUI();
			break;
		case EventConversationListChanged:
			refreshUI();
			break;
		default:
			break;
		}
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException when the receiver is not registered, so
	 * that case is caught and ignored.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mReceiver != null && getActivity() != null) {
			try {
				getActivity().unregisterReceiver(mReceiver);
			} catch (IllegalArgumentException e) {
				// 接收器未注册
			}
		}
	}

	/**
	 * Posts the adapter notifications to the UI thread, since the callbacks that call this are not
	 * tied to the main thread. Each adapter is skipped if init has not created it yet.
	 */
	private void refreshUI() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mListAdapter != null)
					mListAdapter.notifyDataSetChanged();
				if (mPageAdapter != null)
					mPageAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Sends the logged-in user's id as a string, along with the invitation, owner and bride ids,
	 * and hands the handler over for the reply.
	 */
	public void getGroupFriendName(String qj_id, String owner_id, String bride_id) {
		new GroupFirendsAction(handler).getFirends("" + UserInfo.getInstance().getUserId(), qj_id, owner_id, bride_id);
	}

	/**
	 * Builds a new list, leaving out the current user. Each user gets a head letter: "#" for an
	 * empty name, otherwise the first character of StringUtil.converterToSpell(name), upper-cased.
	 * For example, a spelling starting with "w" gives "W".
	 */
	private List<HXUser> addHead(List<HXUser> list) {
		List<HXUser> array = new ArrayList<HXUser>();
		for (int i = 0; i < list.size(); i++) {
			HXUser user = list.get(i);
			String name = user.friends_name;
			if (TextUtils.isEmpty(name)) {
				user.head = "#";
			} else {
				name = StringUtil.converterToSpell(name).substring(0, 1).toUpperCase();
				user.head = name;
			}

			// 标记邀请函中的新人
			if (user.user_id.equals(InvitationInfo.getInstance().getInvitationDetails().get(group_viewpage.getCurrentItem()).getUid()) || user.user_id.equals(InvitationInfo.getInstance().getInvitationDetails().get(group_viewpage.getCurrentItem()).getBride_id())) {
				// A user whose id matches the current page's uid or bride_id is marked with a
				// role: "新娘" when user_sex is "1", otherwise "新郎".
				if ("1".equals(user.user_sex)) {
					user.marital_status = "新娘";
				} else {
					user.marital_status = "新郎";
				}
			}
			LogUtil.log(user.friends_name);
			// 排除自己
			if (!(user.user_id.equals(String.valueOf(UserInfo.getInstance().getUserId())))) {
				array.add(user);
			}
		}
		return sortData(array);
	}

	/**
	 * Copies the users into an array and swaps pairs by comparing only the first character of
	 * head. The outer index i runs over every element, and the inner index j runs up to c - 2. An
	 * element i is swapped with j whenever its letter is lower.
	 */
	private List<HXUser> sortData(List<HXUser> users) {
		HXUser temp;
		HXUser[] sorted = new HXUser[users.size()];

		int i, j, c = sorted.length;
		for (int x = 0; x < users.size(); x++) {
			sorted[x] = users.get(x);
		}
		for (i = 0; i < c; i++) {
			for (j = 0; j < c - 1; j++) {
				if (sorted[i].head.charAt(0) < sorted[j].head.charAt(0)) {
					temp = sorted[i];
					sorted[i] = sorted[j];
					sorted[j] = temp;
				}
			}
		}
		// Arrays.asList returns a fixed-size list backed by the array; the handler copies it into
		// mListData with addAll.
		return Arrays.asList(sorted);
	}

	/**
	 * Refreshes the page adapter on every resume, when init has already created it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mPageAdapter != null) {
			mPageAdapter.notifyDataSetChanged();
		}
	}
}
