/*
 * Binds a feed of posts held in a FriendGroupResponse to list rows, showing author, time, text, a
 * photo grid, up to two comments and a praise count. getView fills the shared Holder and attaches
 * click handlers for delete, avatar, praise and comment. Requests go out through
 * CircleSupportAction, and their replies reach one handler. Clicks and replies coordinate through
 * the shared fields praisIndex, deleteIndex and holder, which record which row an action or reply
 * concerns. After a praise reply the entry is changed in place, pushed to MomentsFragment and the
 * list redrawn.
 */
package com.brivobex.view.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.CircleSupportAction;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.FriendGroupBean;
import com.brivobex.bean.FriendGroupResponse;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.utils.StringUtil;
import com.brivobex.utils.ToastUtils;
import com.brivobex.view.fragment.MomentsFragment;
import com.brivobex.view.ui.FriendGroupBPActivity;
import com.brivobex.view.ui.MyHomePageActivity;
import com.brivobex.widget.NoScrollingGridView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Row count and row data are read from fBean.list on every call, so replacing fBean or removing
 * entries changes which rows exist.
 */
public class FriendGroupAdapter extends BaseAdapter {
	/*
	 * 管理bean; 数据绑定 进入详情
	 */

	private FriendGroupResponse fBean = null;
	/**
	 * Holds the holder of the row being bound, or of the row whose grid posted message 500.
	 */
	Holder holder;
	private Context ct;
	/**
	 * Position of the post whose praise reply is pending. It is set on each praise click, read by
	 * message 1, and is -1 until the first click.
	 */
	private int praisIndex = -1;
	// 待删除条目的位置
	private int deleteIndex = -1;

	public FriendGroupAdapter(FriendGroupResponse bean, Context ct) {
		fBean = bean;
		this.ct = ct;
	}

