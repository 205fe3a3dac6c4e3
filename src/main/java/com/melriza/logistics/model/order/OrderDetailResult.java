/*
 * Carries one order's detail as a response envelope (status code, message, data) around a flat
 * record of parties, route, cargo, freight and vehicle fields. Both classes are plain beans: every
 * value is read and written through matching getters and setters with no checks or conversion.
 * Each descriptive *Name field is therefore stored apart from the number it sits beside and is
 * never derived from it. Primitive fields fall back to 0 or false when unset, while the boxed
 * oil-money and verification fields can be null.
 */
package com.melriza.logistics.model.order;

public class OrderDetailResult {

    /**
     * Kept as text, so a status check compares strings, as in "200".equals(getCode()), not
     * numbers.
     */
    private String code;
    private String msg;
    /**
     * Null until setData is called; callers must check before reading the nested record.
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

    /**
     * Static nested class, so an instance holds no reference to the enclosing envelope and can be
     * created or passed around alone.
     */
    public static class DataBean {

        private int id;
        private String senduname;
        /**
         * carno, drivername and driverphone hold vehicle and driver details inside the order
         * itself rather than pointing to a separate record.
         */
        private String carno;
        /**
         * Type codes such as this one, paybasis and freighttype are bare ints with no meaning
         * assigned in this class; 0 is also what an unset value reads as, so a real 0 and a
         * missing one look the same.
         */
        private int goodsweighttype;
        private String consigneenuname;
        private String driverphone;
        /**
         * accepttime is kept as a raw string; no parsing or format check happens here.
         */
        private String accepttime;
        private String drivername;
        /**
         * Primitive boolean, so an absent value reads as false; its getter is named
         * isLostminratetype rather than get.
         */
        private boolean lostminratetype;
        private int state;
        private String paybasisName;
        private String fromaddress;
        private int paybasis;
        private int freighttype;
        private String toaddress;
        private String senduphone;
        private String consigneeuphone;
        /**
         * goodsweight and goodsweightName are independent: setting the number does not update the
         * text, so both must be set when one changes.
         */
        private double goodsweight;
        private String goodsweightName;
        private String goods;
        private double lostminrate;
        /**
         * Spelt lostminRateName, with a capital R, unlike lostminrate; its accessors follow this
         * spelling.
         */
        private String lostminRateName;
        private double freight;
        private String freightName;
        private String origin;
        private String destination;
        private String headimg;
        /**
         * payType is free text while paybasis is a numeric code; the two are not cross-checked.
         */
        private String payType;
        private String memo;
        /**
         * The four oil-money fields are separate values: oilMoneyStr is not built from oilmoney,
         * oilMoneyParameter or oilMoneyType, and the three boxed ones may be null.
         */
        private String oilMoneyStr;
        private Double oilMoneyParameter;
        private Integer oilMoneyType;
        private Double oilmoney;
        private String goodstypeName;
        private String loadweightName;
        private String paybasistodriverName;
        /**
         * Boxed Boolean with three states: true, false, or null when never set.
         */
        private Boolean verifyedFlag;
        private String tranno;
        private String carModel;

        public String getOilMoneyStr() {
            return oilMoneyStr;
        }

        public void setOilMoneyStr(String oilMoneyStr) {
            this.oilMoneyStr = oilMoneyStr;
        }

        /**
         * Returns the boxed value; assigning it to a double unboxes it and throws
         * NullPointerException when it is null.
         */
        public Double getOilMoneyParameter() {
            return oilMoneyParameter;
        }

        public void setOilMoneyParameter(Double oilMoneyParameter) {
            this.oilMoneyParameter = oilMoneyParameter;
        }

        /**
         * May be null; compare with equals or check for null before unboxing to int.
         */
        public Integer getOilMoneyType() {
            return oilMoneyType;
        }

        public void setOilMoneyType(Integer oilMoneyType) {
            this.oilMoneyType = oilMoneyType;
        }

        public String getGoodstypeName() {
            return goodstypeName;
        }

        public void setGoodstypeName(String goodstypeName) {
            this.goodstypeName = goodstypeName;
        }

        public String getLoadweightName() {
            return loadweightName;
        }

        public void setLoadweightName(String loadweightName) {
            this.loadweightName = loadweightName;
        }

        public String getPaybasistodriverName() {
            return paybasistodriverName;
        }

        public void setPaybasistodriverName(String paybasistodriverName) {
            this.paybasistodriverName = paybasistodriverName;
        }

        /**
         * Can return null, so a bare if on this result throws NullPointerException when unset.
         */
        public Boolean getVerifyedFlag() {
            return verifyedFlag;
        }

