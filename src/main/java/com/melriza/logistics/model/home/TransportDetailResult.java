/*
 * Holds one transport-detail response in a code/data/msg envelope, with the nested DataBean
 * carrying the transport record. Many values come in pairs: a raw field such as freight,
 * goodsweight, paybasis, lostminrate or an end date, and a String ...ForView counterpart. The two
 * halves of a pair are separate fields that no method links, so setting one never updates the
 * other. All methods are plain getters and setters with no validation, conversion or required call
 * order. Primitive fields read as 0 or false until set, and wrapper fields read as null.
 */
package com.melriza.logistics.model.home;

/**
 * Same envelope shape as the goods-detail response, but a separate class with its own DataBean, so
 * the two cannot be used in place of each other.
 */
public class TransportDetailResult {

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
     * Returns the stored DataBean instance itself, or null if setData was never called.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class. Its name does not clash with the goods-detail DataBean because each is
     * qualified by its outer class.
     */
    public static class DataBean {

        /**
         * Arrival, send and load dates exist only as ForView Strings here. The end dates also have
         * raw fields (senddateEnd, arrivaldateEnd).
         */
        private String arrivaldateForView;
        private String carInfo;
        private int contractid;
        private String consigneenucorpname;
        private String consigneenuname;
        private String consigneeuphone;
        private String fromaddress;
        /**
         * Primitive here, unlike the Double in the goods detail, so an absent freight reads 0.0
         * rather than null.
         */
        private double freight;
        private String freightForView;
        private int fromdqid1;
        private int fromdqid2;
        private int fromdqid3;
        private String goods;
        private String goodsForView;
        private int goodsnum;
        private String goodsnumForView;
        private int goodsnumunit;
        private int goodstype;
        private String goodstypeForView;
        private double goodsweight;
        private String goodsweightForView;
        private int goodsweighttype;
        private String goodsweighttypeForView;
        private int id;
        private String loaddateForView;
        /**
         * lostminrate is a nullable Double and lostminrateForView is its separately set text.
         */
        private Double lostminrate;
        private String lostminrateForView;
        private Double lostprice;
        /**
         * needcarnum and sendcarnum are stored independently, and the class computes no difference
         * between them.
         */
        private int needcarnum;
        /**
         * paybasis may be null and has its own display String in paybasisForView.
         */
        private Integer paybasis;
        private String paybasisForView;
        private int regionCorpId;
        private String regionCorpname;
        private String senddateForView;
        private String sendcorpname;
        private String senduname;
        private String senduphone;
        /**
         * Primitive int, so an unset state and a state of 0 look the same to callers.
         */
        private int state;
        private String t1;
        private String t2;
        private String toaddress;
        private int todqid1;
        private int todqid2;
        private int todqid3;
        private int trantype;
        /**
         * Primitive boolean, so it defaults to false, and its getter uses the is prefix.
         */
        private boolean txCorpFlag;
        private int uid;
        private String senddateEndForView;
        private String arrivaldateEndForView;
        /**
         * Raw end date held alongside senddateEndForView. The two are set separately and may
         * disagree.
         */
        private String senddateEnd;//预计发货 结束
        private String arrivaldateEnd;//预计到货 结束
        /**
         * Primitive int, so a missing value reads 0.
         */
        private int openBillId;//开票公司id
        private String ownerCorpName;//载体名称
        //头像
        private String headimgForSender;//发货方头像
        private String headimgForConsignee;//收货方头像

        private int sendcarnum;//配车数
        private String sendCarInfo;

        public String getOwnerCorpName() {
            return ownerCorpName;
        }

        public void setOwnerCorpName(String ownerCorpName) {
            this.ownerCorpName = ownerCorpName;
        }

        /**
         * Uses the is prefix that the JavaBeans convention allows for a primitive boolean.
         * Renaming it to getTxCorpFlag changes the property lookup that convention-based tools
         * rely on.
         */
        public boolean isTxCorpFlag() {
            return txCorpFlag;
        }

