package com.selverio.bluetoothpic.model;

/**
 * One blood pressure reading as text: systolic (sbp) and diastolic (dbp) in mmHg, and the pulse.
 */
public class BP {

    private String sbp;
    private String dbp;
    private String pulse;

    public void setSbp(String sbp) {
        this.sbp = sbp;
    }

    public void setDbp(String dbp) {
        this.dbp = dbp;
    }

    public void setPulse(String pulse) {
        this.pulse = pulse;
    }
}
