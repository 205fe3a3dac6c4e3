/*
 * Read-only holder of a code, a message and one DataBean with user, corp, phone and registration
 * fields.
 */
package com.melriza.logistics.model.login;

public class LoginResult {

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
        /**
         * corpId, userId and userRole are primitive ints, so an unset value reads 0, never null.
         */
        private int corpId;
        private String headImg;
        private String phone;
        private String phoneVsid;
        /**
         * regTime is a boxed Integer, not a string, and may be null.
         */
        private Integer regTime;
        private int userId;
        private String userName;
        private int userRole;

        public String getCername() {
            return cername;
        }

        public int getCorpId() {
            return corpId;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getPhone() {
            return phone;
        }

        public String getPhoneVsid() {
            return phoneVsid;
        }

        public Integer getRegTime() {
            return regTime;
        }

        public int getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public int getUserRole() {
            return userRole;
        }
    }
}
