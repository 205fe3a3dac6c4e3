/*
 * Read-only holder of a string code and one DataBean with an app URL, a version string and an int
 * isUpdate.
 */
package com.melriza.logistics.model;

public class AppInfoResult {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String appUrl;
        private String appVersion;
        /**
         * Primitive int, so it reads 0 when unset, never null.
         */
        private int isUpdate;

        public String getAppUrl() {
            return appUrl;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public int getIsUpdate() {
            return isUpdate;
        }
    }
}
