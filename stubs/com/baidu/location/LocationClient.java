// Stand-in for the Baidu location SDK's LocationClient: reports the configured position (StubPlace) as a phone would.
package com.baidu.location;

import android.content.Context;

import com.baidu.mapapi.model.StubPlace;

import java.util.ArrayList;
import java.util.List;

/**
 * After start() each registered listener gets a fix on the main Looper, then again every scan span (if 1000 ms
 * or more) until stop(). A listener registered twice is called once.
 */
public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private int run;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void start() {
        if (!started) {
            started = true;
            report(++run, 0);
        }
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    private void report(final int thisRun, long delayMillis) {
        StubPlace.post(new Runnable() {
            @Override
            public void run() {
                if (!started || thisRun != run) {
                    return;
                }
                // Every fix succeeds at StubPlace; the real SDK can also report failure types.
                BDLocation location = new BDLocation(option.openGps ? 61 : 161);
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
                if (started && thisRun == run && option.scanSpan >= 1000) {
                    report(thisRun, option.scanSpan);
                }
            }
        }, delayMillis);
    }
}
