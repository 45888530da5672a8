// Stand-in for the Baidu map SDK's BaiduMap: no map is rendered here; it keeps the overlays added
// and shows the current info window's view inside its MapView.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    private final MapView mapView;
    private final List<Marker> overlays = new ArrayList<Marker>();
    private InfoWindow infoWindow;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public Marker addOverlay(OverlayOptions options) {
        Marker marker = new Marker(options);
        overlays.add(marker);
        return marker;
    }

    public void showInfoWindow(InfoWindow window) {
        if (infoWindow != null) {
            mapView.removeView(infoWindow.view);
        }
        infoWindow = window;
        mapView.addView(window.view);
    }
}
