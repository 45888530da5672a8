/*
 * Shows a wish list from a WishListResponse, one row per entry in its list. Each row shows a
 * picture, name, target amount, a month-day date and the percentage of the target realized. A row
 * whose realized amount string equals its target string gets a grey background; all others are
 * white. getItem and getItemId return the position and 0, not entries, so callers that need the
 * data read the response itself.
 */
package com.brivobex.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.bean.WishListResponse;
import com.brivobex.utils.DateUtil;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.utils.StringUtil;

public class WishListItemAdapter extends BaseAdapter {

    private WishListResponse dataBean;
    private Context context;

    public WishListItemAdapter(WishListResponse bean, Context ct) {
        this.dataBean = bean;
        this.context = ct;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView, which reads dataBean.list without a check, is
        // never asked for a row.
        return dataBean.list == null ? 0 : dataBean.list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;
        View finalView;

        if (convertView == null) {
            finalView = LayoutInflater.from(context).inflate(R.layout.addwishlist_listitem, null);
            holder = new Holder(finalView);
            finalView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            finalView = convertView;
        }
        // The amounts are compared as strings, so only identical text marks a wish as fully
        // realized: "100" against "100.0" stays white.
        if (dataBean.list.get(position).wish_money.equals(dataBean.list.get(position).realizemoney)) {
            holder.rl_item_al.setBackgroundColor(Color.parseColor("#E5E5E5"));
        } else {
            holder.rl_item_al.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // Only the first wish_source entry is shown. With no entries, no image is requested.
        if (dataBean.list.get(position).wish_source != null && dataBean.list.get(position).wish_source.size() != 0) {
            ImageDisplayUtil.disPlayImage("http://cdn.example/" + dataBean.list.get(position).wish_source.get(0),
                    holder.iv_photo_al);
        }
        holder.tv_name_al.setText(dataBean.list.get(position).wish_name);
        holder.tv_money_al.setText("￥" + dataBean.list.get(position).wish_money);
        String time = turnTimeformat(dataBean.list.get(position).wish_time);
        holder.tv_time_al.setText(time);

        // wish_money must be numeric text, or Long.parseLong throws NumberFormatException and the
        // row cannot bind.
        long sum = Long.parseLong(dataBean.list.get(position).wish_money);

        int chengjiao = 0;
        // With no realized amount the percentage starts from 0.
        if (StringUtil.isNotNull(dataBean.list.get(position).realizemoney)) {
            chengjiao = Integer.parseInt(dataBean.list.get(position).realizemoney);
        }

        // The percentage is truncated, and sum > 0 guards the division. Realized 37 of 120 gives
        // 3700 / 120 = 30, shown as "30%". Amounts above the target give values over 100.
        int persen = 0;
        if (sum > 0) {
            persen = Integer.parseInt(String.valueOf((chengjiao * 100) / sum));
        }


        holder.tv_percentage_al.setText(persen + "%");

        return finalView;
    }

    /**
     * 	时间转换成月日
     */
    private String turnTimeformat(String time) {
        // Joins the DateUtil.cutTime results for selectors 1 and 2 with 月 and 日, so 3 and 14 give
        // "3月14日". A non-numeric time throws NumberFormatException here.
        Long tt = Long.parseLong(time);
        String yearStr = String.valueOf(DateUtil.cutTime(tt, 0));
        String mounthStr = String.valueOf(DateUtil.cutTime(tt, 1));
        String dayStr = String.valueOf(DateUtil.cutTime(tt, 2));

        return mounthStr + "月" + dayStr + "日";
    }

    static private class Holder {
        public ImageView al_whiteline1;
        public ImageView iv_photo_al;
        public TextView tv_name_al;
        public TextView tv_money_al;
        public TextView tv_time_al;
        public TextView tv_percentage_al;
        public ImageView al_whiteline2;
        public RelativeLayout rl_item_al;

        /**
         * Looks up every child view once, when the row is first inflated, so recycled rows skip
         * findViewById.
         */
        Holder(View v) {
            al_whiteline1 = (ImageView) v.findViewById(R.id.al_whiteline1);
            iv_photo_al = (ImageView) v.findViewById(R.id.iv_photo_al);
            tv_name_al = (TextView) v.findViewById(R.id.tv_name_al);
            tv_money_al = (TextView) v.findViewById(R.id.tv_money_al);
            tv_time_al = (TextView) v.findViewById(R.id.tv_time_al);
            tv_percentage_al = (TextView) v.findViewById(R.id.tv_percentage_al);
            al_whiteline2 = (ImageView) v.findViewById(R.id.al_whiteline2);
            rl_item_al = (RelativeLayout) v.findViewById(R.id.rl_item_al);
        }
    }
}
