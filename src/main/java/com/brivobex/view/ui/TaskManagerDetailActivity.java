/*
 * Shows one task's name, reminder date and remark list, and lets the user rename, remind, add
 * remarks to, delete or finish the task. Task data and changes go through a TaskAction built
 * around mHandler, which posts each result back as a message code; the handler then updates the
 * views or closes the screen. taskId is read from the intent extras and used by every request, so
 * the extras must carry "taskId" and "Status". One dialog is created lazily and reused for
 * renaming, adding a remark and confirming finish, with its behaviour chosen by a type code.
 */
package com.brivobex.view.ui;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.TaskAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.TaskDetail;
import com.brivobex.bean.TaskRemark;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.StringUtil;
import com.brivobex.view.adapter.TaskManagerDetailAdapter;
import com.brivobex.widget.TimeDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Screen for one task, driven by the "taskId" and "Status" extras.
 */
public class TaskManagerDetailActivity extends BaseActivity implements OnClickListener {
	// 布局
	private TextView nameText, remindTimeView;
	private LinearLayout bottom;
	private Button detBtn, finishBtn;
	private ImageView editImage, comm_title_right_image;
	private ListView mListView;
	private RelativeLayout timeRelative;
	// dialog
	private Dialog dialog = null;
	private View dialogView;
	private RelativeLayout cancleLayout, saveLayout;
	private TextView titleText;
	private EditText contentEd;
	// 数据
	private String taskId, remindTime;
	private List<TaskRemark> mData;
	// adapter
	private TaskManagerDetailAdapter mAdapter;
	// 接口
	private TaskAction task;
	/**
	 * Trimmed text from the last dialog save; kept so that code 202 can show the new name only
	 * after the server accepts it.
	 */
	private String content;
	private TimeDialog mTimeDialog;

	/**
	 * Set to true when the loaded task has a nonzero begin time.
	 */
	private boolean timeIsShow = false;
	
