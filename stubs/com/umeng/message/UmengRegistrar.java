// Stand-in for Umeng Push's UmengRegistrar: the device token, empty as no push service registers the device.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    public static String getRegistrationId(Context context) {
        return PushAgent.getInstance(context).getRegistrationId();
    }
}
