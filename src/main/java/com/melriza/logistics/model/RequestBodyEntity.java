/*
 * Payload classes are grouped as public static nested classes inside an outer class that has no
 * members of its own, so each one is named as RequestBodyEntity.X. Every payload is a mutable set
 * of public fields with no constructors and no validation; callers fill in the fields they need
 * and leave the rest at their defaults. Boxed fields such as Integer, Short, Double and Boolean
 * start as null, while the few primitive ones start at 0, so an unset primitive cannot be told
 * apart from an explicit zero. A few payloads wrap a nested payload or a list of them, and only
 * SendCar.SendCarList defines its own equality.
 */
package com.melriza.logistics.model;

import java.util.List;

public class RequestBodyEntity {
    // 底下所有的都是请求体实体类

    public static class DSOrder {
        /**
         * Both fields stay null unless the caller sets them.
         */
        public Integer id;
        public String corpname;
    }


    /**
     * A paged query: pageNo and pageSize are boxed, so leaving either unset leaves null rather
     * than a default page.
     */
    public static class YszOrderInfoList {
        public Integer userId;
        public Integer pageNo; //页码
        public Integer pageSize;
        public Integer planState; //订单状态
    }


    /**
     * Same paging shape as the query above, but filtered by carNo instead of planState.
     */
    public static class OilHistoryList {
        public Integer userId;
        public String carNo; //车辆编号
        public Integer pageNo; //页码
        public Integer pageSize;
    }

    public static class buyGasByAes {
        public Integer userId;
        /**
         * A single String, not a list or an array, so several values can only travel here already
         * combined into one text.
         */
        public String transNos;
        public String safePass;
        public String remark;
    }

    /**
     * Shares the field name and String type of LogisticPayListResult.DataBean.transportIds.
     */
    public static class PayInfoResponse {
        public Integer userId;
        public String transportIds;
        public String batchNo;
    }

    public static class RechargeResponse {
        public Integer userId;
        /**
         * A nullable Double, with no rounding or range check applied here.
         */
        public Double money;
        public Integer sourceType;
        public Integer type;
        public Integer driverUid;
        public String safePass;
    }

    public static class SaveImage {
        public String headImg;
        /**
         * A primitive int here, so an unset value is 0 rather than null, unlike the Integer userId
         * used by the other payloads.
         */
        public int userId;
    }


    public static class TerminateTransport {
        public Integer id;
        /**
         * Free text; nothing here checks it for null or length.
         */
        public String endReason;
    }

    public static class UpdateAskPriceState {
        public Integer id;
        public Integer goodsId;
        public Integer uid2;
        /**
         * Boxed Short: assigning an int constant such as 1 compiles, but assigning an int variable
         * needs a cast to short first.
         */
        public Short state;
        public String memo;
    }

    /**
     * The same id, uid2 and Short state trio as the payload above, without goodsId or memo.
     */
    public static class DeleteById {
        public Integer id;
        public Integer uid2;
        public Short state;
    }


    public static class SendGoodsPlan {
        public Integer id;
        public Short state;
        public Integer carnum; //要车数量
        public Double carlength; //要车的长度
        public Short cartype;//车辆类型
        /**
         * All dates in this payload are plain Strings, so their format is whatever the caller
         * writes; nothing here parses them or checks that a start date precedes its End
         * counterpart.
         */
        public String loaddate;//装货时间
        public String arrivaldate;//期望到货 开始日期
        public String arrivaldateEnd;//期望到货 结束日期
        public Double goodsweight; //货物重量
        public Double freight;//运费
        public Short paytype;//付款方式
        public Double lostprice;//吃货价
        public Double oilcardratio;//油卡占比

        public String senddate; //发货 开始日期
        public String senddateEnd; //发货 结束日期
        public Integer frightpayperiod;//回单付天数
        public String contacts;//运输联系人
        public String contactPhone;//运输联系人电话
        public String memo;//备注
        public Integer uid2;

