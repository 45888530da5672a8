/*
 * Shows two lists of feature entries in NoScrollingListViews inside a scroll view; each entry is a
 * Function built from a label, two flag strings and two drawable ids. init builds a fixed list and
 * a second list whose entries take their flags from booleans saved under each label in the private
 * "function" SharedPreferences. It then hands each list, the context and those same preferences to
 * its own MyHomeMoreListAdapter, passing false for the fixed list and true for the other.
 */
package com.brivobex.view.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.base.BaseActivity;
import com.brivobex.bean.Function;
import com.brivobex.view.adapter.MyHomeMoreListAdapter;
import com.brivobex.widget.NoScrollingListView;

import java.util.ArrayList;
import java.util.List;

public class MyDetailMoreActivity extends BaseActivity{
	private TextView rightText;
	private List<Function> lastingData;
	private List<Function> addData;
	private SharedPreferences satate_share;
	private MyHomeMoreListAdapter addAdapter;
	private MyHomeMoreListAdapter lastingAdapter;
	private NoScrollingListView lastingLayout;
	private NoScrollingListView addLayout;
	private ScrollView scrollView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydetail_more);
		// init runs after setContentView because every findViewById in it needs the inflated
		// layout.
		init();
		
	}

	@Override
	protected void init() {
		findViewById(R.id.comm_title_back).setOnClickListener(finishClick);
		findViewById(R.id.comm_title_right).setVisibility(View.GONE);
		((TextView)findViewById(R.id.comm_title_title)).setText("添加更多功能");
		addData= new ArrayList<Function>();
		lastingData = new ArrayList<Function>();
		// Opened before any list is built, because the add list reads its flags from it; both
		// adapters later get this same instance.
		satate_share =getSharedPreferences("function",MODE_PRIVATE);
		// Fixed entries. The one labelled 爱情故事 here is always built with "0","0", while its
		// namesake in addData follows the stored flag.
		lastingData.add(new Function("份子钱", "1", "1", R.drawable.ic_fenziqian,R.drawable.more_fenziqian));
		lastingData.add(new Function("心愿单", "1", "1", R.drawable.ic_xinyuandan,R.drawable.more_xinyuandan));
		lastingData.add(new Function("婚纱摄影", "1", "1", R.drawable.hunshasheying,R.drawable.more_hunshasheying));
		lastingData.add(new Function("座位安排", "1", "1", R.drawable.ic_zuowei,R.drawable.more_zuoweianpai));
		lastingData.add(new Function("爱情故事", "0", "0", R.drawable.lovestory,R.drawable.more_lovestory));
		lastingData.add(new Function("签到管理", "1", "0", R.drawable.register,R.drawable.register));
		lastingData.add(new Function("任务管理", "1", "1", R.drawable.ic_taskmanager,R.drawable.more_renwuguanli));
		lastingData.add(new Function("财务管理", "1", "1", R.drawable.caiwuguanli,R.drawable.more_caiwuguanli));
		
		// Each of these four branches turns one stored boolean into both flag strings: true gives
		// "1","1", while false or a missing key gives "0","0". On first use all four therefore
		// start with "0".
		if(satate_share.getBoolean("爱情故事", false)){
			addData.add(new Function("爱情故事", "1", "1", R.drawable.lovestory,R.drawable.more_lovestory));
		}else{
			addData.add(new Function("爱情故事", "0", "0", R.drawable.lovestory,R.drawable.more_lovestory));
		}
		if(satate_share.getBoolean("甜蜜日记", false)){
			addData.add(new Function("甜蜜日记", "1", "1", R.drawable.tianmiriji,R.drawable.more_aiqingriji));
		}else{
			addData.add(new Function("甜蜜日记", "0", "0", R.drawable.tianmiriji,R.drawable.more_aiqingriji));
		}
		if(satate_share.getBoolean("时间胶囊", false)){
			addData.add(new Function("时间胶囊", "1", "1", R.drawable.tianmiriji,R.drawable.more_aiqingriji));
		}else{
			addData.add(new Function("时间胶囊", "0", "0", R.drawable.tianmiriji,R.drawable.more_aiqingriji));
		}
		if(satate_share.getBoolean("纪念日提醒", false)){
			addData.add(new Function("纪念日提醒", "1", "1", R.drawable.tianmiriji,R.drawable.more_aiqingriji));
		}else{
			addData.add(new Function("纪念日提醒", "0", "0", R.drawable.tianmiriji,R.drawable.more_aiqingriji));
		}
		// These last two are not looked up in the preferences and always get "0","0".
		addData.add(new Function("婚前协议", "0", "0", R.drawable.hunqianxieyi,R.drawable.more_hunqianxieyi));
		addData.add(new Function("婚宴菜单", "0", "0", R.drawable.hunyancaidan,R.drawable.more_hunyancaidan));
		
		lastingLayout = (NoScrollingListView)findViewById(R.id.mydetail_more_lasting);
		addLayout = (NoScrollingListView)findViewById(R.id.mydetail_more_add);
		scrollView = (ScrollView)findViewById(R.id.scrollview);
		// The third argument is the only thing that tells the two adapters apart. Both get the
		// SharedPreferences instance the add list was read from.
		lastingAdapter = new MyHomeMoreListAdapter(lastingData, baseContext, false, satate_share);
		lastingLayout.setAdapter(lastingAdapter);
		addAdapter = new MyHomeMoreListAdapter(addData, baseContext, true, satate_share);
		addLayout.setAdapter(addAdapter);
	}

	@Override
	protected void RequseData() {
		
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
}