        public void setTxCorpFlag(boolean txCorpFlag) {
            this.txCorpFlag = txCorpFlag;
        }
        public String getArrivaldateEndForView() {
            return arrivaldateEndForView;
        }

        public void setArrivaldateEndForView(String arrivaldateEndForView) {
            this.arrivaldateEndForView = arrivaldateEndForView;
        }

        public String getSenddateEndForView() {
            return senddateEndForView;
        }

        public void setSenddateEndForView(String senddateEndForView) {
            this.senddateEndForView = senddateEndForView;
        }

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

        public int getRegionCorpId() {
            return regionCorpId;
        }

        public void setRegionCorpId(int regionCorpId) {
            this.regionCorpId = regionCorpId;
        }

        public int getOpenBillId() {
            return openBillId;
        }

        public void setOpenBillId(int openBillId) {
            this.openBillId = openBillId;
        }

        public String getRegionCorpname() {
            return regionCorpname;
        }

        public void setRegionCorpname(String regionCorpname) {
            this.regionCorpname = regionCorpname;
        }

        public String getHeadimgForSender() {
            return headimgForSender;
        }

        public void setHeadimgForSender(String headimgForSender) {
            this.headimgForSender = headimgForSender;
        }

        public String getHeadimgForConsignee() {
            return headimgForConsignee;
        }

        public void setHeadimgForConsignee(String headimgForConsignee) {
            this.headimgForConsignee = headimgForConsignee;
        }

        /**
         * Backed by logisticsuid, declared below these accessors. Both logisticsuid fields are
         * ints that default to 0.
         */
        public int getLogisticsuid() {
            return logisticsuid;
        }

        public void setLogisticsuid(int logisticsuid) {
            this.logisticsuid = logisticsuid;
        }

        public int getLogisticsuid2() {
            return logisticsuid2;
        }

        public void setLogisticsuid2(int logisticsuid2) {
            this.logisticsuid2 = logisticsuid2;
        }

        /**
         * freighttype is kept apart from freight, and no method converts freight using it.
         */
        public int getFreighttype() {
            return freighttype;
        }

        public void setFreighttype(int freighttype) {
            this.freighttype = freighttype;
        }

        private int logisticsuid;
        private int logisticsuid2;
        private int freighttype;//运费单位

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getContractid() {
            return contractid;
        }

        public void setContractid(int contractid) {
            this.contractid = contractid;
        }

        public int getNeedcarnum() {
            return needcarnum;
        }