        public Double serviceRate;//服务费比例

        public Integer openBillId;

        public String regionCorpname;
        public Integer regionCorpId;
        public String ownerCorpName;
        public Integer carrierShow;
        public Integer moreOrders;
        public Integer automaticAudit;

    }

    public static class SaveGoodsPlan {
        public Integer planid;
        public Short state;
        public Integer carnum;
        public Double carlength;
        /**
         * cartype, goodstype and paybasis are primitives in this payload, so an unset one is 0,
         * whereas SendGoodsPlan.cartype and the matching TransportPlan fields are boxed and
         * default to null.
         */
        public short cartype;
        public String loaddate;
        public String arrivaldate;
        public String arrivaldateEnd;
        public String goods;
        public short goodstype;
        public Double goodsweight;
        public Double freight;
        public Short paytype;
        public int paybasis;
        public Double lostprice;
        public Double lostminrate;
        /**
         * A boxed Boolean, so it has three states: null, true and false.
         */
        public Boolean lostminratetype;
        public Double oilcardratio;

        public String senddate;
        public String senddateEnd;
        public Integer frightpayperiod;
        public String contacts;
        public String contactPhone;
        public String memo;
        public Integer uid2;
        public Integer contractid;

        /**
         * The sender block holds name, contact, address and three numbered fromdqid fields; the
         * consignee block below mirrors it with to-prefixed fields.
         */
        public String sendcorpname;
        public String senduname;
        public String senduphone;
        public String fromaddress;
        public Integer fromdqid1;
        public Integer fromdqid2;
        public Integer fromdqid3;

        public String consigneenucorpname;
        public String consigneenuname;
        public String consigneeuphone;
        public String toaddress;
        public Integer todqid1;
        public Integer todqid2;
        public Integer todqid3;

        public String t1;
        public String t2;

        public Double serviceRate;

        public Integer openBillId;

        public String regionCorpname;
        public Integer regionCorpId;
        public String ownerCorpName;
        public Integer carrierShow;
        public Integer moreOrders;
        public Integer automaticAudit;
    }

    /**
     * Holds only userId, corpId and a goods text.
     */
    public static class GoodsLists {
        public Integer userId;
        public Integer corpId;
        public String goods;
    }

    /**
     * Wraps a TransportPlan next to userId and corpId rather than flattening the plan fields into
     * this class.
     */
    public static class SavePlan {
        public Integer userId;
        public Integer corpId;
        public TransportPlan transportPlan;

        /**
         * Carries the same plan fields as SaveGoodsPlan but with every number boxed, plus the
         * ysOrderInfoId and dsOrderNo links and the sku and quantity fields.
         */
        public static class TransportPlan {
            public Integer id;
            public Integer state;
            public Integer ysOrderInfoId;
            public String dsOrderNo;
            public Integer trantype;
            public Integer needcarnum;

            public String goods;
            public Integer goodstype;
            public Integer skuId;
            /**
             * An Integer here, while CloudListResult reports goodsNum as a Double, so a quantity
             * such as 2.5 read from a listing must be converted before it can be put in this
             * field.
             */
            public Integer goodsnum;
            public Integer goodsnumunit;
            public Double goodsweight;
            public Integer goodsweighttype;

            public Double freight;
            public Integer freighttype;
            public Integer paybasis;
            public Double lostprice;
            public Double lostminrate;

            public String loaddate;
            public String senddate;
            public String senddateEnd;
            public String arrivaldate;
            public String arrivaldateEnd;

            public String sendcorpname;
            public String senduname;
            public String senduphone;
            public String fromaddress;
            public Integer fromdqid1;
            public Integer fromdqid2;
            public Integer fromdqid3;

            public String consigneenucorpname;
            public String consigneenuname;
            public String consigneeuphone;
            public String toaddress;
            public Integer todqid1;
            public Integer todqid2;
            public Integer todqid3;

            public String t1;
            public String t2;