	/**
	 * Bound to the looper of the thread that builds the adapter. The per-row handlers below call
	 * its handleMessage directly, so their messages are processed here synchronously.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Code 4 only shows a server-error toast and changes no adapter state.
			case 4:
				CommonUtils.showShortToast(ct, "服务器出错");
				break;

			case 1:
				// For what 1, msg.obj carries a string reply code: "1" marks the post praised and
				// adds one, "2" unmarks it and subtracts one, "0" and "-2" only show failure
				// toasts, and any other code just redraws.
				String code = (String) msg.obj;
				if ("1".equals(code)) {
					MobclickAgent.onEvent(ct, "ue177");
					/**
					 * LintKearts_Umeng", "赞" GoodCount+1
					 **/
					fBean.list.get(praisIndex).praise_start = "1";
					// Counts are stored as strings, so they are parsed, changed and turned back:
					// "7" becomes "8" here, or "6" in the code 2 branch; a non-numeric count
					// throws NumberFormatException.
					fBean.list.get(praisIndex).praise_count = (Integer
							.parseInt(fBean.list.get(praisIndex).praise_count) + 1)
							+ "";
					// The changed response is handed to MomentsFragment too, so its copy matches
					// what this list shows.
					MomentsFragment.setBean(fBean);
				} else if ("0".equals(code)) {
					CommonUtils.showShortToast(ct, "点赞失败");
				} else if ("2".equals(code)) {
					MobclickAgent.onEvent(ct, "ue178");
					/**
					 * LintKearts_Umeng", "取消赞" GoodCount-1
					 **/
					fBean.list.get(praisIndex).praise_start = "0";
					fBean.list.get(praisIndex).praise_count = (Integer
							.parseInt(fBean.list.get(praisIndex).praise_count) - 1)
							+ "";
					MomentsFragment.setBean(fBean);
				} else if ("-2".equals(code)) {
					CommonUtils.showShortToast(ct, "取消赞失败");
				}

				// Runs for every reply code, failures included, so the heart icon and count are
				// re-read from the list.
				notifyDataSetChanged();
				break;
			case 500:
				// msg.obj is an Integer image width, and the grid is widened to exactly one row of
				// columns: width 200 with 4 photos (2 columns) gives 400, and with 5 photos (3
				// columns) gives 600.
				final int imageWidth = (Integer) msg.obj;
				ViewGroup.LayoutParams lp;
				// holder must be the grid's own row here; the forwarding handler in getView sets
				// it just before this runs.
				lp = holder.nsgv_pic_afi.getLayoutParams();

				if (holder.nsgv_pic_afi.getNumColumns() == 2) {
					lp.width = (imageWidth) * 2;
				} else {
					lp.width = (imageWidth) * 3;
				}

				holder.nsgv_pic_afi.setLayoutParams(lp);
				break;

			// Codes 3 and 0 report a failed or successful delete request; the row was already
			// removed locally when the request was sent.
			case 3:
				ToastUtils.show(ct, "删除失败");
				break;

			case 0:
				ToastUtils.show(ct, "删除成功");
				break;
			}

		};
	};
	/**
	 * Delete confirmation dialog, built on the first delete click and reused afterwards. Its OK
	 * button reads deleteIndex at click time, so a reused dialog still targets the most recently
	 * tapped row.
	 */
	private AlertDialog alertDialog = null;

	/**
	 * Swaps in a new response and notifies twice; notifyDataSetInvalidated after
	 * notifyDataSetChanged tells attached views that the old data is no longer valid.
	 */
	public void UpdateAdapter(FriendGroupResponse bean) {
		this.fBean = bean;
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}

	/**
	 * A null list counts as empty, so a response without posts shows no rows.
	 */
	public int getCount() {
		if (fBean.list == null) {
			return 0;
		} else {
			return fBean.list.size();
		}
	}

	/**
	 * getItem returns the position itself and getItemId always returns 0; rows are looked up in
	 * fBean.list by position instead.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Builds or reuses a row; all view access goes through the shared holder field, which after
	 * this call points to the row just bound.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views and the delete listener are set up only when a row is first inflated; recycled
		// rows keep them, and only their data and per-position listeners are refreshed below.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(ct).inflate(
					R.layout.activity_friendgroup_item, parent, false);
			holder.fcv_icon_afi = (ImageView) convertView
					.findViewById(R.id.fcv_icon_afi);
			holder.iv_moment_dele = (ImageView) convertView
					.findViewById(R.id.iv_moment_dele);
			holder.iv_moment_dele.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag holds the position this possibly recycled icon was last bound to, so
					// the listener does not need to capture position.
					deleteIndex = (Integer) v.getTag();
					if (alertDialog == null) {
						alertDialog = new AlertDialog.Builder(ct).create();
						View view = LayoutInflater.from(ct).inflate(
								R.layout.home_detele_dialog, null);
						TextView cancel = (TextView) view
								.findViewById(R.id.home_detele_cancel);
						TextView ok = (TextView) view
								.findViewById(R.id.home_detele_o);

						cancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								alertDialog.cancel();
							}
						});
						ok.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 当前UID
								int userId = UserInfo.getInstance().getUserId();
								// The delete request is sent with the post's circle_id before the
								// entry is removed, because after remove the index would point at
								// the next post.
								new CircleSupportAction(handler)
										.CircleDeleteItem(
												userId,
												fBean.list.get(deleteIndex).circle_id);
								if (fBean.list.get(deleteIndex) != null) {
									// Removing shifts later positions down by one;
									// notifyDataSetChanged rebinds them, so each delete icon's tag
									// is refreshed.
									fBean.list.remove(deleteIndex);
								}
								notifyDataSetChanged();
								alertDialog.dismiss();
							}
						});
						// show runs before setContentView so the dialog's window exists when the
						// custom layout becomes its content; later clicks only show it again.
						alertDialog.show();
						alertDialog.setContentView(view);
					} else {
						alertDialog.show();
					}
				}
			});
			holder.tv_nickname_afi = (TextView) convertView
					.findViewById(R.id.tv_nickname_afi);
			holder.tv_time_afi = (TextView) convertView
					.findViewById(R.id.tv_time_afi);
			holder.tv_content_afi = (TextView) convertView
					.findViewById(R.id.tv_content_afi);

			holder.nsgv_pic_afi = (NoScrollingGridView) convertView
					.findViewById(R.id.nsgv_pic_afi);
			holder.ll_comment_afi = (LinearLayout) convertView
					.findViewById(R.id.ll_comment_afi);
			holder.rl_comment_one = (RelativeLayout) convertView
					.findViewById(R.id.rl_comment_one);
			holder.tv_nickname_one = (TextView) convertView
					.findViewById(R.id.tv_nickname_one);
			holder.tv_comment_one = (TextView) convertView
					.findViewById(R.id.tv_comment_one);
			holder.rl_comment_two = (RelativeLayout) convertView
					.findViewById(R.id.rl_comment_two);
			holder.tv_nickname_two = (TextView) convertView
					.findViewById(R.id.tv_nickname_two);
			holder.tv_comment_two = (TextView) convertView
					.findViewById(R.id.tv_comment_two);
			holder.tv_surplus = (TextView) convertView
					.findViewById(R.id.tv_surplus);
			holder.iv_zan = (ImageView) convertView
					.findViewById(R.id.iv_redheart_fbh);
			holder.iv_comment = (ImageView) convertView
					.findViewById(R.id.iv_edit_fbh);
			holder.tv_zan = (TextView) convertView
					.findViewById(R.id.tv_support_fbh);
			holder.tv_comment = (TextView) convertView
					.findViewById(R.id.tv_commentunm_fbh);

			holder.more_ly = (RelativeLayout) convertView
					.findViewById(R.id.more_ly);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Re-tagged on every bind because recycled rows move between positions.
		holder.iv_moment_dele.setTag(position);
		// -----------获取昵称-------------------------
		holder.tv_nickname_afi.setText(fBean.list.get(position).user_name);
		// -----------获取时间---------------------------------
		long myTime = 0;
		// A null circle_time leaves 0 for the formatter; otherwise the string must be numeric, or
		// Long.valueOf throws.
		if (fBean.list.get(position).circle_time != null) {
			myTime = Long.valueOf(fBean.list.get(position).circle_time);
		}
		// A circle_id of "-1" hides more_ly and also keeps the delete icon hidden in the ownership
		// check below.
		if ("-1".equals(fBean.list.get(position).getCircle_id())) {
			holder.more_ly.setVisibility(View.GONE);
		} else {
			holder.more_ly.setVisibility(View.VISIBLE);
		}
		holder.tv_time_afi.setText(CommonUtils.FormartTime(myTime));
		// ------------获取头像---------------------------------
		if (fBean.list.get(position).user_id
				.equals(String.valueOf(UserInfo.getInstance().getUserId()))
				&& !"-1".equals(fBean.list.get(position).getCircle_id())) {
			// Only the current user's own post with a real circle id gets the delete icon and the
			// own-avatar display helper.
			holder.iv_moment_dele.setVisibility(View.VISIBLE);
			ImageDisplayUtil.disPlayMyOwnRoundImage(holder.fcv_icon_afi);
		} else {
			// Other authors' avatars are loaded from a thumbnail address built from the avatar
			// field, at size 140, with the delete icon hidden.
			ImageDisplayUtil.disPlayRoundImage("http://avatars.example/"
					+ fBean.list.get(position).avatar + "_thumb",
					holder.fcv_icon_afi, 140);
			holder.iv_moment_dele.setVisibility(View.GONE);
		}

		// A new listener is set on every bind so that it captures this position; user_id must
		// parse as an int for the profile page bundle.
		holder.fcv_icon_afi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("UserId",
						Integer.parseInt(fBean.list.get(position).user_id));
				CommonUtils.turnTo(ct, MyHomePageActivity.class, bundle);
			}
		});
		// -----------获取内容----------------------------------------
		if (StringUtil.isNullOrEmpty(fBean.list.get(position).circle_content)) {
			// Null or empty text hides the content view; the else branch makes it visible again
			// for recycled rows.
			holder.tv_content_afi.setVisibility(View.GONE);
		} else {
			holder.tv_content_afi.setVisibility(View.VISIBLE);
			holder.tv_content_afi.setText(fBean.list.get(position).circle_content);
		}

		// -----------获取Grideview图片---------------------------------------
		if (fBean.list.get(position).circle_photo.size() > 0) {
			holder.nsgv_pic_afi.setVisibility(View.VISIBLE);
			// Exactly 4 photos use 2 columns for a 2x2 block; any other count uses 3, so 5 photos
			// wrap into rows of 3 and 2.
			if (fBean.list.get(position).circle_photo.size() == 4) {
				holder.nsgv_pic_afi.setNumColumns(2);
			} else {
				holder.nsgv_pic_afi.setNumColumns(3);
			}

			// A new grid adapter is made on each bind. It gets a handler for this row so it can
			// post message 500 with the image width.
			final Holder rowHolder = holder;
			holder.nsgv_pic_afi.setAdapter(new MyCircleItemGridAdapter(fBean.list
					.get(position).circle_photo, ct,
					fBean.list.get(position).circle_id, new Handler() {
						@Override
						public void handleMessage(Message msg) {
							// A later bind may have pointed holder at another row, so the row
							// captured for this grid is restored before forwarding to case 500.
							holder = rowHolder;
							handler.handleMessage(msg);
						}
					}));
			// The grid is made non-clickable, unpressed and disabled so that it does not take
			// touches itself.
			holder.nsgv_pic_afi.setClickable(false);
			holder.nsgv_pic_afi.setPressed(false);
			holder.nsgv_pic_afi.setEnabled(false);

		} else {
			holder.nsgv_pic_afi.setVisibility(View.GONE);
		}
		// ------------------------评论------------------
		if (fBean.list.get(position).commentlist == null
				|| fBean.list.get(position).commentlist.data.size() == 0) {
			// A null or empty comment list hides both comment rows, the count text and the whole
			// comment block.
			holder.rl_comment_one.setVisibility(View.GONE);
			holder.rl_comment_two.setVisibility(View.GONE);
			holder.tv_surplus.setVisibility(View.GONE);
			holder.ll_comment_afi.setVisibility(View.GONE);
		} else {
			holder.ll_comment_afi.setVisibility(View.VISIBLE);
			if (fBean.list.get(position).commentlist.data.size() > 0) {
				holder.rl_comment_one.setVisibility(View.VISIBLE);
				String commont = fBean.list.get(position).commentlist.data.get(0).cc_content;
				String nickname = fBean.list.get(position).commentlist.data.get(0).user_name;
				String user_id = fBean.list.get(position).commentlist.data.get(0).user_id;
				String circle_id = fBean.list.get(position).commentlist.data.get(0).circle_id;
				String cc_time = fBean.list.get(position).commentlist.data.get(0).cc_time;
				String avatar = fBean.list.get(position).commentlist.data.get(0).avatar;
				// Only the first two comments are shown, each as "nickname:" followed by the text;
				// the rest are summed up by tv_surplus.
				holder.tv_nickname_one.setText(nickname + ":");
				holder.tv_comment_one.setText(commont);
			} else {
				holder.rl_comment_one.setVisibility(View.GONE);
			}
			if (fBean.list.get(position).commentlist.data.size() > 1) {
				holder.rl_comment_two.setVisibility(View.VISIBLE);
				String commont = fBean.list.get(position).commentlist.data.get(1).cc_content;
				String nickname = fBean.list.get(position).commentlist.data.get(1).user_name;
				String user_id = fBean.list.get(position).commentlist.data.get(1).user_id;
				String circle_id = fBean.list.get(position).commentlist.data.get(1).circle_id;
				String cc_time = fBean.list.get(position).commentlist.data.get(1).cc_time;
				String avatar = fBean.list.get(position).commentlist.data.get(1).avatar;
				holder.tv_nickname_two.setText(nickname + ":");
				holder.tv_comment_two.setText(commont);
			} else {
				holder.rl_comment_two.setVisibility(View.GONE);
			}
			if (fBean.list.get(position).commentlist.data.size() > 2) {
				// With more than two comments the total is shown, so 5 comments give the two rows
				// plus "共约5条评论".
				holder.tv_surplus.setVisibility(View.VISIBLE);
				holder.tv_surplus.setText("共约"
						+ fBean.list.get(position).commentlist.data.size()
						+ "条评论");
			} else {
				holder.tv_surplus.setVisibility(View.GONE);
			}
		}
		// ------------点赞相关------------------------------
		if ("1".equals(fBean.list.get(position).praise_start)) {
			// praise_start "1" means the current user has praised the post and selects the
			// alternate heart; any other value, null included, selects the plain one.
			holder.iv_zan.setImageResource(R.drawable.heart_red_two);
		} else {
			holder.iv_zan.setImageResource(R.drawable.heart_red);
		}
		// praise_count and comment_count are shown as the raw strings from the bean.
		holder.tv_zan.setText(fBean.list.get(position).praise_count);
		holder.tv_comment.setText(fBean.list.get(position).comment_count);

		holder.iv_zan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int userId = UserInfo.getInstance().getUserId();
				String userName = UserInfo.getInstance().getUserName();
				// Records which post the pending praise reply belongs to.
				praisIndex = position;
				String circleId = fBean.list.get(position).circle_id;
				// Each click builds its own request, whose handler forwards to the shared one.
				new CircleSupportAction(new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// Set again on reply because another row's click may have changed
						// praisIndex while this request was pending.
						praisIndex = position;
						handler.handleMessage(msg);
					}
				}).Request(userId, userName,
						circleId);
			}
		});
		holder.iv_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Records an analytics event before opening the detail screen.
				MobclickAgent.onEvent(ct, "ue179");
				trunTo(position);
			}
		});
		return convertView;
	}

	/**
	 * Opens FriendGroupBPActivity with the whole response serialized, plus the post position, type
	 * "MomentsFragment" and isShow 1. Only HeadType differs: "0" for no photos, "1" for one and
	 * "2" for two or more, so 3 photos give "2".
	 */
	private void trunTo(final int position) {
		FriendGroupBean bean = fBean.list.get(position);
		final int photoNumber = bean.circle_photo.size();
		if (photoNumber == 0) {
			Bundle bundle = new Bundle();
			Intent intent = new Intent(ct, FriendGroupBPActivity.class);
			bundle.putSerializable("dataBean", fBean);
			bundle.putString("HeadType", "0");
			bundle.putInt("position", position);
			bundle.putString("type", "MomentsFragment");
			bundle.putInt("isShow", 1);
			intent.putExtras(bundle);
			ct.startActivity(intent);
		} else if (photoNumber == 1) {

			Bundle bundle = new Bundle();
			Intent intent = new Intent(ct, FriendGroupBPActivity.class);
			bundle.putSerializable("dataBean", fBean);
			bundle.putString("HeadType", "1");
			bundle.putInt("position", position);
			bundle.putString("type", "MomentsFragment");
			bundle.putInt("isShow", 1);
			intent.putExtras(bundle);
			ct.startActivity(intent);
		} else {
			Bundle bundle = new Bundle();
			Intent intent = new Intent(ct, FriendGroupBPActivity.class);
			bundle.putSerializable("dataBean", fBean);
			bundle.putString("HeadType", "2");
			bundle.putString("type", "MomentsFragment");
			bundle.putInt("position", position);
			bundle.putInt("isShow", 1);
			intent.putExtras(bundle);
			ct.startActivity(intent);
		}
	}

	private String getMyTime(Long valueOf) {
		SimpleDateFormat f = new SimpleDateFormat("MM-dd hh:mm");
		return f.format(new Date(valueOf));
	}

	/**
	 * Caches the views of one inflated row; it is stored as the row's tag, so recycled rows skip
	 * findViewById.
	 */
	class Holder {
		ImageView fcv_icon_afi, iv_zan, iv_comment, iv_moment_dele;
		TextView tv_nickname_one, tv_nickname_two, tv_time_afi,
				tv_nickname_afi, tv_comment, tv_zan,
				tv_content_afi, tv_comment_one, tv_comment_two, tv_surplus;

		RelativeLayout more_ly;
		LinearLayout ll_comment_afi;
		RelativeLayout rl_comment_one;
		RelativeLayout rl_comment_two;

		NoScrollingGridView nsgv_pic_afi;// GridView
	}

}
