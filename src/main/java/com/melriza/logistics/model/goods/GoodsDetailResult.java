/*
 * Holds one goods-detail response: a code and msg string pair plus a nested DataBean that carries
 * the goods record. Every value is stored and returned exactly as set, through plain getter and
 * setter pairs. No method computes, validates or converts anything, so formatting, unit handling
 * and status checks are left to the caller. Primitive fields start at 0, 0.0 or false and
 * wrapper-typed fields start at null, which is the main behaviour a caller must respect. No call
 * order is required, so an instance can be filled field by field in any sequence.
 */
package com.melriza.logistics.model.goods;

/**
 * Outer envelope. code is a String, so callers compare it with equals rather than ==, and data
 * stays null until setData is called.
 */
public class GoodsDetailResult {

    private String code;
    private DataBean data;
    private String msg;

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

    /**
     * Returns the same DataBean instance that was passed to setData, not a copy, so changes made
     * through it show up in this result too. It returns null before any setData call.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested record, so it can be created without an outer GoodsDetailResult. Each field's
     * type decides how an unset value reads: primitives give 0, 0.0 or false, wrappers give null.
     */
    public static class DataBean {

        private String arrivaldate;
        private String carInfoName;
        /**
         * As a Double wrapper, an absent car length stays null instead of collapsing to 0.0, so
         * "missing" and "zero" remain distinguishable.
         */
        private Double carlength;
        /**
         * Primitive int, so an unset cartype reads as 0 and cannot be told apart from an explicit
         * 0.
         */
        private int cartype;
        private Integer carnum;
        private String consigneenucorpname;
        private String consigneenuname;
        private String consigneeuphone;
        private String contacts;
        private String contactPhone;
        private Double freight;
        private String fromaddress;
        /**
         * Three int fields describe the start (fromdqid1 to fromdqid3) and three describe the end
         * (todqid1 to todqid3); each reads 0 until set, and nothing checks them against
         * fromaddress or toaddress.
         */
        private int fromdqid1;
        private int fromdqid2;
        private int fromdqid3;
        private String goods;
        private String goodsWeightName;
        private int goodsnum;
        private int goodsnumunit;
        private int goodstype;
        private String goodstypename;
        /**
         * The weight number and its type code (goodsweighttype) and name (goodsWeightName) are
         * separate fields that no method ties together, so a reader needs all of them to present
         * the weight.
         */
        private double goodsweight;
        private int goodsweighttype;
        private String headimg;
        private int id;
        private String loaddate;
        private String loginName;
        /**
         * Integer wrapper, so a logistics type that was never set reads null rather than 0.
         */
        private Integer logisticsType;
        private String memo;
        private String ownercomp;
        /**
         * paybasis, paymoney and paytype are Integer wrappers, so any of them may be null.
         * Unboxing a null, as in int m = getPaymoney();, throws NullPointerException.
         */
        private Integer paybasis;
        private Integer paymoney;
        private Integer paytype;
        private String phone;
        private String sendcorpname;
        private String senddate;
        private String senduname;
        private String senduphone;
        private Double serviceRate;
        private String t1;
        private String t2;
        private String toaddress;
        private int todqid1;
        private int todqid2;
        private int todqid3;
        private int uid;
        private int uid2;
        private String uptime;
        private String userName;
        /**
         * Boolean wrapper with three states: true, false and null when never set.
         */
        private Boolean verifyedFlag;

        private Integer carrierShow;
        /**
         * These two fields are public, so code can read or write them directly as well as through
         * setAutomaticAudit and getMoreOrders. Both routes touch the same field.
         */
        public Integer automaticAudit;
        public Integer moreOrders;


        /**
         * Kept as a raw String next to senddate. Nothing here parses it or orders it against the
         * start date.
         */
        private String senddateEnd;//预计发货 结束
        private String arrivaldateEnd;//预计到货 结束
        /**
         * Stored exactly as given. Nothing here scales the percentage or limits it to a range such
         * as 0 to 100.
         */
        private Double lostminrate;//( 重量或者容量溢短，最低免赔率)免赔率百分比
        /**
         * Boolean wrapper, so besides true and false the type may be null when the producer sent
         * nothing.
         */
        private Boolean lostminratetype;//( 重量或者容量溢短，最低免赔率)免赔率类型
        /**
         * Integer wrapper, so "no payment period given" (null) differs from a period of 0 days.
         */
        private Integer frightpayperiod;//运费账期，天
        /**
         * Any Double is accepted, including null and values outside 0 to 1.
         */
        private Double oilcardratio;//油卡比例

        /**
         * Reads ownerCorpName, which is declared below. Java resolves instance fields regardless
         * of where they appear in the class, so the order has no effect.
         */
        public String getOwnerCorpName() {
            return ownerCorpName;
        }

        public void setOwnerCorpName(String ownerCorpName) {
            this.ownerCorpName = ownerCorpName;
        }
        private String ownerCorpName;//载体名称

