/*
 * Lists the prizes sponsored for the current invitation, and for the user's own invitation lets
 * one unassigned prize be placed into a draw round. Each onResume calls RequseData, which asks
 * LuckDrawAction for the list, and the reply comes back on mhandler. There, what 0 stores the
 * beans and puts a fresh SupportAdapter on the ListView, what 3 shows a toast, and what 1 closes
 * the screen after a prize was planned. The beans list filled by the handler is read by both the
 * adapter and the item-click listener.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.LuckDrawAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.bean.LuckDrawBean;
import com.brivobex.entity.LuckDrawEntity;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class LuckDrawSupportActivity extends BaseActivity{
    private ImageView commontitle_it_im;
    private TextView commontitle_it_tv;
    private Button next_ci_btn,support_btn;
    private ListView list;
    private LuckDrawAction lda;
    private List<LuckDrawBean> luckDrawBeans;
    private LuckDrawEntity luckDrawEntity;
    /**
     * Draw round taken from the "position" extra. It stays 0 when the extra is absent, and 0 makes
     * item taps do nothing, so the screen is then view-only.
     */
    private int plan_position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luck_draw_support);
        if (getIntent() != null){
            plan_position = getIntent().getIntExtra("position",0);
        }
        init();
    }

    @Override
    protected void init() {
        commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
        commontitle_it_im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
        commontitle_it_tv.setText("已赞助列表");
        next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
        next_ci_btn.setVisibility(View.GONE);

        // mhandler is an instance field initialized during construction, so it is already non-null
        // here even though it is declared further down.
        lda = new LuckDrawAction(mhandler);
        support_btn = (Button) findViewById(R.id.support_btn);
        support_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the user comes back from LuckDrawModeActivity, onResume reloads the list,
                // so newly added sponsorships show up.
                CommonUtils.turnTo(LuckDrawSupportActivity.this,LuckDrawModeActivity.class);
            }
        });

        list = (ListView) findViewById(R.id.list);
        //仅自己的请帖可以安排奖品
        if (InvitationInfo.getInstance().getCurrentInvitation().getIsMy()){
            // The listener is only attached for the user's own invitation; for others, taps on
            // rows have no effect.
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (plan_position != 0){
                        // A nonzero round means the prize is already placed in a round. It gets a
                        // toast and no request is sent.
                        if (luckDrawBeans.get(position).getRound()!=0){
                            CommonUtils.showShortToast(LuckDrawSupportActivity.this,"此奖品已经安排完毕");
                            return;
                        }
                        startProgressDialog();
                        // The round goes over as a string, e.g. plan_position 2 becomes "2". A
                        // successful reply (what 1) finishes the activity.
                        lda.planLuckDraw(luckDrawBeans.get(position).getId(), plan_position + "");
                    }
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting here rather than in onCreate refreshes the list each time the screen returns
        // to the foreground.
        RequseData();  //动态更新数据
    }

    @Override
    protected void RequseData() {
        lda.GetLuckDrawList();
    }

    //计划抽奖后回调
    private Handler mhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 3:
                    CommonUtils.showShortToast(LuckDrawSupportActivity.this, msg.obj.toString());
                    break;
                case 0:
                    luckDrawEntity = (LuckDrawEntity)msg.obj;
                    // A null list from the server becomes an empty one, so getCount returns 0
                    // instead of dereferencing null.
                    if (luckDrawEntity.getList() != null){
                        luckDrawBeans=luckDrawEntity.getList();
                    }else{
                        luckDrawBeans = new ArrayList<LuckDrawBean>();
                    }

                    // A new adapter is built for every reply rather than notifying an existing
                    // one, so the row views are rebound from the newly assigned list.
                    SupportAdapter supportAdapter = new SupportAdapter();
                    list.setAdapter(supportAdapter);
                    break;

                //计划抽奖计划之后的回调
                case 1:
                    finish();
                    break;
            }
        }
    };

    class SupportAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return luckDrawBeans.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the bean; callers look beans up in luckDrawBeans by
            // index.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are inflated once and then recycled, with the ViewHolder in the tag keeping the
            // child lookups.
            if (convertView == null){
                viewHolder = new ViewHolder();
                convertView = View.inflate(LuckDrawSupportActivity.this,R.layout.luck_draw_item_no,null);
                viewHolder.item_iv = (ImageView) convertView.findViewById(R.id.item_iv);
                viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
                viewHolder.support_name_tv = (TextView) convertView.findViewById(R.id.support_name_tv);
                viewHolder.num_tv = (TextView) convertView.findViewById(R.id.num_tv);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Type "1" is a red packet: it shows the amount, e.g. amount 50 gives "红包50元", with a
            // bundled drawable. Every other type shows the prize name and count, e.g. "Cup x 3 份",
            // with an image loaded from the CDN prefix plus prize_img.
            if ("1".equals(luckDrawBeans.get(position).getType())){
                viewHolder.name_tv.setText("红包" + luckDrawBeans.get(position).getAmount() + "元");
                ImageDisplayUtil.disPlayImage("drawable://" + R.drawable.red_packet,viewHolder.item_iv);
            }else{
                viewHolder.name_tv.setText(luckDrawBeans.get(position).getPrize_name() + " x "
                        + luckDrawBeans.get(position).getCount() + " 份");
                ImageDisplayUtil.disPlayImage("http://images.cdn.example/" +
                        luckDrawBeans.get(position).getPrize_img(), viewHolder.item_iv);
            }

            // A round of 0 hides the label. Otherwise it shows e.g. "第3轮" for round 3. Visibility
            // is set in both branches because a recycled row may still be hidden.
            if (luckDrawBeans.get(position).getRound() == 0){
                viewHolder.num_tv.setVisibility(View.GONE);
            }else{
                viewHolder.num_tv.setVisibility(View.VISIBLE);
                viewHolder.num_tv.setText("第" + luckDrawBeans.get(position).getRound() + "轮");
            }

            viewHolder.support_name_tv.setText(luckDrawBeans.get(position).getTrue_name());
            return convertView;
        }
    }

    /**
     * Caches the four child views of one row so getView skips findViewById on recycled rows.
     */
    class ViewHolder{
        ImageView item_iv;
        TextView name_tv,support_name_tv,num_tv;
    }
}
