/*
 * Shows one wedding photo passed in through the intent, with its praise count, comment count and
 * comment list, and lets the user praise the photo or post a comment. WeddingPhotoAction does the
 * network work and reports back through mhandler, and its message codes drive the screen updates:
 * 1 delivers the comment list, 0 confirms a posted comment, 2 confirms a praise toggle, 6 delivers
 * the caption and 404 reports a network error. wdDetail is state shared by the header views and
 * the handler, which both read and change it. init must therefore run before setData and
 * RequseData.
 */
package com.brivobex.view.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.WeddingPhotoAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.CommentDetail;
import com.brivobex.entity.WeddingPhotoDetail;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.view.adapter.wdCommentAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *@ClassName: WeddingPhotoDetailActivity
 *@Description: 婚纱照详情
 */
public class WeddingPhotoDetailActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Created on the first list update and null until then, which is how UpdataLisview knows the
	 * header row still has to be added.
	 */
	private wdCommentAdapter adapter;

	private ImageView comment_iv;
	private ImageView good_iv;
	private ImageView wd_wpda_iv;

	private Button next_ci_btn;
	private Button send_wpda_btn;

	private EditText comment_wpda_ed;

	private ListView wp_wpda_lv;

	private ImageView commontitle_it_im;

	private LinearLayout submit;

	private TextView commontitle_it_tv;
	private TextView comment_conut_tv;
	private TextView good_count_tv;
	private TextView content_tv;

	/**
	 * Starts empty in init, is replaced by the list carried in message 1, and gets locally built
	 * comments appended by message 0.
	 */
	private List<CommentDetail> commentDetails;

	private WeddingPhotoAction wpAction;

	/**
	 * Read from the intent extra "wedding_photo" in init; holds the photo id, the image path and
	 * the praise and comment state that the handler keeps in step with the screen.
	 */
	private WeddingPhotoDetail wdDetail;

	private View headView;

	/**
	 * Intent extra "MARK", 0 when absent; a value equal to WeddingPhotoShowActivity.COMMENTMARK
	 * opens the screen with the comment bar shown and focused.
	 */
	private int mark;

	/**
	 * Saved when Send is pressed because the edit box is cleared right after, so message 0 can
	 * still build the new comment from this text.
	 */
	private String commentContent;

	private Handler mhandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
			/**成功获取评论列表**/
			case 1:
				commentDetails = (List<CommentDetail>) msg.obj;
				UpdataLisview();
				break;
			case 2:
				// The reply itself is not read; the state is flipped locally. With praise_start 1
				// and a count of 5 it becomes 0 and 4 with heart_red shown, and otherwise it
				// becomes 1 and 6 with heart_red_two.
				if(wdDetail.getPraise_start() == 1){
					MobclickAgent.onEvent(baseContext, "ue55");
					wdDetail.setPraise_start(0);
					wdDetail.setPraise_count(wdDetail.getPraise_count()-1);
					good_iv.setImageResource(R.drawable.heart_red);
				}else {
					MobclickAgent.onEvent(baseContext, "ue54");
					wdDetail.setPraise_start(1);
					good_iv.setImageResource(R.drawable.heart_red_two);
					wdDetail.setPraise_count(wdDetail.getPraise_count()+1);
				}
				good_count_tv.setText(wdDetail.getPraise_count()+"");
				break;
			case 0:
				// A successful post is shown by building the comment on the device from the saved
				// text, the current user and the current time, instead of reloading the list.
				CommentDetail detail = new CommentDetail();
				detail.setApc_content(commentContent);
				// ap_id is held as a String, so it is parsed here; a value that is not a whole
				// number throws NumberFormatException.
				detail.setApc_id(Integer.parseInt(wdDetail.getAp_id()));
				detail.setApc_time(System.currentTimeMillis());
				detail.setHeaderimg(UserInfo.getInstance().getMyHeadimg());
				detail.setUser_name(UserInfo.getInstance().getUserName());
				wdDetail.setComment_count(wdDetail.getComment_count()+1);
				comment_conut_tv.setText(wdDetail.getComment_count()+"");
				commentDetails.add(detail);
				UpdataLisview();
				break;
				/**
				 * 获取广告语
				 */
			case 6:
				ap_content = (String) msg.obj;
				// The literal text "null" is treated like an empty caption, and in either case the
				// caption view is hidden.
				if(!TextUtils.isEmpty(ap_content) && !"null".equals(ap_content)){
					content_tv.setText(ap_content);
				}else{
					content_tv.setVisibility(View.GONE);
				}
				break;
			case 404:
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "网络出错");
				break;
			}
		}
	}; 
	private String ap_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wedding_photo_detail);
		init();
		setData();
		RequseData();
	}

	private void setData(){
		// The image address is the photo's ap_url appended to a fixed base, loaded into the header
		// image.
		ImageDisplayUtil.disPlayImage("http://photos.example/" + wdDetail.getAp_url(), wd_wpda_iv);
	}

	@Override
	protected void init() {
		commentDetails = new ArrayList<CommentDetail>();
		Intent intent = getIntent();
		// The caller must supply this extra, because every later step in this method and in
		// setData and RequseData reads wdDetail.
		wdDetail = (WeddingPhotoDetail)intent.getSerializableExtra("wedding_photo");
		mark = intent.getIntExtra("MARK", 0);

		commontitle_it_tv = (TextView)findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText("婚纱照");

		submit = (LinearLayout)findViewById(R.id.submit);
		submit.setVisibility(View.VISIBLE);

		submit.setVerticalGravity(View.GONE);

		next_ci_btn = (Button)findViewById(R.id.next_ci_btn);
		next_ci_btn.setVisibility(View.GONE);

		wp_wpda_lv = (ListView)findViewById(R.id.wp_wpda_lv);

		comment_wpda_ed = (EditText)findViewById(R.id.comment_wpda_ed);

		final InputMethodManager imm=(InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
		// When opened for commenting, the input bar is shown, the edit box gets focus and the soft
		// keyboard is requested; any other mark starts with the bar hidden.
		if(mark == WeddingPhotoShowActivity.COMMENTMARK){
			submit.setVisibility(View.VISIBLE);
			comment_wpda_ed.setFocusableInTouchMode(true); 
			comment_wpda_ed.findFocus();
			comment_wpda_ed.setFocusable(true);
			comment_wpda_ed.requestFocus();
			imm.showSoftInputFromInputMethod(comment_wpda_ed.getWindowToken(),0);
		}else {
			submit.setVisibility(View.GONE);
			comment_wpda_ed.clearFocus();
			imm.hideSoftInputFromWindow(comment_wpda_ed.getWindowToken(),0);
		}  

		imm.hideSoftInputFromWindow(comment_wpda_ed.getWindowToken(),0);

		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);

		send_wpda_btn = (Button)findViewById(R.id.send_wpda_btn);
		send_wpda_btn.setOnClickListener(this);

		wpAction = new WeddingPhotoAction(mhandler);

		commontitle_it_im.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The photo, caption, praise and comment controls live in a separate header layout that
		// becomes the list's first row in UpdataLisview.
		headView = View.inflate(this, R.layout.wd_head, null);
		wd_wpda_iv = (ImageView)headView.findViewById(R.id.wd_wpda_iv);
		comment_iv = (ImageView)headView.findViewById(R.id.comment_iv);
		content_tv = (TextView)headView.findViewById(R.id.content_tv);
		comment_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reopens the input bar and toggles the soft keyboard so the user can type a
				// comment.
				submit.setVisibility(View.VISIBLE);
				comment_wpda_ed.setFocusableInTouchMode(true); 
				comment_wpda_ed.requestFocus();
				InputMethodManager imm = (InputMethodManager) comment_wpda_ed.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				MobclickAgent.onEvent(getApplicationContext(), "ue46");
			}
		});

		good_iv = (ImageView)headView.findViewById(R.id.good_iv);
		good_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getApplicationContext(), "ue44");
				// Only sends the request; the icon and count change when message 2 comes back.
				wpAction.PraiseWd(wdDetail.getAp_id());
			}
		});

		comment_conut_tv = (TextView)headView.findViewById(R.id.comment_conut_tv);
		good_count_tv = (TextView)headView.findViewById(R.id.good_count_tv);
		// praise_start 1 means the user has already praised this photo, shown with heart_red_two;
		// message 2 uses the same mapping.
		if(wdDetail.getPraise_start() == 1){
			good_iv.setImageResource(R.drawable.heart_red_two);
		} else {
			good_iv.setImageResource(R.drawable.heart_red);
		}
		good_count_tv.setText(wdDetail.getPraise_count()+"");
		comment_conut_tv.setText(wdDetail.getComment_count()+"");

	}

	private void UpdataLisview(){
		// The header is added once, before setAdapter, and marked not selectable; the photo header
		// therefore only appears after the first comment list or posted comment arrives.
		if(adapter == null){
			adapter = new wdCommentAdapter(this,commentDetails);
			wp_wpda_lv.addHeaderView(headView, null, false);
			wp_wpda_lv.setAdapter(adapter);
		}else{
			// Later updates only refresh the adapter that was created over commentDetails.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.send_wpda_btn:
			MobclickAgent.onEvent(baseContext, "ue57");
			// Empty text only shows a toast; nothing is sent and the bar stays open.
			if(TextUtils.isEmpty(comment_wpda_ed.getText().toString()))
				CommonUtils.showShortToast(this, "请输入评论内容");
			else {
				commentContent = comment_wpda_ed.getText().toString();
				wpAction.CommentWeddPhoto(wdDetail.getAp_id(), commentContent);
				MobclickAgent.onEvent(getApplicationContext(), "ue45");
				// peekDecorView returns null when the window has no decor view yet, and in that
				// case the keyboard step is skipped.
				View view = getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) this
							.getSystemService(Activity.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(
							view.getWindowToken(), 0);
				}
				comment_wpda_ed.setText("");
				submit.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch the views do not consume hides the comment bar and, when the decor view
		// exists, the keyboard too; the event is then reported as handled.
		submit.setVisibility(View.GONE);
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) this
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			submit.setVisibility(View.GONE);
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void RequseData() {
		// Requests the details of this photo by its id; the results arrive through mhandler.
		wpAction.getWeddPhotosDetail(wdDetail.getAp_id());
	}
}
