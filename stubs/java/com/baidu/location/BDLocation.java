// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location): one position report, as the
// device stand-in LocationClient hands it to its listeners.
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeServerError = 167;

    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private int locType;
    private String city;
    private String cityCode;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    /**
     * Nothing sets city, so this stub always gives null; the Baidu SDK fills it when addresses are
     * requested.
     */
    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }
}
