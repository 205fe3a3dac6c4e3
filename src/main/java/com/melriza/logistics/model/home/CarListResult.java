/*
 * Holder of a code, a message and a DataBean wrapping a list of ResultBean entries. Unlike the
 * read-only results, entries here are editable: freight, loadWeight, both oil amounts, serviceRate
 * and select have setters. Only ResultBean is Serializable, so single entries can be serialized
 * while the two wrappers cannot.
 */
package com.melriza.logistics.model.home;

import java.io.Serializable;
import java.util.List;

public class CarListResult {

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

        /**
         * Every field is a String, a boxed number, a Boolean or an int, all of them serializable.
         * No serialVersionUID is declared, so the JVM derives one from the class shape, and
         * changing the fields stops earlier serialized entries from being read back.
         */
        public static class ResultBean implements Serializable {

            private String carInfo;
            private String carNo;
            private String driverName;
            private String driverPhone;
            private Integer driverUserId;
            private Double freight;
            private String headImg;
            /**
             * id is a primitive int and reads 0 when unset.
             */
            private int id;
            private Double loadWeight;
            /**
             * oilFixMoney is an Integer and oilMoney a Double. Both are boxed and may be null.
             */
            private Integer oilFixMoney;
            private Double oilMoney;
            private Double serviceRate;
            /**
             * select is a Boolean, so it starts as null, not false.
             * Boolean.TRUE.equals(getSelect()) tests it without risking a NullPointerException.
             */
            private Boolean select;
            private Boolean verifyedFlag;

            public String getCarInfo() {
                return carInfo;
            }

            public String getCarNo() {
                return carNo;
            }

            public String getDriverName() {
                return driverName;
            }

            public String getDriverPhone() {
                return driverPhone;
            }

            public Integer getDriverUserId() {
                return driverUserId;
            }

            public Double getFreight() {
                return freight;
            }

            /**
             * These setters replace the value in place without any check, so null is accepted.
             * Every list holding this entry sees the change.
             */
            public void setFreight(Double freight) {
                this.freight = freight;
            }

            public String getHeadImg() {
                return headImg;
            }

            public int getId() {
                return id;
            }

            public Double getLoadWeight() {
                return loadWeight;
            }

            public void setLoadWeight(Double loadWeight) {
                this.loadWeight = loadWeight;
            }

            public Integer getOilFixMoney() {
                return oilFixMoney;
            }

            public void setOilFixMoney(Integer oilFixMoney) {
                this.oilFixMoney = oilFixMoney;
            }

            public Double getOilMoney() {
                return oilMoney;
            }

            public void setOilMoney(Double oilMoney) {
                this.oilMoney = oilMoney;
            }

            public void setServiceRate(Double serviceRate) {
                this.serviceRate = serviceRate;
            }

            public Boolean getSelect() {
                return select;
            }

            public void setSelect(Boolean select) {
                this.select = select;
            }

            public Boolean getVerifyedFlag() {
                return verifyedFlag;
            }
        }
    }
}
