// Stand-in for the HealthPay SDK's PayChannel (com.healthpay.payment.hpaysdk.model): one pay channel a
// merchant has open, by id ("2" Alipay, "3" WeChat, as the app reads them).
package com.healthpay.payment.hpaysdk.model;

public class PayChannel {

    private final String id;

    public PayChannel(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
