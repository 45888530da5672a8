// Stand-in for xUtils 2's BitmapUtils: the app only constructs it and never uses it afterwards.
package com.lidroid.xutils;

import android.content.Context;

public class BitmapUtils {

    public BitmapUtils(Context context) {
    }
}
