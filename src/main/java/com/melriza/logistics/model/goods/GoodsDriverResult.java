/*
 * Read-only holder of a code, a message and a DataBean that holds a boxed totalSize next to a list
 * of ResultBean entries. Each entry carries price, car, driver, time and id fields.
 */
package com.melriza.logistics.model.goods;

import java.util.List;

public class GoodsDriverResult {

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
         * totalSize arrives as its own value and is not computed from the list's length. It is
         * boxed and may be null.
         */
        private Integer totalSize;
        private List<ResultBean> result;

        public Integer getTotalSize() {
            return totalSize;
        }

        public List<ResultBean> getResult() {
            return result;
        }

        public static class ResultBean {

            /**
             * askPrice and carLength are boxed Doubles, so null is possible and unboxing it throws
             * NullPointerException.
             */
            private Double askPrice;
            private Double carLength;
            private String carLoadName;
            private String carNo;
            private String carTypeName;
            private String driverName;
            private String driverPhone;
            /**
             * endTime is kept as a raw string.
             */
            private String endTime;
            private String headImg;
            /**
             * id and state are Integers, so compare them with equals or intValue after a null
             * check. == compares references outside the cached range -128 to 127, so two Integers
             * holding 200 can compare false.
             */
            private Integer id;
            private Integer state;

            public Double getAskPrice() {
                return askPrice;
            }

            public Double getCarLength() {
                return carLength;
            }

            public String getCarLoadName() {
                return carLoadName;
            }

            public String getCarNo() {
                return carNo;
            }

            public String getCarTypeName() {
                return carTypeName;
            }

            public String getDriverName() {
                return driverName;
            }

            public String getDriverPhone() {
                return driverPhone;
            }

            public String getEndTime() {
                return endTime;
            }

            public String getHeadImg() {
                return headImg;
            }

            public Integer getId() {
                return id;
            }

            public Integer getState() {
                return state;
            }
        }
    }
}