	/**
	 * Task status from the extras; "0" means still open, and only then can the task be edited,
	 * finished or deleted.
	 */
	private String status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taskmanger_detail);
		init();
	}

	/**
	 * 初始化
	 */
	protected void init() {
		// The action reports back through mHandler, so the handler must exist before any request
		// is sent.
		task = new TaskAction(mHandler);
		mData = new ArrayList<TaskRemark>();
		// getExtras() is not null-checked, so starting this screen without extras fails here.
		taskId = this.getIntent().getExtras().getString("taskId");
		status=this.getIntent().getExtras().getString("Status");
		// 上标
		findViewById(R.id.comm_title_back).setOnClickListener(finishClick);
		findViewById(R.id.comm_title_right).setVisibility(View.GONE);
		comm_title_right_image = (ImageView) findViewById(R.id.comm_title_right_image);
		comm_title_right_image.setVisibility(View.VISIBLE);
		comm_title_right_image.setImageResource(R.drawable.task_remind);
		ImageView add_detail=(ImageView)findViewById(R.id.add_detail);
		add_detail.setOnClickListener(this);
		
		
		((TextView) findViewById(R.id.comm_title_title)).setText("任务详情");
		timeRelative = (RelativeLayout) findViewById(R.id.task_detail_tiem_rl);
		// 中部的布局initilize
		remindTimeView = (TextView) findViewById(R.id.task_detail_time);
		// 下部的布局initilize
		detBtn = (Button) findViewById(R.id.delete_btn);
		finishBtn = (Button) findViewById(R.id.done_btn);
		// 第三部分的布局initilize
		nameText = (TextView) findViewById(R.id.task_detail_name);
		editImage = (ImageView) findViewById(R.id.task_detail_edit);
		mListView = (ListView) findViewById(R.id.task_detail_list);

		// 填充数据
		mAdapter = new TaskManagerDetailAdapter(baseContext, mData, mHandler,
				taskId); // 填适配器
		mListView.setAdapter(mAdapter); // 设置适配器
		bottom = (LinearLayout) findViewById(R.id.taskmangerdetail_dibu);
		// 请求数据
		task.taskdetail("" + UserInfo.getInstance().getUserId(), taskId);
		
		//判断status
		if ("0".equals(status)) {
			bottom.setVisibility(View.VISIBLE);
			add_detail.setVisibility(View.VISIBLE);
		} else {
			bottom.setVisibility(View.GONE);
			add_detail.setVisibility(View.GONE);
		}
		//子控件的事件监听
		detBtn.setOnClickListener(this);
		finishBtn.setOnClickListener(this);
		editImage.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		// 提醒时间
		timeRelative.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 万年历dialog选择日期
				if (mTimeDialog == null) {
					// Built on the first tap and reused; its confirm button sends the new time and
					// its cancel button only closes it.
					mTimeDialog = new TimeDialog(baseContext,
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									MobclickAgent.onEvent(baseContext, "ue68");
									mTimeDialog.updateTime();
									// The chosen time is kept as a raw number string; message 203
									// later reads it as seconds and reformats it.
									remindTime = String.valueOf(mTimeDialog
											.getTime());
									task.updateTaskTime(
											taskId, remindTime);
									mTimeDialog.dismiss();
								}
							}, new OnClickListener() {

								@Override
								public void onClick(View v) {
									mTimeDialog.dismiss();
								}

							});// 激活弹出窗口
				}
				mTimeDialog.show();
			}
		});
	}

	/**
	 * Handles TaskAction replies: 200 loads the task, 0 appends an added remark, 1 and 2 close the
	 * screen after delete or finish, 201 and 401 end a remark status change in the adapter, 202
	 * and 402 report a rename, 203 and 403 report a reminder change, and 3, 4, 5 and 404 show
	 * failure toasts.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 200:
				TaskDetail td = (TaskDetail) msg.obj;
				if (td.getDetail() != null)
					mData.addAll(removeEmptyData(td.getDetail()));

				nameText.setText(td.getName());
				// Begin time is seconds since the epoch, hence the ×1000 for Date; "0" means no
				// reminder, which hides the title reminder icon while the time row stays visible.
				if (Integer.parseInt(td.getBegintime()) != 0) {
					SimpleDateFormat format = new SimpleDateFormat("MM-dd");
					remindTime = format.format(new Date(Long.parseLong(td.getBegintime()) * 1000));
					remindTimeView.setText("任务提醒时间：" + remindTime);
					timeRelative.setVisibility(View.VISIBLE);
					comm_title_right_image.setVisibility(View.VISIBLE);
					timeIsShow = true;
				} else {
					timeRelative.setVisibility(View.VISIBLE);
					comm_title_right_image.setVisibility(View.GONE);
				}
				mAdapter.notifyDataSetChanged();
				break;
			// A newly added remark arrives here.
			case 0:
				// 添加数据
				TaskRemark tr = (TaskRemark) msg.obj;
				fillList(tr);
				break;
			case 1:
				// 删除完了更新
				String msg1 = (String) msg.obj;
				CommonUtils.showShortToast(baseContext, "删除成功");
                finish();
				break;
			case 2:
				// 完成了更新
				String msg2 = (String) msg.obj;
				CommonUtils.showShortToast(baseContext, "已完成");
				finish();
				// 1 and 2 close the screen because the task no longer belongs in its current list.
				break;
			// ---提示信息
			case 3:
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "添加任务详情失败");
				break;
			case 4:
				CommonUtils.showShortToast(baseContext, "删除失败");
				break;
			case 5:
				CommonUtils.showShortToast(baseContext, "完成失败");
				break;
			case 401:
				CommonUtils.showShortToast(baseContext, "修改明细状态失败");
				mAdapter.stopProgressDialog();
				break;
			case 201:
				String id = (String) msg.obj;
				mAdapter.stopProgressDialog(id);
				break;
			case 202:
				CommonUtils.showShortToast(baseContext, "修改任务名称成功");
				nameText.setText(content);
				break;
			case 402:
				CommonUtils.showShortToast(baseContext, "修改任务名称失败");
				break;
			case 203:
				// Uses the raw value stored by the time dialog, e.g. "86400" → 86 400 000 ms, then
				// replaces remindTime with its "MM-dd" text.
				remindTime = new SimpleDateFormat("MM-dd")
						.format(new Date(Long.parseLong(remindTime) * 1000));
				remindTimeView.setText("任务提醒时间：" + remindTime);
				comm_title_right_image.setVisibility(View.VISIBLE);
				CommonUtils.showShortToast(baseContext, "修改提醒时间成功");
				break;
			case 403:
				CommonUtils.showShortToast(baseContext, "修改提醒时间失败");
				break;
			case 404:
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "网络出错");
				break;
			}
		};

		// Drops remarks whose text is null, empty, "\n" or "\n\n"; other whitespace-only text,
		// such as " ", is kept.
		private List<TaskRemark> removeEmptyData(List<TaskRemark> detail) {
			List<TaskRemark> data = new ArrayList<TaskRemark>();
			for (int i = 0; i < detail.size(); i++) {
				TaskRemark tr = detail.get(i);
				if (!TextUtils.isEmpty(tr.getDetail())&&!tr.getDetail().equals("\n")&&!tr.getDetail().equals("\n\n")) {
					data.add(tr);
				}
			}
			return data;
		};
	};

	/**
	 * Appends tr to the end of mData, keeping the same list object the adapter was given, then
	 * refreshes the list and ends the add-remark progress dialog.
	 */
	private void fillList(TaskRemark tr) {
		List<TaskRemark> taskList = new ArrayList<TaskRemark>();
		for (int i = 0; i < mData.size(); i++) {
			TaskRemark t = mData.get(i);
			taskList.add(t);
		}
		taskList.add(tr);
		mData.clear();
		mData.addAll(taskList);
		mAdapter.notifyDataSetChanged();
		stopProgressDialog();
	}

	/**
	 * create dialog
	 */
	private void createDialog(String title, final int type) {
		// Views are looked up only once; later calls reuse them and change only the text and
		// listeners.
		if (dialog == null) {
			// ----------dialog布局
			dialog = new Dialog(baseContext);
			dialog.requestWindowFeature(1);
			dialog.setCancelable(false);
			dialogView = LayoutInflater.from(baseContext).inflate(
					R.layout.pupop_taskmanager_detail, null);

			cancleLayout = (RelativeLayout) dialogView
					.findViewById(R.id.pupop_taskmanager_detail_cancle); // 取消按钮
			saveLayout = (RelativeLayout) dialogView
					.findViewById(R.id.pupop_taskmanager_detail_save); // 确定按钮
			titleText = (TextView) dialogView.findViewById(R.id.pupop_taskmanager_detail_title); // 标题
			contentEd = (EditText) dialogView.findViewById(R.id.pupop_taskmanager_detail_content); // 信息输入
		}
		// 内容填写
		titleText.setText(title);
		if (type == 0) {
			contentEd.setText(nameText.getText().toString());
			contentEd.setEnabled(true);
		} else if (type == 1) {
			contentEd.setText("");
			contentEd.setEnabled(true);
		}else
		{
			//提示下
			contentEd.setText("此任务详情备注中还有未完成条目，是否继续此操作？");
			contentEd.setEnabled(false);
		}

		// Listeners are set again on each call so that save uses this call's type and not the one
		// captured when the dialog was first built.
		cancleLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		saveLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				content = contentEd.getText().toString().trim();
				if (type == 1) // 添加任务
				{
					MobclickAgent.onEvent(baseContext, "ue66");
					// Empty input shows a toast and returns before dismiss, so the dialog stays
					// open for correction.
					if (StringUtil.isNotNull(content)) // 判断是否空
					{
						task.taskAddRemark(taskId, content);
						startProgressDialog();
					} else {
						CommonUtils.showShortToast(baseContext, "请输入任务内容");
						return;
					}
				} else if (type == 0) // 修改任务名称
				{
					if (StringUtil.isNotNull(content)) // 判断是否空
					{
						task.updateTaskName(taskId, content);
					} else {
						CommonUtils.showShortToast(baseContext, "请输修改内容");
						return;
					}
				}else
				{
					//完成任务
					task.FinishTask(taskId);
				}
				// Cleared so that the next add-remark dialog opens blank.
				contentEd.setText("");
				dialog.dismiss();
			}
		});

		dialog.show();
		// The content view is set after show() on every call.
		dialog.setContentView(dialogView);
	}

	@Override
	protected void RequseData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.task_detail_edit:
			// 编辑任务名称
			createDialog("修改任务名称", 0);
			break;
		case R.id.delete_btn:
			// 删除任务
			MobclickAgent.onEvent(baseContext, "ue71");
			// Sent with no confirmation; success (1) closes the screen.
			task.DelTask(taskId);
			break;
		case R.id.done_btn:
			MobclickAgent.onEvent(baseContext, "ue72");
			boolean isFinish=true;
			//判断是否有记录未完成
			for(int i=0;i<mData.size();i++)
			{
				if (mData.get(i).getStatus().equals("0"))
				{
					isFinish=false;
					break;
				}
			}
			//如果全部完成
			if (isFinish)
			{
				//完成任务
				task.FinishTask(taskId);
			}else
			{
				createDialog("提示", 2);
			}
			break;
		case R.id.add_detail:
			MobclickAgent.onEvent(baseContext, "ue65");
			createDialog("添加任务明细", 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
