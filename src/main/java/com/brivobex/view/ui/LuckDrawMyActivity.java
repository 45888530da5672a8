/*
 * Shows the user's five wedding lottery rounds as a fixed five-row swipe list, and lets the user
 * delete a round's prize or open the screen for choosing one. Every onResume shows a progress
 * dialog and asks LuckDrawAction for the prize list; the reply arrives on mhandler, which sorts
 * the beans into five per-round slot fields and installs a new SupportAdapter. The adapter and the
 * swipe listener read those same slot fields, where row index equals round number minus one.
 * Deleting a row sends a request through its own LuckDrawAction and clears only that slot when the
 * reply succeeds, without reloading the whole list.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.jiachat.brivobex.R;
import com.brivobex.action.LuckDrawAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.bean.LuckDrawBean;
import com.brivobex.entity.LuckDrawEntity;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的 抽奖
 */
public class LuckDrawMyActivity  extends BaseActivity{

	/**
	 * next_ci_btn opens the prize list screen and plan_btn opens the sponsorship mode screen; both
	 * are set up in init.
	 */
	private Button next_ci_btn,plan_btn;
	private ImageView commontitle_it_im;
	private TextView commontitle_it_tv;
	private SwipeListView list;
	private LuckDrawAction lda;
	private LuckDrawEntity luckDrawEntity;
	/**
	 * luckDrawBeans is the list last returned by the server, never null after a success message;
	 * planedluckDrawBeans collects the beans whose round is not zero.
	 */
	private List<LuckDrawBean> luckDrawBeans,planedluckDrawBeans;
	/**
	 * One slot per round: displaykDrawBean1 holds round 1 and is shown in row 0, through
	 * displaykDrawBean5 for round 5 in row 4; null means no prize is set for that round.
	 */
	private LuckDrawBean displaykDrawBean1,displaykDrawBean2,displaykDrawBean3,displaykDrawBean4,displaykDrawBean5;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_luck_draw_my);
		init();
	}
	@Override
	protected void init() {
		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					finish();
			}
		});
		commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText("婚礼奖品");
		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setText("奖品列表");
		next_ci_btn.setVisibility(View.VISIBLE);
		next_ci_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.turnTo(LuckDrawMyActivity.this, LuckDrawSupportActivity.class);
			}
		});
		
		plan_btn = (Button) findViewById(R.id.plan_btn);
		plan_btn.setText("我要赞助");
		plan_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.turnTo(LuckDrawMyActivity.this, LuckDrawModeActivity.class);
			}
		});
		
		list = (SwipeListView) findViewById(R.id.list);
		list.setSwipeMode(3);
		list.setSwipeListViewListener(new TestBaseSwipeListViewListener());
        // Sets the swipe offset to three quarters of the screen width, for example 810 px on a
        // 1080 px wide screen.
        list.setOffsetLeft(getResources().getDisplayMetrics().widthPixels * 3 / 4);
        
        // Replies to the list request are delivered to mhandler.
        lda =new LuckDrawAction(mhandler);
	}
	@Override
	protected void onResume() {
		// Reloads on every resume, so changes made in the screens opened from here show up on
		// return.
		super.onResume();
		//我的奖品
		RequseData();
	}
	@Override
	protected void RequseData() {
		 startProgressDialog();
		lda.GetLuckDrawList();
	}
	
	/**
	 * Receives the list reply. The dialog is stopped before the switch, so a message of any kind
	 * closes it, but only what 0 updates data.
	 */
	private Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			stopProgressDialog();
			switch (msg.what) {
			case 0:
				luckDrawEntity=(LuckDrawEntity) msg.obj;
				// Everything is reset before refilling, so a round that has since lost its prize
				// shows as empty instead of keeping a stale bean.
				planedluckDrawBeans=new ArrayList<LuckDrawBean>();
				displaykDrawBean1=null;
				displaykDrawBean2=null;
				displaykDrawBean3=null;
				displaykDrawBean4=null;
				displaykDrawBean5=null;
				if(luckDrawEntity.getList()!=null){
					luckDrawBeans=luckDrawEntity.getList();
				}else{
					luckDrawBeans=new ArrayList<LuckDrawBean>();
				}
				
				// Each bean is matched against rounds 1 to 5. If two beans share a round, the
				// later one in the list wins the slot. A round outside 1 to 5 fills no slot and
				// never appears in the list.
				for(int i=0;i<luckDrawBeans.size();i++){
					if(luckDrawBeans.get(i).getRound()!=0){//已排序
						planedluckDrawBeans.add(luckDrawBeans.get(i));
					}
					if(1==luckDrawBeans.get(i).getRound()){
						displaykDrawBean1=luckDrawBeans.get(i);
					}
					if(2==luckDrawBeans.get(i).getRound()){
						displaykDrawBean2=luckDrawBeans.get(i);
					}
					if(3==luckDrawBeans.get(i).getRound()){
						displaykDrawBean3=luckDrawBeans.get(i);
					}
					if(4==luckDrawBeans.get(i).getRound()){
						displaykDrawBean4=luckDrawBeans.get(i);
					}
					if(5==luckDrawBeans.get(i).getRound()){
						displaykDrawBean5=luckDrawBeans.get(i);
					}
				}
				//展示
				SupportAdapter supportAdapter=new SupportAdapter();
				list.setAdapter(supportAdapter);
				break;
			}
		}
	};
	
	
	/**
	 * Handles taps and swipe starts on the list rows, using the same slot fields as the adapter.
	 */
	class TestBaseSwipeListViewListener extends BaseSwipeListViewListener {
		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
			if(position==0&&displaykDrawBean1!=null){
				CommonUtils.showShortToast(LuckDrawMyActivity.this, "当前奖品已安排，可左滑删除");
			}else if(position==1&&displaykDrawBean2!=null){
				CommonUtils.showShortToast(LuckDrawMyActivity.this, "当前奖品已安排，可左滑删除");
			}else if(position==2&&displaykDrawBean3!=null){
				CommonUtils.showShortToast(LuckDrawMyActivity.this, "当前奖品已安排，可左滑删除");
			}else if(position==3&&displaykDrawBean4!=null){
				CommonUtils.showShortToast(LuckDrawMyActivity.this, "当前奖品已安排，可左滑删除");
			}else if(position==4&&displaykDrawBean5!=null){
				CommonUtils.showShortToast(LuckDrawMyActivity.this, "当前奖品已安排，可左滑删除");
			}else{
				Bundle b=new Bundle();
				b.putInt("position", position+1);
				CommonUtils.turnTo(LuckDrawMyActivity.this, LuckDrawSupportActivity.class,b);
			}
		}
		@Override
		public void onDismiss(int[] reverseSortedPositions) {
		
		}
		@Override
		public void onOpened(int position, boolean toRight) {
			super.onOpened(position, toRight);
		}
		@Override
		public void onStartOpen(int position, int action, boolean right) {
			super.onStartOpen(position, action, right);
			list.closeOpenedItems();
		}
	}
	
	
	
	/**
	 * Always reports five rows, one per round, whatever the server returned. Each row shows its
	 * slot's prize or, if the slot is null, a placeholder asking the user to set that round's
	 * prize.
	 */
	class SupportAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return 5;//5条数据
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
			// Rows are recycled through the ViewHolder tag. Every branch below therefore sets the
			// visibility of both the content layout and the placeholder, and of win_phone_tv, so a
			// reused view never keeps the previous row's state.
			ViewHolder viewHolder;
			if(convertView==null){
				viewHolder = new ViewHolder();
				convertView = View.inflate(LuckDrawMyActivity.this,R.layout.luck_draw_item,null);
				viewHolder.item_iv = (ImageView) convertView.findViewById(R.id.item_iv);
				viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
				viewHolder.support_name_tv = (TextView) convertView.findViewById(R.id.support_name_tv);
				viewHolder.num_tv = (TextView) convertView.findViewById(R.id.num_tv);
				viewHolder.null_tv = (TextView) convertView.findViewById(R.id.null_tv);
				viewHolder.re_show_tv=(TextView) convertView.findViewById(R.id.re_show_tv);
				viewHolder.luck_draw_layout=(LinearLayout) convertView.findViewById(R.id.luck_draw_layout);
				viewHolder.front=(LinearLayout) convertView.findViewById(R.id.front);
				viewHolder.win_phone_tv=(TextView) convertView.findViewById(R.id.win_phone_tv);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder)convertView.getTag();
			}
			//赋值 列表数据
			if(position==0){
				if(displaykDrawBean1==null){
					viewHolder.luck_draw_layout.setVisibility(View.GONE);
					viewHolder.null_tv.setVisibility(View.VISIBLE);
					viewHolder.null_tv.setText("设置第一轮礼品");
				}else{
					viewHolder.luck_draw_layout.setVisibility(View.VISIBLE);
					viewHolder.null_tv.setVisibility(View.GONE);
					viewHolder.support_name_tv.setText(displaykDrawBean1.getTrue_name());
					if(!TextUtils.isEmpty(displaykDrawBean1.getWin_mobile())){
						viewHolder.win_phone_tv.setVisibility(View.VISIBLE);
						// Masks the winner's mobile number by keeping the first three characters
						// and everything from index seven on. For example, 12345678901 becomes
						// 123****8901.
						viewHolder.win_phone_tv.setText("中奖人："+displaykDrawBean1.getWin_mobile().substring(0, 3)+"****"+
								displaykDrawBean1.getWin_mobile().substring(7,displaykDrawBean1.getWin_mobile().length()));
					}else{
						viewHolder.win_phone_tv.setVisibility(View.GONE);
					}
					viewHolder.num_tv.setText("第一轮");//设置位置!
					// Type "1" is a red packet, shown with its amount and a local drawable. Any
					// other type is shown as prize name times count, with an image loaded from the
					// prize image path.
					if("1".equals(displaykDrawBean1.getType())){//红包
						viewHolder.name_tv.setText("红包"+displaykDrawBean1.getAmount()+"元");
						ImageDisplayUtil.disPlayImage("drawable://" + R.drawable.red_packet, viewHolder.item_iv);
					}else{
						viewHolder.name_tv.setText(displaykDrawBean1.getPrize_name()+" x "+displaykDrawBean1.getCount()+" 份");
						ImageDisplayUtil.disPlayImage("http://prize-images.example/"+displaykDrawBean1.getPrize_img(), viewHolder.item_iv);
					}
				}
			}
			if(position==1){
				if(displaykDrawBean2==null){
					viewHolder.luck_draw_layout.setVisibility(View.GONE);
					viewHolder.null_tv.setVisibility(View.VISIBLE);
					viewHolder.null_tv.setText("设置第二轮礼品");
				}else{
					viewHolder.luck_draw_layout.setVisibility(View.VISIBLE);
					viewHolder.null_tv.setVisibility(View.GONE);
					viewHolder.support_name_tv.setText(displaykDrawBean2.getTrue_name());
					viewHolder.num_tv.setText("第二轮");//设置位置!
					if(!TextUtils.isEmpty(displaykDrawBean2.getWin_mobile())){
						viewHolder.win_phone_tv.setVisibility(View.VISIBLE);
						viewHolder.win_phone_tv.setText("中奖人："+displaykDrawBean2.getWin_mobile().substring(0, 3)+"****"+
								displaykDrawBean2.getWin_mobile().substring(7,displaykDrawBean2.getWin_mobile().length()));
					}else{
						viewHolder.win_phone_tv.setVisibility(View.GONE);
					}
					if("1".equals(displaykDrawBean2.getType())){//红包
						viewHolder.name_tv.setText("红包"+displaykDrawBean2.getAmount()+"元");
						ImageDisplayUtil.disPlayImage("drawable://" + R.drawable.red_packet, viewHolder.item_iv);
					}else{
						viewHolder.name_tv.setText(displaykDrawBean2.getPrize_name()+" x "+displaykDrawBean2.getCount()+" 份");
						ImageDisplayUtil.disPlayImage("http://prize-images.example/"+displaykDrawBean2.getPrize_img(), viewHolder.item_iv);
					}
				}
			}
			if(position==2){
				if(displaykDrawBean3==null){
					viewHolder.luck_draw_layout.setVisibility(View.GONE);
					viewHolder.null_tv.setVisibility(View.VISIBLE);
					viewHolder.null_tv.setText("设置第三轮礼品");
				}else{
					viewHolder.luck_draw_layout.setVisibility(View.VISIBLE);
					viewHolder.null_tv.setVisibility(View.GONE);
					if(!TextUtils.isEmpty(displaykDrawBean3.getWin_mobile())){
						viewHolder.win_phone_tv.setVisibility(View.VISIBLE);
						viewHolder.win_phone_tv.setText("中奖人："+displaykDrawBean3.getWin_mobile().substring(0, 3)+"****"+
								displaykDrawBean3.getWin_mobile().substring(7,displaykDrawBean3.getWin_mobile().length()));
					}else{
						viewHolder.win_phone_tv.setVisibility(View.GONE);
					}
					viewHolder.num_tv.setText("第三轮");//设置位置!
					viewHolder.support_name_tv.setText(displaykDrawBean3.getTrue_name());
					if("1".equals(displaykDrawBean3.getType())){//红包
						viewHolder.name_tv.setText("红包"+displaykDrawBean3.getAmount()+"元");
						ImageDisplayUtil.disPlayImage("drawable://" + R.drawable.red_packet, viewHolder.item_iv);
					}else{
						viewHolder.name_tv.setText(displaykDrawBean3.getPrize_name()+" x "+displaykDrawBean3.getCount()+" 份");
						ImageDisplayUtil.disPlayImage("http://prize-images.example/"+displaykDrawBean3.getPrize_img(), viewHolder.item_iv);
					}
				}
			}
			if(position==3){
				if(displaykDrawBean4==null){
					viewHolder.luck_draw_layout.setVisibility(View.GONE);
					viewHolder.null_tv.setVisibility(View.VISIBLE);
					viewHolder.null_tv.setText("设置第四轮礼品");
				}else{
					viewHolder.luck_draw_layout.setVisibility(View.VISIBLE);
					viewHolder.null_tv.setVisibility(View.GONE);
					viewHolder.support_name_tv.setText(displaykDrawBean4.getTrue_name());
					if(!TextUtils.isEmpty(displaykDrawBean4.getWin_mobile())){
						viewHolder.win_phone_tv.setVisibility(View.VISIBLE);
						viewHolder.win_phone_tv.setText("中奖人："+displaykDrawBean4.getWin_mobile().substring(0, 3)+"****"+
								displaykDrawBean4.getWin_mobile().substring(7,displaykDrawBean4.getWin_mobile().length()));
					}else{
						viewHolder.win_phone_tv.setVisibility(View.GONE);
					}
					viewHolder.num_tv.setText("第四轮");//设置位置!
					if("1".equals(displaykDrawBean4.getType())){//红包
						viewHolder.name_tv.setText("红包"+displaykDrawBean4.getAmount()+"元");
						ImageDisplayUtil.disPlayImage("drawable://" + R.drawable.red_packet, viewHolder.item_iv);
					}else{
						viewHolder.name_tv.setText(displaykDrawBean4.getPrize_name()+" x "+displaykDrawBean4.getCount()+" 份");
						ImageDisplayUtil.disPlayImage("http://prize-images.example/"+displaykDrawBean4.getPrize_img(), viewHolder.item_iv);
					}
				}
			}
			if(position==4){
				if(displaykDrawBean5==null){
					viewHolder.luck_draw_layout.setVisibility(View.GONE);
					viewHolder.null_tv.setVisibility(View.VISIBLE);
					viewHolder.null_tv.setText("设置第五轮礼品");
				}else{
					viewHolder.luck_draw_layout.setVisibility(View.VISIBLE);
					viewHolder.null_tv.setVisibility(View.GONE);
					viewHolder.support_name_tv.setText(displaykDrawBean5.getTrue_name());
					if(!TextUtils.isEmpty(displaykDrawBean5.getWin_mobile())){
						viewHolder.win_phone_tv.setVisibility(View.VISIBLE);
						viewHolder.win_phone_tv.setText("中奖人："+displaykDrawBean5.getWin_mobile().substring(0, 3)+"****"+
								displaykDrawBean5.getWin_mobile().substring(7,displaykDrawBean5.getWin_mobile().length()));
					}else{
						viewHolder.win_phone_tv.setVisibility(View.GONE);
					}
					viewHolder.num_tv.setText("第五轮");//设置位置!
					if("1".equals(displaykDrawBean5.getType())){//红包
						viewHolder.name_tv.setText("红包"+displaykDrawBean5.getAmount()+"元");
						ImageDisplayUtil.disPlayImage("drawable://" + R.drawable.red_packet, viewHolder.item_iv);
					}else{
						viewHolder.name_tv.setText(displaykDrawBean5.getPrize_name()+" x "+displaykDrawBean5.getCount()+" 份");
						ImageDisplayUtil.disPlayImage("http://prize-images.example/"+displaykDrawBean5.getPrize_img(), viewHolder.item_iv);
					}
				}
			}
			
			// One listener per row, capturing the final position, so the delete handler knows
			// which slot to clear. It acts only on clicks from re_show_tv; a click from front
			// matches no case.
			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {//点击是否删除
					case R.id.re_show_tv:
						// id stays "0" when the slot is empty, and the check before the request
						// uses this to refuse deletion.
						String id="0";
						switch (position) {//得到激活的位置
						case 0:
							if(displaykDrawBean1!=null){
								id=displaykDrawBean1.getId();
							}
							break;
						case 1:
							if(displaykDrawBean2!=null){
								id=displaykDrawBean2.getId();
							}
							break;
						case 2:
							if(displaykDrawBean3!=null){
								id=displaykDrawBean3.getId();
							}
							break;
						case 3:
							if(displaykDrawBean4!=null){
								id=displaykDrawBean4.getId();
							}
							break;
						case 4:
							if(displaykDrawBean5!=null){
								id=displaykDrawBean5.getId();
							}
							break;
						}
						// A handler per click receives the delete reply. what 1 clears only this
						// row's slot and refreshes the list locally, and what 3 shows a failure
						// toast.
						Handler handler = new Handler(){
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								switch (msg.what) {
								case 1:
									switch (position) {//得到激活的位置,刷新
									case 0:
										displaykDrawBean1=null;
										break;
									case 1:
										displaykDrawBean2=null;
										break;
									case 2:
										displaykDrawBean3=null;
										break;
									case 3:
										displaykDrawBean4=null;
										break;
									case 4:
										displaykDrawBean5=null;
										break;
									}
									// notifyDataSetChanged redraws the row as the placeholder, and
									// closing the opened items swings the swiped row back.
									notifyDataSetChanged();
									list.closeOpenedItems();
									break;
								case 3:
									CommonUtils.showShortToast(LuckDrawMyActivity.this, "删除失败");
									break;
								}
								
							}
						};
						// A separate LuckDrawAction bound to this row's handler, so the delete
						// reply does not reach mhandler and does not rebuild the whole list.
						LuckDrawAction lda=new LuckDrawAction(handler);
						// An empty or "0" id means the round has no prize. The user is told so and
						// the row is closed without sending a request.
						if(TextUtils.isEmpty(id)||"0".equals(id)){
							CommonUtils.showShortToast(LuckDrawMyActivity.this, "暂未安排奖品，不能删除");
							list.closeOpenedItems();
						}else{
							// Sends the delete request with the slot's id and "0" as the second
							// argument; the result arrives in the local handler above.
							lda.planLuckDraw(id, "0");
						}
						break;
					}
				}
			};
			viewHolder.re_show_tv.setOnClickListener(listener);
			viewHolder.front.setOnClickListener(listener);
			return convertView;
		}
	}
	
	/**
	 * Caches the row's child views looked up once in getView, so recycled rows skip repeated
	 * findViewById calls.
	 */
	class ViewHolder {
		LinearLayout luck_draw_layout,front;
		ImageView item_iv;
		TextView name_tv,support_name_tv,num_tv,null_tv,re_show_tv,win_phone_tv;
	}
}
