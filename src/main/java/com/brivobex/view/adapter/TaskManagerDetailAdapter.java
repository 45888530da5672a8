/*
 * Lists the TaskRemark entries of one task, each showing its detail text and a status icon.
 * Tapping the icon shows a progress dialog and sends the opposite status through
 * TaskAction.updateTaskRetailStatus. The caller then calls stopProgressDialog with the remark id
 * to flip that entry's status locally, redraw the list and dismiss the dialog, or calls the
 * no-argument version to dismiss only. createDialog builds one reusable popup for entering remark
 * text and, for type 1, sends it with taskAddRemark.
 */
package com.brivobex.view.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.TaskAction;
import com.brivobex.bean.TaskRemark;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.StringUtil;
import com.brivobex.widget.CustomProgressDialog;

import java.util.List;

public class TaskManagerDetailAdapter extends BaseAdapter{
	private Context mContext;
	private CustomProgressDialog progressDialog = null;
	private List<TaskRemark> mData;
	/**
	 * Both fields are overwritten on each getView call, so they refer only to the last row bound.
	 */
	ViewHolder holder=null;
	View rootView;
	private Dialog dialog = null;
	private View dialogView;
	private RelativeLayout cancleLayout;
	private RelativeLayout saveLayout;
	private TextView titleText;
	private EditText contentEd;
	private TaskAction task;
	private String taskId;

	public TaskManagerDetailAdapter(Context c, List<TaskRemark> d, Handler handler,String taskId) {
		mContext = c;
		mData = d;
		task = new TaskAction(handler);
		this.taskId = taskId;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_task_detail_list, null);
			rootView = convertView;
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.item_task_detail_name);
			holder.image = (ImageView)convertView.findViewById(R.id.item_tesk_detail_image);
			holder.goneName = (EditText) convertView
					.findViewById(R.id.item_task_detail_gonename);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The hidden EditText receives the same detail text as both its content and its tag.
		holder.name.setText(mData.get(position).getDetail());
		holder.goneName.setText(mData.get(position).getDetail());
		holder.goneName.setTag(mData.get(position).getDetail());
		// The colour is set on every bind so recycled rows share one text colour.
		holder.name.setTextColor(Color.parseColor("#4c4a4b"));
		// getStatus must be non-null. "0" shows task_look, and any other value shows task_look_on.
		if(mData.get(position).getStatus().equals("0")){
			holder.image.setImageResource(R.drawable.task_look);
		}else{
			holder.image.setImageResource(R.drawable.task_look_on);
		}
		
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon is not changed here. It flips only when the caller later passes this
				// remark's id to stopProgressDialog(String).
				if(mData.get(position).getStatus().equals("0")){
					startProgressDialog();
					task.updateTaskRetailStatus(mData.get(position).getId(), "1");
				}else{
					startProgressDialog();
					task.updateTaskRetailStatus(mData.get(position).getId(), "0");
				}
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		TextView name;
		ImageView image;
		EditText goneName;
	}

	protected void startProgressDialog(){
		if (progressDialog == null){
			progressDialog = CustomProgressDialog.createDialog(mContext);
		}
		progressDialog.show();
	}

	/**
	 * Acts only while a dialog is open. The parameter is compared against TaskRemark ids, not the
	 * adapter's own taskId field.
	 */
	public void stopProgressDialog(String taskId){
		if (progressDialog != null){
			updateTaskDetail(taskId);
			this.notifyDataSetChanged();
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	public void stopProgressDialog(){
		if (progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	
	private void updateTaskDetail(String taskId){
		// Stops at the first remark with a matching id. An id that matches nothing leaves the data
		// unchanged, though the list is still refreshed.
		for(int i=0; i<mData.size(); i++){
			TaskRemark tr = mData.get(i);
			if(taskId.equals(tr.getId())){
				String status = tr.getStatus();
				// For example, "0" becomes "1", and any other value becomes "0".
				tr.setStatus(status.equals("0") ? "1" : "0");
				break;
			}
		}
	}
	
	/**
	 * The dialog and its views are built on the first call and reused afterwards. The listeners
	 * are replaced on every call so they capture the latest type and taskId.
	 */
	private void createDialog(final String title,final int type,final String taskId){
		if (dialog == null) {
			dialog = new Dialog(mContext);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(false);
			dialogView = LayoutInflater.from(mContext).inflate(R.layout.pupop_taskmanager_detail,null);
			cancleLayout = (RelativeLayout)dialogView.findViewById(R.id.pupop_taskmanager_detail_cancle);
			saveLayout = (RelativeLayout)dialogView.findViewById(R.id.pupop_taskmanager_detail_save);
			titleText = (TextView)dialogView.findViewById(R.id.pupop_taskmanager_detail_title);
			contentEd = (EditText)dialogView.findViewById(R.id.pupop_taskmanager_detail_content);
		}
		titleText.setText(title);
		cancleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		saveLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = contentEd.getText().toString().trim();
				 if(type==1){
					// Blank input shows a toast and returns before dismissing, so the dialog stays
					// open for correction. A type other than 1 only closes the dialog.
					if(!StringUtil.isNotNull(content)){
						CommonUtils.showShortToast(mContext, "请输入任务内容");
						return;
					}
					// The request is sent before the progress dialog appears, and the popup is
					// then dismissed.
					task.taskAddRemark(taskId,content);
					startProgressDialog();
				}
				dialog.dismiss();
			}
		});
		dialog.show();
		dialog.setContentView(dialogView);
	}
}
