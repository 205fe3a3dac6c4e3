/*
 * Response envelope for a paged listing: data carries paging counters plus a result list of flat
 * plan records. The counters are independent ints, and nothing here ties totalSize, totalPages,
 * pageSize and size together.
 */
package com.melriza.logistics.model;

import java.util.List;

public class CloudListResult {

    public String code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public int totalSize;
        public int totalPages;
        public int currentPage;
        public int pageSize;
        public int size;
        /**
         * Stays null when never assigned, so callers should test it before iterating.
         */
        public List<ResultBean> result;

        public static class ResultBean {

            public int id;
            public int orderId;
            public int planResource;
            public int logisticsCorpId;
            public String cername;
            /**
             * Boxed fields like this one can be null when a value is absent, while the int fields
             * in the same record read as 0 instead.
             */
            public Integer needcarnum;
            public String erpOrderCode;
            public int logisticsType;
            public String createTime;
            public String orderCode;
            public Integer goodsSkuId;
            public String goodsSkuName;
            public String goodsName;
            public String t1;
            public String t2;
            public Double goodsNum;
            public String goodsUnitName;
            public Integer planState;
            public Integer assignedCarNum;
            public Integer paybasistodriver;
            public String sendCorpName;
            public String receiveCorpName;
            public Integer planId;
            public String planno;
        }
    }
}