            public Integer openBillId;
            public String regionCorpname;
            public Integer regionCorpId;
            public String ownerCorpName;
        }
    }

    public static class AddDeliverInfoWrapper {
        public Integer id;
        public Integer uid;
        public Integer corpType;
        public String corpName;
        public String uname;
        public String uphone;
        public String address;
        /**
         * Primitive ints, so omitting them yields 0 rather than null, unlike the Integer dqid
         * fields in the other payloads.
         */
        public int dqid1;
        public int dqid2;
        public int dqid3;
        public String t;
    }

    /**
     * Holds only uid, corpType and paging fields, none of the address fields of the wrapper above.
     */
    public static class AddDeliverInfo {
        public Integer uid;
        public Integer corpType;
        public Integer pageNo;
        public Integer pageSize;
    }

    public static class GoodsDriver {
        /**
         * A paged query keyed by goodsId, uid2 and a Short state.
         */
        public Integer goodsId;
        public Integer uid2;
        public Short state;
        public Integer pageNo;
        public Integer pageSize;
    }

    public static class GoodsSource {
        public String userName;
        public String goods;
        public String fromAddress;
        public Integer fromdqid1;
        public Integer fromdqid2;
        public Integer fromdqid3;
        public String toAddress;
        public Integer todqid1;
        public Integer todqid2;
        public Integer todqid3;
        /**
         * An Integer here, while the plan payloads hold cartype as a short or a Short.
         */
        public Integer cartype;
        public String uptimeStart;
        public String uptimeEnd;
        public Integer pageNo;
        public Integer pageSize;
    }

    public static class Evaluation {
        public Integer uid;
        public Integer tranId;
        /**
         * Both ratings are Shorts, so an unset one stays null, and their ranges are not enforced
         * here.
         */
        public Short judgeDegree;
        public Short judgeRank;
    }

    public static class CarsList {
        public Integer carType;
        public String startTime;
        public String endTime;
        /**
         * Spelled fromDqid1 and toDqid1 in camel case, unlike the lowercase fromdqid1 in the
         * neighbouring payloads, so copying values between them needs each name mapped by hand.
         */
        public Integer fromDqid1;
        public Integer fromDqid2;
        public Integer fromDqid3;
        public Integer toDqid1;
        public Integer toDqid2;
        public Integer toDqid3;
        public Integer pageNo;
        public Integer pageSize;
    }

    public static class TransportList {
        public Integer userId;
        public Integer corpId;
        public String cername;
        public String goods;
        public Short state;
        /**
         * Both plan dates are free-form Strings.
         */
        public String planshowdate1;
        public String planshowdate2;
        public Integer fromdqid1;
        public Integer fromdqid2;
        public Integer fromdqid3;
        public Integer todqid1;
        public Integer todqid2;
        public Integer todqid3;
        public Integer pageNo;
        public Integer pageSize;
    }

    public static class GoodsList {
        public Integer userId;
        public Integer uid2;
        public String goods;
        /**
         * state and status are separate Short fields; setting one leaves the other null.
         */
        public Short state;
        public Short status;
        public String fromAddress;
        public Integer fromdqid1;
        public Integer fromdqid2;
        public Integer fromdqid3;
        public String toAddress;
        public Integer todqid1;
        public Integer todqid2;
        public Integer todqid3;
        public String uptimeStart;
        public String uptimeEnd;
        public Integer pageNo;
        public Integer pageSize;
    }

    public static class OrderInfo {
        /**
         * Only an id.
         */
        public Integer id;
    }

    public static class RejectInfo {
        public Integer userId;
        /**
         * A String array, so numeric ids must be turned into text before going in; a null array
         * and an empty one are different values.
         */
        public String[] rejectIdList;
    }

