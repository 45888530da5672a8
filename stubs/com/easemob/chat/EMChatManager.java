// Stand-in for the Easemob 2.x SDK's EMChatManager: no chat server exists here, so login only
// records the signed-in user in memory, and no conversations are kept.
package com.easemob.chat;

import com.easemob.EMCallBack;

public class EMChatManager {

    private static final EMChatManager instance = new EMChatManager();

    private String currentUser;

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

    /** No conversation is ever stored here, so every id is unknown. */
    public EMConversation getConversation(String id, boolean isGroup) {
        return null;
    }
}
