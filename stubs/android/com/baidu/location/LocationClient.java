// Stand-in for the Baidu location SDK's LocationClient: a device whose position is a system property.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

/**
 * The position is the system property "caredrive.location" ("lat,lng"), read at each fix; default
 * {@value #DEFAULT_LOCATION} (郑州); an empty value is a device without a fix. Province, city and address are
 * those of the nearest place in the places file.
 * start() and requestLocation() (while started) each report one fix to the listeners on the main thread.
 */
public class LocationClient {
    public static final String LOCATION_PROPERTY = "caredrive.location";
    public static final String DEFAULT_LOCATION = "34.7466,113.6253";

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentLocation();
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                l.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        main.post(report);
    }

    public void stop() {
        started = false;
        main.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }

    public void requestLocation() {
        if (started) {
            main.post(report);
        }
    }

    private static BDLocation currentLocation() {
        String[] latLng = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION).split(",");
        BDLocation location = new BDLocation();
        if (latLng.length < 2) return location;
        location.locType = BDLocation.TypeNetWorkLocation;
        location.latitude = Double.parseDouble(latLng[0].trim());
        location.longitude = Double.parseDouble(latLng[1].trim());
        location.radius = 40f;
        Places.Place place = Places.nearest(location.latitude, location.longitude);
        location.province = place.province;
        location.city = place.city;
        location.addrStr = place.fullAddress();
        return location;
    }
}
