// Stand-in for the Baidu map SDK's Marker: a marker added to a BaiduMap.
package com.baidu.mapapi.map;

public class Marker {

    final OverlayOptions options;

    Marker(OverlayOptions options) {
        this.options = options;
    }
}
