// Stand-in for the iknet Bluetooth library's BluetoothManager (com.iknet.iknetbluetoothlibrary), a
// device stand-in for the blood pressure monitor: on startBTAffair, and whenever something is handed
// while started, it reports on the main thread what it was handed: a reading (onMeasureResult), a
// failed measurement (onMeasureError), or, with no device handed, a search that found none
// (onFoundFinish with an empty list).
package com.iknet.iknetbluetoothlibrary;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BluetoothManager {

    private static BluetoothManager instance;
    private static MeasurementResult reading;
    private static boolean failing;

    /** The device is there and measures this reading. */
    public static void handReading(MeasurementResult result) {
        reading = result;
        failing = false;
        report();
    }

    /** The device is there and its measurement fails. */
    public static void handError() {
        reading = null;
        failing = true;
        report();
    }

    /** No device is found. */
    public static void removeDevice() {
        reading = null;
        failing = false;
    }

    private static void report() {
        if (instance != null && instance.listener != null) {
            instance.post(instance.listener);
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnBTMeasureListener listener;
    private boolean sdkReady;

    private BluetoothManager() {
    }

    public static synchronized BluetoothManager getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothManager();
        }
        return instance;
    }

    public void initSDK() {
        sdkReady = true;
    }

    public void startBTAffair(OnBTMeasureListener listener) {
        this.listener = listener;
        post(listener);
    }

    public void stopBTAffair() {
        listener = null;
    }

    private void post(final OnBTMeasureListener target) {
        final MeasurementResult result = reading;
        final boolean error = failing;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != target) {
                    return;
                }
                if (result != null) {
                    target.onMeasureResult(result);
                } else if (error) {
                    target.onMeasureError();
                } else {
                    target.onFoundFinish(new ArrayList<BluetoothDevice>());
                }
            }
        });
    }

    public interface OnBTMeasureListener {
        void onRunning(String running);

        void onPower(String power);

        void onMeasureResult(MeasurementResult result);

        void onMeasureError();

        void onFoundFinish(List<BluetoothDevice> devices);

        void onDisconnected(BluetoothDevice device);

        void onConnected(boolean socket, BluetoothDevice device);
    }
}
