// Stand-in for the Easemob chat demo's ContactAdapter: contact rows (index letter, avatar, name)
// from the row layout it is given, whose views carry the ids @android:id/title, @android:id/icon
// and @android:id/text1. Sections are the index letters' first characters (see Sidebar).
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.easemob.chatuidemo.domain.ImUser;

import java.util.List;

public class ImContactAdapter extends ArrayAdapter<ImUser> implements SectionIndexer {

    private final int resource;

    public ImContactAdapter(Context context, int resource, List<ImUser> objects) {
        super(context, resource, objects);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        ImUser user = getItem(position);
        String header = user.getHeader() == null ? "" : user.getHeader();
        TextView headerView = (TextView) convertView.findViewById(android.R.id.title);
        headerView.setText(header);
        boolean first = position == 0 || !header.equals(String.valueOf(getItem(position - 1).getHeader()));
        headerView.setVisibility(first ? View.VISIBLE : View.GONE);
        ImageView avatar = (ImageView) convertView.findViewById(android.R.id.icon);
        avatar.setImageResource(android.R.drawable.ic_menu_myplaces);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(user.toString());
        return convertView;
    }

    public Object[] getSections() {
        return new Object[0];
    }

    /** The first row listed under the letter whose character is section, or -1. */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String header = getItem(i).getHeader();
            if (header != null && header.length() > 0 && header.charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    public int getSectionForPosition(int position) {
        String header = getItem(position).getHeader();
        return header == null || header.length() == 0 ? 0 : header.charAt(0);
    }
}
