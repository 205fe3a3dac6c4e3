/*
 * Holds an order-tracking reply: a status code, a message and a DataBean with the transport
 * number, vehicle, driver, addresses, time strings, a verification flag and a list of trace
 * points. All times stay strings exactly as received, and nothing here parses or orders them.
 */
package com.melriza.logistics.model.order;

import java.util.List;

public class OrderTrackResult {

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

        private String acceptTime;
        private String carNo;
        private String driverName;
        private String driverPhone;
        private String fromaddress;
        private String headImg;
        private String toaddress;
        /**
         * Null when the reply has no trace list; the getter hands out the list itself, with
         * entries in the order they were received.
         */
        private List<TraceListBean> traceList;
        private String tranNo;
        private String tranendtime;
        private String transtarttime;
        /**
         * Boxed, so an absent flag is null rather than false; check before unboxing.
         */
        private Boolean verifyedFlag;

        public String getAcceptTime() {
            return acceptTime;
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

        public String getFromaddress() {
            return fromaddress;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getToaddress() {
            return toaddress;
        }

        public List<TraceListBean> getTraceList() {
            return traceList;
        }

        public String getTranNo() {
            return tranNo;
        }

        public String getTranendtime() {
            return tranendtime;
        }

        public String getTranstarttime() {
            return transtarttime;
        }

        public Boolean getVerifyedFlag() {
            return verifyedFlag;
        }

        public static class TraceListBean {

            private String hourTime;
            /**
             * Primitive, so a trace point that lacks the key reads as state 0.
             */
            private int state;
            private String uptime;

            public String getHourTime() {
                return hourTime;
            }

            public int getState() {
                return state;
            }

            public String getUptime() {
                return uptime;
            }
        }
    }
}
