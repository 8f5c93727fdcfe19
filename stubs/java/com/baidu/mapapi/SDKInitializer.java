// Stand-in for the Baidu map SDK's SDKInitializer (com.baidu.mapapi): the real one checks a key with
// Baidu's servers; this one only notes that initialize ran.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }
}
