// Stand-in for the Easemob 2.x SDK's EMContactManager: no chat server keeps a blacklist here, so it is empty.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {

    private static final EMContactManager instance = new EMContactManager();

    public static EMContactManager getInstance() {
        return instance;
    }

    public List<String> getBlackListUsernames() {
        return new ArrayList<String>();
    }
}
