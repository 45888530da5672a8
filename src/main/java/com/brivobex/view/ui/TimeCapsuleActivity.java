/*
 * Lists the user's time capsules for the current invitation and opens the add screen with a type
 * code that depends on which button was tapped and on whose invitation it is. The list is fetched
 * again in each onResume, so capsules added on the next screen show up on return. Replies come to
 * mHandler, which either refills the shared list behind the adapter or shows a toast.
 */
package com.brivobex.view.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.TimeCapsuleAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.TimeCapsule;
import com.brivobex.utils.CommonUtils;
import com.brivobex.view.adapter.TimeCapsuleListApadter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TimeCapsuleActivity extends BaseActivity implements OnClickListener {
	private Button addTimeCaspule;
	private ListView mListView;
	private List<TimeCapsule.TimeCapsuleInfo> mData;
	private TimeCapsuleListApadter mApadter;
	/**
	 * Info dialog shared by all list items; created on the first tap.
	 */
	private Dialog diglog;



	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timecapsule);

		init();
	}

	@Override
	protected void init() {
		/**
		 * 标题栏布局
		 */
		// 左
		findViewById(R.id.comm_title_back).setOnClickListener(finishClick);
		// 右
		findViewById(R.id.comm_title_right).setVisibility(View.GONE);
		// 中
		((TextView) findViewById(R.id.comm_title_title)).setText("我的时间胶囊");
		mData = new ArrayList<TimeCapsule.TimeCapsuleInfo>();
		addTimeCaspule = (Button) findViewById(R.id.btn_addtiemcaspule);
		Button addTimeCaspuleBride=(Button)findViewById(R.id.btn_addtiemcaspule_bride);
		
		// On the user's own invitation the second button appears only when a bride id is set and
		// is not "0"; on someone else's it gets new text and always stays clickable.
		if (InvitationInfo.getInstance().getCurrentInvitation().getIsMy()) {
			if (!TextUtils.isEmpty(InvitationInfo.getInstance().getCurrentInvitation().getBride_id()) && !"0".equals(InvitationInfo.getInstance().getCurrentInvitation().getBride_id())) {
				addTimeCaspuleBride.setVisibility(View.VISIBLE);
				addTimeCaspuleBride.setOnClickListener(this);
			}else
			{
				addTimeCaspuleBride.setVisibility(View.GONE);
				addTimeCaspuleBride.setOnClickListener(null);
			}
		}else{
			addTimeCaspuleBride.setText("对结婚的人说点什么");
			addTimeCaspuleBride.setOnClickListener(this);
		}
	
		mListView = (ListView) findViewById(R.id.timecapsule_listview);
		mApadter = new TimeCapsuleListApadter(baseContext, mData);
		mListView.setAdapter(mApadter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MobclickAgent.onEvent(baseContext,"ue115");
				// Built once on the first item tap and reused; any item shows the same
				// explanation, not that item's capsule.
				if (diglog==null)
				{
					diglog = new Dialog(baseContext, R.style.dialog);
					View dialogView=LayoutInflater.from(baseContext).inflate(R.layout.dialog_comm, null);
					dialogView.findViewById(R.id.dialog_comm_close).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							diglog.cancel();
						}
					});
					((TextView)dialogView.findViewById(R.id.dialog_comm_content)).setText("时间胶囊是写给未来的一封信，可以给新郎新娘写也可以给自己，像一封未来将收到的“慢递”，只有到了时间，收件人才能打开。");
					diglog.setContentView(dialogView);
				}
				diglog.show();
			}
		});

		addTimeCaspule.setOnClickListener(this);
	}

	@Override
	protected void RequseData() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 所有控件的点击事件都写在这
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_addtiemcaspule:
			MobclickAgent.onEvent(baseContext,"ue113");
			Bundle bundle1 = new Bundle();
			// Type "1" is sent by the main add button; the bride button sends "2" for the user's
			// own invitation and "3" otherwise.
			bundle1.putString("TimeCapsuleType", "1");
			CommonUtils.turnTo(baseContext, AddTimeCaspuleActivity.class, bundle1);
			break;
			
		case R.id.btn_addtiemcaspule_bride:
			Bundle bundle2 = new Bundle();
			if (InvitationInfo.getInstance().getCurrentInvitation().getIsMy()) //是我邀请的
				bundle2.putString("TimeCapsuleType", "2");
			else
				bundle2.putString("TimeCapsuleType", "3");
			CommonUtils.turnTo(baseContext, AddTimeCaspuleActivity.class,bundle2);
			break;
		default:
			break;
		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:

				// Cleared first so each refresh replaces the list rather than adding to it; a null
				// list shows a toast and returns before the adapter is notified.
				mData.clear();
				TimeCapsule tci = (TimeCapsule) msg.obj;
				if (tci.list == null) {
					CommonUtils.showShortToast(baseContext, "没有时间胶囊,请添加");
					return;
				}
				mData.addAll(tci.list);
				mApadter.notifyDataSetChanged();
				break;
				case 404:
					CommonUtils.showShortToast(baseContext, "网络出现问题,请重新访问");

					break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		// A new action per resume, reporting to mHandler; the invitation's qj_id picks which
		// capsules are returned.
		TimeCapsuleAction tca=new TimeCapsuleAction(mHandler);
		tca.getTimeCapsule(""+UserInfo.getInstance().getUserId(), InvitationInfo.getInstance().getCurrentInvitation().getQj_id());
	}
}
