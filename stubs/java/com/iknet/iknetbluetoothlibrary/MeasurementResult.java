// Stand-in for the iknet Bluetooth library's MeasurementResult (com.iknet.iknetbluetoothlibrary): one
// blood pressure reading of the monitor: systolic, diastolic (mmHg) and heart rate.
package com.iknet.iknetbluetoothlibrary;

public class MeasurementResult {

    private final int checkShrink;
    private final int checkDiastole;
    private final int checkHeartRate;

    public MeasurementResult(int checkShrink, int checkDiastole, int checkHeartRate) {
        this.checkShrink = checkShrink;
        this.checkDiastole = checkDiastole;
        this.checkHeartRate = checkHeartRate;
    }

    public int getCheckShrink() {
        return checkShrink;
    }

    public int getCheckDiastole() {
        return checkDiastole;
    }

    public int getCheckHeartRate() {
        return checkHeartRate;
    }
}
