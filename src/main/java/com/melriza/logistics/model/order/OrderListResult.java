/*
 * Holds an order-list reply: a status code, a message and a DataBean whose list carries one
 * ListBean per order, with route, vehicle, driver, freight and state fields. Everything is
 * read-only except each row's select flag, the one field that code outside these classes can
 * change.
 */
package com.melriza.logistics.model.order;

import java.util.List;

public class OrderListResult {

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

        private List<ListBean> list;

        /**
         * Returned as held, without a copy, and null when the reply had no list, so callers should
         * check before iterating.
         */
        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            /**
             * Boxed, so a missing value stays null, whereas int fields such as id, nineFlag,
             * showState and state fall back to 0 and cannot tell an absent value from zero.
             */
            private Integer applyEndStatus;
            private String batchNo;
            private Double carLength;
            private String carNo;
            private String carTypeName;
            private String confirmtime;
            private String destination;
            private String driverName;
            private String fromAddress;
            private int id;
            private String loadDate;
            private int nineFlag;
            private String origin;
            private Double payfreight;
            private String paymentUserName;
            /**
             * A boxed Boolean that stays null until setSelect or deserialization gives it a value;
             * unboxing getSelect() into a boolean, as in if (row.getSelect()), throws
             * NullPointerException for a row that was never set.
             */
            private Boolean select;
            private int showState;
            private String showStateName;
            private int state;
            private String tranNo;

            public Integer getApplyEndStatus() {
                return applyEndStatus;
            }

            public String getBatchNo() {
                return batchNo;
            }

            public Double getCarLength() {
                return carLength;
            }

            public String getCarNo() {
                return carNo;
            }

            public String getCarTypeName() {
                return carTypeName;
            }

            public String getConfirmtime() {
                return confirmtime;
            }

            public String getDestination() {
                return destination;
            }

            public String getDriverName() {
                return driverName;
            }

            public String getFromAddress() {
                return fromAddress;
            }

            public int getId() {
                return id;
            }

            public String getLoadDate() {
                return loadDate;
            }

            public int getNineFlag() {
                return nineFlag;
            }

            public String getOrigin() {
                return origin;
            }

            public Double getPayfreight() {
                return payfreight;
            }

            public String getPaymentUserName() {
                return paymentUserName;
            }

            public Boolean getSelect() {
                return select;
            }

            /**
             * The only setter in these reply classes; the change lives in this object only and is
             * not sent anywhere by the code here.
             */
            public void setSelect(Boolean select) {
                this.select = select;
            }

            public int getShowState() {
                return showState;
            }

            public String getShowStateName() {
                return showStateName;
            }

            public int getState() {
                return state;
            }

            public String getTranNo() {
                return tranNo;
            }
        }
    }
}
