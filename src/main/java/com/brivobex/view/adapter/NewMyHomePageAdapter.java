/*
 * Lists circle posts under day headers: each row shows a bold two-digit day with a Chinese month
 * name, optional text, up to four photo thumbnails in two rows with a photo count, and a delete
 * icon when the logged-in user id matches the response's user_id. getView builds the header label,
 * hides it when it equals the label built from the previous row, and hands the photo list to
 * addView. A delete tap records the row in deletePosition and opens one shared confirmation
 * dialog. Confirming shows a progress dialog and starts the delete with this adapter's handler,
 * which removes the recorded row and refreshes on message 0 or only closes the dialog on message
 * 3.
 */
package com.brivobex.view.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jiachat.brivobex.R;
import com.brivobex.action.DeleteMyCircleNews;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.FriendGroupResponse;
import com.brivobex.utils.DateUtil;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.utils.StringUtil;
import com.brivobex.widget.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class NewMyHomePageAdapter extends BaseAdapter {
	private Context mContext;
	private FriendGroupResponse mData;
	private Handler mHandle;
	private List<Integer> indexList;

	public NewMyHomePageAdapter(FriendGroupResponse data, Context context,
			Handler handle) {
		this.mContext = context;
		this.mData = data;
		this.mHandle = handle;
		indexList = new ArrayList<Integer>();
	}

	@Override
	public int getCount() {
		// mData.list must be non-null; there is no empty fallback here.
		return mData.list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflating with a null parent means the item layout's own root layout parameters are
			// not applied.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.new_myhomepage_item, null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.new_home_time);
			holder.image = (LinearLayout) convertView.findViewById(R.id.new_home_image);
			holder.content = (TextView) convertView.findViewById(R.id.new_home_content);
			holder.count = (TextView) convertView.findViewById(R.id.new_home_count);
			holder.detele = (ImageView) convertView.findViewById(R.id.new_home_detele);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// circle_time must be numeric text; the day part is zero-padded so the label always starts
		// with two digits, which the spans below rely on.
		long time = Long.parseLong(mData.list.get(position).circle_time);
		String year = String.valueOf(DateUtil.cutTime(time, 0));
		String month = String.valueOf(DateUtil.cutTime(time, 1));
		String date = String.valueOf(DateUtil.cutTime(time, 2));
		if(date.length()==1){
			date = "0"+date;
		}
		String mydate = month + "/" + date;
		// For a day part of 5 and a month part of 3 the label is "05 三月".
		String myTime = date  + " " +  getMonth(month);
		SpannableString spanString = new SpannableString(myTime);
		// Characters 0 to 2, the two-digit day, are drawn at 20 dp and bold, while the month name
		// keeps the TextView's own style.
		spanString.setSpan(new AbsoluteSizeSpan(20, true), 0, 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, spanString.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.time.setText(spanString);
		
		if (position == 0) {
			holder.time.setVisibility(View.VISIBLE);
		} else {
			// lastDate and lastTime serve as scratch fields holding the previous row's day and
			// month parts, and the header is hidden only when the label rebuilt from them equals
			// this row's label exactly.
			lastDate = String.valueOf(DateUtil.cutTime(Long.parseLong(mData.list.get(position - 1).circle_time), 2));
			lastTime =  String.valueOf(DateUtil.cutTime(Long.parseLong(mData.list.get(position - 1).circle_time), 1));
			String lastMyDate = lastDate+" "+getMonth(lastTime);
			if(myTime.equals(lastMyDate)){
				holder.time.setVisibility(View.GONE);
			}else{
				holder.time.setVisibility(View.VISIBLE);
			}
		}
		
		if(StringUtil.isNotNull(mData.list.get(position).circle_content)){
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(mData.list.get(position).circle_content);
		}else{
			// INVISIBLE rather than GONE keeps the text's space in the row when a post has no
			// text.
			holder.content.setVisibility(View.INVISIBLE);
		}
		
		// A null or empty photo list hides both the image area and the count; otherwise the count
		// reads "共N张" with N the list size.
		if(mData.list.get(position).circle_photo!=null&&mData.list.get(position).circle_photo.size()>0){
			holder.image.setVisibility(View.VISIBLE);
			holder.count.setVisibility(View.VISIBLE);
			holder.count.setText("共"+mData.list.get(position).circle_photo.size()+"张");
		}else{
			holder.image.setVisibility(View.GONE);
			holder.count.setVisibility(View.GONE);
		}
		// Called even when the image area is hidden, so the rows it held before are removed either
		// way.
		addView(holder.image,mData.list.get(position).circle_photo);
		
		// mData.user_id must be numeric text, or Integer.parseInt throws; the listener is cleared
		// when hidden so a reused row cannot keep another row's delete action.
		if(UserInfo.getInstance().getUserId()==Integer.parseInt(mData.user_id)){
			holder.detele.setOnClickListener(new DeleteListener(position));
			holder.detele.setVisibility(View.VISIBLE);
		}else{
			holder.detele.setOnClickListener(null);
			holder.detele.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView time, content, count;
		LinearLayout image;
		ImageView detele;
	}
	
	protected void startProgressDialog() {
		// Built lazily and reused until stopProgressDialog clears the field.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	protected void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	/**
	 * Index of the row the last delete tap targeted, shared by the dialog's confirm button and the
	 * handler; a new tap replaces it.
	 */
	private int deletePosition;
	private CustomProgressDialog progressDialog = null;
	/**
	 * Created on the first delete tap and reused afterwards, so its confirm button reads
	 * deletePosition at click time instead of capturing a position.
	 */
	private AlertDialog alertDialog = null;
	
	/**
	 * Fills parent with up to two rows of two images. Size 1 gives one row with one full-height
	 * image, and size 2 gives one row with pictures 0 and 1. For 3, only the first row gets
	 * pictures 0 and 1. For 4 and up, row i shows pictures 2i and 2i+1, so the rows show (0,1) and
	 * (2,3). A non-null empty list still adds two empty rows, which getView hides along with the
	 * image area.
	 */
	private void addView(LinearLayout parent,List<String> picList){
		parent.removeAllViews();
		if(picList==null){
			return;
		}
		LinearLayout rootLayout;
		ImageView im,im1;
		int size = picList.size();
		for(int i=0;i<2;i++){
			// Each row is inflated fresh, so visibility and size changes made to its images below
			// never carry over to later calls.
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.new_home_imagelayout_item, null);
			rootLayout = (LinearLayout)view.findViewById(R.id.new_home_imagelayout_root);
			 im = (ImageView)view.findViewById(R.id.new_home_imagelayout_image1);
			 im1 = (ImageView)view.findViewById(R.id.new_home_imagelayout_image2);
			
			// size/2>=2 holds for four or more pictures; e.g. size 6 fills rows (0,1) and (2,3),
			// and each row gets weight 1 so the two rows share the parent's space evenly.
			if(size/2>=2){
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					lp.weight=1;
					rootLayout.setLayoutParams(lp);
					ImageDisplayUtil.disPlayImage("http://images.example/" + picList.get(2*i), im);
					ImageDisplayUtil.disPlayImage("http://images.example/" + picList.get(2*i+1), im1);
			}
			
			// This branch takes odd sizes 3, 7, 9 and up; size 5 is left out because the block
			// above already fills both rows, and for 7 or more it sets pictures 0 and 1 of the
			// first row to the same images again.
			if(size!=1&&size!=5&&size%2==1){
				if(i==0){
					ImageDisplayUtil.disPlayImage("http://images.example/" + picList.get(i), im);
					ImageDisplayUtil.disPlayImage("http://images.example/" + picList.get(i+1), im1);
				}
			}
			
			// One picture fills the row's height and hides the second slot, and break stops after
			// a single row.
			if(size==1){
				ImageDisplayUtil.disPlayImage("http://images.example/" + picList.get(i), im);
				 im1.setVisibility(View.GONE);
				ViewGroup.LayoutParams lp = im.getLayoutParams();
				lp.height=ViewGroup.LayoutParams.MATCH_PARENT;
				im.setLayoutParams(lp);
				parent.addView(view);
				break;
			}
			
			// Two pictures fill one row; every other size falls to the else and adds both rows,
			// filled or not.
			if(size==2){
				ImageDisplayUtil.disPlayImage("http://images.example/" + picList.get(i), im);
				ImageDisplayUtil.disPlayImage("http://images.example/" + picList.get(i+1), im1);
				parent.addView(view);
				break;
			}else{
				parent.addView(view);
			}
			
		}
	}

	private class DeleteListener implements View.OnClickListener {
		int position;

		public DeleteListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View arg0) {
			// The position is stored before the dialog opens so the confirm button and the delete
			// reply both use it.
			deletePosition = position;
			if (alertDialog == null) {
				alertDialog = new AlertDialog.Builder(mContext).create();
				View view = LayoutInflater.from(mContext).inflate(R.layout.home_detele_dialog, null);
				TextView cancel = (TextView) view.findViewById(R.id.home_detele_cancel);
				TextView ok = (TextView) view.findViewById(R.id.home_detele_o);
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.cancel();
					}
				});
				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int uId = UserInfo.getInstance().getUserId();
						String circleId = mData.list.get(deletePosition).circle_id;
						// deletePosition is also read by the handler, which removes this index once
						// the delete reports success.
						startProgressDialog();
						new DeleteMyCircleNews(handler).deleteCircleNews(uId,
								circleId);
						alertDialog.dismiss();
					}
				});
				alertDialog.show();
				// The content view is set after show because an AlertDialog installs its own
				// content when first shown, which would replace a view set earlier.
				alertDialog.setContentView(view);
			} else {
				alertDialog.show();
			}
		}
	}
	/**
	 * Parses the month part and maps 1 to 12 to Chinese month names, e.g. "3" gives 三月; any other
	 * number gives an empty string, and non-numeric text throws NumberFormatException.
	 */
	private String getMonth(String monthParam){
		String month="";
		int m = Integer.parseInt(monthParam);
		switch(m){
		case 1:
			month = "一月";
			break;
		case 2:
			month = "二月";
			break;
		case 3:
			month = "三月";
			break;
		case 4:
			month = "四月";
			break;
		case 5:
			month = "五月";
			break;
		case 6:
			month = "六月";
			break;
		case 7:
			month = "七月";
			break;
		case 8:
			month = "八月";
			break;
		case 9:
			month = "九月";
			break;
		case 10:
			month = "十月";
			break;
		case 11:
			month = "十一月";
			break;
		case 12:
			month = "十二月";
			break;
		}
		return month;
	}
	/**
	 * Bound to the looper of the thread that builds the adapter; codes other than 0 and 3 leave
	 * the progress dialog open.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: // 删除成功
				stopProgressDialog();
				// Removing from mData.list before notifyDataSetChanged lets getCount and getView
				// see the shorter list.
				mData.list.remove(deletePosition);
				NewMyHomePageAdapter.this.notifyDataSetChanged();
				Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				stopProgressDialog();
				break;
			}
		}
	};

	private String lastTime = "";
	private String lastDate = "";
	private boolean isFirst = true;
	
	public void setBoolean(boolean yesNo){
		isFirst= yesNo;
	}
}
