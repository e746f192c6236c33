// Stand-in for the Baidu location SDK's LocationClientOption: the GPS switch and scan span the client uses.
package com.baidu.location;

/**
 * The GPS switch sets the fix type and the scan span the repeat; points are already bd09ll, with no address.
 */
public class LocationClientOption {
    boolean openGps;
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /**
     * Ignored; points stay bd09ll whatever is asked.
     */
    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }

    public void setLocationMode(LocationMode mode) {
    }

    public enum LocationMode {
        Hight_Accuracy
    }
}
