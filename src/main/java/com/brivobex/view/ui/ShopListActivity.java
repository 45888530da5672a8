/*
 * Lists the businesses of the shop type passed as the shop_type extra. The row button changes a
 * business's follow state, and tapping a row opens that business. RequseData asks
 * GetBussinesslistAction for the list, and the action answers on handler: what 0 swaps in the
 * list, what 5 updates one row's state and what 4 shows a message. BussinessDetails is shared by
 * the handler, the adapter and the row listeners, all on the main thread. Leaving by the title
 * back icon or the back key returns result code 508 with whether any row changed.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.GetBussinesslistAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.entity.MyBussinessDetail;
import com.brivobex.entity.ShopIsQyEntity;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.DateUtil;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/***
 * 选择商家列表
 */
public class ShopListActivity extends BaseActivity {

	private Button next_ci_btn;
	private TextView commontitle_it_tv;
	private ImageView commontitle_it_im;
	private ListView show_type_lv;
	private BussinessAdapter adapter;
	private String shop_type;
	private GetBussinesslistAction getShopAction;
	private List<MyBussinessDetail> BussinessDetails;
	/**
	 * Becomes true on the first what 5 message and is never reset; SetResult passes it back as the
	 * is_change extra.
	 */
	private boolean is_change = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_list);
		shop_type = this.getIntent().getStringExtra("shop_type");
		init();
		RequseData();
	}

	@Override
	protected void init() {
		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SetResult();
				finish();
			}
		});
		commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText("商家列表");
		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setVisibility(View.GONE);

		getShopAction = new GetBussinesslistAction(handler);
		show_type_lv = (ListView) findViewById(R.id.show_type_lv);
		// Starts empty so row clicks and the adapter are valid before the first reply; the handler
		// later replaces this list rather than filling it.
		BussinessDetails=new ArrayList<MyBussinessDetail>();
		show_type_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle b = new Bundle();
				// The tapped row's user id is passed as bussiness_id to BussinessActivity.
				b.putString("bussiness_id", BussinessDetails.get(position)
						.getUserid());
				CommonUtils.turnTo(ShopListActivity.this,
						BussinessActivity.class, b);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The result is set before finish, since Android only delivers a result set before the
			// activity finishes.
			SetResult();
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void SetResult() {
		Intent intent = new Intent();
		intent.putExtra("is_change", is_change);
		// The caller receives code 508 in onActivityResult, with is_change as the only extra.
		setResult(508, intent);
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The reply replaces the whole list and a fresh adapter is attached. An empty list
				// still gets an adapter, which clears the rows, and a toast is shown.
				BussinessDetails = (List<MyBussinessDetail>) msg.obj;
				if(BussinessDetails.size()==0){
					CommonUtils.showShortToast(ShopListActivity.this, "暂无商家");
				}
				adapter = new BussinessAdapter();
				show_type_lv.setAdapter(adapter);
				break;
			case 5:
				is_change = true;
				// The entity's position indexes the current list, so it must refer to the same
				// list the tapped row came from.
				ShopIsQyEntity ShopIsQyEntity = (ShopIsQyEntity) msg.obj;
				BussinessDetails.get(ShopIsQyEntity.getPosition()).setIs_qy(
						ShopIsQyEntity.getIs_qy());
				adapter.notifyDataSetChanged();
				break;
			case 4:
				// The message object's text is shown as it is.
				CommonUtils.showShortToast(ShopListActivity.this,
						msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void RequseData() {
		getShopAction.getShopTypeList(shop_type);
	}

	/**
	 * Holds the row position captured when the row was bound; getView installs a new one on every
	 * bind.
	 */
	private class MyListener implements View.OnClickListener {
		int mPosition;

		public MyListener(int inPosition) {
			mPosition = inPosition;
		}

		@Override
		public void onClick(View v) {
			LogUtil.log("position", mPosition + "");
			// Signed rows (is_qy "1") cannot change. Any other state sends the row's user id, its
			// current state and its position, which the handler's what 5 branch reads back from
			// ShopIsQyEntity.
			if("1".equals(BussinessDetails.get(mPosition).getIs_qy())){
				CommonUtils.showShortToast(ShopListActivity.this, "已经签约不能修改状态");
			}else{
				getShopAction.setShopIsQy(BussinessDetails.get(mPosition).getUserid(),BussinessDetails.get(mPosition).getIs_qy(),mPosition);
			}
		}

	}

	class BussinessAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return BussinessDetails.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the entity; the item click listener reads
			// BussinessDetails directly instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BussinessChildItemHolder bussinessChildItemHolder;
			// A new row is inflated and its child views are cached in a holder tag only once;
			// recycled rows reuse the holder.
			if (convertView == null) {
				convertView = View.inflate(ShopListActivity.this,
						R.layout.bussiness_child_item, null);
				bussinessChildItemHolder = new BussinessChildItemHolder();
				bussinessChildItemHolder.bussiness_title_tv = (TextView) convertView
						.findViewById(R.id.bussiness_title_tv);
				bussinessChildItemHolder.bussiness_iv = (ImageView) convertView
						.findViewById(R.id.bussiness_iv);
				bussinessChildItemHolder.bussiness_state_tv = (ImageView) convertView
						.findViewById(R.id.bussiness_state_tv);
				bussinessChildItemHolder.bussiness_time_tv = (TextView) convertView
						.findViewById(R.id.bussiness_time_tv);

				bussinessChildItemHolder.bussiness_address_tv = (TextView) convertView
						.findViewById(R.id.bussiness_address_tv);
				bussinessChildItemHolder.bussiness_phone_tv = (TextView) convertView
						.findViewById(R.id.bussiness_phone_tv);
				bussinessChildItemHolder.bound_btn = (Button) convertView
						.findViewById(R.id.bound_btn);
				convertView.setTag(bussinessChildItemHolder);
			} else {
				bussinessChildItemHolder = (BussinessChildItemHolder) convertView
						.getTag();
			}

			// The listener is re-registered on every bind, because a recycled row would otherwise
			// keep the previous row's position.
			bussinessChildItemHolder.bound_btn.setOnClickListener(new MyListener(
					position));

			bussinessChildItemHolder.bussiness_title_tv
					.setText(BussinessDetails.get(position).getUsername());
			ImageDisplayUtil.disPlayBussinessImage("http://images.site.example/"
					+ BussinessDetails.get(position).getPic(),
					bussinessChildItemHolder.bussiness_iv);
			// Signed rows show the state icon and the time. stoptime is parsed with Long.parseLong
			// and formatted by DateUtil, and an empty stoptime gives empty text.
			if ("1".equals(BussinessDetails.get(position).getIs_qy())) {
				bussinessChildItemHolder.bussiness_state_tv
						.setVisibility(View.VISIBLE);
				bussinessChildItemHolder.bussiness_time_tv
						.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(BussinessDetails.get(position)
						.getStoptime())) {
					bussinessChildItemHolder.bussiness_time_tv
							.setText("签约    "
									+ DateUtil.getStringDate(Long
											.parseLong(BussinessDetails.get(
													position).getStoptime())));
				} else {
					bussinessChildItemHolder.bussiness_time_tv.setText("");
				}
			} else {
				// INVISIBLE rather than GONE keeps the row layout the same height for every state.
				bussinessChildItemHolder.bussiness_state_tv
						.setVisibility(View.INVISIBLE);
				bussinessChildItemHolder.bussiness_time_tv
						.setVisibility(View.INVISIBLE);
			}

			bussinessChildItemHolder.bussiness_address_tv
					.setText(BussinessDetails.get(position).getAddress());
			// is_qy sets the button label: "0" gives 已关注, "1" gives 已签约 and "2" gives 关注. Any
			// other value keeps the label the view already had.
			if ("0".equals(BussinessDetails.get(position).getIs_qy())) {
				bussinessChildItemHolder.bound_btn.setText("已关注");
			}
			if ("1".equals(BussinessDetails.get(position).getIs_qy())) {
				bussinessChildItemHolder.bound_btn.setText("已签约");
			}
			if ("2".equals(BussinessDetails.get(position).getIs_qy())) {
				bussinessChildItemHolder.bound_btn.setText("关注");
			}
			bussinessChildItemHolder.bound_btn.setVisibility(View.VISIBLE);
			bussinessChildItemHolder.bussiness_phone_tv
					.setText(BussinessDetails.get(position).getBusiness_call());
			return convertView;
		}

	}

	class BussinessChildItemHolder {

		TextView bussiness_title_tv;
		ImageView bussiness_iv;
		ImageView bussiness_state_tv;
		TextView bussiness_time_tv;

		TextView bussiness_address_tv;
		TextView bussiness_phone_tv;
		Button bound_btn;

	}

}
