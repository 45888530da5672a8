/*
 * Shows budget records from a FinancialManagerResponse as list rows with a title, an enlarged
 * money amount and a formatted date. getCount reads the size of the response's reg list, and
 * getView binds the reg entry at each position into views cached in a ViewHolder stored as the
 * recycled row's tag.
 */
package com.brivobex.view.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.bean.FinancialManagerResponse;

import java.text.SimpleDateFormat;

public class FinancialManagerAdapter extends BaseAdapter {
    
    private Context context;
    private FinancialManagerResponse dataBean;
    
    public FinancialManagerAdapter(FinancialManagerResponse bean,Context context){
        this.context = context;
        this.dataBean = bean;
    }
    
    @Override
    public int getCount() {
        // A null response yields zero rows, so getView is never asked to read reg.
        return dataBean==null?0:dataBean.reg.size();
    }

    @Override
    public Object getItem(int position) {
      // Returns the position itself rather than the record at it.
      return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        // A recycled row already carries its holder as tag, so the five findViewById lookups run
        // only for a freshly inflated row.
        if(convertView!=null){
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }else {
            view = LayoutInflater.from(context).inflate(R.layout.financial_manager_item, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) view.findViewById(R.id.tv_name_fmi);
            viewHolder.money = (TextView) view.findViewById(R.id.tv_money_fmi);
            viewHolder.arrows = (ImageView) view.findViewById(R.id.iv_arrows_fmi);
            viewHolder.text = (TextView) view.findViewById(R.id.tv_text_fmi);
            viewHolder.time = (TextView) view.findViewById(R.id.tv_time_fmi);
            view.setTag(viewHolder);
        }
        String name = dataBean.reg.get(position).budget_title;
        String money = dataBean.reg.get(position).budget_money;
        viewHolder.name.setText(name);
        SpannableString ss1 = new SpannableString(money);
        // The one-argument AbsoluteSizeSpan measures in pixels, so the whole amount string is
        // drawn at 30 px.
        AbsoluteSizeSpan ass1 = new AbsoluteSizeSpan(30);
        ss1.setSpan(ass1, 0, money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.money.setText(ss1);
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd");
        // budget_time is read as seconds and multiplied by 1000 into the milliseconds the
        // formatter expects, formatted in the default time zone; "60" becomes 60000 ms. A
        // non-numeric value throws NumberFormatException.
        String date = format.format(Long.parseLong(dataBean.reg.get(position).budget_time)*1000);
        viewHolder.time.setText(date);
        return view;
    }
    
   private static class ViewHolder{
        public TextView time;
        public TextView money;
        public ImageView arrows;
        public TextView text;
        public TextView name;
    }

}
