/*
 * Read-only holder of a code, a message and one DataBean with two double arrays, an int type and a
 * boolean flag.
 */
package com.melriza.logistics.model;

public class CommonOilCardResult {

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
         * The getters return these arrays themselves, not copies, so writing into one changes it
         * for every reader.
         */
        private double[] getOilCardPercent;
        private double[] getServiceRatePercent;
        /**
         * Primitive int and boolean fields default to 0 and false when unset, never null.
         */
        private int logisticType;
        private boolean txCorpFlag;

        public double[] getGetOilCardPercent() {
            return getOilCardPercent;
        }

        public double[] getGetServiceRatePercent() {
            return getServiceRatePercent;
        }

        public int getLogisticType() {
            return logisticType;
        }

        public boolean isTxCorpFlag() {
            return txCorpFlag;
        }
    }
}
