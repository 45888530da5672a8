/*
 * Shows wedding photos with a like button and a like count for each photo. A tap sends a like
 * request through WeddingPhotoAction, which is built with this adapter's Handler. The reply comes
 * back as a Message carrying the tapped position. The handler then flips that photo's like flag
 * and count in the shared list and calls notifyDataSetChanged, so getView redraws the icon and the
 * number.
 */
package com.brivobex.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.WeddingPhotoAction;
import com.brivobex.entity.WeddingPhotoDetail;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.utils.ToastUtils;

import java.util.List;

public class WeddingPhotoAdapter extends BaseAdapter {
	private Context context;
	private List<WeddingPhotoDetail> weddingPhotoDetails;
	private WeddingPhotoAction wpa;
	/**
	 * Kept as a field rather than a local, so it holds whichever row getView bound last.
	 */
	ViewHolder holder = null;
	public WeddingPhotoAdapter(Context context, 
			List<WeddingPhotoDetail> weddingPhotoDetails) {
		super();
		this.context = context;
		this.weddingPhotoDetails = weddingPhotoDetails;
		// Java runs the mHandler field initializer before this constructor body, so the action
		// receives a fully built Handler.
		wpa = new WeddingPhotoAction(mHandler);
	}

	@Override
	public int getCount() {
		return weddingPhotoDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return weddingPhotoDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.weddpic_item, null);
			holder = new ViewHolder();

			holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
			// Fixes every photo at 300 pixels tall, whatever height the layout file sets.
			lp.height = 300;
			holder.image.setLayoutParams(lp);

			holder.zan = (ImageView) convertView.findViewById(R.id.item_image_zan);
			holder.count = (TextView) convertView.findViewById(R.id.item_tv_count);


			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageDisplayUtil.disPlayImage("http://cdn.example/" + weddingPhotoDetails.get(position).getAp_url(),
				holder.image);

		holder.zan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tapped position travels with the request and comes back in the reply.
				ViewHolder pending = new ViewHolder();
				pending.image = holder.image;
				pending.count = holder.count;
				pending.zan = holder.zan;
				// position is the final getView parameter, so each listener keeps the index it was
				// bound for. The handler reads only this field back from the reply.
				pending.position = position;
				wpa.PraiseWd(weddingPhotoDetails.get(position).getAp_id(),pending);
			}
		});
		// praise_start 0 means not yet liked and selects heart_red. Any other value selects
		// heart_red_two, matching the toggle in mHandler.
		if (weddingPhotoDetails.get(position).getPraise_start() == 0){
			holder.zan.setImageResource(R.drawable.heart_red);
		}else {
			holder.zan.setImageResource(R.drawable.heart_red_two);
		}


		// Appending "" makes a String; setText with a bare int would treat it as a string resource
		// id.
		holder.count.setText(weddingPhotoDetails.get(position).getPraise_count() + "");
		return convertView;
	}

	public class ViewHolder {
		public ImageView image;
		public TextView count;
		public ImageView zan;
		public int position;
	}

	/**
	 * Built with no Looper argument, so it runs on the thread that created the adapter. what 2 is
	 * a like reply: praise_start 0 with count 5 becomes 1 with 6, and 1 with 6 goes back to 0 with
	 * 5. what 404 only shows a network-error toast.
	 */
	Handler mHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch (msg.what) {
			case 2:
				ViewHolder holders = (ViewHolder) msg.obj;
				int currentPosition = holders.position;
				if (weddingPhotoDetails.get(currentPosition).getPraise_start() == 0 ){//说明没有点赞
					weddingPhotoDetails.get(currentPosition).setPraise_start(1);
					weddingPhotoDetails.get(currentPosition).setPraise_count(weddingPhotoDetails.get(currentPosition).getPraise_count() + 1);
					ToastUtils.show(context, "点赞成功");
				}else {
					weddingPhotoDetails.get(currentPosition).setPraise_start(0);
					weddingPhotoDetails.get(currentPosition).setPraise_count(weddingPhotoDetails.get(currentPosition).getPraise_count() - 1);
					ToastUtils.show(context,"取消点赞");
				}
				notifyDataSetChanged();
				break;
			case 404:
				ToastUtils.show(context,"网络出错");
				break;
			default:
				break;
			}
		};
    };
}
