// Stand-in for the Easemob chat demo's HXSDKHelper: logout goes to EMChatManager (the push token is not kept).
package com.easemob.applib.controller;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

public class HXSDKHelper {

    private static final HXSDKHelper instance = new HXSDKHelper();

    public static HXSDKHelper getInstance() {
        return instance;
    }

    public void logout(boolean unbindToken, EMCallBack callBack) {
        EMChatManager.getInstance().logout(callBack);
    }
}
