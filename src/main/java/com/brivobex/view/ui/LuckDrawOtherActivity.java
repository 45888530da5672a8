/*
 * Lists the draw entries that are already assigned to a round. Each onResume asks LuckDrawAction
 * for the list, and mhandler receives a LuckDrawEntity with what 0. It drops round-0 entries,
 * sorts the rest ascending by round and sets a fresh SupportAdapter on the ListView. Code 3 shows
 * the message object as a toast. The title button opens LuckDrawSupportActivity and the support
 * button opens LuckDrawModeActivity; returning from either runs onResume again, which refreshes
 * the list.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.LuckDrawAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.bean.LuckDrawBean;
import com.brivobex.entity.LuckDrawEntity;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LuckDrawOtherActivity extends BaseActivity{
	private ImageView commontitle_it_im;
	private TextView commontitle_it_tv;
	private Button next_ci_btn;
	private Button support_btn;
	private ListView list;
	private LuckDrawEntity luckDrawEntity;
	/**
	 * The filtered, sorted list that SupportAdapter reads directly. The same instance is cleared
	 * and refilled on every load.
	 */
	private List<LuckDrawBean> luckDrawBeans;
	private LuckDrawAction lda;
	/**
	 * The unfiltered entries from the last response, or an empty list when the entity has none.
	 */
	private List<LuckDrawBean> all_luckDrawBeans;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_luck_draw_other);

		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs on first start, because onResume follows onCreate. lda is created in init,
		// before this point.
		lda.GetLuckDrawList();
	}

	@Override
	protected void init() {
		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick (View v){
					finish();
				}
			});
		commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText("婚礼抽奖");
		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setText("奖品列表");
		next_ci_btn.setVisibility(View.VISIBLE);
		next_ci_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick (View v){
					CommonUtils.turnTo(LuckDrawOtherActivity.this, LuckDrawSupportActivity.class);
				}
			});
		support_btn = (Button) findViewById(R.id.support_btn);
		support_btn.setText("我要赞助");
		support_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick (View v){
					CommonUtils.turnTo(LuckDrawOtherActivity.this, LuckDrawModeActivity.class);
				}
			});
		
        lda = new LuckDrawAction(mhandler);
		list = (ListView) findViewById(R.id.list);
		// Created in init so the handler's clear call and the adapter's reads never meet a null
		// list.
		luckDrawBeans = new ArrayList<LuckDrawBean>();
	}

	@Override
	protected void RequseData() {

	}
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
				luckDrawEntity = (LuckDrawEntity) msg.obj;
				if (luckDrawEntity.getList() != null) {
					all_luckDrawBeans = luckDrawEntity.getList();
				} else {
					all_luckDrawBeans = new ArrayList<LuckDrawBean>();
				}
				// Only entries already assigned to a round are shown, ordered by round
				luckDrawBeans.clear();
				for (int i = 0; i < all_luckDrawBeans.size(); i++) {
					if (!(all_luckDrawBeans.get(i).getRound() == 0)) {
						luckDrawBeans.add(all_luckDrawBeans.get(i));
					}

				}
				// Orders by ascending round. Collections.sort is stable, so entries with the same
				// round keep the order the server sent them in.
				Collections.sort(luckDrawBeans, new Comparator<LuckDrawBean>() {
						@Override
						public int compare(LuckDrawBean lhs, LuckDrawBean rhs) {
							int roundl = lhs.getRound();
							int rounds = rhs.getRound();
							if (roundl > rounds)
								return 1;
							if (roundl < rounds)
								return -1;
							return 0;
						}
					});
				// Each load builds a new adapter instead of notifying the old one, which also
				// resets the list's scroll position.
				SupportAdapter supportAdapter = new SupportAdapter();
				list.setAdapter(supportAdapter);
				break;
			case 3:
				CommonUtils.showShortToast(LuckDrawOtherActivity.this, msg.obj.toString());
				break;
			}
		}

	};

	class SupportAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return luckDrawBeans.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the bean; rows read luckDrawBeans by position
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are inflated once and their child views cached in a ViewHolder via the tag, so
			// recycled rows skip the findViewById calls.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(LuckDrawOtherActivity.this, R.layout.luck_draw_item_no, null);

				viewHolder.item_iv = (ImageView) convertView.findViewById(R.id.item_iv);

				viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
				viewHolder.support_name_tv = (TextView) convertView.findViewById(R.id.support_name_tv);
				viewHolder.num_tv = (TextView) convertView.findViewById(R.id.num_tv);
				viewHolder.win_phone_tv = (TextView) convertView.findViewById(R.id.win_phone_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Type "1" is shown as a red packet: the amount in yuan with a bundled drawable. Any
			// other type shows "name x count 份" with a remote image built by appending prize_img
			// to a fixed base address.
			if ("1".equals(luckDrawBeans.get(position).getType())) {
				viewHolder.name_tv.setText("红包" + luckDrawBeans.get(position).getAmount() + "元");
				ImageDisplayUtil.disPlayImage("drawable://" + R.drawable.red_packet, viewHolder.item_iv);
			} else {

				viewHolder.name_tv.setText(luckDrawBeans.get(position).getPrize_name() + " x " + luckDrawBeans.get(position).getCount() + " 份");
				ImageDisplayUtil.disPlayImage("http://images.example/" + luckDrawBeans.get(position).getPrize_img(), viewHolder.item_iv);

			}

			// For example, a round of 2 shows "第2轮".
			if (luckDrawBeans.get(position).getRound() == 0) {
				viewHolder.num_tv.setVisibility(View.GONE);
			} else {
				viewHolder.num_tv.setVisibility(View.VISIBLE);
				viewHolder.num_tv.setText("第" + luckDrawBeans.get(position).getRound() + "轮");

			}
			if (!TextUtils.isEmpty(luckDrawBeans.get(position).getWin_mobile())) {
				// Mask the middle digits of the winner's phone number
				viewHolder.win_phone_tv.setVisibility(View.VISIBLE);
				// Keeps the first three characters and everything from index 7, so 13812345678
				// shows as 138****5678. The string needs at least seven characters for
				// substring(7, ...).
				viewHolder.win_phone_tv.setText("中奖人：" + luckDrawBeans.get(position).getWin_mobile().substring(0, 3) + "****" + luckDrawBeans.get(position).getWin_mobile().substring(7, luckDrawBeans.get(position).getWin_mobile().length()));
			} else {
				viewHolder.win_phone_tv.setVisibility(View.GONE);
			}
			// Shows the true name attached to the entry beneath the prize line.
			viewHolder.support_name_tv.setText(luckDrawBeans.get(position).getTrue_name());

			return convertView;
		}

	}

	/**
	 * Caches the child views of one row so getView can refill a recycled row without looking them
	 * up again.
	 */
	class ViewHolder {
		ImageView item_iv;
		TextView name_tv;
		TextView support_name_tv;
		TextView num_tv;
		TextView win_phone_tv;
	}
}
