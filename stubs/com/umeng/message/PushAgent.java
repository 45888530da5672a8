// Stand-in for Umeng Push's PushAgent: no push service exists here, so it only keeps what the app
// gives it (enabled flag, alias, tags, local notifications) in memory; the device never registers.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.local.UmengLocalNotification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushAgent {

    private static PushAgent instance;

    private final Context appContext;
    private final TagManager tagManager = new TagManager();
    private final Map<String, String> aliases = new HashMap<String, String>();
    private final List<UmengLocalNotification> localNotifications = new ArrayList<UmengLocalNotification>();
    private boolean enabled;

    private PushAgent(Context appContext) {
        this.appContext = appContext;
    }

    /** One agent per application; a new application (a new test, say) starts a fresh one. */
    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new PushAgent(app);
        }
        return instance;
    }

    public synchronized void enable() {
        enabled = true;
    }

    public void onAppStart() {
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public boolean isRegistered() {
        return false;
    }

    public String getRegistrationId() {
        return "";
    }

    public synchronized void addLocalNotification(UmengLocalNotification notification) {
        localNotifications.add(notification);
    }

    /** Keeps one alias per type; the last one given wins. */
    public synchronized boolean addAlias(String alias, String type) {
        aliases.put(type, alias);
        return true;
    }

    public TagManager getTagManager() {
        return tagManager;
    }
}
