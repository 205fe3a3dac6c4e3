/*
 * Holds a user-profile reply: a status code, a message and a DataBean with name, head image, phone
 * and user name fields. Nothing here sets the private fields, so only reflection-based
 * deserialization can fill them, and each getter returns null until then.
 */
package com.melriza.logistics.model.my;

public class UserInfoResult {

    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String cername;
        private String headImg;
        private String phone;
        private String userName;

        public String getCername() {
            return cername;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getPhone() {
            return phone;
        }

        public String getUserName() {
            return userName;
        }
    }
}