        public void setNeedcarnum(int needcarnum) {
            this.needcarnum = needcarnum;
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
         * Returns the raw int state. Nothing here maps it to text or checks its range.
         */
        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        //发货方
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

        //收货方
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

        public String getConsigneeuphone() {
            return consigneeuphone;
        }

        public void setConsigneeuphone(String consigneeuphone) {
            this.consigneeuphone = consigneeuphone;
        }

        /**
         * goodsnum is the raw count, and goodsnumForView holds its display text, set separately.
         */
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

        //价格
        public Double getLostprice() {
            // Nullable Double. Unboxing it without a null check throws NullPointerException.
            return lostprice;
        }

        public void setLostprice(Double lostprice) {
            this.lostprice = lostprice;
        }

        /**
         * Integer that can be null, e.g. int p = getPaybasis(); throws when the field was never
         * set.
         */
        public Integer getPaybasis() {
            return paybasis;
        }

        public void setPaybasis(Integer paybasis) {
            this.paybasis = paybasis;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        //发货车数
        public int getSendcarnum() {
            // Raw count of cars sent, independent of needcarnum. sendCarInfo holds its text
            // separately.
            return sendcarnum;
        }

        public void setSendcarnum(int sendcarnum) {
            this.sendcarnum = sendcarnum;
        }

        public String getSendCarInfo() {
            return sendCarInfo;
        }

        public void setSendCarInfo(String sendCarInfo) {
            this.sendCarInfo = sendCarInfo;
        }

        // 日期类型string
        public String getArrivaldateForView() {
            // Returned exactly as set. This class does no date parsing or formatting.
            return arrivaldateForView;
        }

        public void setArrivaldateForView(String arrivaldateForView) {
            this.arrivaldateForView = arrivaldateForView;
        }

        public String getLoaddateForView() {
            return loaddateForView;
        }

        public void setLoaddateForView(String loaddateForView) {
            this.loaddateForView = loaddateForView;
        }

        public String getSenddateForView() {
            return senddateForView;
        }

        public void setSenddateForView(String senddateForView) {
            this.senddateForView = senddateForView;
        }

        // 货车类型
        public String getCarInfo() {
            // carInfo and sendCarInfo are distinct Strings, and neither is derived from the other.
            return carInfo;
        }

        public void setCarInfo(String carInfo) {
            this.carInfo = carInfo;
        }

        // 货物类型
        public int getGoodstype() {
            // goodstype is the raw int and goodstypeForView its separately set label, so the two
            // can disagree.
            return goodstype;
        }

        public void setGoodstype(int goodstype) {
            this.goodstype = goodstype;
        }

        public String getGoodstypeForView() {
            return goodstypeForView;
        }

        public void setGoodstypeForView(String goodstypeForView) {
            this.goodstypeForView = goodstypeForView;
        }

        //货物名称
        public String getGoods() {
            return goods;
        }

        public void setGoods(String goods) {
            this.goods = goods;
        }

        public String getGoodsForView() {
            return goodsForView;
        }

        public void setGoodsForView(String goodsForView) {
            this.goodsForView = goodsForView;
        }

        //货物单位
        public int getGoodsweighttype() {
            // The raw unit code and its display label goodsweighttypeForView are stored apart.
            return goodsweighttype;
        }

        public void setGoodsweighttype(int goodsweighttype) {
            this.goodsweighttype = goodsweighttype;
        }

        public String getGoodsweighttypeForView() {
            return goodsweighttypeForView;
        }

        public void setGoodsweighttypeForView(String goodsweighttypeForView) {
            this.goodsweighttypeForView = goodsweighttypeForView;
        }

        /**
         * Primitive double, so an unset weight is 0.0. goodsweightForView is not updated with it.
         */
        public double getGoodsweight() {
            return goodsweight;
        }

        public void setGoodsweight(double goodsweight) {
            this.goodsweight = goodsweight;
        }

        public String getGoodsweightForView() {
            return goodsweightForView;
        }

        public void setGoodsweightForView(String goodsweightForView) {
            this.goodsweightForView = goodsweightForView;
        }

        public String getGoodsnumForView() {
            return goodsnumForView;
        }

        public void setGoodsnumForView(String goodsnumForView) {
            this.goodsnumForView = goodsnumForView;
        }

        //运费
        public double getFreight() {
            // Returns the primitive double, 0.0 if never set. freightForView is a separate field.
            return freight;
        }

        /**
         * Stores only the raw value. For example, setFreight(1500.0) leaves getFreightForView()
         * returning whatever was set before, or null if nothing was.
         */
        public void setFreight(double freight) {
            this.freight = freight;
        }

        public String getFreightForView() {
            return freightForView;
        }

        public void setFreightForView(String freightForView) {
            this.freightForView = freightForView;
        }

        public String getPaybasisForView() {
            return paybasisForView;
        }

        public void setPaybasisForView(String paybasisForView) {
            this.paybasisForView = paybasisForView;
        }

        //货物损耗
        public Double getLostminrate() {
            // May return null, so double r = getLostminrate(); throws NullPointerException on an
            // unset bean.
            return lostminrate;
        }

        public void setLostminrate(Double lostminrate) {
            this.lostminrate = lostminrate;
        }

        public String getLostminrateForView() {
            return lostminrateForView;
        }

        public void setLostminrateForView(String lostminrateForView) {
            this.lostminrateForView = lostminrateForView;
        }

        /**
         * Primitive int. An unset trantype reads 0.
         */
        public int getTrantype() {
            return trantype;
        }

        public void setTrantype(int trantype) {
            this.trantype = trantype;
        }

        /**
         * The six fromdqid and todqid ints each default to 0 and are kept separate from
         * fromaddress and toaddress.
         */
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
    }
}
