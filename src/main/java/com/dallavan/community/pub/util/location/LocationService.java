/*
 * Wraps one location client built from the given context, adding null checks and guarded start and
 * stop. A caller registers listeners, sets an option such as the default one, and then calls
 * start; stop ends updates.
 */
package com.dallavan.community.pub.util.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务：应用内共用一个百度 LocationClient
 */
public class LocationService {
    private LocationClient client;
    private LocationClientOption defaultOption;

    public LocationService(Context locationContext) {
        client = new LocationClient(locationContext);
    }

    public boolean registerListener(BDLocationListener listener) {
        if (listener == null) {
            // A null listener is refused and reported as false rather than passed to the client.
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    public boolean setLocationOption(LocationClientOption option) {
        if (option == null) {
            return false;
        }
        // A running client is stopped before the option changes and is not started again; call
        // start afterwards to resume.
        if (client.isStarted()) {
            client.stop();
        }
        client.setLocOption(option);
        return true;
    }

    /**
     * 默认定位参数：GPS 优先、bd09ll 坐标、带地址
     */
    public LocationClientOption getDefaultLocationClientOption() {
        // Built once and cached, so every call returns the same object and a caller's edits to it
        // carry over to later calls.
        if (defaultOption == null) {
            defaultOption = new LocationClientOption();
            defaultOption.setOpenGps(true);
            defaultOption.setCoorType("bd09ll");
            defaultOption.setAddrType("all");
            defaultOption.setScanSpan(1000);
        }
        return defaultOption;
    }

    public void start() {
        // Locking on this keeps the isStarted check and the start or stop call together when start
        // and stop run on different threads.
        synchronized (this) {
            if (!client.isStarted()) {
                client.start();
            }
        }
    }

    public void stop() {
        synchronized (this) {
            if (client.isStarted()) {
                client.stop();
            }
        }
    }
}
