// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): billing reaches Alipay, so every payment
// answers cancelled by the user (resultStatus 6001), in Alipay's result string form. Only test code
// may make it answer paid (resultStatus 9000), through resultStatusForTests.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** Read by pay(); tests alone set it, and set it back to null. */
    public static String resultStatusForTests;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        if ("9000".equals(resultStatusForTests)) {
            return "resultStatus={9000};memo={};result={}";
        }
        return "resultStatus={6001};memo={操作已经取消。};result={}";
    }
}
