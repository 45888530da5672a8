// Stand-in for the Easemob 2.x SDK's EMConversation: a chat with one user or group (no messages are kept here).
package com.easemob.chat;

public class EMConversation {

    public int getUnreadMsgCount() {
        return 0;
    }
}
