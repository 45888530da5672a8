// Stand-in for the Easemob chat demo's GroupsActivity: the signed-in chat user's group chats
// (the groups this device has chatted in), each opening ChatActivity. Its list has the id
// @android:id/list.
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

import java.util.ArrayList;
import java.util.List;

public class GroupsActivity extends Activity {

    private List<EMConversation> groups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("群聊");
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        list.setBackgroundColor(0xffffffff);
        groups = EMChatManager.getInstance().getGroupConversations();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < groups.size(); i++) {
            EMConversation c = groups.get(i);
            int unread = c.getUnreadMsgCount();
            rows.add(c.getUserName() + (unread > 0 ? " (" + unread + ")" : ""));
        }
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(GroupsActivity.this, ChatActivity.class)
                        .putExtra("chatType", ChatActivity.CHATTYPE_GROUP)
                        .putExtra("groupId", groups.get(position).getUserName()));
            }
        });
        setContentView(list);
    }
}
