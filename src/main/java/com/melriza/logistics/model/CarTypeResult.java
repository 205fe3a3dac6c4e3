/*
 * Response envelope whose data holds one object with an int count per vehicle type, each type name
 * serving as the field name. Unlike the other result classes, every level here uses private fields
 * with getter and setter pairs, so code reads a count through the chain getData().getShowMap() and
 * then the typed getter. Each getter returns the stored int directly, so a count that was never
 * set reads as 0 rather than null.
 */
package com.melriza.logistics.model;

public class CarTypeResult {

    private String code;
    private String msg;
    /**
     * Null until setData is called, so callers chaining getData().getShowMap() must handle a null
     * at this level.
     */
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Also null until setShowMap runs, which gives the chain a second point where a null can
         * appear.
         */
        private ShowMapBean showMap;

        public ShowMapBean getShowMap() {
            return showMap;
        }

        public void setShowMap(ShowMapBean showMap) {
            this.showMap = showMap;
        }

        // 车辆类型 -> 数量
        public static class ShowMapBean {

            /**
             * Every count is a plain int, so 0 means either a real zero or a type that was never
             * filled in; the class cannot tell the two apart.
             */
            private int 保温车;

            private int 平板车;
            private int 高栏车;
            private int 厢式车;
            private int 高低板;
            private int 危险品车;
            private int 半封闭车;
            private int 敞篷车;
            private int 自卸货车;

            private int 飞翼车;
            private int 冷藏车;
            private int 集装箱车;
            private int 金杯车;


            public int get平板车() {
                return 平板车;
            }

            /**
             * Setters store the given value with no range check, so a negative count is kept as it
             * is.
             */
            public void set平板车(int 平板车) {
                this.平板车 = 平板车;
            }

            public int get高栏车() {
                return 高栏车;
            }

            public void set高栏车(int 高栏车) {
                this.高栏车 = 高栏车;
            }

            public int get厢式车() {
                return 厢式车;
            }

            public void set厢式车(int 厢式车) {
                this.厢式车 = 厢式车;
            }

            public int get高低板() {
                return 高低板;
            }

            public void set高低板(int 高低板) {
                this.高低板 = 高低板;
            }

            /**
             * The getter order differs from the field order, but each pair still reads and writes
             * only its own same-named field.
             */
            public int get保温车() {
                return 保温车;
            }

            public void set保温车(int 保温车) {
                this.保温车 = 保温车;
            }

            public int get冷藏车() {
                return 冷藏车;
            }

            public void set冷藏车(int 冷藏车) {
                this.冷藏车 = 冷藏车;
            }

            public int get危险品车() {
                return 危险品车;
            }

            public void set危险品车(int 危险品车) {
                this.危险品车 = 危险品车;
            }

            public int get集装箱车() {
                return 集装箱车;
            }

            public void set集装箱车(int 集装箱车) {
                this.集装箱车 = 集装箱车;
            }

            public int get自卸货车() {
                return 自卸货车;
            }

            public void set自卸货车(int 自卸货车) {
                this.自卸货车 = 自卸货车;
            }

            public int get飞翼车() {
                return 飞翼车;
            }

            public void set飞翼车(int 飞翼车) {
                this.飞翼车 = 飞翼车;
            }

            public int get半封闭车() {
                return 半封闭车;
            }

            public void set半封闭车(int 半封闭车) {
                this.半封闭车 = 半封闭车;
            }

            public int get敞篷车() {
                return 敞篷车;
            }

            public void set敞篷车(int 敞篷车) {
                this.敞篷车 = 敞篷车;
            }

            public int get金杯车() {
                return 金杯车;
            }

            public void set金杯车(int 金杯车) {
                this.金杯车 = 金杯车;
            }
        }
    }
}
