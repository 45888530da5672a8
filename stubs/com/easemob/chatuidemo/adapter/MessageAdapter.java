// Stand-in for the Easemob chat demo's MessageAdapter: the messages of one conversation, one
// text row each ("sender: text"), newest last.
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

    /** A row: who sent it (name) and the text view showing it. */
    public static class ViewHolder {
        public String name;
        public TextView text;
    }

    private final Context context;
    private final EMConversation conversation;
    private List<EMMessage> messages = new ArrayList<EMMessage>();

    public MessageAdapter(Context context, EMConversation conversation) {
        this.context = context;
        this.conversation = conversation;
        refresh();
    }

    /** Reads the conversation again and redraws. */
    public void refresh() {
        messages = conversation.getAllMessages();
        notifyDataSetChanged();
    }

    public int getCount() {
        return messages.size();
    }

    public EMMessage getItem(int position) {
        return messages.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            holder.text = new TextView(context);
            holder.text.setPadding(16, 12, 16, 12);
            holder.text.setTextColor(0xff333333);
            convertView = holder.text;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EMMessage m = getItem(position);
        holder.name = m.getFrom();
        holder.text.setText(holder.name + ": " + m.getText());
        return convertView;
    }
}
