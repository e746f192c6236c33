// Stand-in for the Baidu map SDK's InfoWindow: a pop-up at a point with an optional click listener.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    final OnInfoWindowClickListener listener;

    /**
     * Only the listener is kept; the real window also uses the view, point and offset.
     */
    public InfoWindow(BitmapDescriptor view, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        this.listener = listener;
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }
}
