// Stand-in helper (no vendor class): the phone's position and city from system properties, and main-Looper delivery.
package com.baidu.mapapi.model;

import android.os.Handler;
import android.os.Looper;

/**
 * Properties: stub.location.lat, stub.location.lng, stub.location.city, stub.location.street (defaults: a point
 * in 南宁市 on 民族大道). The search stand-ins know this one city.
 */
public final class StubPlace {

    private StubPlace() {
    }

    public static double lat() {
        return Double.parseDouble(System.getProperty("stub.location.lat", "22.8170"));
    }

    public static double lng() {
        return Double.parseDouble(System.getProperty("stub.location.lng", "108.3665"));
    }

    public static String city() {
        return System.getProperty("stub.location.city", "南宁市");
    }

    public static String street() {
        return System.getProperty("stub.location.street", "民族大道");
    }

    public static LatLng point() {
        return new LatLng(lat(), lng());
    }

    /** True for the configured city, with or without its trailing 市. */
    public static boolean isCity(String name) {
        String city = city();
        return name != null && name.length() > 0 && (city.equals(name) || city.equals(name + "市"));
    }

    /** Straight-line (haversine) distance in metres. */
    public static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Runs r on the main Looper after delayMillis, as the SDK's answers arrive later than the call. */
    public static void post(Runnable r, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMillis);
    }
}
