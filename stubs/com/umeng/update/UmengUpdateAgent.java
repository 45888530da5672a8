// Stand-in for Umeng's UmengUpdateAgent: no update service exists here, so the check does nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static void update(Context context) {
    }

    public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
    }
}
