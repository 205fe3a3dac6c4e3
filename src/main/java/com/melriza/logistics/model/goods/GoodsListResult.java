/*
 * Read-only holder of a code, a message and a DataBean wrapping a list of ResultBean entries. Each
 * entry holds string, Integer and int fields.
 */
package com.melriza.logistics.model.goods;

import java.util.List;

public class GoodsListResult {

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

        private List<ResultBean> result;

        public List<ResultBean> getResult() {
            return result;
        }

        public static class ResultBean {

            private String goods;
            private String goodsWeightName;
            private Integer id;
            /**
             * planId is a primitive int and reads 0 when unset. id and state are boxed and read
             * null when unset.
             */
            private int planId;
            private String sendCorpname;
            private Integer state;
            private String t1;
            private String t2;
            /**
             * upTime, like t1 and t2, stays a string and is returned as stored.
             */
            private String upTime;

            public String getGoods() {
                return goods;
            }

            public String getGoodsWeightName() {
                return goodsWeightName;
            }

            public Integer getId() {
                return id;
            }

            public int getPlanId() {
                return planId;
            }

            public String getSendCorpname() {
                return sendCorpname;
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

            public String getUpTime() {
                return upTime;
            }
        }
    }
}
