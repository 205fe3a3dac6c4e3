/*
 * Response envelope whose data holds totalPay and availableAmount as doubles defaulting to 0.0.
 */
package com.melriza.logistics.model;

public class PayInfoPayResult {

    public String code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public double totalPay;
        public double availableAmount;
    }
}
