/*
 * Lists a user's circle posts, each row showing a year/month/day date, optional text and either
 * one image or a grid of several, and lets the list's owner delete posts. Passing the flag
 * "MyHomePage" turns on a delete button per row. A click records the row index in deletePosition,
 * shows a progress dialog and starts a delete request that reports back to the adapter's own
 * handler. That handler drops the recorded row from the shared response list and refreshes on
 * message 0, or only closes the dialog on message 3. Row views are reused through a Holder kept in
 * each view's tag.
 */
package com.brivobex.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.brivobex.widget.NoScrollingGridView;

import java.util.ArrayList;
import java.util.List;

public class MyHomePageAdapter extends BaseAdapter {

    private Context ct;
    private FriendGroupResponse DataBean = null;
    private Boolean canDelete = false;
    private Handler handler2;
    private CustomProgressDialog progressDialog = null;
    private String lastTime = "";
    private List<Integer> indexList;

    /**
     * The flag is compared with equals on the constant, so a null flag just leaves deletion off;
     * the handler argument is stored in handler2, while delete replies go to the internal handler
     * field.
     */
    public MyHomePageAdapter(FriendGroupResponse DataBean, Context ct, String flag, Handler handler) {
        this.DataBean = DataBean;
        this.ct = ct;
        handler2 = handler;
        if ("MyHomePage".equals(flag)) {
            canDelete = true;
        }
        indexList = new ArrayList<Integer>();
    }

    @Override
    public int getCount() {
        // A response whose list is null shows as an empty list rather than failing.
        return DataBean.list == null ? 0 : DataBean.list.size();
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
    public View getView(final int position, View v, ViewGroup parent) {
        Holder holder = null;
        if (v == null) {
            holder = new Holder();
            v = LayoutInflater.from(ct).inflate(R.layout.myhomepage_item, parent, false);
            holder.delete = (ImageView) v.findViewById(R.id.iv_delete_mi);
            holder.content = (TextView) v.findViewById(R.id.tv_content_mi);
            holder.image = (ImageView) v.findViewById(R.id.iv_image_mi);
            holder.pic = (NoScrollingGridView) v.findViewById(R.id.nsgv_pic_mi);
            holder.time = (TextView) v.findViewById(R.id.tv_time_mi);
            v.setTag(holder);
        } else {
            holder = (Holder) v.getTag();
        }
        // circle_time must hold numeric text, or Long.parseLong throws NumberFormatException; the
        // number goes to DateUtil.cutTime with selectors 0, 1 and 2, and the parts are joined with
        // slashes without zero padding, so a day part of 5 shows as 5.
        long time = Long.parseLong(DataBean.list.get(position).circle_time);

        String year = String.valueOf(DateUtil.cutTime(time, 0));
        String month = String.valueOf(DateUtil.cutTime(time, 1));
        String date = String.valueOf(DateUtil.cutTime(time, 2));
        String mydate = month + "/" + date;
        String myTime = year + "/" + mydate;
        holder.time.setText(myTime);


        // When deletion is off nothing here touches the delete icon, so it keeps the visibility
        // given by the layout.
        if (canDelete) {
            holder.delete.setVisibility(View.VISIBLE);
            // A new listener per bind captures the current position, so a recycled row never
            // deletes the post it showed before.
            holder.delete.setOnClickListener(new DeleteListener(position));
        }

        if (StringUtil.isNotNull(DataBean.list.get(position).circle_content)) {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(DataBean.list.get(position).circle_content);
        } else {
            holder.content.setVisibility(View.GONE);
        }

        // circle_photo must be non-null here; exactly one photo goes to the single image view,
        // loaded from the image host prefix plus the stored name.
        if (DataBean.list.get(position).circle_photo.size() == 1) {
            holder.image.setVisibility(View.VISIBLE);
            String icon = DataBean.list.get(position).circle_photo.get(0);
            ImageDisplayUtil.disPlayImage("http://images.example/" + icon, holder.image);

        } else {
            holder.image.setVisibility(View.GONE);
        }
        // Two or more photos go to the grid instead, with a fresh MyCircleItemGridAdapter per
        // bind; the grid is made non-clickable and disabled so it does not react to touches
        // itself.
        if (DataBean.list.get(position).circle_photo.size() > 1) {
            holder.pic.setVisibility(View.VISIBLE);
            holder.pic.setAdapter(new MyCircleItemGridAdapter(DataBean.list.get(position).circle_photo, ct, handler));
            holder.pic.setClickable(false);
            holder.pic.setPressed(false);
            holder.pic.setEnabled(false);
        } else {
            holder.pic.setVisibility(View.GONE);
        }

        return v;
    }

    protected void startProgressDialog() {
        // The dialog is built lazily and reused until stopProgressDialog clears the field.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(ct);
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }

    protected void stopProgressDialog() {
        if (progressDialog != null) {
            // Clearing the reference makes the next start build a new dialog.
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private class DeleteListener implements View.OnClickListener {
        int position;

        public DeleteListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
            int uId = UserInfo.getInstance().getUserId();
            String circleId = DataBean.list.get(position).circle_id;
            // The index is stored before the request starts so the handler knows which row to drop
            // when success arrives.
            deletePosition = position;
            startProgressDialog();
            new DeleteMyCircleNews(handler).deleteCircleNews(uId, circleId);
        }
    }

    /**
     * Created without a Looper, so it is tied to the thread that constructs the adapter; message
     * codes other than 0 and 3 are ignored and leave the dialog showing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:  //删除成功
                    stopProgressDialog();
                    // Removing from the shared response list before notifyDataSetChanged makes
                    // getCount and getView see the shortened list.
                    DataBean.list.remove(deletePosition);
                    MyHomePageAdapter.this.notifyDataSetChanged();
                    Toast.makeText(ct, "删除成功", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    stopProgressDialog();
                    break;
            }
        }
    };

    /**
     * Only one pending delete is tracked; a later click replaces the index.
     */
    private int deletePosition;
    class Holder {
        TextView content, time,year,date;
        ImageView delete, image;
        NoScrollingGridView pic;
    }

    public void setLastTime() {
        Log.v("TAG", "lasttime");
        lastTime = "";
    }

}
