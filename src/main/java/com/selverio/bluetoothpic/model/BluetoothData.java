package com.selverio.bluetoothpic.model;

/**
 * What a Bluetooth device bridge hands its listener, as JSON {"code":..,"message":..,"data":..}:
 * code 0 with a reading in data, or a negative code with a status or error message and no data.
 */
public class BluetoothData<T> {

    private int code;
    private String message;
    private T data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(T data) {
        this.data = data;
    }
}
