/*
 * Holder with only a string code and message and no data payload.
 */
package com.melriza.logistics.model;

public class CommonResult {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
