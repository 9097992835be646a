// Stand-in for the Baidu map SDK's BaiduMap: keeps overlays, map status and listeners.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Status changes made by setMapStatus/animateMapStatus reach the status listener (start, change, finish) on the
 * main thread. For tests: getOverlays(), getMapStatus(), performMarkerClick(Marker) and performMapDrag(LatLng).
 */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
    private float maxZoom = 21f;
    private float minZoom = 3f;
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusChangeListener;

    BaiduMap() {
    }

    public void setMapType(int mapType) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
    }

    public void setMapStatus(MapStatusUpdate update) {
        moveTo(update.apply(status));
    }

    public void animateMapStatus(MapStatusUpdate update) {
        moveTo(update.apply(status));
    }

    /** Moves the map; the status listener set when the move is shown hears start, change and finish. */
    private void moveTo(MapStatus target) {
        status = new MapStatus(target.target, Math.max(minZoom, Math.min(maxZoom, target.zoom)));
        final MapStatus moved = status;
        main.post(new Runnable() {
            @Override
            public void run() {
                notifyStatusChange(moved);
            }
        });
    }

    private void notifyStatusChange(MapStatus moved) {
        OnMapStatusChangeListener l = statusChangeListener;
        if (l != null) {
            l.onMapStatusChangeStart(moved);
            l.onMapStatusChange(moved);
            l.onMapStatusChangeFinish(moved);
        }
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        return overlay;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    /** The map counts as loaded as soon as the main thread runs again. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    // For tests: what the map holds, and the user's gestures.

    public List<Overlay> getOverlays() {
        return new ArrayList<Overlay>(overlays);
    }

    public MapStatus getMapStatus() {
        return status;
    }

    /** A tap on the marker: returns what the click listener returns (false without one). */
    public boolean performMarkerClick(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    /** The user drags the map so that target is at the centre and lets go (status listener called at once). */
    public void performMapDrag(LatLng target) {
        status = new MapStatus(target, status.zoom);
        notifyStatusChange(status);
    }
}
