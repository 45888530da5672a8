/*
 * Adapts a list of barrage entries to list rows, each showing a round avatar, a user name and the
 * content text. getView inflates item_barragelist only when no recycled row is passed in, caches
 * its three child views in a holder stored as the row's tag, and on every call refills them from
 * the entry at that position.
 */
package com.brivobex.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.entity.BarrageList;
import com.brivobex.utils.ImageDisplayUtil;

import java.util.List;

public class BarrageAdapter extends BaseAdapter {

    private Context mContext;
    private List<BarrageList.Barrage > mData;
    /**
     * Holds the holder of the row currently being bound and is overwritten on each getView call,
     * not kept per row.
     */
    private BarrageHodler hodler;

    public BarrageAdapter(Context mContext, List<BarrageList.Barrage > mData){
        this.mContext = mContext;
        this.mData = mData;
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
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_barragelist,null);
            hodler = new BarrageHodler();
            hodler.head = (ImageView) convertView.findViewById(R.id.item_barrage_head);
            hodler.name = (TextView) convertView.findViewById(R.id.item_barrage_name);
            hodler.content = (TextView) convertView.findViewById(R.id.item_barrage_content);
            convertView.setTag(hodler);
        }else{
            hodler = (BarrageHodler) convertView.getTag();
        }
        // The avatar path joins the uid, a slash, and the uid parsed as an int then written in
        // octal, followed by "9.jpg_thumb"; for uid "10" the tail is "10/129.jpg_thumb". A uid
        // that is not a decimal integer makes parseInt throw NumberFormatException.
        String url= "http://images.example//public/upload/headimg/"+mData.get(position).getUid()+"/"+Integer.toOctalString(Integer.parseInt(mData.get(position).getUid()))+"9.jpg_thumb";
        // The image is shown rounded, with 480 passed through to ImageDisplayUtil.
        ImageDisplayUtil.disPlayRoundImage(url, hodler.head, 480);
        hodler.name.setText(mData.get(position).getUser_name());
        hodler.content.setText(mData.get(position).getContent());

        return convertView;
    }

    class BarrageHodler{
        ImageView head;
        TextView name;
        TextView content;
    }
}
