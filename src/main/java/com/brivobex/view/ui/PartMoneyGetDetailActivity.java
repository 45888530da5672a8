/*
 * Shows the user's withdrawal records as a non-refreshable list. init sets up the title bar,
 * creates a PartMoneyAction whose handler takes replies with what 6, fires the single detail
 * request and then seeds an empty list. On what 6, the handler replaces the list with msg.obj. It
 * creates the adapter on the first reply and only notifies it on later ones. RequseData is empty,
 * so the data is loaded once per activity creation.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.PartMoneyAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.bean.PartMonetyBean;
import com.brivobex.utils.DateUtil;
import com.brivobex.utils.XListView;

import java.util.ArrayList;
import java.util.List;

public class PartMoneyGetDetailActivity extends BaseActivity {
    private ImageView comm_title_back;
    private TextView comm_title_title,comm_title_right;
    private PartMoneyAction partMoneyAction;

    private XListView partmoney_list;
    /**
     * Read by the adapter on every call, so replacing the reference in the handler is enough for
     * notifyDataSetChanged to show the new rows.
     */
    private List<PartMonetyBean> PartMonetyEntitys;
    private PartMoneyAdapter partMoneyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part_money_get_detail);
        init();
    }

    @Override
    protected void init() {
        comm_title_back = (ImageView) findViewById(R.id.comm_title_back);
        comm_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PartMoneyGetDetailActivity.this.finish();
            }
        });

        partmoney_list = (XListView) findViewById(R.id.partmoney_list);
        // Both pull gestures are off because nothing here reloads or pages the data.
        partmoney_list.setPullRefreshEnable(false);
        partmoney_list.setPullLoadEnable(false);

        comm_title_title = (TextView) findViewById(R.id.comm_title_title);
        comm_title_title.setText("提现详情");
        comm_title_right = (TextView) findViewById(R.id.comm_title_right);
        comm_title_right.setVisibility(View.GONE);

        partMoneyAction = new PartMoneyAction(new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 6:
                        PartMonetyEntitys = (List<PartMonetyBean>) msg.obj;
                        // The adapter is created lazily on the first reply and reused after that.
                        // The ListView has no adapter, and so shows nothing, until data arrives.
                        if (partMoneyAdapter == null){
                            partMoneyAdapter = new PartMoneyAdapter();
                            partmoney_list.setAdapter(partMoneyAdapter);
                        }else{
                            partMoneyAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        });
        partMoneyAction.PickUpPartMonetyDetatil();

        // A reply delivered through the handler's message queue is handled only after init
        // returns, so this empty list is in place before any reply can replace it.
        PartMonetyEntitys = new ArrayList<PartMonetyBean>();
    }

    @Override
    protected void RequseData() {

    }

    class PartMoneyAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return PartMonetyEntitys.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;

            if (convertView==null){
                viewHolder = new ViewHolder();
                convertView = View.inflate(PartMoneyGetDetailActivity.this, R.layout.partmoney_item,null);
                viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
                viewHolder.num_tv = (TextView) convertView.findViewById(R.id.num_tv);
                viewHolder.account_tv = (TextView) convertView.findViewById(R.id.account_tv);
                viewHolder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Each row shows the payee's real name and Alipay account, with fixed Chinese
            // prefixes.
            viewHolder.name_tv.setText("收款人：" + PartMonetyEntitys.get(position).getTrue_name());
            viewHolder.account_tv.setText("账户：" + PartMonetyEntitys.get(position).getAlipay_account());
            // cash_money is in hundredths whatever the status, e.g. "1250" is shown as 12.5.
            if ("0".equals(PartMonetyEntitys.get(position).getStatus())){
                viewHolder.num_tv.setText("金额:" + (Double.parseDouble(PartMonetyEntitys.get(position).getCash_money())/100.0) + "(未转账)");
            }else{
                viewHolder.num_tv.setText("金额:" + (Double.parseDouble(PartMonetyEntitys.get(position).getCash_money())/100.0) + "(已转账)");
            }
            // cash_time is parsed as a long and formatted by DateUtil. Any exception here is
            // swallowed, which leaves the date view's existing text as it was.
            try {
                viewHolder.time_tv.setText("日期：" + DateUtil.getStringDate(Long.valueOf(Long.parseLong(PartMonetyEntitys.get(position).getCash_time()))));
            }catch (Exception e){

            }
            return convertView;
        }
    }

    /**
     * Holds a row's four text views so recycled rows are rebound without new lookups.
     */
    class ViewHolder{
        TextView name_tv,num_tv,account_tv,time_tv;
    }

}
