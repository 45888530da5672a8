// Stand-in for Cordova 2.x's CordovaWebView: a plain WebView (no plugin bridge is run here).
package org.apache.cordova;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CordovaWebView extends WebView {

    public CordovaWebView(Context context) {
        super(context);
    }

    public CordovaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Cordova's teardown when the hosting Activity is destroyed: frees the WebView. */
    public void handleDestroy() {
        destroy();
    }
}
