// Stand-in for the HealthPay SDK's HPayResultGetChannelListener (com.healthpay.payment.hpaysdk.interfaces):
// gets the merchant's open pay channels, or a failure code and message.
package com.healthpay.payment.hpaysdk.interfaces;

import com.healthpay.payment.hpaysdk.model.PayChannel;

import java.util.List;

public interface HPayResultGetChannelListener {

    void result(String code, String message);

    void result(String code, List<PayChannel> channels);
}
