/*
 * Budget overview for the current invitation. At creation it loads the budget and its expense
 * records through FinancialManagerAction. It then shows the formatted budget, the sum spent, a
 * ring showing spending as a percentage of the budget, and the record list. The handler serves two
 * requests: code 0 carries the list and code 1 carries one record's details, which open in
 * FinancialShowDetailActivity. Editing the budget goes through FinancialEditActivity for a result
 * and redraws the ring without reloading. Adding a record finishes this screen, and the add screen
 * reopens it.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.FinancialManagerAction;
import com.brivobex.action.FinancialShowAciton;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.FinancialDetailBean;
import com.brivobex.bean.FinancialManagerResponse;
import com.brivobex.utils.CommonUtils;
import com.brivobex.view.adapter.FinancialManagerAdapter;
import com.brivobex.widget.RoundProgressBar;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

public class FinancialManagerActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView tv_myfin_afm;// 预算中的金额
	private ImageView iv_edit_afm;// 编辑按钮
	private TextView tv_payer_afm;// 已支出的金额
	private RoundProgressBar progress_afm;// 进度条
	private ListView lv_detail_afm;// 列表
	private FinancialManagerResponse myBean;// 接受数据的bean
	/**
	 * Sum of every record's budget_money, shown as the amount spent and compared with the budget
	 * to draw the ring.
	 */
	private long spent = 0;// 已支出金额
	private int userId;
	/**
	 * Starting point for showRunProgress; that method's worker thread reads and increments it.
	 */
	private int progress = 1;// 控制带动画的进度条展示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	protected void init() {
		
		
		setContentView(R.layout.activity_financial_manager);

		findViewById(R.id.comm_title_back).setOnClickListener(finishClick);
		findViewById(R.id.comm_title_right).setVisibility(View.GONE);
		((TextView)findViewById(R.id.comm_title_title)).setText("财务管理");
		
		ImageView titleImage = (ImageView) findViewById(R.id.comm_title_right_image);// 添加按钮
		titleImage.setVisibility(View.VISIBLE);
		titleImage.setImageResource(R.drawable.comm_add);

		tv_myfin_afm = (TextView) findViewById(R.id.tv_myfin_afm);// 预算中的钱
		iv_edit_afm = (ImageView) findViewById(R.id.iv_edit_afm);// 编辑
		tv_payer_afm = (TextView) findViewById(R.id.tv_payer_afm);// 已支出的钱
		progress_afm = (RoundProgressBar) findViewById(R.id.roundProgressBar);// 进度条

		lv_detail_afm = (ListView) findViewById(R.id.lv_detail_afm);// 列表
		lv_detail_afm.setOnItemClickListener(this);// 点击listview进入详情页面

		iv_edit_afm.setOnClickListener(this);// 编辑
		titleImage.setOnClickListener(this);

		userId = UserInfo.getInstance().getUserId();

		// Runs each time the screen is created, which is how the list refreshes after a record is
		// added.
		new FinancialManagerAction(handler).getData(String.valueOf(userId),
				InvitationInfo.getInstance().getCurrentInvitation().getQj_id());
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				myBean = (FinancialManagerResponse) msg.obj;// 接收数据
				FinancialManagerAdapter adapter = new FinancialManagerAdapter(
						myBean, FinancialManagerActivity.this);

				stopProgressDialog();
				try {
					// ",###" groups thousands and drops decimals; for example, "1234567" is shown
					// as "1,234,567". An empty budget, or one that fails to parse, is shown as
					// "未设置".
					if (!TextUtils.isEmpty(myBean.budget)) {
						DecimalFormat decimalFormat = new DecimalFormat(",###");
						tv_myfin_afm.setText(decimalFormat.format(Double
								.parseDouble(myBean.budget)));
					} else {
						tv_myfin_afm.setText("未设置");
					}
				} catch (Exception e) {
					tv_myfin_afm.setText("未设置");
				}

				// 计算已支出的钱数
				for (int i = 0; i < myBean.reg.size(); i++) {
					spent += Integer.parseInt(myBean.reg.get(i).budget_money);
				}
				// 画进度条
				if (!TextUtils.isEmpty(myBean.budget)) {
					String myBudget = myBean.budget;
					int money = Integer.parseInt(myBudget);// 预算的钱

					// A zero budget leaves the ring as it is, which also avoids dividing by zero
					// below.
					if (money != 0) {
						if (money < spent) {
							progress_afm.setCricleColor(getResources()
									.getColor(R.color.roundProgressColor));// 改变背景色
							progress_afm
									.setCricleProgressColor(Color.RED);
							// When spending is over budget, the ring turns red and shows the
							// overrun as a percentage of the budget; budget 1000 and spent 1500
							// gives 500*100/1000 = 50.
							int percent = (int) ((spent - money) * 100 / money);// 超出预算部分占预算的百分比
							progress_afm.setProgress(percent);
						} else {
							// Integer division truncates; spent 333 against budget 1000 gives 33.
							int percent = (int) (spent * 100 / money);// 已支出的钱除以预算的钱等于百分比
							progress_afm.setCricleColor(getResources()
									.getColor(R.color.rouncolor));// 改变背景色
							progress_afm
									.setCricleProgressColor(getResources()
											.getColor(
													R.color.roundProgressColor));// 设置进度颜色
							 progress_afm.setProgress(percent);
						}
					}
				}

				// The spent amount is shown without thousands grouping, unlike the budget.
				tv_payer_afm.setText(String.valueOf(spent));
				lv_detail_afm.setAdapter(adapter);
				break;
			case 1:
				stopProgressDialog();
				// Reply to the detail request sent from onItemClick; the bean is passed under the
				// key "dataBean".
				FinancialDetailBean dataBean = (FinancialDetailBean) msg.obj;
				// 向详情页传值（传成功的话）

				Intent intent = new Intent(FinancialManagerActivity.this,
						FinancialShowDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("dataBean", dataBean);
				intent.putExtras(bundle);
				startActivity(intent);

				break;
			// Codes 3 and 4 only close the dialog and show nothing to the user.
			case 3:
				stopProgressDialog();
				break;
			case 4:
				stopProgressDialog();
				break;
			case 404:
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "网络出错");
				break;
			}
		}
	};

	@Override
	protected void RequseData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_edit_afm:// 编辑跳转到编辑页面
			MobclickAgent.onEvent(baseContext, "ue77");
			Intent intent = new Intent(this, FinancialEditActivity.class);
			// Request code 100 is matched in onActivityResult, which reads the "money" extra that
			// FinancialEditActivity returns on success.
			startActivityForResult(intent, 100);
			/**
			 * 友盟绑定事件点击次数
			 */
			MobclickAgent.onEvent(this.getApplicationContext(), "ue48");
			break;

		case R.id.comm_title_right_image:// 添加财务管理
			CommonUtils.turnTo(FinancialManagerActivity.this,
					FinancialAddActivity.class);
			MobclickAgent.onEvent(this.getApplicationContext(), "ue75");
			// This screen closes here; FinancialAddActivity opens a new instance when it exits.
			finish();
			break;
		default:
			break;
		}
	}

	// 接收返回的数据
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Redraws the ring locally from the new budget and the spent value already known, without
		// requesting the list again.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			String newMoney = data.getStringExtra("money");// 拿到的新设置的金额

			try {
				DecimalFormat decimalFormat = new DecimalFormat(",###");
				String p2 = decimalFormat.format(Double.parseDouble(newMoney));
				tv_myfin_afm.setText(p2);// 预算中的金额

				Double money = Double.parseDouble(newMoney);
				int percent;

				if (money < spent) {
					progress_afm.setCricleColor(getResources().getColor(
							R.color.roundProgressColor));// 改变背景色
					progress_afm.setCricleProgressColor(Color.RED);
					// Uses double arithmetic; a budget of 1000 with spent 1500 gives (150000 -
					// 100000) / 1000 = 50.
					percent = (int) (((spent * 100) - (money * 100)) / (money));
					progress_afm.setProgress(percent);
				} else {
					percent = (int) (spent * 100 / money);// 已支出的钱除以预算的钱等于百分比
					progress_afm.setCricleColor(getResources().getColor(
							R.color.rouncolor));// 改变背景色
					progress_afm.setCricleProgressColor(getResources().getColor(
							R.color.roundProgressColor));// 设置进度颜色
					progress_afm.setProgress(percent);
				}
			} catch (Exception e) {
				// A "money" value that is not a number ends up here and shows "设置错误".
				tv_myfin_afm.setText("设置错误");
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		MobclickAgent.onEvent(baseContext, "ue79");
		Object o = parent.getAdapter().getItem(position);// 拿到点击item的o
		Integer k = (Integer) o;
		// The record id is taken by list position from myBean.reg, so the list rows must keep the
		// order of reg.
		String budgetId = myBean.reg.get(position).budget_id;

		FinancialShowAciton action = new FinancialShowAciton(handler);
		action.getData(userId,
				InvitationInfo.getInstance().getCurrentInvitation().getQj_id(),
				budgetId);

		startProgressDialog();

	}

	/**
	 * Animates the ring on a background thread, raising progress one point every 40 ms until it
	 * passes myProgress. Because progress is a field and is not reset, a second call continues
	 * from where the first stopped.
	 */
	private void showRunProgress(final int myProgress) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (progress <= myProgress) {
					progress++;
					progress_afm.setProgress(progress);
					try {
						Thread.sleep(40);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

}
