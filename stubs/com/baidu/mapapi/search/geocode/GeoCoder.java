// Stand-in for the Baidu search SDK's GeoCoder: answers a reverse geocode with an address made from the point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.StubPlace;

/**
 * The answer (see ReverseGeoCodeResult) comes on the main Looper; nothing reaches the listener after destroy().
 */
public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location);
        StubPlace.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        }, 0);
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
