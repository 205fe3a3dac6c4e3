/*
 * Read-only holder of a code, a message and a DataBean wrapping a list of ResultBean entries. Each
 * entry carries car, driver and route fields.
 */
package com.melriza.logistics.model.car;

import java.util.List;

public class FindCarsResult {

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
         * The list sits two levels down, under data and then result. Either level can be null, so
         * check both before iterating.
         */
        private List<ResultBean> result;

        public List<ResultBean> getResult() {
            return result;
        }

        public static class ResultBean {

            /**
             * carLength and carNum are boxed and may be null. Unboxing a null into double or int
             * throws NullPointerException.
             */
            private Double carLength;
            private String carNo;
            private Integer carNum;
            private String carTypeName;
            private String driverName;
            private String fromAddress;
            private String headImg;
            private String phone;
            /**
             * startTime stays a raw string; nothing here parses it.
             */
            private String startTime;
            private String toAddress;

            public Double getCarLength() {
                return carLength;
            }

            public String getCarNo() {
                return carNo;
            }

            public Integer getCarNum() {
                return carNum;
            }

            public String getCarTypeName() {
                return carTypeName;
            }

            public String getDriverName() {
                return driverName;
            }

            public String getFromAddress() {
                return fromAddress;
            }

            public String getHeadImg() {
                return headImg;
            }

            public String getPhone() {
                return phone;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getToAddress() {
                return toAddress;
            }
        }
    }
}
