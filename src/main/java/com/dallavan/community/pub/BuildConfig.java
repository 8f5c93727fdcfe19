package com.dallavan.community.pub;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "com.dallavan.community.pub.binjiang";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "binjiang";
    public static final int VERSION_CODE = 5;
    public static final String VERSION_NAME = "1.4";
    public static final String HttpUrl = "http://10.0.34.19:8082";
}
