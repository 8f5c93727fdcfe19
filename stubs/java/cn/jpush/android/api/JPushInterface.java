// Stand-in for the JPush push SDK's JPushInterface (cn.jpush:jpush): push reaches an outside server,
// so this keeps the debug flag and notes that init ran; no message ever arrives.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static boolean debugMode;
    private static boolean inited;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        inited = true;
    }
}
