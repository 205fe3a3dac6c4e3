/*
 * Read-only holder of a code and a DataBean wrapping a list of ResultBean entries with an amount,
 * a car number, a time string, an image string and a status.
 */
package com.melriza.logistics.model.car;

import java.util.List;

public class OilHistoryResult {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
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
             * amount and status are boxed and may be null, and unboxing a null throws
             * NullPointerException.
             */
            private Double amount;
            private String carNo;
            /**
             * createTime is kept as a string and not parsed.
             */
            private String createTime;
            private String headImg;
            private Integer status;

            public Double getAmount() {
                return amount;
            }

            public String getCarNo() {
                return carNo;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getHeadImg() {
                return headImg;
            }

            public Integer getStatus() {
                return status;
            }
        }
    }
}
