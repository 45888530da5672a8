/*
 * Shows a merchant web page inside a Cordova web view and serves as the Cordova host for it.
 * onCreate reads the intent extras, then init sets up the view, attaches the chrome client, the
 * page client and the "callback" JavaScript bridge, and picks which page to load. The chrome
 * client sends image picking to a system chooser and keeps the page's callback in mUploadMessage
 * until onActivityResult delivers the picked Uri. After each page load, injected script plays
 * every video element, and the page can close the activity through returnList.
 */
package com.brivobex.view.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jiachat.brivobex.R;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.utils.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;

public class BussinessActivity extends BaseActivity implements CordovaInterface{
	private String shopid;
	/**
	 * Request code that links the chooser started by the chrome client to the branch in
	 * onActivityResult.
	 */
	private final int FILECHOOSER_RESULTCODE = 10004;
	private CordovaWebView bussiness_webview;
	/**
	 * Cached pool that reaches Cordova through getThreadPool.
	 */
	private final ExecutorService threadPool = Executors.newCachedThreadPool();
	/**
	 * Pending upload callback from the page, set when a chooser opens and cleared once
	 * onActivityResult hands it a value.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private boolean isLoginbussiness=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bussiness);
		// Any non-empty value of the loginbussiness extra loads the user info page instead of a
		// shop page; the value itself is not used.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("loginbussiness"))){
			isLoginbussiness=true;
		}
		shopid = getIntent().getStringExtra("bussiness_id");
		init();
	}

	@Override
	protected void init() {
		bussiness_webview = (CordovaWebView)findViewById(R.id.bussiness_webview);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED); 
		Config.init();
		Config.addWhiteListEntry("http://merchant.example/index.php", true);

		bussiness_webview.getSettings().setJavaScriptEnabled(true);
		bussiness_webview.getSettings().setBuiltInZoomControls(true);
		bussiness_webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		bussiness_webview.setWebChromeClient(new MyWebChromeClient());
		bussiness_webview.setWebViewClient(new MyWebViewClient());
		bussiness_webview.addJavascriptInterface(new WebAppInterface(this), "callback");
		if(isLoginbussiness){
			LogUtil.log("加载商家", "http://merchant.example/index.php?m=index&c=user&a=info");
			bussiness_webview.loadUrl("http://merchant.example/index.php?m=index&c=user&a=info");
		}else{
		// With the user's own invitation, the shop page is requested with that invitation's uid,
		// otherwise with the logged-in user id; for example shopid 12 and uid 7 end the URL with
		// shopid=12&user_id=7.
		if(InvitationInfo.getInstance().getHasMyOwnIn()){
		bussiness_webview.loadUrl("http://merchant.example/index.php?m=index&c=shop&a=info&shopid="+shopid+"&user_id="+InvitationInfo.getInstance().getMyOwnInvitation().getUid());
		}else{
			bussiness_webview.loadUrl("http://merchant.example/index.php?m=index&c=shop&a=info&shopid="+shopid+"&user_id="+UserInfo.getInstance().getUserId());
		}
		LogUtil.log("加载uir", "http://merchant.example/index.php?m=index&c=shop&a=info&shopid="+shopid+"&user_id="+UserInfo.getInstance().getUserId());
		}
	}

	@Override
	protected void RequseData() {
	}
	/**
	 * Whichever overload the web view calls, each stores the page's callback and opens a chooser
	 * limited to images under the same request code.
	 */
	class MyWebChromeClient extends WebChromeClient {
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {  
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
			i.addCategory(Intent.CATEGORY_OPENABLE);  
			i.setType("image/*");  
			startActivityForResult(Intent.createChooser(i, "完成操作需要使用"), FILECHOOSER_RESULTCODE);
		}
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {  
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
			i.addCategory(Intent.CATEGORY_OPENABLE);  
			i.setType("image/*");  
			startActivityForResult(Intent.createChooser(i, "完成操作需要使用"), FILECHOOSER_RESULTCODE);  
		}
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");  
			startActivityForResult(Intent.createChooser(i, "完成操作需要使用"), FILECHOOSER_RESULTCODE);  
		}
	}
	class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs after each page finishes loading, so every video element on that page is told
			// to play.
			bussiness_webview.loadUrl("javascript:(function() { var videos = document.getElementsByTagName('video'); for(var i=0;i<videos.length;i++){videos[i].play();}})()");
		}
		
	}
	
    /** Object exposed to the page's JavaScript as "callback". */
    public class WebAppInterface {
        Context mContext;
        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /** Closes this page. */
        @JavascriptInterface
        public void returnList() {
        	// Finishes the outer activity, not anything held in mContext.
        	BussinessActivity.this.finish();
        }
    }
protected void onActivityResult(int requestCode,int resultCode,Intent intent){
		
		// Ignores results for other request codes, and results that arrive with no pending
		// callback.
		if(requestCode != FILECHOOSER_RESULTCODE || mUploadMessage == null) return ;
		// A cancelled pick or a missing intent becomes null, and the page's callback still
		// receives that null, so the page gets an answer either way.
		Uri result = (intent != null && resultCode == RESULT_OK) ? intent.getData() : null;
		mUploadMessage.onReceiveValue(result);
		mUploadMessage = null;
		
		return;
	}
	/**
	 * Only getActivity and getThreadPool return real values; onMessage returns null and both
	 * plugin result methods do nothing.
	 */
	@Override
	public Activity getActivity() {
		return BussinessActivity.this;
	}
	@Override
	public Object onMessage(String arg0, Object arg1) {
		return null;
	}
	@Override
	public void setActivityResultCallback(CordovaPlugin arg0) {
		
	}
	@Override
	public void startActivityForResult(CordovaPlugin arg0, Intent arg1, int arg2) {
		
	}
	@Override
	public ExecutorService getThreadPool() {
		return threadPool;
	}

}
