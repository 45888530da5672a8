// Stand-in for Umeng Push's UmengLocalNotification: a scheduled reminder; PushAgent keeps it, nothing fires it.
package com.umeng.message.local;

public class UmengLocalNotification {

    private String dateTime;
    private int repeatingNum;
    private int repeatingInterval;
    private int repeatingUnit;
    private UmengNotificationBuilder notificationBuilder;

    /** dateTime is "yyyy-MM-dd HH:mm:ss". */
    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setRepeatingNum(int repeatingNum) {
        this.repeatingNum = repeatingNum;
    }

    public void setRepeatingInterval(int repeatingInterval) {
        this.repeatingInterval = repeatingInterval;
    }

    public void setRepeatingUnit(int repeatingUnit) {
        this.repeatingUnit = repeatingUnit;
    }

    public void setNotificationBuilder(UmengNotificationBuilder notificationBuilder) {
        this.notificationBuilder = notificationBuilder;
    }
}
