/*
 * Read-only holder of a code, a message and a DataBean with a boxed total and a list of ListBean
 * entries. Each entry has goods, weight, car-count, plan and time fields.
 */
package com.melriza.logistics.model.home;

import java.util.List;

public class TransportResult {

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

        /**
         * total is separate from the list's length, and it may be null.
         */
        private Integer total;
        /**
         * This list is named list, not result as in most other holders, so the getter is getList.
         */
        private List<ListBean> list;

        public Integer getTotal() {
            return total;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String goods;
            private Double goodsweight;
            private Integer goodsweighttype;
            /**
             * id, logisticsType and planResource are primitive ints that read 0 when unset.
             */
            private int id;
            private String iname;
            private int logisticsType;
            /**
             * needcarnum, sendcarnum, paybasistodriver, goodsweighttype and state are boxed and
             * may be null, so compare them with equals, not ==.
             */
            private Integer needcarnum;
            private Integer paybasistodriver;
            private int planResource;
            private String planno;
            private Integer sendcarnum;
            private Integer state;
            /**
             * t1 and t2 are strings returned as stored.
             */
            private String t1;
            private String t2;

            public String getGoods() {
                return goods;
            }

            public Double getGoodsweight() {
                return goodsweight;
            }

            public Integer getGoodsweighttype() {
                return goodsweighttype;
            }

            public int getId() {
                return id;
            }

            public String getIname() {
                return iname;
            }

            public int getLogisticsType() {
                return logisticsType;
            }

            public Integer getNeedcarnum() {
                return needcarnum;
            }

            public Integer getPaybasistodriver() {
                return paybasistodriver;
            }

            public int getPlanResource() {
                return planResource;
            }

            public String getPlanno() {
                return planno;
            }

            public Integer getSendcarnum() {
                return sendcarnum;
            }

            public Integer getState() {
                return state;
            }

            public String getT1() {
                return t1;
            }

            public String getT2() {
                return t2;
            }
        }
    }
}
