/*
 * Response envelope whose data carries only a nullable Integer total.
 */
package com.melriza.logistics.model;

public class ForExceptionResult {

    public String code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public Integer total;
    }
}
