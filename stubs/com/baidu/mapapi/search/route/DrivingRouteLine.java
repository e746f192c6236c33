// Stand-in for the Baidu search SDK's DrivingRouteLine: the route's points (start, stops, end), length in metres and driving time in seconds.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class DrivingRouteLine {
    private final List<LatLng> points;
    private final int distance;
    private final int duration;

    DrivingRouteLine(List<LatLng> points, int distance, int duration) {
        this.points = points;
        this.distance = distance;
        this.duration = duration;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }
}
