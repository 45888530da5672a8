package com.brivobex.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.jiachat.brivobex.R;
import com.brivobex.action.GroupFirendsAction;
import com.brivobex.bean.HXUser;
import com.brivobex.bean.Role;
import com.brivobex.bean.RoleJson;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupFragmentListAdapter extends BaseAdapter implements
		SectionIndexer {
	private Context mContext;
	private List<HXUser> mData;
	private View rootView;
	private int mPosition = -1;
	private boolean isMy = true;
	private PopupWindow mPopupWindow;
	private List<Role> mRoleData;
	private GroupTagListAdapter mTagAdapter;
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mRoleData.clear();
				RoleJson json = (RoleJson) msg.obj;
				mRoleData.addAll(json.getList());
				break;
			case 2:
				String name = msg.obj.toString();
				mPopupWindow.dismiss();
				ToastUtils.show(mContext, "添加成功");
				cleanOther(name);
				break;
			}
		}
	};

	public GroupFragmentListAdapter(Context c, List<HXUser> d, View view) {
		mContext = c;
		mData = d;
		this.rootView = view;
		mRoleData = new ArrayList<Role>();
		GroupFirendsAction action = new GroupFirendsAction(mHandler);
		action.getTag();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final GroupHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_groupfragment_list, null);
			holder = new GroupHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		ImageDisplayUtil.disPlayImage("http://images.example/"
				+ mData.get(position).headimg, holder.item_group_head);
		final StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(mData.get(position).friends_name)) {
			sb.append(mData.get(position).friends_name);
			holder.item_group_name.setText(sb.toString());
		} else if (!TextUtils.isEmpty(mData.get(position).nickname)) {
			sb.append(mData.get(position).nickname);
			holder.item_group_name.setText(sb.toString());
		} else {
			sb.append("昵称未知");
			holder.item_group_name.setText(sb.toString());
		}

		if ("2".equals(mData.get(position).user_sex)) {
			holder.item_group_sex.setImageResource(R.drawable.group_nan);
		}

		if ("1".equals(mData.get(position).user_sex)) {
			holder.item_group_sex.setImageResource(R.drawable.group_nv);
		}
		
		if ("0".equals(mData.get(position).user_sex)) {
			holder.item_group_sex.setImageResource(R.drawable.group_nan);
		}

		if ("1".equals(mData.get(position).marital_status)) {
			holder.item_group_marred.setText("已婚");
		}

		if ("0".equals(mData.get(position).marital_status) || TextUtils.isEmpty(mData.get(position).marital_status)) {
			holder.item_group_marred.setText("未知");
		}

		if ("2".equals(mData.get(position).marital_status)) {
			holder.item_group_marred.setText("未婚");
		}

		if ("新郎".equals(mData.get(position).marital_status)) {
			holder.item_group_marred.setText("新郎");
		}

		if ("新娘".equals(mData.get(position).marital_status)) {
			holder.item_group_marred.setText("新娘");
		}

		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			holder.item_group_title_ll.setVisibility(View.VISIBLE);
		} else {
			holder.item_group_title_ll.setVisibility(View.GONE);
		}

		holder.item_group_title.setText(mData.get(position).head);

		EMConversation conversation = null;
		conversation = EMChatManager.getInstance().getConversation(
				mData.get(position).user_id, false);
		if (null != conversation && conversation.getUnreadMsgCount() != 0) {
			holder.unread_msg_number_tv.setVisibility(View.VISIBLE);
			holder.unread_msg_number_tv.setText("" + conversation.getUnreadMsgCount());
		} else {
			holder.unread_msg_number_tv.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(mData.get(position).role_name)) {
			holder.item_group_tag.setText("    +    ");
		} else {
			holder.item_group_tag.setText("    "
					+ mData.get(position).role_name + "    ");
		}
		if (isMy) {
			holder.item_group_tag
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mPosition = position;
							showPop(v, mData.get(position).friends_id);
						}
					});
			holder.item_group_tag.setVisibility(View.VISIBLE);
		} else {
			holder.item_group_tag.setOnClickListener(null);
			holder.item_group_tag.setVisibility(View.GONE);
		}
		return convertView;

	}

	private void showPop(View v, final String userId) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.layout_group_tag, null);
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		view.findViewById(R.id.comm_title_root).setBackgroundColor(
				mContext.getResources().getColor(android.R.color.transparent));
		view.findViewById(R.id.comm_title_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
					}
				});
		view.findViewById(R.id.comm_title_title).setVisibility(View.GONE);
		TextView right = (TextView) view.findViewById(R.id.comm_title_right);
		right.setTextColor(Color.parseColor("#FFC42E"));
		right.setText("保存");
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mTagAdapter.getRole() == null) {
					ToastUtils.show(mContext, "请选择标签");
					return;
				}
				GroupFirendsAction action = new GroupFirendsAction(mHandler);
				action.setTag(userId, mTagAdapter.getRole().getRole_id(),
						mTagAdapter.getRole().getRole_name());
			}
		});
		ListView listview = (ListView) view
				.findViewById(R.id.layout_group_tag_list);
		mTagAdapter = new GroupTagListAdapter(mContext, mRoleData);
		listview.setAdapter(mTagAdapter);
		listview.setOnItemClickListener(mTagAdapter);
		mPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
	}

	@Override
	public String[] getSections() {
		return new String[0];
	}

	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < mData.size(); i++) {
			if (section == mData.get(i).head.charAt(0)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return mData.get(position).head.charAt(0);
	}

	class GroupHolder {
		TextView item_group_title;
		LinearLayout item_group_title_ll;
		ImageView item_group_head;
		TextView item_group_name;
		TextView item_group_time;
		ImageView item_group_sex;
		TextView item_group_tag;
		ImageView item_group_im;
		TextView item_group_marred;
		TextView unread_msg_number_tv;
		
		public GroupHolder(View itemView) {
			item_group_title = (TextView) itemView
					.findViewById(R.id.item_group_title);
			item_group_title_ll = (LinearLayout) itemView
					.findViewById(R.id.item_group_title_ll);
			item_group_head = (ImageView) itemView
					.findViewById(R.id.item_group_head);
			item_group_name = (TextView) itemView
					.findViewById(R.id.item_group_name);
			item_group_time = (TextView) itemView
					.findViewById(R.id.item_group_time);
			item_group_sex = (ImageView) itemView
					.findViewById(R.id.item_group_sex);
			item_group_tag = (TextView) itemView
					.findViewById(R.id.item_group_tag);
			item_group_im = (ImageView) itemView
					.findViewById(R.id.item_group_im);
			item_group_marred = (TextView) itemView
					.findViewById(R.id.item_group_marred);
			unread_msg_number_tv = (TextView) itemView
					.findViewById(R.id.unread_msg_number_tv);
		}

	}

	private void cleanOther(String name) {
		List<HXUser> users = new ArrayList<HXUser>();
		for (int i = 0; i < mData.size(); i++) {
			HXUser user = mData.get(i);
			if (mPosition == i) {
				user.role_name = name;
			}
			users.add(user);
		}
		mData.clear();
		mData.addAll(users);
		notifyDataSetChanged();
	}

	public void setIsMy(boolean isMy) {
		this.isMy = isMy;
		notifyDataSetChanged();
	}

}
