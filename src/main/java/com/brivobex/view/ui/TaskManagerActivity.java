/*
 * Lists the user's tasks in three tabs, one for each status value "0", "1" and "2", with a swipe
 * list whose rows open a detail screen. Each onResume asks TaskAction for the task list, and the
 * reply comes back through mHandler: message 0 stores the TaskManager in tm, saves it as JSON,
 * splits it into lists and builds a new adapter. Later messages change one task's status or
 * importance inside tm, then re-split the lists and refresh the adapter. Tab clicks set status and
 * rebuild the adapter, but only after the first reply has set tm. The handler, the tab clicks and
 * the swipe listener share status and shownTasks.
 */
package com.brivobex.view.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.fortysevendeg.swipelistview.SwipeListViewListener;
import com.jiachat.brivobex.R;
import com.brivobex.action.TaskAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.entity.TaskEntity;
import com.brivobex.entity.TaskManager;
import com.brivobex.utils.CommonUtils;
import com.brivobex.view.adapter.TaskManagerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TaskManagerActivity extends BaseActivity implements View.OnClickListener{
	private TextView taskmanager_no;
	private TextView taskmanager_yes;
	private TextView taskmanager_det;
	private RelativeLayout taskmanager_no_rl;
	private RelativeLayout taskmanager_yes_rl;
	private RelativeLayout taskmanager_det_rl;
	private ImageView taskmanager_no_image;
	private ImageView taskmanager_yes_image;
	private ImageView taskmanager_det_image;
	/**
	 * Maps each tab's layout id to its layout, and is only read by setTextBackground.
	 */
	private Map<Integer, RelativeLayout> map;
	private SwipeListView mSwipeListView;
	/**
	 * Screen width in pixels, set in init from the display metrics and public so other classes can
	 * read it.
	 */
	public static int deviceWidth;
	private TaskManagerAdapter mAdapter;
	private TaskAction taskAction;
	private TaskManager tm;
	private List<TaskEntity> shownTasks;
	private List<TaskEntity> yesList;
	private List<TaskEntity> noList;
	private List<TaskEntity> detList;
	/**
	 * Selected tab: 0, 1 or 2, matching the task status of the same digit. It is passed to the
	 * adapter and to the detail screen.
	 */
	private int status = 0; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taskmanager);
		init();
	}

	@Override
	protected void init() {
		findViewById(R.id.comm_title_back).setOnClickListener(finishClick);
		TextView title = (TextView) findViewById(R.id.comm_title_title);
		findViewById(R.id.comm_title_right).setVisibility(View.GONE);
		ImageView rightImage = (ImageView) findViewById(R.id.comm_title_right_image);
		rightImage.setVisibility(View.VISIBLE);
		title.setText("任务管理");
		rightImage.setImageResource(R.drawable.comm_add);
		rightImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            	MobclickAgent.onEvent(baseContext, "ue58");
                CommonUtils.turnTo(baseContext,
                        AddTaskActivity.class);
            }
        });
		map = new HashMap<Integer, RelativeLayout>();
		shownTasks = new ArrayList<TaskEntity>();
		yesList = new ArrayList<TaskEntity>();
		noList = new ArrayList<TaskEntity>();
		detList = new ArrayList<TaskEntity>();
		taskmanager_no = (TextView) findViewById(R.id.taskmanager_no);
		taskmanager_yes = (TextView) findViewById(R.id.taskmanager_yes);
		taskmanager_det = (TextView) findViewById(R.id.taskmanager_det);
		taskmanager_no_rl = (RelativeLayout) findViewById(R.id.taskmanager_no_rl);
		taskmanager_yes_rl = (RelativeLayout) findViewById(R.id.taskmanager_yes_rl);
		taskmanager_det_rl = (RelativeLayout) findViewById(R.id.taskmanager_det_rl);
		taskmanager_no_image = (ImageView) findViewById(R.id.taskmanager_no_image);
		taskmanager_yes_image = (ImageView) findViewById(R.id.taskmanager_yes_image);
		taskmanager_det_image = (ImageView) findViewById(R.id.taskmanager_det_image);
		map.put(R.id.taskmanager_no_rl, taskmanager_no_rl);
		map.put(R.id.taskmanager_yes_rl, taskmanager_yes_rl);
		map.put(R.id.taskmanager_det_rl, taskmanager_det_rl);
		mSwipeListView = (SwipeListView) findViewById(R.id.example_lv_list);
		deviceWidth = getDeviceWidth();
		// reload only registers the swipe listener; the list gets its data later, when onResume
		// fetches it.
		reload();
		taskmanager_no_rl.setOnClickListener(this);
		taskmanager_yes_rl.setOnClickListener(this);
		taskmanager_det_rl.setOnClickListener(this);
	}
	
	private int getDeviceWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }
	
	private void reload() {

        SwipeListViewListener swipeListViewListener;
        swipeListViewListener = new BaseSwipeListViewListener() {
            @Override
            public void onClickFrontView(int position) {
            	MobclickAgent.onEvent(baseContext, "ue64");
                Bundle bundle = new Bundle();
                // The position indexes shownTasks, which always points at the same list the current
                // adapter was built with, because both come from the same getData call.
                bundle.putString("taskId", shownTasks.get(position).getId());
                // Passes the selected tab as text, so tab 1 sends "1".
                bundle.putString("Status", status+"");
                CommonUtils.turnTo(baseContext,
                        TaskManagerDetailActivity.class, bundle);
            }

            @Override
            public void onListChanged() {
                // Closes any swiped-open row when the list data changes, so an open row is not
                // left showing over another task.
                mSwipeListView.closeOpenedItems();
            }

        };

        mSwipeListView.setSwipeListViewListener(swipeListViewListener);

    }

	/**
	 * Selected tabs get a #f4d01f background, a white label and the "_select" icon; other tabs get
	 * a white background and #e9e8e8 text.
	 */
	private void setTextBackground(int id) {
		Set<Integer> keySet = map.keySet();
		Iterator<Integer> iterator = keySet.iterator();
		while(iterator.hasNext()){
			int next = iterator.next();
			if (next == R.id.taskmanager_no_rl) {
				taskmanager_no_rl.setBackgroundColor(Color.parseColor("#f4d01f"));
				taskmanager_no_image.setImageResource(R.drawable.task_no_select);
				taskmanager_no.setTextColor(Color.parseColor("#ffffff"));
			} else {
				taskmanager_yes_rl.setBackgroundColor(Color
						.parseColor("#ffffff"));
				taskmanager_yes_image.setImageResource(R.drawable.task_yes);
				taskmanager_yes.setTextColor(Color.parseColor("#e9e8e8"));
				taskmanager_det_rl.setBackgroundColor(Color
						.parseColor("#ffffff"));
				taskmanager_det_image.setImageResource(R.drawable.task_det);
				taskmanager_det.setTextColor(Color.parseColor("#e9e8e8"));
			}
			if (next == R.id.taskmanager_yes_rl) {
				taskmanager_yes_rl.setBackgroundColor(Color.parseColor("#f4d01f"));
				taskmanager_yes_image.setImageResource(R.drawable.task_yes_select);
				taskmanager_yes.setTextColor(Color.parseColor("#ffffff"));
			} else {
				taskmanager_no_rl.setBackgroundColor(Color
						.parseColor("#ffffff"));
				taskmanager_no_image.setImageResource(R.drawable.task_no);
				taskmanager_no.setTextColor(Color.parseColor("#e9e8e8"));
				taskmanager_det_rl.setBackgroundColor(Color
						.parseColor("#ffffff"));
				taskmanager_det_image.setImageResource(R.drawable.task_det);
				taskmanager_det.setTextColor(Color.parseColor("#e9e8e8"));
			}
			if(next == R.id.taskmanager_det_rl){
				taskmanager_det_rl.setBackgroundColor(Color.parseColor("#f4d01f"));
				taskmanager_det_image.setImageResource(R.drawable.task_det_select);
				taskmanager_det.setTextColor(Color.parseColor("#ffffff"));
			}else{
				taskmanager_no_rl.setBackgroundColor(Color
						.parseColor("#ffffff"));
				taskmanager_no_image.setImageResource(R.drawable.task_no);
				taskmanager_no.setTextColor(Color.parseColor("#e9e8e8"));
				taskmanager_yes_rl.setBackgroundColor(Color
						.parseColor("#ffffff"));
				taskmanager_yes_image.setImageResource(R.drawable.task_yes);
				taskmanager_yes.setTextColor(Color.parseColor("#e9e8e8"));
			}
		}
		
	}

	@Override
	protected void RequseData() {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// One TaskAction is kept for the activity's life. The list is fetched again on every
		// resume, so returning from AddTaskActivity or the detail screen reloads it.
		if(taskAction == null){
			taskAction = new TaskAction(mHandler);
		}
		taskAction.GetTashList();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.taskmanager_no_rl:
			MobclickAgent.onEvent(baseContext, "ue61");
			// tm stays null until message 0 arrives, so tab clicks before the first load do
			// nothing.
			if(tm!=null){
				// Opened rows are closed before the adapter is replaced, so no row keeps its
				// swiped-open state in the new list.
				mSwipeListView.closeOpenedItems();
				status = 0;
				// getData must run before the adapter is built, because it points shownTasks at the
				// filtered list for the new status.
				getData(tm.getData());
				// The last argument tells the adapter which tab it is showing, and it matches the
				// status set above.
				mAdapter = new TaskManagerAdapter(this,
		                R.layout.item_taskmanager_list, shownTasks, mSwipeListView,
		                mHandler,0);
				mSwipeListView.setAdapter(mAdapter);
				taskmanager_no_rl.setBackgroundColor(Color.parseColor("#f4d01f"));
				taskmanager_no_image.setImageResource(R.drawable.task_no_select);
				taskmanager_no.setTextColor(Color.parseColor("#ffffff"));
				taskmanager_yes_rl.setBackgroundColor(Color.parseColor("#ffffff"));
				taskmanager_yes_image.setImageResource(R.drawable.task_yes);
				taskmanager_yes.setTextColor(Color.parseColor("#e9e8e8"));
				taskmanager_det_rl.setBackgroundColor(Color.parseColor("#ffffff"));
				taskmanager_det_image.setImageResource(R.drawable.task_det);
				taskmanager_det.setTextColor(Color.parseColor("#e9e8e8"));
			}
			break;
		case R.id.taskmanager_yes_rl:
			MobclickAgent.onEvent(baseContext, "ue62");
			if(tm!=null){
				mSwipeListView.closeOpenedItems();
				status = 1;
				getData(tm.getData());
				mAdapter = new TaskManagerAdapter(this,
				        R.layout.item_taskmanager_list, shownTasks, mSwipeListView,
				        mHandler,1);
				mSwipeListView.setAdapter(mAdapter);
				taskmanager_yes_rl.setBackgroundColor(Color.parseColor("#f4d01f"));
				taskmanager_yes_image.setImageResource(R.drawable.task_yes_select);
				taskmanager_yes.setTextColor(Color.parseColor("#ffffff"));
				taskmanager_no_rl.setBackgroundColor(Color.parseColor("#ffffff"));
				taskmanager_no_image.setImageResource(R.drawable.task_no);
				taskmanager_no.setTextColor(Color.parseColor("#e9e8e8"));
				taskmanager_det_rl.setBackgroundColor(Color.parseColor("#ffffff"));
				taskmanager_det_image.setImageResource(R.drawable.task_det);
				taskmanager_det.setTextColor(Color.parseColor("#e9e8e8"));
			}
			break;
		case R.id.taskmanager_det_rl:
			MobclickAgent.onEvent(baseContext, "ue63");
			if(tm!=null){
				mSwipeListView.closeOpenedItems();
				status = 2;
				getData(tm.getData());
				mAdapter = new TaskManagerAdapter(this,
				        R.layout.item_taskmanager_list, shownTasks, mSwipeListView,
				        mHandler,2);
				mSwipeListView.setAdapter(mAdapter);
				taskmanager_det_rl.setBackgroundColor(Color.parseColor("#f4d01f"));
				taskmanager_det_image.setImageResource(R.drawable.task_det_select);
				taskmanager_det.setTextColor(Color.parseColor("#ffffff"));
				taskmanager_no_rl.setBackgroundColor(Color.parseColor("#ffffff"));
				taskmanager_no_image.setImageResource(R.drawable.task_no);
				taskmanager_no.setTextColor(Color.parseColor("#e9e8e8"));
				taskmanager_yes_rl.setBackgroundColor(Color.parseColor("#ffffff"));
				taskmanager_yes_image.setImageResource(R.drawable.task_yes);
				taskmanager_yes.setTextColor(Color.parseColor("#e9e8e8"));
			}
			break;
		}
	}
	
	/**
	 * Created in a field initializer on the main thread, so messages from TaskAction and the
	 * adapter are handled on the UI thread. Codes 1, 2 and 7 set a task's status to "2", "1" and
	 * "0"; code 6 sets importance from arg1; 4, 5 and 404 only show errors.
	 */
	Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
			case 0:
				tm = (TaskManager) msg.obj;
				String json = JSON.toJSONString(tm);
				// commit writes the cached list to storage before it returns.
				loginEditor.putString("Task", json).commit();
				// getData uses the current status, so a reload keeps the tab the user had
				// selected.
				getData(tm.getData());
				mAdapter = new TaskManagerAdapter(TaskManagerActivity.this,
				        R.layout.item_taskmanager_list, shownTasks, mSwipeListView,
				        mHandler,status);
				mSwipeListView.setAdapter(mAdapter);
				break;
			case 1:
				String id = (String) msg.obj;
				// Codes 1, 2 and 7 assume tm and mAdapter are already set, which message 0 does
				// before any row action can send them.
				updateInfo(id,"2","status",null);
				getData(tm.getData());
				// With status unchanged, getData points shownTasks back at the same list object
				// the adapter was built with and refills it in place, so notifying the adapter is
				// enough to drop the moved task from this tab.
				mAdapter.notifyDataSetChanged();
				mAdapter.stopProgressDialog();
				mSwipeListView.closeOpenedItems();
				break;
			case 2:
				String finishId = (String) msg.obj;
				updateInfo(finishId,"1","status",null);
				getData(tm.getData());
				mAdapter.notifyDataSetChanged();
				mAdapter.stopProgressDialog();
				mSwipeListView.closeOpenedItems();
				break;
			case 4:
				CommonUtils.showShortToast(baseContext,"删除失败");
				break;
			case 5:
				CommonUtils.showShortToast(baseContext,"完成失败");
				break;
			case 6:
				String importId = (String) msg.obj;
				int important = msg.arg1;
				updateInfo(importId,"-1","import",important+"");
				// Importance does not decide which tab a task falls in, so the lists are not split
				// again and only the rows are redrawn.
				mAdapter.notifyDataSetChanged();
				mAdapter.stopProgressDialog();
				mSwipeListView.closeOpenedItems();
				break;
			case 7:
				String taskId = (String) msg.obj;
				updateInfo(taskId,"0","status",null);
				getData(tm.getData());
				mAdapter.notifyDataSetChanged();
				mAdapter.stopProgressDialog();
				mSwipeListView.closeOpenedItems();
				break;
			case 404:
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "网络出错");
				break;
			}        
        }
    };
	
	/**
	 * Scans tm's tasks in order and changes only the first one whose id matches; with no match
	 * nothing changes. A type of "status" sets the status; any other type sets importance from
	 * important and ignores the status argument. For example, ("a", "2", "status", null) moves
	 * task a into the third tab's bucket.
	 */
	private void updateInfo(String id,String status,String type,String important){
		for (int i = 0; i < tm.getData().size(); i++) {
			if("status".equals(type)){
				if(tm.getData().get(i).getId().equals(id)){
					tm.getData().get(i).setStatus(status);
					return;
				}
			}else{
				if(tm.getData().get(i).getId().equals(id)){
					tm.getData().get(i).setImportant(important);
					return;
				}
			}
		}
	}
	
	/**
	 * This splits tasks by status "0", "1" or "2", and tasks with any other status appear in no
	 * tab. shownTasks then refers to one of the three lists rather than a copy, and later calls
	 * clear and refill those same lists in place.
	 */
	private void getData(List<TaskEntity> allList){
		shownTasks.clear();
		noList.clear();
		yesList.clear();
		detList.clear();
		// Each task goes into at most one list, and order within each list follows the server
		// list.
		for (int i = 0; i < allList.size(); i++) {
			TaskEntity te = allList.get(i);
			if("0".equals(te.getStatus())){
				noList.add(te);
			}else if("1".equals(te.getStatus())){
				yesList.add(te);
			}else if("2".equals(te.getStatus())){
				detList.add(te);
			}
		}
		// Any status other than 0 or 1 selects detList, so the third tab also covers out-of-range
		// values.
		if(status == 0){
			shownTasks = noList;
		}else if(status == 1){
			shownTasks = yesList;
		}else{
			shownTasks = detList;
		}
	}
}
