/*
 * Holds a reply with a status code, a message and one DataBean of driver details, load and unload
 * weights, money amounts and a list of pictures. The classes expose only getters and nothing shown
 * sets the private fields, so only reflection-based deserialization gives them values. Keys absent
 * from the reply leave the fields at their defaults.
 */
package com.melriza.logistics.model.order;

import java.util.List;

public class OrderListInfoResult {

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

        private String drivername;
        private String driverphone;
        /**
         * Every numeric field of the bean is a boxed Double, so a missing key reads as null rather
         * than 0.0, and callers must check before unboxing.
         */
        private Double highSpeedMoney;
        private String loadmemo;
        private Double loadweight;
        private Double loadweight1;
        private Double loadweight2;
        private Double oneTwoMoney;
        private List<PicsBean> pics;
        private Double realCash;
        private Double realOil;
        private Double shouldCash;
        private Double shouldOil;
        private Double supervisedMoney;
        private Double unloadweight;
        private Double unloadweight1;
        private Double unloadweight2;

        public String getDrivername() {
            return drivername;
        }

        public String getDriverphone() {
            return driverphone;
        }

        public Double getHighSpeedMoney() {
            return highSpeedMoney;
        }

        public String getLoadmemo() {
            return loadmemo;
        }

        public Double getLoadweight() {
            return loadweight;
        }

        public Double getLoadweight1() {
            return loadweight1;
        }

        public Double getLoadweight2() {
            return loadweight2;
        }

        public Double getOneTwoMoney() {
            return oneTwoMoney;
        }

        /**
         * Returns the field itself rather than a copy, so it is null when the reply had no picture
         * list, and edits to the returned list change this bean.
         */
        public List<PicsBean> getPics() {
            return pics;
        }

        public Double getRealCash() {
            return realCash;
        }

        public Double getRealOil() {
            return realOil;
        }

        public Double getShouldCash() {
            return shouldCash;
        }

        public Double getShouldOil() {
            return shouldOil;
        }

        public Double getSupervisedMoney() {
            return supervisedMoney;
        }

        public Double getUnloadweight() {
            return unloadweight;
        }

        public Double getUnloadweight1() {
            return unloadweight1;
        }

        public Double getUnloadweight2() {
            return unloadweight2;
        }

        public static class PicsBean {

            private String img;
            /**
             * Unlike the Double fields, this int cannot be null: a picture without the key reads
             * as 0.
             */
            private int imgtype;

            public String getImg() {
                return img;
            }

            public int getImgtype() {
                return imgtype;
            }
        }
    }
}
