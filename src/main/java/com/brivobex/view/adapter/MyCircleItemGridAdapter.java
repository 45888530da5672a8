/*
 * Fills a grid with photo thumbnails, from local files or from a remote store depending on the
 * circle id. After each cell is bound, it reports the image view's layout width to the caller's
 * Handler. The caller must handle message 500 to receive that width.
 */
package com.brivobex.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jiachat.brivobex.R;
import com.lidroid.xutils.BitmapUtils;
import com.brivobex.utils.ImageDisplayUtil;

import java.util.List;

public class MyCircleItemGridAdapter extends BaseAdapter {
    private List<String> photo;
    private LayoutInflater myLayoutInflater;
    private BitmapUtils bitmapUtils;
    private Context mContext;
    /**
     * Null when built with the first constructor; "-1" marks photo entries as local file paths.
     */
    private String cicle_id;
    private Handler mHandler;
    private int imageWidth;
    /**
     * One holder field shared by all cells, reassigned on each getView call.
     */
    MyGridViewHolder viewHolder;
    
    public MyCircleItemGridAdapter(List<String> ph, Context context,Handler handler) {
        myLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        photo = ph;
        bitmapUtils = new BitmapUtils(context);
        mHandler=handler;
    }
    public MyCircleItemGridAdapter(List<String> ph, Context context,String id,Handler handler) {
        myLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        photo = ph;
        bitmapUtils = new BitmapUtils(context);
        cicle_id=id;
        mHandler=handler;
    }

    @Override
    public int getCount() {
        // A null photo list counts as an empty grid.
        return photo == null ? 0 : photo.size();
    }

    @Override
    public Object getItem(int position) {
        // Neither item objects nor ids are exposed; the caller works with the photo list directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder=new MyGridViewHolder();
            convertView=myLayoutInflater.inflate(R.layout.activity_friendgroup_item_griditem, parent,false);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_userimg_afig);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(MyGridViewHolder)convertView.getTag();
        }
        
        // The constant comes first, so a null cicle_id from the first constructor falls through to
        // the remote branch.
        if ("-1".equals(cicle_id)) {
            ImageDisplayUtil.disPlayImage("file:///" + photo.get(position), viewHolder.imageView);
        } else {
            // Remote entries are keys: the thumbnail URL is the base address plus the key plus
            // "_thumb".
            ImageDisplayUtil.disPlayImage("http://cdn.example/" + photo.get(position)+"_thumb", viewHolder.imageView); 
        }

        // 布局完成后获取图片宽度并通知 handler
        final ImageView boundImageView = viewHolder.imageView;
        // Posting delays the read until the view has been laid out, and the local copy keeps the
        // runnable tied to this cell's view.
        boundImageView.post(new Runnable() {
            @Override
            public void run() {
                imageWidth = boundImageView.getLayoutParams().width;

                Message message = new Message();
                // Every bound cell sends one message 500 with the Integer width, so a scroll
                // produces repeated messages.
                message.what = 500;
                message.obj = imageWidth;
                mHandler.sendMessage(message);
            }
        });

        return convertView;
    }
    private static class MyGridViewHolder {
        ImageView imageView;
    }
}
