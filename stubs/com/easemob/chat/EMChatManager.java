// Stand-in for the Easemob 2.x SDK's EMChatManager: no chat server exists here. Login records the
// signed-in user; each user's conversations are kept in memory on this device. A text sent to a
// user is also put, unread, into that user's conversation with the sender (both live on this
// device); a group's messages stay in the sender's own conversation.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    private static final EMChatManager instance = new EMChatManager();

    private String currentUser;
    /** user -> (user or group id -> conversation) */
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();

    public static EMChatManager getInstance() {
        return instance;
    }

    /** An empty user name or password fails; anything else signs in. */
    public void login(String user, String password, EMCallBack callBack) {
        if (user == null || user.length() == 0 || password == null || password.length() == 0) {
            if (callBack != null) {
                callBack.onError(-1, "user name or password is empty");
            }
            return;
        }
        synchronized (this) {
            currentUser = user;
        }
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    public void logout(EMCallBack callBack) {
        synchronized (this) {
            currentUser = null;
        }
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    public synchronized boolean isConnected() {
        return currentUser != null;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /** The signed-in user's conversation with a user or group, made empty on first use. */
    public synchronized EMConversation getConversation(String id, boolean isGroup) {
        return conversation(currentUser, id, isGroup);
    }

    /** The signed-in user's group conversations, oldest first. */
    public synchronized List<EMConversation> getGroupConversations() {
        List<EMConversation> l = new ArrayList<EMConversation>();
        for (EMConversation c : mine().values()) {
            if (c.isGroup()) {
                l.add(c);
            }
        }
        return l;
    }

    /** Sends a text from the signed-in user to a user or a group. */
    public synchronized EMMessage sendTextMessage(String to, boolean isGroup, String text) {
        EMMessage m = new EMMessage(currentUser, to, text);
        conversation(currentUser, to, isGroup).addMessage(m, true);
        if (!isGroup && currentUser != null && !currentUser.equals(to)) {
            conversation(to, currentUser, false).addMessage(m, false);
        }
        return m;
    }

    private Map<String, EMConversation> mine() {
        return conversationsOf(currentUser);
    }

    private Map<String, EMConversation> conversationsOf(String user) {
        String key = user == null ? "" : user;
        Map<String, EMConversation> m = conversations.get(key);
        if (m == null) {
            m = new LinkedHashMap<String, EMConversation>();
            conversations.put(key, m);
        }
        return m;
    }

    private EMConversation conversation(String user, String id, boolean isGroup) {
        Map<String, EMConversation> m = conversationsOf(user);
        String key = id == null ? "" : id;
        EMConversation c = m.get(key);
        if (c == null) {
            c = new EMConversation(key, isGroup);
            m.put(key, c);
        }
        return c;
    }
}
