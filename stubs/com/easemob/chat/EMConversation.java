// Stand-in for the Easemob 2.x SDK's EMConversation: a chat with one user or a group, its
// messages kept in memory on this device, and how many of them are still unread.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final String userName;
    private final boolean group;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private int unread;

    EMConversation(String userName, boolean group) {
        this.userName = userName;
        this.group = group;
    }

    /** The other user's id, or the group's id. */
    public String getUserName() {
        return userName;
    }

    public boolean isGroup() {
        return group;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    public synchronized int getUnreadMsgCount() {
        return unread;
    }

    public synchronized void resetUnreadMsgCount() {
        unread = 0;
    }

    synchronized void addMessage(EMMessage message, boolean read) {
        messages.add(message);
        if (!read) {
            unread++;
        }
    }
}