        public String getSenddateEnd() {
            return senddateEnd;
        }

        public void setSenddateEnd(String senddateEnd) {
            this.senddateEnd = senddateEnd;
        }

        public String getArrivaldateEnd() {
            return arrivaldateEnd;
        }

        public void setArrivaldateEnd(String arrivaldateEnd) {
            this.arrivaldateEnd = arrivaldateEnd;
        }
        public void setAutomaticAudit(Integer automaticAudit) { this.automaticAudit = automaticAudit; }
        public void setMoreOrders(Integer moreOrders) {
            this.moreOrders = moreOrders;
        }
        public Integer getAutomaticAudit() { return automaticAudit; }
        public Integer getMoreOrders() { return moreOrders; }

        public Integer getCarrierShow() {
            return carrierShow;
        }

        public void setCarrierShow(Integer carrierShow) {
            this.carrierShow = carrierShow;
        }

        /**
         * Unboxing a null flag throws, e.g. if (getVerifyedFlag()) fails with NullPointerException
         * on an unset bean. Boolean.TRUE.equals(getVerifyedFlag()) treats null as false.
         */
        public Boolean getVerifyedFlag() {
            return verifyedFlag;
        }

        public void setVerifyedFlag(Boolean verifyedFlag) {
            this.verifyedFlag = verifyedFlag;
        }

        /**
         * Primitive id, so a bean that was never populated reports 0 rather than failing.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getFromdqid1() {
            return fromdqid1;
        }

        public void setFromdqid1(int fromdqid1) {
            this.fromdqid1 = fromdqid1;
        }

        public int getFromdqid2() {
            return fromdqid2;
        }

        public void setFromdqid2(int fromdqid2) {
            this.fromdqid2 = fromdqid2;
        }

        public int getFromdqid3() {
            return fromdqid3;
        }

        public void setFromdqid3(int fromdqid3) {
            this.fromdqid3 = fromdqid3;
        }

        public int getTodqid1() {
            return todqid1;
        }

        public void setTodqid1(int todqid1) {
            this.todqid1 = todqid1;
        }

        public int getTodqid2() {
            return todqid2;
        }

        public void setTodqid2(int todqid2) {
            this.todqid2 = todqid2;
        }

        public int getTodqid3() {
            return todqid3;
        }

        public void setTodqid3(int todqid3) {
            this.todqid3 = todqid3;
        }

        public String getGoods() {
            return goods;
        }

        public void setGoods(String goods) {
            this.goods = goods;
        }

        public int getGoodstype() {
            return goodstype;
        }

        public void setGoodstype(int goodstype) {
            this.goodstype = goodstype;
        }

        public String getGoodstypename() {
            return goodstypename;
        }

        public void setGoodstypename(String goodstypename) {
            this.goodstypename = goodstypename;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getUid2() {
            return uid2;
        }

        public void setUid2(int uid2) {
            this.uid2 = uid2;
        }

        public String getFromaddress() {
            return fromaddress;
        }

        public void setFromaddress(String fromaddress) {
            this.fromaddress = fromaddress;
        }

        public String getToaddress() {
            return toaddress;
        }

        public void setToaddress(String toaddress) {
            this.toaddress = toaddress;
        }

        public String getSenddate() {
            return senddate;
        }

        public void setSenddate(String senddate) {
            this.senddate = senddate;
        }

        public String getArrivaldate() {
            return arrivaldate;
        }

        public void setArrivaldate(String arrivaldate) {
            this.arrivaldate = arrivaldate;
        }

        public String getLoaddate() {
            return loaddate;
        }

        public void setLoaddate(String loaddate) {
            this.loaddate = loaddate;
        }

        public String getUptime() {
            return uptime;
        }

        public void setUptime(String uptime) {
            this.uptime = uptime;
        }

        /**
         * Returns a primitive double, so an unset weight is 0.0, while getCarlength below can
         * return null.
         */
        public double getGoodsweight() {
            return goodsweight;
        }

        public void setGoodsweight(double goodsweight) {
            this.goodsweight = goodsweight;
        }

        public int getGoodsweighttype() {
            return goodsweighttype;
        }

        public void setGoodsweighttype(int goodsweighttype) {
            this.goodsweighttype = goodsweighttype;
        }

        public String getGoodsWeightName() {
            return goodsWeightName;
        }

        public void setGoodsWeightName(String goodsWeightName) {
            this.goodsWeightName = goodsWeightName;
        }

        public int getGoodsnum() {
            return goodsnum;
        }

        public void setGoodsnum(int goodsnum) {
            this.goodsnum = goodsnum;
        }

        public int getGoodsnumunit() {
            return goodsnumunit;
        }

        public void setGoodsnumunit(int goodsnumunit) {
            this.goodsnumunit = goodsnumunit;
        }

        public int getCartype() {
            return cartype;
        }

        public void setCartype(int cartype) {
            this.cartype = cartype;
        }

