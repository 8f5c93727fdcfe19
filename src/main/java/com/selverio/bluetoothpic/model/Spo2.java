package com.selverio.bluetoothpic.model;

/**
 * A blood oxygen reading. The blood pressure bridge names it only as the data type of its status
 * and error messages, which carry no data.
 */
public class Spo2 {
}
