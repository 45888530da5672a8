/*
 * Runs the step after a phone number is entered: the user types the texted code and a password,
 * plus a sex and a nickname when registering. The "isFindPw" extra picks password-reset or
 * registration mode. init sends the first code request and starts a 60-second countdown on the
 * resend view, which MyRunnable ticks through MyHandler. Submitting validates the fields, then
 * afterSubmit sends them with resHandler. resHandler reads the reply's what code, shows toasts and
 * moves on to the login or home screen. The countdown state (totalSecond, runnable) is shared by
 * init, the resend click, MyRunnable and onDestroy.
 */
package com.brivobex.view.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jiachat.brivobex.R;
import com.brivobex.action.LoginAction;
import com.brivobex.action.ModifyPW;
import com.brivobex.action.RegistAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.LogUtil;
import com.brivobex.utils.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

@SuppressLint("UseSparseArrays")
public class IdentifyNumPage extends BaseActivity implements View.OnClickListener {
	private EditText authcode_aa_et, password_aa_et, nickname_aa_et;
	private TextView sendagen_aa_tv, next_aa_tv;
	private String phone, pw, code, nickName;
	/**
	 * isFindPw is true only when the extra is "1". It makes afterSubmit call ModifyPW, skips the
	 * sex and nickname checks, and sends the user to login on success.
	 */
	private Boolean isShowPW = false, isFindPw = false;
	/**
	 * totalSecond is the number shown on the resend view, counted down by MyRunnable and set back
	 * to 60 after it passes zero. sex stays -1 until a layout is tapped: 1, 0 or 2 by layout.
	 */
	private int totalSecond = 60,sex=-1;//默认-1
	private Map<Integer, ImageView> map;
	private Map<Integer, Integer> imageMap;

	private Map<Integer, Integer> selectImageMap;