    public static class OrderList {
        public Integer userId;
        public String carno;
        public String goods;
        public Integer status;
        /**
         * Three separate String date pairs: startDate with endDate, startLoaddate with
         * endLoaddate, and confirmtimeFrom with confirmtimeEnd.
         */
        public String startDate;
        public String endDate;
        public String startLoaddate;
        public String endLoaddate;
        public String confirmtimeFrom;
        public String confirmtimeEnd;
        public Integer fromdqid1;
        public Integer fromdqid2;
        public Integer fromdqid3;
        public Integer todqid1;
        public Integer todqid2;
        public Integer todqid3;
        public Integer pageNo;
        public Integer pageSize;
    }

    public static class Common {
        /**
         * The smallest payload carrying both userId and corpId.
         */
        public Integer userId;
        public Integer corpId;
    }

    public static class UserInfo {
        /**
         * Only a userId.
         */
        public Integer userId;
    }

    //修改密码
    public static class UpdatePassword {
        public Integer userId;
        public String code; //验证码
        /**
         * Both passwords are plain String fields, and nothing here compares oldPassword with
         * newPassword.
         */
        public String oldPassword; //原来的密码
        public String newPassword; //新密码
    }

    //登陆
    public static class Login {
        /**
         * Two Strings with no further fields.
         */
        public String loginName;
        public String loginPass;
    }

    //忘记密码
    public static class ForgetPassword {
        public String phone; //手机号码
        public String code; //验证码
        public String password; //密码
        /**
         * The allowed values of this nullable Integer are not defined in this class.
         */
        public Integer type; //类型
    }

    //发送消息给手机
    public static class SendSms {
        public String phone;
        public Integer type;
        /**
         * A code field travels alongside phone and type.
         */
        public String code;
    }

    //版本更新
    public static class UpdateVersion {
        /**
         * The only field in this payload.
         */
        public Integer phoneType; //客户端类型
    }

    public static class SaveFeedbackInfo {
        public Integer userId;
        /**
         * Free text with no length limit in this class.
         */
        public String idea; //具体内容
    }


    //修改之前保存的分单信息
    public static class ChangeSendCar {
        public Integer userId;
        public Integer corpId;
        public Integer id; //计划单id
        public Integer changeid; //要修改的修改后的分单id
        public SendCarList transportDriver;

        /**
         * A class separate from SendCar.SendCarList: it has no id, oilMoneyFixed or time-limit
         * fields and keeps the default identity-based equals and hashCode.
         */
        public static class SendCarList {
            public Integer driverid;
            public Integer planId;
            public Double freight;
            public Integer goodsNum; //要车数量
            /**
             * Named loadweight here but loadWeight in SendCar.SendCarList, so copying between the
             * two needs the names mapped by hand.
             */
            public Double loadweight; //重量
            public Double oilMoney;  //油卡
            public Double serviceRate; //服务费比例
        }
    }


    public static class DeleteDriverPlan { //删除分单
        public Integer userId;
        public Integer corpId;
        /**
         * Only the inner id is wrapped in transportDriver, while userId and corpId stay at the
         * outer level.
         */
        public DeleteDriver transportDriver;

        public static class DeleteDriver {
            public Integer id; //传入的是分单的id
        }
    }


    public static class SendCar {
        public Integer id;
        public Integer userId;
        public Integer corpId;
        /**
         * A List keeps every entry, even several for the same driverid; only a Set built from
         * these entries would collapse them, because equality depends on driverid alone.
         */
        public List<SendCarList> sendCarList;

        // 以司机id区分分单
        public static class SendCarList {
            public Integer driverid;
            public Integer id;
            public Integer planId;
            public Double freight;
            public Integer goodsNum; //要车数量
            public Double loadWeight; //重量
            public Double oilMoney;  //油卡
            public Integer oilMoneyFixed; //油卡是否固定
            public Integer times; //指派时限
            public Integer timeValid; //时限单位
            public Double serviceRate; //服务费比例

            @Override
            public int hashCode() {
                // Unboxes driverid and uses it as the hash, so driverid must be non-null; for
                // example driverid 42 hashes to 42.
                return driverid;
            }

