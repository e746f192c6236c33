package com.taltanix.daijia.consumer.emclient.marker;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.taltanix.daijia.consumer.emclient.data.Driver;

import java.util.ArrayList;
import java.util.List;

/**
 * Map bounds for framing points on the map: the drivers (or route points) plus the customer's own point.
 */
public class DriverOverlay {

    /**
     * Bounds covering every driver, centred on the customer's point: each driver is mirrored about it,
     * so framing the drivers keeps the map's centre (the order's start) where it is.
     */
    public static LatLngBounds getBounds(List<Driver> drivers, LatLng customer) {
        // drivers must not be null; an empty list leaves only the customer's point.
        List<LatLng> points = new ArrayList<LatLng>();
        for (Driver d : drivers) {
            points.add(new LatLng(d.driverLat, d.driverLng));
            // Without a customer point, only the drivers are framed and nothing is centred.
            if (customer != null) {
                // Mirror about the customer: customer (30.0, 120.0), driver (30.1, 120.2) gives
                // (29.9, 119.8).
                points.add(new LatLng(2 * customer.latitude - d.driverLat, 2 * customer.longitude - d.driverLng));
            }
        }
        return getBoundsLatLng(points, customer);
    }

    /**
     * Bounds covering the points and myLatlng. Either may be missing (empty list, null point); with
     * nothing at all the result is null, which MapStatusUpdateFactory.newLatLngBounds passes on as null.
     */
    public static LatLngBounds getBoundsLatLng(List<LatLng> points, LatLng myLatlng) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean any = false;
        if (points != null) {
            for (LatLng p : points) {
                builder.include(p);
                any = true;
            }
        }
        if (myLatlng != null) {
            builder.include(myLatlng);
            any = true;
        }
        // The builder gets no build() call when it has no point at all.
        return any ? builder.build() : null;
    }
}
