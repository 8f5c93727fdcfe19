// Stand-in for the HealthPay SDK's HPayApi (com.healthpay.payment.hpaysdk): billing reaches the
// HealthPay platform, so every payment answers, on the main thread, cancelled (code "1002"); only
// test code may make it answer paid (code "1001") through paidForTests. The open channels it lists
// are Alipay ("2") and WeChat ("3").
package com.healthpay.payment.hpaysdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.healthpay.payment.hpaysdk.interfaces.HPayResultGetChannelListener;
import com.healthpay.payment.hpaysdk.interfaces.HPayResultListener;
import com.healthpay.payment.hpaysdk.model.PayChannel;

import java.util.ArrayList;
import java.util.List;

public class HPayApi {

    /** Read by doPay(); tests alone set it, and set it back to false. */
    public static boolean paidForTests;

    private final String developerId;
    private final String payUrl;
    private final Handler handler = new Handler(Looper.getMainLooper());

    HPayApi(String developerId, String payUrl) {
        this.developerId = developerId;
        this.payUrl = payUrl;
    }

    public void getOpenChannel(Context context, String merchantNo, String sign, final HPayResultGetChannelListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<PayChannel> channels = new ArrayList<>();
                channels.add(new PayChannel("2"));
                channels.add(new PayChannel("3"));
                listener.result("1001", channels);
            }
        });
    }

    public void doPay(Context context, String tradeNo, String sign, final HPayResultListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (paidForTests) {
                    listener.result("1001", "支付成功");
                } else {
                    listener.result("1002", "用户取消支付");
                }
            }
        });
    }
}
