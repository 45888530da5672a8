/*
 * Shows the members of the current invitation's circle as a searchable contact list, without the
 * signed-in user. init wires the title bar, search box, list clicks and keyboard hiding, then
 * calls getContactList, which shows a progress dialog and asks GroupFirendsAction for the members.
 * The reply arrives on mHandler, where what 0 passes the UserBean to setList. setList turns the
 * owner, the bride and each listed member into ImUser rows, appends them to contactList and
 * refreshes the adapter. Typing in the query box filters the adapter, and tapping a row opens a
 * chat keyed by that row's eid.
 */
package com.brivobex.view.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.GroupsActivity;
import com.easemob.chatuidemo.adapter.ImContactAdapter;
import com.easemob.chatuidemo.domain.ImUser;
import com.easemob.chatuidemo.widget.Sidebar;
import com.jiachat.brivobex.R;
import com.brivobex.action.GroupFirendsAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.HXUser;
import com.brivobex.bean.UserBean;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表页面
 */
public class GroupFirendsActivity extends BaseActivity {

	private ListView listView;
	private boolean hidden;
	private List<String> blackList;
	private ImContactAdapter adapter;
	/** 输入法管理器 */
	private InputMethodManager inputMethodManager;

	EditText query;
	ImageButton clearSearch;
	private List<ImUser> contactList;
	private Sidebar sidebar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the saved state carries isConflict true, onCreate returns before setting a layout
		// or calling init, so none of the views or lists are set up.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
			return;
		setContentView(R.layout.fragment_contact_list);
		init();
	}

	@Override
	protected void RequseData() {

	}

	@Override
	protected void init() {
		findViewById(R.id.comm_title_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.comm_title_right).setVisibility(View.GONE);
		((TextView) findViewById(R.id.comm_title_title)).setText("圈内好友");
		inputMethodManager = (InputMethodManager) baseContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		listView = (ListView) findViewById(R.id.list);
		sidebar = (Sidebar) findViewById(R.id.sidebar);
		// The sidebar is tied to the list but stays hidden on this page.
		sidebar.setListView(listView);
		sidebar.setVisibility(View.GONE);
		// 黑名单列表
		blackList = EMContactManager.getInstance().getBlackListUsernames();
		contactList = new ArrayList<ImUser>();

		// 搜索框
		query = (EditText) findViewById(R.id.query);
		query.setHint(R.string.search);
		clearSearch = (ImageButton) findViewById(R.id.search_clear);
		query.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filters through the adapter that is built further down in init; the clear button
				// shows only while the query holds text.
				adapter.getFilter().filter(s);
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
				} else {
					clearSearch.setVisibility(View.INVISIBLE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		clearSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the Editable fires onTextChanged with empty text, which resets the
				// filter and hides the clear button.
				query.getText().clear();
				hideSoftKeyboard();
			}
		});
		// setList appends rows to contactList and then calls notifyDataSetChanged on this adapter.
		adapter = new ImContactAdapter(baseContext, R.layout.im_row_contact, contactList);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String username = adapter.getItem(position).getUsername();
				// A row named item_groups opens the group list and item_new_friends does nothing;
				// any other row opens ChatActivity with the row's eid as userId, since setList
				// stores the nickname as the username.
				if ("item_groups".equals(username))
					// 进入群聊列表
					startActivity(new Intent(baseContext, GroupsActivity.class));
				else if ("item_new_friends".equals(username)) {
				}else {
					// 直接进入聊天页面
					MobclickAgent.onEvent(baseContext, "ue187");
					startActivity(new Intent(baseContext, ChatActivity.class).putExtra("userId", adapter.getItem(position).getEid()));
				}
			}

		});
		
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the soft keyboard when the window's input mode is not hidden and some view
				// has focus; returning false lets the list still scroll and take clicks.
				if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getCurrentFocus() != null)
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});
		
		getContactList();
		
	}

	// 获取圈内好友列表
	private void getContactList() {
		startProgressDialog();
		// The numeric user id becomes a string by appending "", and the circle is the current
		// invitation's qj_id; the result comes back on mHandler.
		new GroupFirendsAction(mHandler).getFirends(UserInfo.getInstance().getUserId() + "", InvitationInfo.getInstance().getCurrentInvitation().getQj_id(), null);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// what 3 and 404 only close the dialog (404 also shows a network error), and setList
			// closes it for what 0; any other code leaves the dialog up.
			switch (msg.what) {
			case 0:
				UserBean user = (UserBean) msg.obj;
				setList(user);
				break;
			case 3:
				stopProgressDialog();
				break;
			case 404:
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "网络出错");
				break;
			}
		}
	};

	/**
	 * Rows are appended to whatever contactList already holds; the owner must be non-null, while
	 * the bride and the member list may be null.
	 */
	private void setList(UserBean user) {
		stopProgressDialog();
		ImUser user1;
		HXUser hxUser = user.owner;
		// The header is "#" when a nickname is null; otherwise it is the first letter of the
		// nickname's spelling in upper case, so a spelling of "li" gives "L".
		String headerName = "#";
		
		// The owner is added only when their user_id differs from the signed-in user's id as a
		// string.
		if (!hxUser.user_id.equals(UserInfo.getInstance().getUserId() + "")) {
			user1 = new ImUser();
			user1.setEid(hxUser.user_id);
			user1.setUsername(hxUser.nickname);
			user1.setAvatar(hxUser.headimg);
			if(hxUser.nickname != null){
				headerName = StringUtil.converterToSpell(user.owner.nickname).substring(0, 1).toUpperCase();// 中文名转换成拼音
			}
			
			user1.setHeader(headerName);
			contactList.add(user1);
		}
		if (user.bride != null && !user.bride.user_id.equals(UserInfo.getInstance().getUserId() + "")) {
			ImUser user2 = new ImUser();
			user2.setEid(user.bride.user_id);
			user2.setUsername(user.bride.nickname);
			user2.setAvatar(user.bride.headimg);
			// headerName is shared by all entries, so it is reset to "#" before each one;
			// otherwise a null nickname would take the previous entry's letter.
			headerName = "#";
			if(user.bride.nickname != null){
				headerName = StringUtil.converterToSpell(user.bride.nickname).substring(0, 1).toUpperCase();// 中文名转换成拼音
			}
			user2.setHeader(headerName);
			contactList.add(user2);
		}
		if (user.list != null) {
			for (int i = 0; i < user.list.size(); i++) {
				ImUser user3 = new ImUser();
				HXUser userx = user.list.get(i);
				// The signed-in user is skipped wherever they appear in the member list.
				if (userx.user_id.equals(UserInfo.getInstance().getUserId() + "")) {
					continue;
				}
				user3.setEid(userx.user_id);
				user3.setUsername(userx.nickname);
				user3.setAvatar(userx.headimg);
				headerName = "#";
				if(userx.nickname != null){
					headerName = StringUtil.converterToSpell(userx.nickname).substring(0, 1).toUpperCase();// 中文名转换成拼音
				}
				user3.setHeader(headerName);
				contactList.add(user3);
			}
		}
		adapter.notifyDataSetChanged();
	}

	void hideSoftKeyboard() {
		// Same check as the list's touch listener, used after the search box is cleared.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getCurrentFocus() != null)
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}



}