        /**
         * May return null, so double len = getCarlength(); throws NullPointerException when no
         * length was set.
         */
        public Double getCarlength() {
            return carlength;
        }

        public void setCarlength(Double carlength) {
            this.carlength = carlength;
        }

        public String getCarInfoName() {
            return carInfoName;
        }

        public void setCarInfoName(String carInfoName) {
            this.carInfoName = carInfoName;
        }

        public Integer getCarnum() {
            return carnum;
        }

        public void setCarnum(Integer carnum) {
            this.carnum = carnum;
        }

        /**
         * Backed by lostprice, declared just after this pair; the value is a Double and can be
         * null.
         */
        public Double getLostprice() {
            return lostprice;
        }

        public void setLostprice(Double lostprice) {
            this.lostprice = lostprice;
        }

        private Double lostprice;

        /**
         * A Double freight that can be null, unlike the primitive goodsweight. Check for null
         * before doing arithmetic.
         */
        public Double getFreight() {
            return freight;
        }

        public void setFreight(Double freight) {
            this.freight = freight;
        }

        public Integer getPaybasis() {
            return paybasis;
        }

        public void setPaybasis(Integer paybasis) {
            this.paybasis = paybasis;
        }

        public Double getLostminrate() {
            return lostminrate;
        }

        public void setLostminrate(Double lostminrate) {
            this.lostminrate = lostminrate;
        }

        public Boolean getLostminratetype() {
            return lostminratetype;
        }

        public void setLostminratetype(Boolean lostminratetype) {
            this.lostminratetype = lostminratetype;
        }

        public Integer getFrightpayperiod() {
            return frightpayperiod;
        }

        public void setFrightpayperiod(Integer frightpayperiod) {
            this.frightpayperiod = frightpayperiod;
        }

        public Double getOilcardratio() {
            return oilcardratio;
        }

        public void setOilcardratio(Double oilcardratio) {
            this.oilcardratio = oilcardratio;
        }

        public Integer getPaytype() {
            return paytype;
        }

        public void setPaytype(Integer paytype) {
            this.paytype = paytype;
        }

        /**
         * Integer, so only whole amounts fit. A fractional value cannot be stored here, unlike
         * freight and serviceRate, which are Doubles.
         */
        public Integer getPaymoney() {
            return paymoney;
        }

        public void setPaymoney(Integer paymoney) {
            this.paymoney = paymoney;
        }

        /**
         * Returned without any conversion, so whether it is a fraction or a percentage depends on
         * the producer.
         */
        public Double getServiceRate() {
            return serviceRate;
        }

        public void setServiceRate(Double serviceRate) {
            this.serviceRate = serviceRate;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public Integer getLogisticsType() {
            return logisticsType;
        }

        public void setLogisticsType(Integer logisticsType) {
            this.logisticsType = logisticsType;
        }

        /**
         * Stored as a raw String. No format or presence check is made.
         */
        public String getHeadimg() {
            return headimg;
        }

        public void setHeadimg(String headimg) {
            this.headimg = headimg;
        }

        public String getOwnercomp() {
            return ownercomp;
        }

        public void setOwnercomp(String ownercomp) {
            this.ownercomp = ownercomp;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getLoginName() {
            return loginName;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        public String getT1() {
            return t1;
        }

        public void setT1(String t1) {
            this.t1 = t1;
        }

        public String getT2() {
            return t2;
        }

        public void setT2(String t2) {
            this.t2 = t2;
        }

        /**
         * Consignee and sender fields are independent Strings. Setting one party never fills or
         * clears the other.
         */
        public String getConsigneenucorpname() {
            return consigneenucorpname;
        }

        public void setConsigneenucorpname(String consigneenucorpname) {
            this.consigneenucorpname = consigneenucorpname;
        }

        public String getConsigneenuname() {
            return consigneenuname;
        }

        public void setConsigneenuname(String consigneenuname) {
            this.consigneenuname = consigneenuname;
        }

        public String getSendcorpname() {
            return sendcorpname;
        }

        public void setSendcorpname(String sendcorpname) {
            this.sendcorpname = sendcorpname;
        }

        public String getSenduname() {
            return senduname;
        }

        public void setSenduname(String senduname) {
            this.senduname = senduname;
        }

        public String getSenduphone() {
            return senduphone;
        }

        public void setSenduphone(String senduphone) {
            this.senduphone = senduphone;
        }

        public String getConsigneeuphone() {
            return consigneeuphone;
        }

        public void setConsigneeuphone(String consigneeuphone) {
            this.consigneeuphone = consigneeuphone;
        }

        /**
         * contacts and contactPhone are separate from phone and userName above. The class copies
         * nothing between them.
         */
        public String getContacts() {
            return contacts;
        }

        public void setContacts(String contacts) {
            this.contacts = contacts;
        }

        public String getContactPhone() {
            return contactPhone;
        }

        public void setContactPhone(String contactPhone) {
            this.contactPhone = contactPhone;
        }
    }
}
