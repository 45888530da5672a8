/*
 * Offers two ways to send the current invitation: sharing a WeChat link built from its names, code
 * and id, or choosing contacts for a text message. The back key and the back layout share one exit
 * rule: with exactly one invitation detail and an own invitation, they open the management screen,
 * finish this one and call AppManager's finishAllActivity; otherwise they only open the management
 * screen. The title back icon follows that rule only when opened from editing, and otherwise just
 * finishes.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;

import com.jiachat.brivobex.R;
import com.brivobex.base.AppConfig;
import com.brivobex.base.AppManager;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class SelectSendModeActivity extends BaseActivity {
	private LinearLayout back_main_layout;//
	private ImageView commontitle_it_im;//返回
	private TextView commontitle_it_tv;//title
	private LinearLayout send_bymessage_layout;//短信
	private LinearLayout send_byweixin_layout;//微信
	/**
	 * Read from the intent with false as default; decides whether the title back icon applies the
	 * exit rule.
	 */
	private Boolean is_edit = false;//是否是edit界面跳转过来
	private Button next_ci_btn;//发布请帖
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_send_mode);
		is_edit = getIntent().getBooleanExtra("is_edit", false);
		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back key, so the default back handling never runs in
			// either branch.
			if (InvitationInfo.getInstance().getInvitationDetails().size() == 1
					&& InvitationInfo.getInstance().getHasMyOwnIn()) {
				CommonUtils.turnTo(this, SlideManageInvitationActivity.class);
				finish();
				AppManager.getAppManager().finishAllActivity();
			} else {
				CommonUtils.turnTo(this, SlideManageInvitationActivity.class);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void init() {
		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		// The shared title layout's next button has no use on this screen.
		next_ci_btn.setVisibility(View.GONE);
		commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText("发送请柬");
		
		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		 back_main_layout = (LinearLayout) findViewById(R.id.back_main_layout);
		 back_main_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					// Same exit rule as the back key.
					if (InvitationInfo.getInstance().getInvitationDetails()
							.size() == 1
							&& InvitationInfo.getInstance().getHasMyOwnIn()) {
						CommonUtils.turnTo(SelectSendModeActivity.this,
								SlideManageInvitationActivity.class);
						finish();
						AppManager.getAppManager().finishAllActivity();//关闭其他邀请请柬的页面

					} else {
						CommonUtils.turnTo(SelectSendModeActivity.this,
								SlideManageInvitationActivity.class);
					}
				}
			});
		commontitle_it_im.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Without is_edit the icon just finishes, returning to whichever screen opened
				// this one.
				if (is_edit) {
					if (InvitationInfo.getInstance().getInvitationDetails()
							.size() == 1
							&& InvitationInfo.getInstance().getHasMyOwnIn()) {
						CommonUtils.turnTo(SelectSendModeActivity.this,
								SlideManageInvitationActivity.class);
						finish();
						AppManager.getAppManager().finishAllActivity();//关闭其他邀请请柬的页面

					} else {
						CommonUtils.turnTo(SelectSendModeActivity.this,
								SlideManageInvitationActivity.class);
					}
				} else {
					finish();
				}
			}
		});
		send_byweixin_layout= (LinearLayout) findViewById(R.id.send_byweixin_layout);//发布微信
		send_byweixin_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The analytics event is recorded before sharing, whatever the outcome.
					MobclickAgent.onEvent(SelectSendModeActivity.this, "ue310");
					// The description and title embed groom and bride; the description also adds
					// the invitation code, and the link carries the invitation id and code as
					// query parameters.
					String desc = "亲爱的来宾，这是" + InvitationInfo.getInstance().getCurrentInvitation().getGroom()
							+ "和" + InvitationInfo.getInstance().getCurrentInvitation().getBride() + "婚礼请柬，请点击查收。请柬邀请码为:"
							+ InvitationInfo.getInstance().getCurrentInvitation().getQj_code();
					String title = InvitationInfo.getInstance().getCurrentInvitation().getGroom() + "和" + InvitationInfo.getInstance().getCurrentInvitation().getBride() + "的婚礼请柬";
					String logo = "http://www.invite.example/public/images/ic_launcher.png";
					String url = "http://www.invite.example/index.php/invitation/show?qj_id="
							+ InvitationInfo.getInstance()
							.getCurrentInvitation().getQj_id() + "&qj_code="+ InvitationInfo.getInstance().getCurrentInvitation().getQj_code();
					CommonUtils.shareWeChat(title, desc, logo, url, Wechat.NAME, new PlatformActionListener() {
						
						@Override
						public void onError(Platform platform, int action, Throwable t) {
							// Error details are logged only in debug builds, but the failure toast
							// always shows.
							if (AppConfig.isDeug) {
								//错误
								Log.e("TAG", "message=" + t.getMessage());
							}
							CommonUtils.showShortToast(SelectSendModeActivity.this, "分享失败");
						}
						
						@Override
						public void onComplete(Platform platform, int action,
								HashMap<String, Object> res) {
							//成功
							if (AppConfig.isDeug) {
								// A success toast shows only in debug builds; release builds stay
								// silent on success.
								CommonUtils.showShortToast(SelectSendModeActivity.this, "分享成功");//分享成功
							}
							
						}
						
						@Override
						public void onCancel(Platform platform, int action) {
							CommonUtils.showShortToast(SelectSendModeActivity.this, "取消分享");//取消分享
						}
					});
					
					
				}
			});
		send_bymessage_layout = (LinearLayout) findViewById(R.id.send_bymessage_layout);//发布短信
		send_bymessage_layout.setOnClickListener(new View.OnClickListener() {
			// Text-message sending goes through the contact picker screen.
			public void onClick(View v) {
				// 选择联系人
				CommonUtils.turnTo(SelectSendModeActivity.this,
						SelectContectActivity.class);
			}
		});
	}
	
	@Override
	protected void RequseData() {
		
	}
}
