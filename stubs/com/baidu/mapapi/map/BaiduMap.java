// Stand-in for the Baidu map SDK's BaiduMap: keeps overlays, info window and map status, and calls the listeners set on it.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.StubPlace;

import java.util.ArrayList;
import java.util.List;

/**
 * The map-loaded callback runs once its MapView is on screen. Every status change (by code, or a drag: a test's
 * animateMapStatus) reaches the status listener as start, change, finish on the main Looper. Marker, map and
 * info-window taps come from a test through the perform* methods, as a finger's would. Nothing is drawn.
 */
public class BaiduMap {
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private InfoWindow infoWindow;
    private MapStatus status = new MapStatus(StubPlace.point(), 12f);
    private boolean loaded, destroyed;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapStatusChangeListener statusChangeListener;
    private OnMapLoadedCallback loadedCallback;

    BaiduMap() {
    }

    // Layers and the "my location" dot are drawing only.
    public void setBuildingsEnabled(boolean enabled) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    /**
     * Applies at once like setMapStatus; the SDK's animation moves gradually, calling
     * onMapStatusChange many times.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    /** The status changes at once; start, change and finish reach the listener set at the time, later on the main Looper. */
    private void changeStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        final MapStatus from = status;
        final MapStatus to = update.applyTo(from);
        // getMapStatus gives the target right away, not the in-between states a real animation
        // passes through.
        status = to;
        final OnMapStatusChangeListener listener = statusChangeListener;
        if (listener != null) {
            StubPlace.post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        listener.onMapStatusChangeStart(from);
                        listener.onMapStatusChange(to);
                        listener.onMapStatusChangeFinish(to);
                    }
                }
            }, 0);
        }
    }

    public void clear() {
        overlays.clear();
        infoWindow = null;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        return overlay;
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
    }

    /** Called by MapView once it is on screen: the loaded callback runs once. */
    void onLoaded() {
        if (!loaded && !destroyed) {
            loaded = true;
            if (loadedCallback != null) {
                loadedCallback.onMapLoaded();
            }
        }
    }

    void destroy() {
        destroyed = true;
        clear();
    }

    /** For tests: the overlays on the map, in the order added. */
    public List<Overlay> getOverlays() {
        return overlays;
    }

    /** For tests: the info window shown, or null. */
    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    /** For tests: a tap on the marker. */
    public boolean performMarkerClick(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    /** For tests: a tap on the map at the point. */
    public void performMapClick(LatLng point) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    /** For tests: a tap on the info window shown. */
    public void performInfoWindowClick() {
        if (infoWindow != null && infoWindow.listener != null) {
            infoWindow.listener.onInfoWindowClick();
        }
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }
}
