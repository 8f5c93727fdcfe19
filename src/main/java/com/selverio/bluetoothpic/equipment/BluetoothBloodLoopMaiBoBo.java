/*
 * Wraps the iknet BluetoothManager SDK for a blood-pressure meter and turns its callbacks into
 * JSON strings for a single listener. The constructor gets the shared manager, initializes the SDK
 * and starts Bluetooth work with this object as the callback receiver, so callbacks can arrive as
 * soon as construction ends. A measurement result becomes a BP inside a BluetoothData with code 0.
 * Connection, search and error events go through makeSignBack, which sends a negative code and a
 * message naming the device. onDestory stops the SDK work and drops the manager reference.
 */
package com.selverio.bluetoothpic.equipment;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.google.gson.Gson;
import com.iknet.iknetbluetoothlibrary.BluetoothManager;
import com.iknet.iknetbluetoothlibrary.MeasurementResult;
import com.selverio.android.common.utils.LogCat;
import com.selverio.bluetoothpic.model.BP;
import com.selverio.bluetoothpic.model.BluetoothData;
import com.selverio.bluetoothpic.model.Spo2;

import java.util.List;

public class BluetoothBloodLoopMaiBoBo implements BluetoothManager.OnBTMeasureListener {


    private OnMaiBoBoBPDataBackListener dataBackListener;
    private BluetoothManager maibluetoothManager;
    private Context mContext;
    private String deviceName;
    /**
     * Set once the first successful result is forwarded. Nothing shown clears it, so later results
     * on the same instance are built but not sent.
     */
    private boolean mDataBack = false;

    public BluetoothBloodLoopMaiBoBo(Context mContext, OnMaiBoBoBPDataBackListener listener, String deviceName) {
        this.mContext = mContext;
        this.deviceName = deviceName;
        this.dataBackListener = listener;
        maibluetoothManager = BluetoothManager.getInstance(mContext);
        maibluetoothManager.initSDK();
        maibluetoothManager.startBTAffair(this);
    }

    @Override
    public void onRunning(String running) {
        LogCat.e("instant", "" + running);
    }

    @Override
    public void onPower(String power) {
        LogCat.e("电量值", "" + power);
    }

    @Override
    public void onMeasureResult(MeasurementResult measureResult) {
        // A null result is reported as a measurement error, which is code -8 via makeSignBack(6).
        if (measureResult == null) {
            makeSignBack(6);
        } else {
            BP bp = new BP();
            // Readings become strings by concatenation with an empty string, so a systolic value
            // of 120 becomes "120".
            bp.setSbp("" + measureResult.getCheckShrink());
            bp.setDbp("" + measureResult.getCheckDiastole());
            bp.setPulse("" + measureResult.getCheckHeartRate());
            // Only the success result is gated by mDataBack; status events from makeSignBack are
            // not.
            if (dataBackListener != null && !mDataBack) {
                mDataBack = true;
                BluetoothData<BP> data = new BluetoothData<>();
                data.setData(bp);
                data.setCode(0);
                data.setMessage("success");
                dataBackListener.onMaiBoBoBPDataBack(new Gson().toJson(data));
            }
        }
    }

    @Override
    public void onMeasureError() {
        LogCat.e("instant", "测量错误");
        makeSignBack(6);
    }

    @Override
    public void onFoundFinish(List<BluetoothDevice> bluetoothDevices) {
        // An empty device list reports not connected (code -3). A non-empty list only logs, and
        // connection progress then comes through onConnected.
        if (bluetoothDevices.size() == 0) {
            LogCat.e("instant", "没有搜索到设备");
            makeSignBack(3);
        } else {
            LogCat.e("instant", "搜索到设备");
        }
    }

    @Override
    public void onDisconnected(BluetoothDevice bluetoothDevice) {
        makeSignBack(3);
    }

    @Override
    public void onConnected(boolean socket, BluetoothDevice bluetoothDevice) {
        // Both branches log the same text; the socket flag alone picks code -1 (connected) or -3
        // (not connected).
        if (socket) {
            LogCat.e("instant", "接到设备" + bluetoothDevice.getName());
            makeSignBack(1);
        } else {
            LogCat.e("instant", "接到设备" + bluetoothDevice.getName());
            makeSignBack(3);
        }
    }

    /**
     * Maps an internal sign number to a negative code and a message, so 3 gives code -3. A number
     * outside 1 to 6 leaves code and message unset but still sends the wrapper. The Spo2 type
     * parameter carries no payload here.
     */
    private void makeSignBack(int signBack) {
        BluetoothData<Spo2> data = new BluetoothData<>();
        switch (signBack) {
            case 1:
                data.setCode(-1);
                data.setMessage("成功连接到" + deviceName);
                break;
            case 2:
                data.setCode(-2);
                data.setMessage("尝试与" + deviceName + "连接");
                break;
            case 3:
                data.setCode(-3);
                data.setMessage("未连接到" + deviceName);
                break;
            case 4:
                data.setCode(-4);
                data.setMessage("与" + deviceName + "已建立连接响应");
                break;
            case 5:
                data.setCode(-5);
                data.setMessage("蓝牙不可用");
                // falls through to case 6
            case 6:
                data.setCode(-8);
                data.setMessage("测量错误");
        }
        // With a null listener the event is dropped without notice.
        if (dataBackListener != null) {
            dataBackListener.onMaiBoBoBPDataBack(new Gson().toJson(data));
        }
    }

    public void onDestory() {
        // Call at most once per instance, since a second call would find the manager field null.
        maibluetoothManager.stopBTAffair();
        maibluetoothManager = null;
    }


    public interface OnMaiBoBoBPDataBackListener {
        void onMaiBoBoBPDataBack(String data);
    }


}
