// Stand-in for the HealthPay SDK's HPayAPIFactory (com.healthpay.payment.hpaysdk): makes the HPayApi
// stand-in for a developer id and pay address.
package com.healthpay.payment.hpaysdk;

public class HPayAPIFactory {

    public static HPayApi createHPayApi(String developerId, String payUrl) {
        return new HPayApi(developerId, payUrl);
    }
}
