/*
 * Marks a driving route on a Baidu map with two plain markers, one at the route's first point and
 * one at its last; no line is added.
 */
package com.taltanix.daijia.consumer.emclient.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.List;

/**
 * Shows one driving route on the map: a marker at its start and one at its end.
 */
public class DrivingRouteOverlay {
    private final BaiduMap baiduMap;
    private DrivingRouteLine routeLine;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    /**
     * This only stores the route. addToMap must run afterwards for anything to appear.
     */
    public void setData(DrivingRouteLine routeLine) {
        this.routeLine = routeLine;
    }

    public void addToMap() {
        // Nothing is added without a map and a route with at least one point. A route with a
        // single point puts both markers on the same spot.
        if (baiduMap == null || routeLine == null || routeLine.getPoints().isEmpty()) {
            return;
        }
        List<LatLng> points = routeLine.getPoints();
        baiduMap.addOverlay(new MarkerOptions().position(points.get(0)));
        baiduMap.addOverlay(new MarkerOptions().position(points.get(points.size() - 1)));
    }
}
