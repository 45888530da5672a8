/*
 * Shows one circle post with its avatar, time, text, images, like and comment counts and comment
 * lines, and lets the user add a comment. The post is picked by "position" from the serialized
 * list in the extras. The comment text is kept in sentComment until the handler confirms the send,
 * and is then appended locally so the list updates without reloading.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.ActionType;
import com.brivobex.action.AddCommentAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.CommentBean;
import com.brivobex.bean.FriendGroupBean;
import com.brivobex.bean.FriendGroupResponse;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.utils.StringUtil;
import com.brivobex.view.adapter.MyCircleItemGridAdapter;
import com.brivobex.widget.NoScrollingGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子详情：一条圈子的图片、赞和评论，可发表评论。
 * dataBean（整个圈子列表）里的第position条；HeadType "0"无图、"1"一张大图、"2"多图；isShow为1时直接评论。
 * 评论成功后广播com.fragment.moments，圈子列表刷新。
 */
public class FriendGroupBPActivity extends BaseActivity implements View.OnClickListener {
	private FriendGroupBean bean;
	private TextView tv_support;
	private EditText et_comment;
	private List<String> comments;
	private ArrayAdapter<String> commentAdapter;
	/**
	 * Holds the text of the request in flight; the handler appends this value when the reply
	 * arrives.
	 */
	private String sentComment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friendgroup_bp);
		init();
	}

	@Override
	protected void init() {
		Bundle bundle = getIntent().getExtras();
		FriendGroupResponse dataBean = (FriendGroupResponse) bundle.getSerializable("dataBean");
		// The "position" extra must be within the range of dataBean.list.
		bean = dataBean.list.get(bundle.getInt("position"));
		String headType = bundle.getString("HeadType");

		findViewById(R.id.commontitle_it_im).setOnClickListener(this);
		((TextView) findViewById(R.id.commontitle_it_tv)).setText("详情");
		ImageDisplayUtil.disPlayRoundImage("http://avatars.example/" + bean.avatar + "_thumb",
				(ImageView) findViewById(R.id.iv_icon_fbp), 140);
		((TextView) findViewById(R.id.tv_nickname_fbp)).setText(bean.user_name);
		// A missing time becomes 0; Long.valueOf throws on a non-numeric string.
		long time = bean.circle_time == null ? 0 : Long.valueOf(bean.circle_time);
		((TextView) findViewById(R.id.tv_time_fbp)).setText(CommonUtils.FormartTime(time));
		TextView content = (TextView) findViewById(R.id.tv_content_fbp);
		if (StringUtil.isNullOrEmpty(bean.circle_content)) {
			content.setVisibility(View.GONE);
		} else {
			content.setText(bean.circle_content);
		}

		ImageView pic = (ImageView) findViewById(R.id.iv_pic_fbp);
		NoScrollingGridView grid = (NoScrollingGridView) findViewById(R.id.nsgv_pic_fbp);
		// At most one image area shows: "1" displays the first photo large and needs a non-empty
		// circle_photo, "2" fills the grid, and any other value hides both.
		if ("1".equals(headType)) {
			ImageDisplayUtil.disPlayImage("http://cdn.example/" + bean.circle_photo.get(0), pic);
		} else {
			pic.setVisibility(View.GONE);
		}
		if ("2".equals(headType)) {
			// The grid adapter gets a new Handler whose messages nothing in this class reads.
			grid.setAdapter(new MyCircleItemGridAdapter(bean.circle_photo, this, bean.circle_id, new Handler()));
		} else {
			grid.setVisibility(View.GONE);
		}

		tv_support = (TextView) findViewById(R.id.tv_support_fbp);
		// For example, praise_count "3" and comment_count "5" display as "3人赞 · 5条评论".
		tv_support.setText(bean.praise_count + "人赞 · " + bean.comment_count + "条评论");
		comments = new ArrayList<String>();
		if (bean.commentlist != null && bean.commentlist.data != null) {
			for (CommentBean c : bean.commentlist.data) {
				// Each comment becomes one "name:content" line for the stock single-line list
				// layout.
				comments.add(c.user_name + ":" + c.cc_content);
			}
		}
		commentAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, comments);
		((ListView) findViewById(R.id.lv_comment_fbp)).setAdapter(commentAdapter);

		et_comment = (EditText) findViewById(R.id.et_comment_fbp);
		((Button) findViewById(R.id.btn_send_fbp)).setOnClickListener(this);
		// An isShow value of 1 focuses the input straight away, for direct commenting.
		if (bundle.getInt("isShow") == 1) {
			et_comment.requestFocus();
		}
	}

	@Override
	protected void RequseData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commontitle_it_im:
			finish();
			break;
		case R.id.btn_send_fbp:
			sentComment = et_comment.getText().toString().trim();
			if (sentComment.length() == 0) {
				CommonUtils.showShortToast(baseContext, "请输入评论内容");
				return;
			}
			startProgressDialog();
			new AddCommentAction(handler).addComment(UserInfo.getInstance().getMyUserName(),
					String.valueOf(UserInfo.getInstance().getUserId()), bean.circle_id, sentComment);
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			stopProgressDialog();
			switch (msg.what) {
			case ActionType.MSG_RESPONSE_SUCESS:
				comments.add(UserInfo.getInstance().getMyUserName() + ":" + sentComment);
				commentAdapter.notifyDataSetChanged();
				// The count is recomputed from the number of lines now shown, rather than taken
				// from the server.
				bean.comment_count = String.valueOf(comments.size());
				tv_support.setText(bean.praise_count + "人赞 · " + bean.comment_count + "条评论");
				et_comment.setText("");
				CommonUtils.hideKb(FriendGroupBPActivity.this);
				// This broadcast lets the circle list screen refresh.
				sendBroadcast(new Intent("com.fragment.moments"));
				break;
			case ActionType.MSG_RESPONSE_ERROR:
			case ActionType.MSG_INTERNET_ERROR:
				// msg.obj is shown as text, whatever type it is.
				CommonUtils.showShortToast(baseContext, String.valueOf(msg.obj));
				break;
			default:
				break;
			}
		}
	};
}
