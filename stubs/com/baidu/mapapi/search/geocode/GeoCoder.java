// Stand-in for the Baidu map SDK's GeoCoder: no geocoding service exists here, so every lookup
// answers, later on the main looper, with RESULT_NOT_FOUND. destroy() drops answers still pending.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void geocode(GeoCodeOption option) {
        main.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    GeoCodeResult result = new GeoCodeResult();
                    result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
        main.removeCallbacksAndMessages(null);
    }
}
