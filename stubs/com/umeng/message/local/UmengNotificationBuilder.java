// Stand-in for Umeng Push's UmengNotificationBuilder: how a local notification looks; kept, never shown.
package com.umeng.message.local;

public class UmengNotificationBuilder {

    private String smallIconDrawable;
    private String largeIconDrawable;
    private int flags;

    public void setSmallIconDrawable(String smallIconDrawable) {
        this.smallIconDrawable = smallIconDrawable;
    }

    public void setLargeIconDrawable(String largeIconDrawable) {
        this.largeIconDrawable = largeIconDrawable;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
