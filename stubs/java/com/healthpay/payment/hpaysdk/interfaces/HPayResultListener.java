// Stand-in for the HealthPay SDK's HPayResultListener (com.healthpay.payment.hpaysdk.interfaces): gets
// a payment's result code and message ("1001" is paid).
package com.healthpay.payment.hpaysdk.interfaces;

public interface HPayResultListener {

    void result(String code, String message);
}
