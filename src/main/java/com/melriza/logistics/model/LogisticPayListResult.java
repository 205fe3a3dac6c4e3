/*
 * Response envelope whose data carries transportIds as one single String.
 */
package com.melriza.logistics.model;

public class LogisticPayListResult {

    public String code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public String transportIds;
    }
}
