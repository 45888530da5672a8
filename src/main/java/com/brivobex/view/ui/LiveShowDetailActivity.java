/*
 * Shows one live photo post with its like and comment counts and its comment list. init reads the
 * "LiveId" extra and asks LivePhotoAction for the detail. The action reports back through the
 * handler: message 0 fills the screen, 1 follows a posted comment, and 2 or 5 follow a like
 * toggle. Tapping the heart or the send button starts those requests. The field ls set by message
 * 0 and the text kept in content are later read by message 1, so a comment can only be shown after
 * the detail has arrived.
 */
package com.brivobex.view.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.LivePhotoAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.LiveShow;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.view.adapter.LiveShowCommentAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiveShowDetailActivity extends BaseActivity implements View.OnClickListener{
	private ImageView image, good_iv, comment_iv;
	private TextView good_count, comment_count;
	private int liveId;
	private ListView mListView;
	/**
	 * Backing list handed to mAdapter in init; rows are only appended to it, so the adapter must
	 * be notified after every change.
	 */
	private List<LiveShow.LiveUser> mData;
	private LiveShowCommentAdapter mAdapter;
	private EditText commentEdit;
	private Button sendBtn;
	private LivePhotoAction ac;
	private LiveShow ls;
	private LinearLayout editContentLayout;
	private String content;
	
	/**
	 * Holds only the current photo path; it is cleared on each detail reply and passed whole to
	 * the full-screen viewer.
	 */
	List<String> images = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liveshowdetail);
		init();
	}
	
	/**
	 * Message codes: 0 carries the LiveShow detail in obj, 1 means a comment was posted, 2 (liked)
	 * and 5 (like taken back) carry the praise result code as a String in obj.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Cleared first so that a repeated detail reply does not leave two copies of the
				// path for the viewer.
				images.clear();
				ls = (LiveShow) msg.obj;
				ImageDisplayUtil.disPlayImage("http://images.example/"+ls.getLp_url(), image);
				images.add(ls.getLp_url());
				image.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(baseContext, MyViewPageActivity.class);
						// The viewer gets the list as a Serializable extra and starts at index 0
						// under the key spelled "positon".
						intent.putExtra("imageList", (Serializable) images);
						intent.putExtra("positon", 0);
						startActivity(intent);
					}
				});
				
				// The counts are shown as the server's text, and cases 1 and 2 later parse this
				// text back into numbers.
				good_count.setText(ls.getPraise_count());
				comment_count.setText(ls.getComment_count());
				// The comment list may be absent; mData is only appended to, so a second detail
				// reply would add the comments again.
				if (ls.getComment_list()!=null) {
					mData.addAll(ls.getComment_list());
					mAdapter.notifyDataSetChanged();
				}
				break;
			case 1:
				stopProgressDialog();
				// Reuses the LiveUser object from the loaded detail as the new row, so ls must
				// already be set by case 0.
				LiveShow.LiveUser lu = ls.getLiveUser();
				lu.setHeaderimg(UserInfo.getInstance().getMyHeadimg());
				// content is the trimmed text stored by the send click, not the current text in
				// the edit box.
				lu.setLpc_content(content);
				lu.setUser_id(UserInfo.getInstance().getUserId()+"");
				lu.setUser_name(UserInfo.getInstance().getUserName());
				mData.add(lu);
				mAdapter.notifyDataSetChanged();
				// Adds one to the displayed count, so "3" becomes "4"; the text must be numeric or
				// parseInt throws.
				int comment_count_int = Integer.parseInt(comment_count.getText().toString());
				comment_count.setText(""+(comment_count_int+1));
				commentEdit.setText("");
				break;
			case 5:
			case 2:
				String code = (String) msg.obj;
				stopProgressDialog();
				int count = Integer.parseInt(good_count.getText().toString());
				// Only code "1" counts as liked. Any other code lowers the count and is clamped at
				// zero, so "0" stays "0".
				if ("1".equals(code)) {
					count++;
					MobclickAgent.onEvent(baseContext, "ue101");
					good_iv.setImageResource(R.drawable.heart_red_two);
				}else {
					MobclickAgent.onEvent(baseContext, "ue102");
					count--;
					if (count<0) {
						count = 0;
					}
					good_iv.setImageResource(R.drawable.heart_red);
				}
				good_count.setText(""+count);
				break;
			default:
				break;
			}
		}
		
	};

	@Override
	protected void init() {
		findViewById(R.id.comm_title_back).setOnClickListener(finishClick);
		findViewById(R.id.comm_title_right).setVisibility(View.GONE);
		((TextView)findViewById(R.id.comm_title_title)).setText("直播详情");
		mData = new ArrayList<LiveShow.LiveUser>();
		ac = new LivePhotoAction(handler);
		Intent intent = getIntent();
		// Defaults to 0 when the extra is missing; getExtras() itself must not be null.
		liveId = intent.getExtras().getInt("LiveId", 0);
		// The request is sent before the views below are looked up, while the handler reads those
		// views when the reply is handled.
		ac.getLiveDetail(liveId);
		image = (ImageView) findViewById(R.id.liveshowdetail_image);
		mListView = (ListView) findViewById(R.id.liveshowdetail_list);
		editContentLayout = (LinearLayout) findViewById(R.id.submit);
		commentEdit = (EditText) findViewById(R.id.liveshowdetail_comment);
		sendBtn = (Button) findViewById(R.id.liveshowdetail_send);
		good_iv = (ImageView) findViewById(R.id.good_iv);
		good_count = (TextView) findViewById(R.id.good_count_tv);
		comment_iv = (ImageView) findViewById(R.id.comment_iv);
		comment_count = (TextView) findViewById(R.id.comment_conut_tv);
		mAdapter = new LiveShowCommentAdapter(baseContext, mData);
		mListView.setAdapter(mAdapter);
		
		//设置监听事件
		comment_iv.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		good_iv.setOnClickListener(this);
	}

	@Override
	protected void RequseData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.good_iv:
			startProgressDialog();
			ac.praiseComment(liveId+"");
			break;
		case R.id.comment_iv:
			MobclickAgent.onEvent(baseContext, "ue103");
			// Opens the input row only when it is hidden, so a second tap does not ask for the
			// keyboard again.
			if (editContentLayout.getVisibility()==View.GONE) {
				editContentLayout.setVisibility(View.VISIBLE);
				setInputMet();
			}
			break;
		case R.id.liveshowdetail_send:
			MobclickAgent.onEvent(baseContext, "ue104");
			// Stored in a field because handler case 1 needs this text after the server confirms
			// the comment.
			content = commentEdit.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				CommonUtils.showShortToast(baseContext, "评论内容不能为空");
			}else {
				startProgressDialog();
				ac.addComment(liveId+"",content);
				// The row is hidden as soon as the request is sent; the edit box is only cleared
				// in handler case 1.
				editContentLayout.setVisibility(View.GONE);
			}
			break;
		}
	}
	
	/**
	 * 设置输入法弹出
	 */
	public void setInputMet() {
		// The box is made focusable in both modes before requestFocus, so the focus request can
		// succeed and showSoftInput has a focused target.
		commentEdit.setFocusable(true);
		commentEdit.setFocusableInTouchMode(true);
		commentEdit.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) commentEdit.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(commentEdit, 0);
	}
}