	private RelativeLayout nanLayout, nvLayout, weiLayout;
	private ImageView nanImage, nvImage, weiImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authcode);
		init();
		
	
	}

	@Override
	protected void init() {
		
		nanLayout=(RelativeLayout)findViewById(R.id.reg_nan_layout);
		nvLayout=(RelativeLayout)findViewById(R.id.reg_nv_layout);
		weiLayout=(RelativeLayout)findViewById(R.id.reg_weizhi_layout);
		nanImage=(ImageView)findViewById(R.id.reg_nan);
		nvImage=(ImageView)findViewById(R.id.reg_nv);
		weiImage=(ImageView)findViewById(R.id.reg_weizhi);
		nanLayout.setOnClickListener(this);
		nvLayout.setOnClickListener(this);
		weiLayout.setOnClickListener(this);
		
		// The three maps share the same three layout-id keys: the image view, its normal drawable
		// and its selected drawable. getImage unboxes the drawable lookups, so a key missing from
		// one map would throw.
		map=new HashMap<Integer, ImageView>();
		imageMap=new HashMap<Integer, Integer>();
		selectImageMap=new HashMap<Integer, Integer>();
		map.put(R.id.reg_nan_layout, nanImage);
		map.put(R.id.reg_nv_layout, nvImage);
		map.put(R.id.reg_weizhi_layout, weiImage);
		imageMap.put(R.id.reg_nan_layout, R.drawable.reg_nan);
		imageMap.put(R.id.reg_nv_layout, R.drawable.reg_nv);
		imageMap.put(R.id.reg_weizhi_layout, R.drawable.reg_weizhi);
		selectImageMap.put(R.id.reg_nan_layout, R.drawable.reg_nan_select);
		selectImageMap.put(R.id.reg_nv_layout, R.drawable.reg_nv_select);
		selectImageMap.put(R.id.reg_weizhi_layout, R.drawable.reg_weizhi_select);
		
		
		TextView titleText = (TextView) findViewById(R.id.commontitle_it_tv);
		ImageView titleImage = (ImageView) findViewById(R.id.commontitle_it_im);
		Button nextStop = (Button) findViewById(R.id.next_ci_btn);
		nextStop.setVisibility(View.GONE);
		titleText.setText("新用户注册");
		titleImage.setOnClickListener(this);
		authcode_aa_et = (EditText) findViewById(R.id.authcode_aa_et);
		password_aa_et = (EditText) findViewById(R.id.password_aa_et);
		nickname_aa_et = (EditText) findViewById(R.id.nickname_aa_et);
		next_aa_tv = (TextView) findViewById(R.id.next_aa_tv);
		sendagen_aa_tv = (TextView) findViewById(R.id.sendagen_aa_tv);
		iv_showpw_aa=(ImageButton)findViewById(R.id.iv_showpw_aa);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		
		// "1" switches to reset mode and hides the sex and nickname rows. "2" shows them. Any
		// other value keeps the registration title set above with the rows as laid out, and
		// registration validation still applies.
		if ("1".equals(bundle.getString("isFindPw"))) {
			isFindPw = true;
			titleText.setText("密码找回");
			findViewById(R.id.authcode_sex).setVisibility(View.GONE);
			findViewById(R.id.nickname_aa_rl).setVisibility(View.GONE);
		}else if("2".equals(bundle.getString("isFindPw"))){
			titleText.setText("新用户注册");
			findViewById(R.id.authcode_sex).setVisibility(View.VISIBLE);
			findViewById(R.id.nickname_aa_rl).setVisibility(View.VISIBLE);
			
		}
		// phone must be set before countDown at the end of init, because countDown sends the code
		// request to it.
		phone = bundle.getString("phone").trim();
		sendagen_aa_tv.setText("重新发送（60）");
		
		// Holding the button shows the password: 0x90 is the text class with the visible-password
		// variation. Release or cancel restores 0x81, the text class with the hidden-password
		// variation. Returning false leaves the event unconsumed.
		iv_showpw_aa.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
		         case MotionEvent.ACTION_DOWN: 
		              //文本可见 
		             password_aa_et.setInputType(0x00000090);
		             break; 

		         case MotionEvent.ACTION_CANCEL: 
		              //文本不可见 
		             password_aa_et.setInputType(0x00000081);
		             break; 

		         case MotionEvent.ACTION_UP: 
		            //文本不可见 
		             password_aa_et.setInputType(0x00000081);
		             break; 
		            } 
				return false;
			}});
		// Opening the page requests the first code at once and disables the resend view for the
		// countdown.
		countDown();
		next_aa_tv.setOnClickListener(this);
		sendagen_aa_tv.setOnClickListener(this);
	}

	private ImageButton iv_showpw_aa;
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this, the self-reposting runnable would keep ticking once a second and writing
		// to the views after the activity is gone.
		MyHandler.removeCallbacks(runnable);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_showpw_aa:
			
			if(isShowPW){
				password_aa_et.setInputType(0x00000090);
				isShowPW=false;
			}else{
				password_aa_et.setInputType(0x00000081);
				isShowPW=true;
			}
			break;

		// Each sex layout highlights only itself through getImage and records its code. Tapping
		// another later overwrites both the highlight and sex.
		case R.id.reg_nan_layout:
			getImage(v.getId());
			sex=1;
			break;
		case R.id.reg_nv_layout:
			getImage(v.getId());
			sex=0;
			break;
		case R.id.reg_weizhi_layout:
			getImage(v.getId());
			sex=2;
			break;
			
		case R.id.next_aa_tv:
			pw = password_aa_et.getText().toString().trim();
			nickName=nickname_aa_et.getText().toString().trim();
			code = authcode_aa_et.getText().toString().trim();
			
			// Checks run in a fixed order: empty code, empty password, code format, password
			// format. Each failure shows a toast and breaks out of the switch, so no request is
			// sent.
			if ("".equals(code)) {
				Toast.makeText(this, "验证码不能为空", 0).show();
				break;
			}
			if ("".equals(pw)) {
				Toast.makeText(this, "密码不能为空", 0).show();
				break;
			}
			
			if(!StringUtil.checkAuthCode(code)){
				Toast.makeText(this, "验证码格式有误", 0).show();
				break;
			}
			if(!StringUtil.checkPassWord(pw)){
				Toast.makeText(this, "密码格式有误", 0).show();
				break;
			}
			// Only registration needs a chosen sex and a non-empty nickname. Reset mode hides
			// those rows and skips these checks.
			if(!isFindPw){
				//是注册页
				if(sex==-1){
					Toast.makeText(this, "请选择性别", 0).show();
					break;
				}
				if(StringUtil.isNullOrEmpty(nickName)){
					Toast.makeText(this, "请输入昵称", 0).show();
					break;
				}
			}
			// The dialog is closed by resHandler when the reply arrives (what 0 or 3), or when a
			// code-send result (1 or 4) comes.
			startProgressDialog();
			afterSubmit();
			
			
			LogUtil.log("meassage", "发送了短信");
			
			break;
		case R.id.sendagen_aa_tv:
			// Resend shows a dialog that resHandler closes on what 1 or 4. countDown reuses the
			// same runnable, and totalSecond was already reset to 60 when the view was re-enabled.
			startProgressDialog();
			countDown();
			break;
			
		case R.id.commontitle_it_im:
			CommonUtils.hideKb(this);
			finish();
			break;
		default:
			break;
		}
	}
	
	public MyRunnable runnable; // 定时任务
	/**
	 * Walks all three layout ids. The one equal to id gets its selected drawable and the others
	 * get their normal one. An id not in map leaves all three unselected.
	 */
	public void getImage(int id){
		Set<Integer> keySet = map.keySet();
		Iterator<Integer> iterator = keySet.iterator();
		while(iterator.hasNext()){
			int key = iterator.next().intValue();
			if(key==id){
				//被选中的item
				ImageView img = map.get(key);
				int drawableId = selectImageMap.get(key);
				img.setImageResource(drawableId);
				
			}else{
				ImageView img = map.get(key);
				int drawableId = imageMap.get(key);
				img.setImageResource(drawableId);	
			}
		}
	}

	/**
	 * One tick of the resend countdown, run on MyHandler once a second.
	 */
	public class MyRunnable implements Runnable {
		@Override
		public void run() {
			// Posting the next tick first means the removeCallbacks below can cancel that
			// just-queued post when the count ends.
			MyHandler.postDelayed(runnable, 1000);
			sendagen_aa_tv.setText("重新发送（" + totalSecond + "）");
			totalSecond--;
			// From 60, ticks show 60 down to 0. At the 61st tick, about 60 s later, totalSecond
			// drops to -1: the chain stops, the "0" is replaced by plain resend text, and the view
			// becomes clickable again.
			if(totalSecond < 0){
				totalSecond = 60;
				MyHandler.removeCallbacks(runnable);
				sendagen_aa_tv.setText("重新发送");
				sendagen_aa_tv.setEnabled(true);
				sendagen_aa_tv.setClickable(true);
			}
		}
	}
	
	/**
	 * Asks the server to text a code to phone, then counts down. Reuses one MyRunnable so the
	 * removeCallbacks calls in run and onDestroy cancel whatever was posted here. The resend view
	 * stays disabled until run re-enables it, so a click cannot start a second chain meanwhile.
	 */
	private void countDown(){
		new LoginAction(resHandler).SendMessage(phone);
		if(runnable == null){
			runnable = new MyRunnable();
		}
		MyHandler.post(runnable);
		sendagen_aa_tv.setEnabled(false);
		sendagen_aa_tv.setClickable(false);
	}
	
	@Override
	protected void RequseData() {
		
	}

	/**
	 * Reset mode calls ModifyPW, registration calls RegistAction; both send the code for the server
	 * to check and report back through resHandler.
	 */
	private void afterSubmit() {
		if(isFindPw){//修改密码
				new ModifyPW(resHandler)
				.modifyPw(phone, pw, code);
		}else{//注册
			new RegistAction(resHandler)
			.Regist(phone, pw, sex, nickName, code);
		}
	}
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 成功
				stopProgressDialog();
				String result = (String) msg.obj;
				
				Intent intentsuccess = new Intent(
						IdentifyNumPage.this, IndexActivity.class);
				startActivity(intentsuccess);// 成功跳转到主页
				
				finish();
				break;
			case 3:// 返回提示信息
				String news = (String) msg.obj;
				Toast.makeText(IdentifyNumPage.this, news, 0).show();
				break;
			case 404:
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "网络出错");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Handler created with the activity. It runs MyRunnable ticks on that thread, so they can
	 * touch views.
	 */
	private Handler MyHandler = new Handler();
	/* 实例化Handler对象 */
	private Handler resHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 注册成功
				stopProgressDialog();
				if(isFindPw){//密码找回跳转到登陆页面
					Intent intentsuccess = new Intent(
							IdentifyNumPage.this, LoginActivity.class);
					startActivity(intentsuccess);// 成功跳转到登陆页面
				}else{
					//注册成功直接跳转到主页
					Intent intent = new Intent(
							IdentifyNumPage.this, IndexActivity.class);
					startActivity(intent);// 成功跳转到主页
					
				}
				finish();
				break;
			case 3:// 返回提示信息
				stopProgressDialog();
				String news = (String) msg.obj;
				// "-1" means the number is already registered, "0" means it failed, and anything
				// else is shown as server busy. In all three cases the activity then finishes.
				if("-1".equals(news)){
					Toast.makeText(IdentifyNumPage.this, "手机号码已经注册，请直接登录。", 0).show();
				}else if("0".equals(news)){
					Toast.makeText(IdentifyNumPage.this, "注册失败", 0).show();
				}else{
					Toast.makeText(IdentifyNumPage.this, "服务器忙...", 0).show();
				}
					
				finish();
				break;
			// Both the sent and failed code results stop the dialog and toast the text in msg.obj.
			// The page stays open so the user can retry.
			case 1:// 验证码已发送
			case 4:// 验证码发送失败
				stopProgressDialog();
				Toast.makeText(IdentifyNumPage.this, (String) msg.obj, 0).show();
				break;

			default:
				break;
			}
		}
	};
}
