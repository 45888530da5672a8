/*
 * Static help screen for the wedding live-stream feature. init sets the title, hides the next
 * button and fills one text view with instructions that include the logged-in user's account and
 * code, read from the UserInfo singleton.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.UserInfo;

public class ShowExplainActivity extends BaseActivity {

	private TextView explain_tv,commontitle_it_tv;
	private ImageView commontitle_it_im;
	private Button next_ci_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_explain);
		init();
	}
	@Override
	protected void init() {
		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText("婚礼现场直播说明");
		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setVisibility(View.GONE);
		explain_tv=(TextView) findViewById(R.id.explain_tv);
		// The account and code are read once when the screen is built, so a change while it is
		// open is not shown.
		explain_tv.setText("婚礼现场直播是一个很酷的新玩法！可以和婚礼大屏幕连接并互动，具体操作办法如下：\n"+
		"\n"+
		"1、将大屏幕连接一台可以上网的电脑。"+"\n"+
		"2、输入以下网址：http://live.site.example"+"\n"+
		"3、此婚礼现场直播的登录账号是（注册的手机号）："+UserInfo.getInstance().getUserAccount()+"，密码为该账号的莲藕号："+UserInfo.getInstance().getBrivoBexCode()+"（账户名密码可以通过点击首页左上角进行查看）");
	}
	@Override
	protected void RequseData() {
		
	}
}
