// Stand-in for the Easemob 2.x SDK's EMChat: tells whether a chat user is signed in (see EMChatManager).
package com.easemob.chat;

public class EMChat {

    private static final EMChat instance = new EMChat();

    public static EMChat getInstance() {
        return instance;
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().isConnected();
    }
}
