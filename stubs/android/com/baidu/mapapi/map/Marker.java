// Stand-in for the Baidu map SDK's Marker: icon and extra info of a marker on a BaiduMap.
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Marker extends Overlay {
    private final BitmapDescriptor icon;
    private final Bundle extraInfo;

    Marker(BitmapDescriptor icon, Bundle extraInfo) {
        this.icon = icon;
        this.extraInfo = extraInfo;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
