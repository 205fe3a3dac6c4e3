/*
 * Read-only holder whose data is a plain string next to the usual code and message.
 */
package com.melriza.logistics.model.my;

public class AboutMeResult {

    private String code;
    private String msg;
    private String data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
