/*
 * One indicator's code, name, unit and bounds; the bounds are strings and need parsing before any
 * numeric comparison.
 */
package com.dallavan.community.pub.model.service.healthtools;

import java.io.Serializable;

public class HealthyIndicatorsDataBean implements Serializable {
    public String hpiCode;
    public String hpiName;
    public String hpiUnit;
    public String lowerLimit;
    public String upperLimit;
}
