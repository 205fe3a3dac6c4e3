/*
 * Read-only holder of a string code and a list of entries, each with four string fields that are
 * returned as stored.
 */
package com.melriza.logistics.model;

import java.util.List;

public class BannerListResult {

    private String code;
    /**
     * Null until filled. getData returns this list itself, so changes made through it are seen by
     * every reader.
     */
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String bannerHtml;
        private String bannerImage;
        private String bannerName;
        private String bannerRemark;

        public String getBannerHtml() {
            return bannerHtml;
        }

        public String getBannerImage() {
            return bannerImage;
        }

        public String getBannerName() {
            return bannerName;
        }

        public String getBannerRemark() {
            return bannerRemark;
        }
    }
}
