/*
 * Lists Function entries for a "more" screen, each row with an icon, a name and a right-side
 * toggle image. When isShow is true, tapping the toggle on rows 0 to 3 flips that entry's isStatus
 * between "0" and "1", saves the matching boolean in the SharedPreferences given to the
 * constructor, logs a MobclickAgent event and redraws the list. Rows named "婚前协议" or "婚宴菜单" always
 * show the toggle, but tapping it only shows a toast. getData hands back the same list, so the
 * caller sees statuses flipped here.
 */
package com.brivobex.view.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jiachat.brivobex.R;
import com.brivobex.bean.Function;
import com.brivobex.utils.ImageDisplayUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 主页面更多 ListView 的 Adapter
 */
public class MyHomeMoreListAdapter extends BaseAdapter {

    private List<Function> mData;
    private Context mContext;
    /**
     * One editor is taken in the constructor and reused by every click, and each click commits its
     * change.
     */
    private SharedPreferences.Editor editor;
    /**
     * Set once at construction, this decides whether rows get a working toggle.
     */
    private boolean isShow;

    public MyHomeMoreListAdapter(List<Function> data, Context c, boolean s, SharedPreferences state_share) {
        this.mData = data;
        this.mContext = c;
        this.isShow = s;
        this.editor = state_share.edit();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HomeMoreHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_homemore_list, null);
            holder = new HomeMoreHolder();
            holder.ico = (ImageView) convertView.findViewById(R.id.item_homemore_image);
            holder.name = (TextView) convertView.findViewById(R.id.item_homemore_name);
            holder.open = (ImageView) convertView.findViewById(R.id.item_homemore_right_image);
            convertView.setTag(holder);
        } else {
            holder = (HomeMoreHolder) convertView.getTag();
        }

        ImageDisplayUtil.disPlayImage("drawable://" + mData.get(position).getSmall_image(), holder.ico);
        holder.name.setText(mData.get(position).getName());

        // The toggle is hidden and its listener cleared first, so a recycled row drops the
        // previous row's state, and the later branches may turn it back on.
        if (!mData.get(position).getName().equals("婚前协议") && !mData.get(position).getName().equals("婚宴菜单")) {
            holder.open.setVisibility(View.GONE);
            holder.open.setOnClickListener(null);
        }

        if (isShow) {
            holder.open.setVisibility(View.VISIBLE);
            // 根据状态显示点开与关闭的图标
            if (mData.get(position).getIsStatus().equals("0")) {
                holder.open.setImageResource(R.drawable.close);
            } else {
                holder.open.setImageResource(R.drawable.open);
            }
            holder.open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The case is chosen by row position, not by name, so the saved key assumes
                    // the list order: 0 "爱情故事", 1 "甜蜜日记", 2 "时间胶囊", 3 "纪念日提醒". For example,
                    // tapping row 2 with status "0" stores 时间胶囊=true, sets the status to "1" and
                    // logs "ue83". Positions above 3 change nothing but still redraw.
                    switch (position) {
                        case 0:// 爱情故事
                            if ("0".equals(mData.get(0).getIsStatus())) {
                                editor.putBoolean("爱情故事", true);
                                mData.get(0).setIsStatus("1");
                            } else {
                                editor.putBoolean("爱情故事", false);
                                mData.get(0).setIsStatus("0");
                            }
                            // The preference stores true where the in-memory status becomes "1",
                            // and commit writes it before the list is redrawn.
                            editor.commit();
                            MobclickAgent.onEvent(mContext, "ue82");
                            break;
                        case 1:// 甜蜜日记
                            if ("0".equals(mData.get(1).getIsStatus())) {
                                editor.putBoolean("甜蜜日记", true);
                                mData.get(1).setIsStatus("1");
                            } else {
                                editor.putBoolean("甜蜜日记", false);
                                mData.get(1).setIsStatus("0");
                            }
                            editor.commit();
                            MobclickAgent.onEvent(mContext, "ue82");
                            break;
                        case 2:// 时间胶囊
                            if ("0".equals(mData.get(2).getIsStatus())) {
                                editor.putBoolean("时间胶囊", true);
                                mData.get(2).setIsStatus("1");
                            } else {
                                mData.get(2).setIsStatus("0");
                                editor.putBoolean("时间胶囊", false);
                            }
                            editor.commit();
                            MobclickAgent.onEvent(mContext, "ue83");
                            break;
                        case 3:// 纪念日提醒
                            MobclickAgent.onEvent(mContext, "ue84");
                            if ("0".equals(mData.get(3).getIsStatus())) {
                                editor.putBoolean("纪念日提醒", true);
                                mData.get(3).setIsStatus("1");
                            } else {
                                editor.putBoolean("纪念日提醒", false);
                                mData.get(3).setIsStatus("0");
                            }
                            editor.commit();
                            break;
                        default:
                            break;
                    }
                    // Rebinding all rows makes the toggle image match the new status.
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.open.setVisibility(View.GONE);
            holder.open.setOnClickListener(null);
        }

        // This check runs after the isShow branch, so these two names show the toggle and the
        // toast listener even when isShow is false. When isShow is true, the toast listener
        // replaces the toggling listener.
        if (mData.get(position).getName().equals("婚前协议") || mData.get(position).getName().equals("婚宴菜单")) {
            holder.open.setVisibility(View.VISIBLE);
            holder.open.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Toast.makeText(mContext, "此功能正在开发中，敬请期待。", Toast.LENGTH_SHORT).show();
                }
            });
        }
        return convertView;
    }

    /**
     * Returns the adapter's live list, not a copy, including any statuses changed by clicks.
     */
    public List<Function> getData() {
        return mData;
    }

    class HomeMoreHolder {
        public ImageView ico;
        public TextView name;
        public ImageView open;
    }
}
