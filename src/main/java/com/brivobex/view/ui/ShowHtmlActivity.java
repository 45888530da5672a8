/*
 * Shows the current invitation's page in a Cordova web view, and the activity itself serves as the
 * CordovaInterface the view needs. onCreate reads the up_show extra before init, because init
 * builds the URL from it. The web view is reloaded in onPause and torn down in onDestroy.
 */
package com.brivobex.view.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.utils.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;

public class ShowHtmlActivity extends BaseActivity implements CordovaInterface{

	private TextView commontitle_it_tv, line_tv;
	private ImageView commontitle_it_im;
	private Button next_ci_btn;
	private CordovaWebView html_webview;
	private final ExecutorService threadPool = Executors.newCachedThreadPool();
	private RelativeLayout rl_title;
	/**
	 * Stays false when the intent carries no extras.
	 */
	private Boolean up_show=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_html);
		if(getIntent().getExtras()!=null){
			up_show=getIntent().getBooleanExtra("up_show", false);
		}
		LogUtil.log("up_show",up_show+"");
		init();
	}

	@Override
	protected void init() {
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		rl_title.setBackgroundResource(R.color.translucence);
		line_tv = (TextView) findViewById(R.id.line_tv);
		line_tv.setBackgroundResource(R.color.translucence);
		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText("");
		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setVisibility(View.GONE);
		html_webview = (CordovaWebView) findViewById(R.id.html_webview);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		// Config is initialized and the host whitelisted before loadUrl runs, so the Cordova view
		// will accept the invitation page.
		Config.init();
		Config.addWhiteListEntry("http://www.site.example/index.php",true);
		html_webview.getSettings().setJavaScriptEnabled(true);
		html_webview.getSettings().setBuiltInZoomControls(true);
		html_webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		String url="";
		// The id and code come from the current invitation in InvitationInfo. Preview mode differs
		// only by the extra preview=1 parameter.
		if(up_show){
			 url = "http://www.site.example/index.php/invitation/show?qj_id="
					+ InvitationInfo.getInstance().getCurrentInvitation().getQj_id()
					+ "&qj_code="
					+ InvitationInfo.getInstance().getCurrentInvitation().getQj_code()+"&preview=1";
		}else{
			 url = "http://www.site.example/index.php/invitation/show?qj_id="
					+ InvitationInfo.getInstance().getCurrentInvitation().getQj_id()
					+ "&qj_code="
					+ InvitationInfo.getInstance().getCurrentInvitation().getQj_code();
		}
		LogUtil.log("url", url);
		html_webview.loadUrl(url);
	}

	@Override
	protected void RequseData() {

	}

	@Override
	public void startActivityForResult(CordovaPlugin cordovaPlugin, Intent intent,
			int requestCode) {
		
	}

	@Override
	public void setActivityResultCallback(CordovaPlugin cordovaPlugin) {
		
	}

	/**
	 * Cordova plugins use this activity as their host.
	 */
	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public Object onMessage(String id, Object data) {
		return null;
	}

	/**
	 * A single cached pool, created with the activity, is handed to Cordova for background work.
	 */
	@Override
	public ExecutorService getThreadPool() {
		return threadPool;
	}
	protected void onPause() {
		super.onPause();
		// The page reloads on every pause, so returning to the screen shows it freshly loaded.
		html_webview.reload();
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// handleDestroy lets the Cordova view release its resources when the activity is
		// destroyed.
		html_webview.handleDestroy();
	}
}
