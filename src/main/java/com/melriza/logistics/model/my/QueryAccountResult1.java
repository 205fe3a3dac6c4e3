/*
 * Read-only holder of a code and a DataBean with two amounts. It has no msg field.
 */
package com.melriza.logistics.model.my;

public class QueryAccountResult1 {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Both amounts are boxed Doubles and may be null, and unboxing a null throws
         * NullPointerException.
         */
        private Double oilAmount;
        private Double totalAmount;

        public Double getOilAmount() {
            return oilAmount;
        }

        public Double getTotalAmount() {
            return totalAmount;
        }
    }
}
