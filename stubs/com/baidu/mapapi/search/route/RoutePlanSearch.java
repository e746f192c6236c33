// Stand-in for the Baidu search SDK's RoutePlanSearch: answers a driving search with one straight-line route.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.StubPlace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The route goes from start via the stops to end; its length is the haversine legs added up and its time that
 * distance at 30 km/h. The answer comes on the main Looper.
 */
public class RoutePlanSearch {
    private static final double METRES_PER_SECOND = 30 / 3.6;
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult();
        List<LatLng> points = new ArrayList<LatLng>();
        if (option.from != null) {
            points.add(option.from.location);
        }
        if (option.passBy != null) {
            for (PlanNode node : option.passBy) {
                points.add(node.location);
            }
        }
        if (option.to != null) {
            points.add(option.to.location);
        }
        if (option.from == null || option.to == null || points.contains(null)) {
            result.error = DrivingRouteResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            double metres = 0;
            for (int i = 1; i < points.size(); i++) {
                metres += StubPlace.distance(points.get(i - 1), points.get(i));
            }
            result.routeLines = Collections.singletonList(new DrivingRouteLine(points,
                    (int) Math.round(metres), (int) Math.round(metres / METRES_PER_SECOND)));
        }
        StubPlace.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        }, 0);
        return true;
    }
}
