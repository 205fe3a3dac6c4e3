/*
 * Read-only holder of a code, a message and a list of DataBean entries placed directly in data.
 * Each entry holds car, driver, money, state and time fields.
 */
package com.melriza.logistics.model.home;

import java.util.List;

public class SendCarListResult {

    private String code;
    private String msg;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String carInfo;
        /**
         * These names are lower-case, such as carno, drivername and headimg, and the getters
         * follow the same spelling, for example getCarno.
         */
        private String carno;
        /**
         * changeType, state and tranid are primitive ints that read 0 when unset. id and the money
         * and weight fields are boxed and may be null.
         */
        private int changeType;
        private String drivername;
        private String driverphone;
        private Double freight;
        private String headimg;
        private Integer id;
        private Double loadweight;
        private Double oilmoney;
        private int state;
        private int tranid;
        /**
         * uptimeStr is a preformatted string and is not parsed here.
         */
        private String uptimeStr;

        public String getCarInfo() {
            return carInfo;
        }

        public String getCarno() {
            return carno;
        }

        public int getChangeType() {
            return changeType;
        }

        public String getDrivername() {
            return drivername;
        }

        public String getDriverphone() {
            return driverphone;
        }

        public Double getFreight() {
            return freight;
        }

        public String getHeadimg() {
            return headimg;
        }

        public Integer getId() {
            return id;
        }

        public Double getLoadweight() {
            return loadweight;
        }

        public Double getOilmoney() {
            return oilmoney;
        }

        public int getState() {
            return state;
        }

        public int getTranid() {
            return tranid;
        }

        public String getUptimeStr() {
            return uptimeStr;
        }
    }
}
