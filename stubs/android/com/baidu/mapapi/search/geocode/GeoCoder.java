// Small working replacement for the Baidu search SDK's GeoCoder: reverse geocoding over the places file.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;

/**
 * Address, province, city and district of the nearest place; POI list = the places within 2 km, nearest first;
 * location = the point asked. The result reaches the listener on the main thread.
 */
public class GeoCoder {
    private static final double NEARBY_METRES = 2000;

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

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = option.location;
        double lat = option.location.latitude, lng = option.location.longitude;
        Places.Place nearest = Places.nearest(lat, lng);
        result.address = nearest.fullAddress();
        result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
        result.addressDetail.province = nearest.province;
        result.addressDetail.city = nearest.city;
        result.addressDetail.district = nearest.district;
        for (Places.Place p : Places.byDistance(lat, lng)) {
            if (Places.distance(lat, lng, p.lat, p.lng) <= NEARBY_METRES) {
                result.poiList.add(p.toPoiInfo());
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
