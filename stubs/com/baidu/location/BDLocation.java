// Stand-in for the Baidu location SDK's BDLocation: a fix at the configured position (StubPlace).
package com.baidu.location;

import com.baidu.mapapi.model.StubPlace;

/**
 * Type 61 (satellite, radius 10 m) or 161 (network, radius 40 m), facing north at ground level.
 */
public class BDLocation {
    private final int locType;
    private final double latitude = StubPlace.lat();
    private final double longitude = StubPlace.lng();

    BDLocation(int locType) {
        this.locType = locType;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return locType == 61 ? 10f : 40f;
    }

    /**
     * Always 0 here, unlike the SDK's measured heading.
     */
    public float getDirection() {
        return 0f;
    }

    public double getAltitude() {
        return 0d;
    }
}
