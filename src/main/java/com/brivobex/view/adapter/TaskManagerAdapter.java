/*
 * Shows tasks in a SwipeListView with one of three row layouts, chosen by the status fixed at
 * construction. Each layout's back panel has buttons that show a shared progress dialog and then
 * call a TaskAction method: delete, finish, toggle important or redo. TaskAction is built with the
 * caller's Handler. The adapter never dismisses the dialog itself, so the owner must call
 * stopProgressDialog when work is done. On each inflation the swipe offset is set from the device
 * width and the back panel's width.
 */
package com.brivobex.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.jiachat.brivobex.R;
import com.brivobex.action.TaskAction;
import com.brivobex.entity.TaskEntity;
import com.brivobex.widget.CustomProgressDialog;

import java.util.List;

public class TaskManagerAdapter extends BaseAdapter{
	 private LayoutInflater mInflater;
	   private SwipeListView mSwipeListView;
	   private CustomProgressDialog progressDialog = null;
	   private TaskAction taskAction;
	   private int status=0;//0.进行中，1是已完成 2 是回收站
	 private  List<TaskEntity> objects;
	 private Handler handler;
	 private Context mContext;
	 /**
	  * Holds the importance flag sent by the last click, recomputed from the task before each
	  * request.
	  */
	 private int look=0;
	 /**
	  * Back-panel width from the layout params of the most recently inflated row, returned by
	  * getWidth. It is 0 until a row has been inflated.
	  */
	 private int width;
	 public TaskManagerAdapter(Context context, int textViewResourceId,
			List<TaskEntity> objects,SwipeListView mSwipeListView,Handler h,int s) {
	   this.objects = objects;
	   this.mSwipeListView =mSwipeListView;
	   mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	   handler=h;
	   mContext=context;
	   status=s;
	   taskAction = new TaskAction(handler);
	 }
	  
