// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), a device stand-in: each
// start() reports, on the main thread, the position handed to setDevicePosition as a GPS fix, or with
// none handed a no-fix report (locType TypeServerError, no coordinates), as the SDK does when it gets
// no fix. It reports once per start() (or requestLocation()) rather than every scan span.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static Double deviceLatitude;
    private static Double deviceLongitude;

    /** The position the device reports from now on. */
    public static void setDevicePosition(double latitude, double longitude) {
        deviceLatitude = latitude;
        deviceLongitude = longitude;
    }

    /** From now on the device gets no fix. */
    public static void clearDevicePosition() {
        deviceLatitude = null;
        deviceLongitude = null;
    }

    private static BDLocation report() {
        BDLocation location = new BDLocation();
        if (deviceLatitude == null) {
            location.setLocType(BDLocation.TypeServerError);
        } else {
            location.setLocType(BDLocation.TypeGpsLocation);
            location.setLatitude(deviceLatitude);
            location.setLongitude(deviceLongitude);
        }
        return location;
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void requestLocation() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(report());
                }
            }
        });
    }
}
