/*
 * Response envelope whose data is a list of flat records; preloadNumber is a primitive double, so
 * an absent value reads as 0.0 rather than null.
 */
package com.melriza.logistics.model;

import java.util.List;

public class DSListResult {

    public String code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean {

        public String deliverUnitName;
        public String receiveUnitName;
        public String materielName;
        public double preloadNumber;
        public String businessType;
        public String orderNo;
        public String carrierName;
    }
}
