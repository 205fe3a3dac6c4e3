/*
 * Read-only holder of a code, a message and a DataBean wrapping a list of ResultBean entries. Each
 * entry has nine string fields and one int id.
 */
package com.melriza.logistics.model.goods;

import java.util.List;

public class GoodsOwnerResult {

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

            /**
             * The string fields are returned as stored, so an unset value comes back as null.
             */
            private String carInfoName;
            private String goods;
            private String goodsTypeName;
            private String goodsWeightName;
            private String headImg;
            /**
             * id is a primitive int defaulting to 0, unlike the boxed Integer ids in
             * GoodsListResult and GoodsDriverResult.
             */
            private int id;
            private String t1;
            private String t2;
            private String upTime;
            private String userName;

            public String getCarInfoName() {
                return carInfoName;
            }

            public String getGoods() {
                return goods;
            }

            public String getGoodsTypeName() {
                return goodsTypeName;
            }

            public String getGoodsWeightName() {
                return goodsWeightName;
            }

            public String getHeadImg() {
                return headImg;
            }

            public int getId() {
                return id;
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

            public String getUserName() {
                return userName;
            }
        }
    }
}
