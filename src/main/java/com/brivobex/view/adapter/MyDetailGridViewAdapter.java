/*
 * Binds a list of Function entries to grid cells, each showing the entry's name, an image, and a
 * warning icon. The image comes from the entry's getImage value, wrapped as a drawable URI and
 * loaded through ImageDisplayUtil. The warning icon is visible only for the entry named "纪念日提醒"
 * and only while the static SlideManageInvitationActivity.isWarn flag is true, so each bind reads
 * state shared with that activity. Cells are recycled through a holder kept in the view's tag.
 */
package com.brivobex.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.bean.Function;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.view.ui.SlideManageInvitationActivity;
import com.brivobex.widget.CustomProgressDialog;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

/**
 * GridView的Adapter
 */
public class MyDetailGridViewAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list is stored by reference, so count and positions track it and changes to it
     * need notifyDataSetChanged to show.
     */
    private List<Function> mData;
    private CustomProgressDialog progressDialog = null;

    public MyDetailGridViewAdapter(Context c, List<Function> d) {
        this.mContext = c;
        this.mData = d;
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
        // The id is just the position, so it does not stay with an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MyDetailGridHolder hodler;
        // Child views are looked up once per new cell and cached in the holder, so a recycled cell
        // skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_mydetail_gridview, null);
            hodler = new MyDetailGridHolder();
            hodler.image = (ImageView) convertView
                    .findViewById(R.id.item_mydetail_image);
            hodler.content = (TextView) convertView
                    .findViewById(R.id.item_mydetail_content);
            hodler.item_layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
            hodler.warnImage = (ImageView) convertView.findViewById(R.id.item_meydetail_messagewarn);
            convertView.setTag(hodler);
        } else {
            hodler = (MyDetailGridHolder) convertView.getTag();
        }
        Function f = mData.get(position);
        hodler.content.setText(f.getName());
        // Each branch sets the warning visibility explicitly, so a recycled cell that showed the
        // icon for "纪念日提醒" does not keep it for another entry.
        if (f.getName().equals("纪念日提醒")) {
            if (SlideManageInvitationActivity.isWarn)
                hodler.warnImage.setVisibility(View.VISIBLE);
            else
                hodler.warnImage.setVisibility(View.GONE);
        } else {
            hodler.warnImage.setVisibility(View.GONE);
        }
        // The image value is turned into a string and wrapped with the loader's drawable scheme,
        // so it is loaded as a drawable resource rather than from the network.
        ImageDisplayUtil.disPlayImage(ImageDownloader.Scheme.DRAWABLE.wrap(""+f.getImage()), hodler.image);

        return convertView;
    }

    protected void startProgressDialog() {
        // The dialog is created lazily and reused across calls to start, while stop dismisses it
        // and drops the reference, so the next start builds a new one.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(mContext);
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }

    protected void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    class MyDetailGridHolder {
        public ImageView image;
        public TextView content;
        public LinearLayout item_layout;
        public ImageView warnImage;
    }
}