        public void setVerifyedFlag(Boolean verifyedFlag) {
            this.verifyedFlag = verifyedFlag;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public String getDrivername() {
            return drivername;
        }

        public void setDrivername(String drivername) {
            this.drivername = drivername;
        }

        public String getHeadimg() {
            return headimg;
        }

        public void setHeadimg(String headimg) {
            this.headimg = headimg;
        }

        public String getOrigin() {
            return origin;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        /**
         * Primitive, so 0.0 when unset; freightName holds any text form separately.
         */
        public double getFreight() {
            return freight;
        }

        public void setFreight(double freight) {
            this.freight = freight;
        }

        public String getDestination() {
            return destination;
        }

        public void setDestination(String destination) {
            this.destination = destination;
        }

        public String getGoods() {
            return goods;
        }

        public void setGoods(String goods) {
            this.goods = goods;
        }

        public String getTranno() {
            return tranno;
        }

        public void setTranno(String tranno) {
            this.tranno = tranno;
        }

        public String getSenduphone() {
            return senduphone;
        }

        public void setSenduphone(String senduphone) {
            this.senduphone = senduphone;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public String getConsigneenuname() {
            return consigneenuname;
        }

        public void setConsigneenuname(String consigneenuname) {
            this.consigneenuname = consigneenuname;
        }

        public String getDriverphone() {
            return driverphone;
        }

        public void setDriverphone(String driverphone) {
            this.driverphone = driverphone;
        }

        public String getLostminRateName() {
            return lostminRateName;
        }

        public void setLostminRateName(String lostminRateName) {
            this.lostminRateName = lostminRateName;
        }

        /**
         * Primitive int, so an order with no id set reads as 0.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Returns the raw state code; no constants for its values are defined here.
         */
        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getPaybasis() {
            return paybasis;
        }

        public void setPaybasis(int paybasis) {
            this.paybasis = paybasis;
        }

        public int getGoodsweighttype() {
            return goodsweighttype;
        }

        public void setGoodsweighttype(int goodsweighttype) {
            this.goodsweighttype = goodsweighttype;
        }

        public int getFreighttype() {
            return freighttype;
        }

        public void setFreighttype(int freighttype) {
            this.freighttype = freighttype;
        }

        public double getLostminrate() {
            return lostminrate;
        }

        public void setLostminrate(double lostminrate) {
            this.lostminrate = lostminrate;
        }

        public String getToaddress() {
            return toaddress;
        }

        public void setToaddress(String toaddress) {
            this.toaddress = toaddress;
        }

        public String getPaybasisName() {
            return paybasisName;
        }

        public void setPaybasisName(String paybasisName) {
            this.paybasisName = paybasisName;
        }

        public String getSenduname() {
            return senduname;
        }

        public void setSenduname(String senduname) {
            this.senduname = senduname;
        }

        public String getCarno() {
            return carno;
        }

        public void setCarno(String carno) {
            this.carno = carno;
        }

        public double getGoodsweight() {
            return goodsweight;
        }

        public void setGoodsweight(double goodsweight) {
            this.goodsweight = goodsweight;
        }

        public String getConsigneeuphone() {
            return consigneeuphone;
        }

        public void setConsigneeuphone(String consigneeuphone) {
            this.consigneeuphone = consigneeuphone;
        }

        public String getAccepttime() {
            return accepttime;
        }

        public void setAccepttime(String accepttime) {
            this.accepttime = accepttime;
        }

        public String getGoodsweightName() {
            return goodsweightName;
        }

        public void setGoodsweightName(String goodsweightName) {
            this.goodsweightName = goodsweightName;
        }

        public String getFromaddress() {
            return fromaddress;
        }

        public void setFromaddress(String fromaddress) {
            this.fromaddress = fromaddress;
        }

        /**
         * Note the lower-case m: this returns the Double field oilmoney, which is distinct from
         * oilMoneyStr and oilMoneyParameter and may be null.
         */
        public Double getOilmoney() {
            return oilmoney;
        }

        public void setOilmoney(Double oilmoney) {
            this.oilmoney = oilmoney;
        }

        public String getFreightName() {
            return freightName;
        }

        public void setFreightName(String freightName) {
            this.freightName = freightName;
        }

        public boolean isLostminratetype() {
            return lostminratetype;
        }

        public void setLostminratetype(boolean lostminratetype) {
            this.lostminratetype = lostminratetype;
        }

        public String getCarModel() {
            return carModel;
        }

        /**
         * Plain assignment; passing null clears the value.
         */
        public void setCarModel(String carModel) {
            this.carModel = carModel;
        }
    }
}
