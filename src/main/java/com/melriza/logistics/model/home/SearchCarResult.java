/*
 * Read-only holder of a code, a message and a single DataBean, not a list, with car, driver,
 * existence and verification fields.
 */
package com.melriza.logistics.model.home;

public class SearchCarResult {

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

        private String carInfo;
        private String carNo;
        private String driverName;
        private String driverPhone;
        private Integer driverUserId;
        /**
         * existed is boxed and may be null, so unboxing it without a check throws
         * NullPointerException.
         */
        private Integer existed;
        private String headImg;
        /**
         * verifyedFlag is a Boolean that is null when unset, so test it with Boolean.TRUE.equals
         * rather than unboxing it.
         */
        private Boolean verifyedFlag;

        public String getCarInfo() {
            return carInfo;
        }

        public String getCarNo() {
            return carNo;
        }

        public String getDriverName() {
            return driverName;
        }

        public String getDriverPhone() {
            return driverPhone;
        }

        public Integer getDriverUserId() {
            return driverUserId;
        }

        public Integer getExisted() {
            return existed;
        }

        public String getHeadImg() {
            return headImg;
        }

        public Boolean getVerifyedFlag() {
            return verifyedFlag;
        }
    }
}
