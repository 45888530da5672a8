/*
 * Shows the barrage messages of one live room and lets the user post a new one. onCreate reads the
 * room id from the "LiveId" extra, and init builds the views and asks BarrageAction to load the
 * list. mHandler, which is passed to BarrageAction, acts on integer result codes. After a
 * successful post (code 1) it clears the input and reloads the list, so the list and count refresh
 * after each send.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.BarrageAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.entity.BarrageList;
import com.brivobex.utils.CommonUtils;
import com.brivobex.view.adapter.BarrageAdapter;

import java.util.ArrayList;
import java.util.List;

public class BarrageListActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView mListView;
	private BarrageAction act;
	private BarrageAdapter mAdapter;
	private List<BarrageList.Barrage> mData;
	private String liveId; // 直播间id
	private EditText content;
	private Button send;
	private TextView sum;

	/**
	 * Dispatches on msg.what: 0 carries a BarrageList in obj, 1 means a post succeeded, 3 shows
	 * the text of obj as a toast, and 4 and 404 show fixed failure toasts; each listed code first
	 * closes the progress dialog.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 获取弹幕列表成功
				stopProgressDialog();
				// Clearing before adding replaces the list rather than appending, so the reload
				// after a post does not duplicate entries.
				mData.clear();
				BarrageList bl = (BarrageList) msg.obj;
				if (bl.getList() == null || bl.getList().size() == 0) {
				} else {
					mData.addAll(bl.getList());
					mAdapter.notifyDataSetChanged();
					sum.setText(bl.getList().size() + "");
				}
				break;
			case 1:
				stopProgressDialog();
				content.setText("");
				CommonUtils.showShortToast(baseContext, "添加成功");
				// The reload returns through case 0, which puts the new barrage into the list and
				// count.
				act.barrageList(liveId);
				break;
			case 3:
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, msg.obj.toString());
				break;
			case 4:
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "添加失败");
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_barragelist);
		// liveId is used by every load and post, so the starting intent must supply the "LiveId"
		// extra.
		liveId = getIntent().getExtras().getString("LiveId");
		init();
	}

	@Override
	protected void init() {
		// act must exist before barrageList is called at the end of init.
		act = new BarrageAction(mHandler);
		mData = new ArrayList<BarrageList.Barrage>();
		findViewById(R.id.comm_title_back).setOnClickListener(finishClick);
		findViewById(R.id.comm_title_right).setVisibility(View.GONE);
		((TextView) findViewById(R.id.comm_title_title)).setText("弹幕");
		mListView = (ListView) findViewById(R.id.barrage_list);
		mAdapter = new BarrageAdapter(baseContext, mData);
		content = (EditText) findViewById(R.id.barrage_content);
		send = (Button) findViewById(R.id.barrage_send);
		sum = (TextView) findViewById(R.id.barrage_sum);
		mListView.setAdapter(mAdapter);
		// The handler closes this dialog when the load result arrives.
		startProgressDialog();
		act.barrageList(liveId);
		send.setOnClickListener(this);
	}

	@Override
	protected void RequseData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.barrage_send:
			// Trimming makes whitespace-only input count as empty, so it is rejected with a
			// prompt.
			String c = content.getText().toString().trim();
			if (TextUtils.isEmpty(c)) {
				CommonUtils.showShortToast(baseContext, "请输入弹幕内容");
			} else {
				startProgressDialog();
				act.addBarrage(c, liveId);
			}
			break;
		default:
			break;
		}
	}
}