	 @Override
	 public View getView(final int position, View convertView, ViewGroup parent) {
	   NoViewHolder noHolder=null;
	   DetViewHolder  detHolder=null;
	   YesViewHolder yesHolder=null;
	   // status never changes after construction, so every recycled view carries the holder type
	   // matching status, and the casts in the else branch are consistent.
	   if (convertView == null) {
		 if(status==0){
			 convertView = mInflater.inflate(R.layout.item_taskmanager_list, parent,false);
			 noHolder=new NoViewHolder();
			 noHolder.mFrontText = (TextView)convertView.findViewById(R.id.example_row_tv_title);
			 noHolder.image = (ImageView)convertView.findViewById(R.id.comm_task_look);
			 noHolder.back=(LinearLayout)convertView.findViewById(R.id.back);
			 noHolder.lookImage=(ImageView)convertView.findViewById(R.id.item_taskmanager_lookimage);
			 // The left offset is device width minus back-panel width, so a swipe reveals exactly
			 // the back panel. For example, a 1080 px screen and a 300 px panel give an offset of
			 // 780.
			 width=noHolder.back.getLayoutParams().width;
			 mSwipeListView.setOffsetLeft(getDeviceWidth()-width);
			 noHolder.look=(RelativeLayout)convertView.findViewById(R.id.item_taskmanager_look);
			 noHolder.gou=(RelativeLayout)convertView.findViewById(R.id.item_taskmanager_gou);
			 noHolder.delete=(RelativeLayout)convertView.findViewById(R.id.item_taskmanager_delete);
			 convertView.setTag(noHolder);
		 }
		 
		 if(status==1){
			 convertView = mInflater.inflate(R.layout.item_taskmanager_list1, parent,false);
			 yesHolder=new YesViewHolder();
			 yesHolder.mFrontText = (TextView)convertView.findViewById(R.id.example_row_tv_title);
			 yesHolder.image = (ImageView)convertView.findViewById(R.id.comm_task_look);
			 yesHolder.back=(LinearLayout)convertView.findViewById(R.id.back);
			 yesHolder.cong=(TextView)convertView.findViewById(R.id.item_taskmanager_list1_congzuo);
			 yesHolder.delete=(RelativeLayout)convertView.findViewById(R.id.item_taskmanager_list1_delete);
			 width=yesHolder.back.getLayoutParams().width;
			 mSwipeListView.setOffsetLeft(getDeviceWidth()-width);
			 convertView.setTag(yesHolder);
		 }
		 
		 if(status==2){
			 convertView = mInflater.inflate(R.layout.item_taskmanager_list2, parent,false);
			 detHolder=new DetViewHolder();
			 detHolder.mFrontText = (TextView)convertView.findViewById(R.id.example_row_tv_title);
			 detHolder.image = (ImageView)convertView.findViewById(R.id.comm_task_look);
			 detHolder.back=(LinearLayout)convertView.findViewById(R.id.back);
			 width=detHolder.back.getLayoutParams().width;
			 mSwipeListView.setOffsetLeft(getDeviceWidth()-width);
			 detHolder.hui=(TextView)convertView.findViewById(R.id.item_taskmanager_list2_hui);
			 convertView.setTag(detHolder);
		 }
		}else{
			switch(status){
			  case 0:
				  noHolder=(NoViewHolder)convertView.getTag();
				  break;
			  case 1:
				  yesHolder=(YesViewHolder)convertView.getTag();
				  break;
			  case 2:
				  detHolder=(DetViewHolder)convertView.getTag();
				  break;
			}
	  }
	if(status==0){
		// Listeners are set again on every bind so a recycled row acts on its current position,
		// captured through the final parameter.
		noHolder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startProgressDialog();
				taskAction.DelTask(objects.get(position).getId());
			}
		});
		noHolder.gou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startProgressDialog();
				taskAction.FinishTask(objects.get(position).getId());
			}
		});
		// Only the exact string "0" means not important, showing the empty box and hiding the
		// marker. Any other value, including null, is treated as important.
		if("0".equals(objects.get(position).getImportant())){
			noHolder.image.setVisibility(View.GONE);
			noHolder.lookImage.setImageResource(R.drawable.task_box);
		}else{
			noHolder.image.setVisibility(View.VISIBLE);
			noHolder.lookImage.setImageResource(R.drawable.task_box_on);
		}
		noHolder.look.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startProgressDialog();
				// Sends the opposite of the current flag: "1" when the task reads "0", otherwise
				// "0".
				if("0".equals(objects.get(position).getImportant())){
					look=1;
				}else{
					look=0;
				}
				taskAction.importantTask(objects.get(position).getId(),look+"");
			}
		});
		noHolder.mFrontText.setText(objects.get(position).getName());
	}
	if(status==2){
		   detHolder.mFrontText.setText(objects.get(position).getName());
			detHolder.hui.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startProgressDialog();
					taskAction.redoTask(objects.get(position).getId());
				}
			});
		}
	if(status==1){
	   yesHolder.mFrontText.setText(objects.get(position).getName());
	   yesHolder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startProgressDialog();
				taskAction.DelTask(objects.get(position).getId());
			}
		});
	   yesHolder.cong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startProgressDialog();
				taskAction.redoTask(objects.get(position).getId());
			}
		});
	}
	    return convertView;
	 }
 
	 @Override
	 public int getCount() {
	   // objects must be non-null.
	   return objects.size();
	 }
	 @Override
	 public Object getItem(int position) {
	   return objects.get(position);
	 }
	 @Override
	 public long getItemId(int position) {
	   return position;
	 }
	 class ViewHolder {
		   public LinearLayout back;
		   public ImageView image;
	       public TextView  mFrontText;
	 }
	 class NoViewHolder extends ViewHolder{
		 RelativeLayout delete;
		 RelativeLayout look;
		 RelativeLayout gou;
		 ImageView lookImage;
	 }
	 class DetViewHolder extends ViewHolder{
		 TextView hui;
	 }
	 
	 class YesViewHolder extends ViewHolder{
		 TextView cong;
		 RelativeLayout delete;
	 }
	 
	 /**
	  * Creates the dialog lazily and reuses it, so repeated clicks show the same instance.
	  */
	 protected void startProgressDialog(){
			if (progressDialog == null){
				progressDialog = CustomProgressDialog.createDialog(mContext);
			}
			progressDialog.show();
		}
	 
	 /**
	  * Nulls the field after dismissing so the next start creates a fresh dialog. It does nothing
	  * when no dialog exists.
	  */
	 public void stopProgressDialog(){
			if (progressDialog != null){
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	 
	 public int getWidth(){
		 return width;
	 }
	 
	 private int getDeviceWidth(){
			return mContext.getResources().getDisplayMetrics().widthPixels;
		}
}
