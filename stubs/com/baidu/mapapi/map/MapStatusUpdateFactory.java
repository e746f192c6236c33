// Stand-in for the Baidu map SDK's MapStatusUpdateFactory: builds centre, zoom and fit-to-bounds updates.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newLatLng(LatLng target) {
        return new MapStatusUpdate(target, null);
    }

    public static MapStatusUpdate zoomTo(float zoom) {
        return new MapStatusUpdate(null, zoom);
    }

    /** Centres on the bounds at the zoom where their larger span fills the map (360 degrees at level 0, halved per level). */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        if (bounds == null) {
            return null;
        }
        double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                bounds.northeast.longitude - bounds.southwest.longitude);
        double zoom = span <= 0 ? 19 : Math.log(360 / span) / Math.log(2);
        return new MapStatusUpdate(bounds.getCenter(), (float) Math.max(3, Math.min(19, zoom)));
    }
}