            @Override
            public boolean equals(Object obj) {
                // The cast assumes obj is a SendCarList; freight, goodsNum and the other fields
                // play no part, so two entries for driver 7 with freights 100.0 and 200.0 are
                // equal.
                SendCarList list = (SendCarList) obj;
                // Integer.equals compares by value rather than by reference, so 1000 equals 1000
                // even outside the small Integer cache.
                return driverid.equals(list.driverid);
            }
        }
    }

    //提交合同
    public static class SignContract {
        public Integer userId;
        /**
         * Only the user and the contract are sent.
         */
        public Integer contractId; //合同id
    }

    public static class ContractInfo {
        public Integer corpId;
        public Integer userId;
        public String contractNo; //合同编号
        public String signatory; //乙方
        public String uptimeStart; //开始时间
        public String uptimeEnd; //结束时间
        public Integer state;
        public Integer pageNo; //页码
        public Integer pageSize;
        /**
         * contractType and carNo narrow the query beyond the date range and state.
         */
        public Integer contractType; // 合同类型
        public String carNo; //车牌号码
    }

    public static class CarGroupInfo {
        public Integer logisticsUid;
        public Integer groupId;
        public Integer pageNo; //页码
        public Integer pageSize;
        public Integer driverType; //司机类型
        /**
         * One String that may hold either kind of value; this class does not record which kind it
         * is.
         */
        public String phoneOrCarNo; //司机电话或者车牌号码
    }

    public static class AddCarGroupInfo {
        public Integer corpId;
        public Integer userId;
        /**
         * A group name paired with corpId and userId.
         */
        public String name; //分组的名称
    }

    public static class DeleteCarGroupInfo {
        public Integer id;
        /**
         * Carries a name in addition to the id.
         */
        public String name; //分组的名称
    }

    public static class AddCarToGroupInfo {
        public Integer driverId; //司机的id
        public Integer logisticsUid; //物流公司的id
        /**
         * A primitive int array, so it can hold several group ids at once but no null entries.
         */
        public int[] groupIds; //要加入的分区
    }

    public static class RemoveDriver {
        /**
         * Pairs one groupId with one driverId, unlike the groupIds array above.
         */
        public Integer groupId; //分区的id
        public Integer driverId; //司机的id
    }


    //修改车辆的资料
    public static class SaveVehicle {
        public Integer driverId; //司机的id
        public Integer logisticsUserId; //物流公司的id
        /**
         * The same driverId and int[] groupIds shape as AddCarToGroupInfo, though the company
         * field is named logisticsUserId instead of logisticsUid.
         */
        public int[] groupIds; //分组id列表
    }

    //物流公司查询车辆信息
    public static class QueryDriver {
        public Integer userId; //用户的id
        /**
         * One String covering either a phone number or a car number.
         */
        public String phoneOrCarNo; //电话号码或者车牌号码
    }

    //保持司机结算
    public static class SavePaybasis {
        public Integer userId; //用户id
        public Integer corpId;
        public Integer id;
        /**
         * Matches the nullable Integer of the same name in the CloudListResult records.
         */
        public Integer paybasistodriver;
    }

    public static class ConfirmInfo {
        public Integer userId; //用户id
        public Integer id;
        /**
         * An Integer rather than a boolean, so nothing here limits it to two values.
         */
        public Integer isReject; //是否拒绝
        public String loadmemo; //装货后的备注
        /**
         * All money fields here are nullable Doubles with no rounding or sign check.
         */
        public Double realCash; //实际货款金额
        public Double realOil; //油卡金额
        public Double supervisedMoney; //监卸装费
        public Double oneTwoMoney; //一卡通金额
        public Double highSpeedMoney; //高速费
        public Integer rejectType; //拒绝装货类型

    }


    public static class OilCard {
        /**
         * The only field, with the same name as the tranId field in Evaluation.
         */
        public Integer tranId;
    }

}
