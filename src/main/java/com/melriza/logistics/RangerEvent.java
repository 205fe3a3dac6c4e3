/*
 * Defines the payload objects for a set of events, each a nested static class that holds an int
 * flag, int tag or boolean flush plus, for some, filter fields or selected result beans. Every
 * nested class hides its constructor and exposes static obtain methods, and each obtain call
 * builds a new instance with no pooling or caching. The fields are public and non-final, so
 * whoever receives an instance reads them directly and can also change them. Filter ids use boxed
 * Integer so a caller can pass null for any of them.
 */
package com.melriza.logistics;

import com.melriza.logistics.model.home.CarListResult;
import com.melriza.logistics.model.home.SelectGoodsResult;
import com.melriza.logistics.model.order.OrderListResult;

import java.util.List;

/**
 * Holds no state itself and only acts as a namespace for the payload classes below; the models
 * imported at the top appear only as field types.
 */
public class RangerEvent {

    /**
     * Carries one int flag and nothing else; a receiver can only tell instances apart by that
     * value.
     */
    public static class HomeMainEvent {
        public int flag;

        private HomeMainEvent(int flag) {
            this.flag = flag;
        }

        /**
         * Always allocates a fresh object, so two events with the same flag are never the same
         * reference.
         */
        public static HomeMainEvent obtain(int flag) {
            return new HomeMainEvent(flag);
        }
    }

    /**
     * Carries a full filter in one go: three fromDqid and three toDqid values, a carType, and a
     * start and end time string.
     */
    public static class FindGoodsSiftMainEvent {
        public int flag;
        /**
         * Boxed Integer rather than int, so null can be stored here, whereas the int flag always
         * holds a number.
         */
        public Integer fromDqid1,fromDqid2,fromDqid3,toDqid1,toDqid2,toDqid3,carType;
        public String startTime,endTime;


        private FindGoodsSiftMainEvent(int flag, Integer fromDqid1,Integer fromDqid2,Integer fromDqid3,Integer toDqid1,Integer toDqid2,Integer toDqid3,
                                       Integer carType, String startTime,String endTime) {
            this.flag = flag;
            this.fromDqid1 = fromDqid1;
            this.fromDqid2 = fromDqid2;
            this.fromDqid3 = fromDqid3;
            this.toDqid1 = toDqid1;
            this.toDqid2 = toDqid2;
            this.toDqid3 = toDqid3;
            this.carType = carType;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        /**
         * Passes all ten arguments straight through in the same order; none is checked, so nulls
         * and empty strings are stored as given.
         */
        public static FindGoodsSiftMainEvent obtain(int flag, Integer fromDqid1,Integer fromDqid2,Integer fromDqid3,Integer toDqid1,Integer toDqid2,Integer toDqid3,
                                                    Integer carType, String startTime,String endTime) {
            return new FindGoodsSiftMainEvent(flag, fromDqid1,fromDqid2,fromDqid3,toDqid1,toDqid2,toDqid3,carType,startTime,endTime);
        }
    }

    /**
     * Same filter shape as FindGoodsSiftMainEvent plus userName and goods, with two factories: a
     * flag-only one and one that fills every field.
     */
    public static class OwnerGoodsSiftMainEvent {
        public int flag;
        public Integer fromDqid1,fromDqid2,fromDqid3,toDqid1,toDqid2,toDqid3,carType;
        public String startTime,endTime,userName,goods;


        /**
         * Leaves every Integer and String field null, so a receiver of a flag-only event must not
         * unbox carType or the id fields.
         */
        private OwnerGoodsSiftMainEvent(int flag) {
            this.flag = flag;
        }

        /**
         * userName and goods come before the region ids here, unlike the field declarations, so
         * positional arguments must follow this order.
         */
        private OwnerGoodsSiftMainEvent(int flag, String userName, String goods, Integer fromDqid1,Integer fromDqid2,Integer fromDqid3,
                                        Integer toDqid1,Integer toDqid2,Integer toDqid3, Integer carType, String startTime,String endTime) {
            this.flag = flag;
            this.fromDqid1 = fromDqid1;
            this.fromDqid2 = fromDqid2;
            this.fromDqid3 = fromDqid3;
            this.toDqid1 = toDqid1;
            this.toDqid2 = toDqid2;
            this.toDqid3 = toDqid3;
            this.carType = carType;
            this.startTime = startTime;
            this.endTime = endTime;
            this.userName = userName;
            this.goods = goods;
        }

        /**
         * Suits a signal that carries no filter; the result has only flag set.
         */
        public static OwnerGoodsSiftMainEvent obtain(int flag) {
            return new OwnerGoodsSiftMainEvent(flag);
        }

        public static OwnerGoodsSiftMainEvent obtain(int flag,String userName, String goods, Integer fromDqid1,Integer fromDqid2,Integer fromDqid3,Integer toDqid1,Integer toDqid2,
                                                     Integer toDqid3, Integer carType, String startTime,String endTime) {
            return new OwnerGoodsSiftMainEvent(flag, userName, goods, fromDqid1,fromDqid2,fromDqid3,toDqid1,toDqid2,toDqid3,carType,startTime,endTime);
        }
    }

    /**
     * Holds two separate date ranges, load dates and confirm times, and each full constructor
     * fills only one range, leaving the other null.
     */
    public static class OrderSiftMainEvent {
        public int flag;
        public Integer fromdqid1, fromdqid2, fromdqid3, todqid1, todqid2, todqid3;
        public String startLoaddate, endLoaddate;
        public String carno, goods;
        public String confirmtimeFrom, confirmtimeEnd;


        private OrderSiftMainEvent(int flag, String carno, String goods, Integer fromdqid1, Integer fromdqid2, Integer fromdqid3,
                                   Integer todqid1, Integer todqid2, Integer todqid3, String startLoaddate, String endLoaddate) {
            this.flag = flag;
            this.fromdqid1 = fromdqid1;
            this.fromdqid2 = fromdqid2;
            this.fromdqid3 = fromdqid3;
            this.todqid1 = todqid1;
            this.todqid2 = todqid2;
            this.todqid3 = todqid3;
            this.startLoaddate = startLoaddate;
            this.endLoaddate = endLoaddate;
            this.carno = carno;
            this.goods = goods;
        }

        /**
         * Leaves every field but flag null, the same pattern as the other flag-only factories.
         */
        private OrderSiftMainEvent(int flag) {
            this.flag = flag;
        }

        /**
         * Takes no flag, so flag keeps the int default of 0, and the two trailing strings land in
         * confirmtimeFrom and confirmtimeEnd while startLoaddate and endLoaddate stay null.
         */
        private OrderSiftMainEvent(String carno, String goods, Integer fromdqid1, Integer fromdqid2, Integer fromdqid3,
                                   Integer todqid1, Integer todqid2, Integer todqid3, String confirmtimeFrom, String confirmtimeEnd) {
            this.fromdqid1 = fromdqid1;
            this.fromdqid2 = fromdqid2;
            this.fromdqid3 = fromdqid3;
            this.todqid1 = todqid1;
            this.todqid2 = todqid2;
            this.todqid3 = todqid3;
            this.confirmtimeFrom = confirmtimeFrom;
            this.confirmtimeEnd = confirmtimeEnd;
            this.carno = carno;
            this.goods = goods;
        }

        public static OrderSiftMainEvent obtain(int flag) {
            return new OrderSiftMainEvent(flag);
        }

        /**
         * Java tells this overload from the one below by its first parameter: an int first picks
         * this one and fills the load-date range; a String first picks the next.
         */
        public static OrderSiftMainEvent obtain(int flag, String carno, String goods, Integer fromdqid1, Integer fromdqid2, Integer fromdqid3,
                                                Integer todqid1, Integer todqid2, Integer todqid3, String startLoaddate, String endLoaddate) {
            return new OrderSiftMainEvent(flag, carno, goods, fromdqid1, fromdqid2, fromdqid3, todqid1, todqid2, todqid3, startLoaddate, endLoaddate);
        }

        /**
         * The two trailing parameters are named startLoaddate and endLoaddate but go into the
         * constructor that stores them as confirmtimeFrom and confirmtimeEnd; for example
         * obtain("A", ...) yields flag 0 and a null startLoaddate.
         */
        public static OrderSiftMainEvent obtain(String carno, String goods, Integer fromdqid1, Integer fromdqid2, Integer fromdqid3,
                                                Integer todqid1, Integer todqid2, Integer todqid3, String startLoaddate, String endLoaddate) {
            return new OrderSiftMainEvent(carno, goods, fromdqid1, fromdqid2, fromdqid3, todqid1, todqid2, todqid3, startLoaddate, endLoaddate);
        }
    }

    /**
     * Flag-only payload; the factory is declared above the private constructor but works the same
     * as in the other classes.
     */
    public static class FlushMainEvent {
        public int flag;


        public static FlushMainEvent obtain(int flag) {
            return new FlushMainEvent(flag);
        }

        private FlushMainEvent(int flag) {
            this.flag = flag;
        }
    }

    /**
     * Joins two plain ints, flag and type, with two nullable counts.
     */
    public static class CommonTitleMainEvent {
        public int flag, type;
        /**
         * Boxed counts, so a receiver has to check for null before any arithmetic such as number
         * minus already_number.
         */
        public Integer number, already_number;

        public static CommonTitleMainEvent obtain(int flag, int type, Integer number, Integer already_number) {
            return new CommonTitleMainEvent(flag, type, number, already_number);
        }

        private CommonTitleMainEvent(int flag, int type, Integer number, Integer already_number) {
            this.type = type;
            this.flag = flag;
            this.number = number;
            this.already_number = already_number;
        }
    }

    /**
     * Wraps a single selected goods result bean with a boolean; the bean is stored as passed, with
     * no copy.
     */
    public static class SelectGoodsMainEvent {
        public int flag;
        public SelectGoodsResult.DataBean.ResultBean resultBean;
        /**
         * A plain boolean that defaults to false.
         */
        public boolean ifDelete;

        public static SelectGoodsMainEvent obtain(int flag, SelectGoodsResult.DataBean.ResultBean resultBean, boolean ifDelete) {
            return new SelectGoodsMainEvent(flag, resultBean, ifDelete);
        }

        private SelectGoodsMainEvent(int flag, SelectGoodsResult.DataBean.ResultBean resultBean, boolean ifDelete) {
            this.flag = flag;
            this.resultBean = resultBean;
            this.ifDelete = ifDelete;
        }
    }

    /**
     * Holds only a boolean and no int flag, so receivers cannot separate sources of this event by
     * flag.
     */
    public static class RefreshPhotoMainEvent {
        public boolean flush;

        public static RefreshPhotoMainEvent obtain(boolean flush) {
            return new RefreshPhotoMainEvent(flush);
        }

        private RefreshPhotoMainEvent(boolean flush) {
            this.flush = flush;
        }
    }


    /**
     * Same single-boolean shape as RefreshPhotoMainEvent but a separate type.
     */
    public static class OrderDriverMainEvent {
        public boolean flush;

        public static OrderDriverMainEvent obtain(boolean flush) {
            return new OrderDriverMainEvent(flush);
        }

        private OrderDriverMainEvent(boolean flush) {
            this.flush = flush;
        }
    }

    /**
     * Its int is named tag rather than flag; it is set once by obtain and is otherwise a plain
     * field.
     */
    public static class OrderListMainEvent {
        public int tag;

        public static OrderListMainEvent obtain(int tag) {
            return new OrderListMainEvent(tag);
        }

        private OrderListMainEvent(int tag) {
            this.tag = tag;
        }
    }

    /**
     * contractType is a primitive int, so unlike the boxed filter ids it cannot be null and
     * defaults to 0; the five strings are stored unchecked.
     */
    public static class ContractSiftMainEvent {
        public int flag, contractType;
        public String contractNo, carNo, uptimeStart, uptimeEnd, signatory;

        private ContractSiftMainEvent(int flag, int contractType, String contractNo, String carNo, String uptimeStart, String uptimeEnd, String signatory) {
            this.flag = flag;
            this.contractType = contractType;
            this.contractNo = contractNo;
            this.carNo = carNo;
            this.uptimeStart = uptimeStart;
            this.uptimeEnd = uptimeEnd;
            this.signatory = signatory;
        }

        public static ContractSiftMainEvent obtain(int flag, int contractType, String contractNo, String carNo, String uptimeStart, String uptimeEnd, String signatory) {
            return new ContractSiftMainEvent(flag, contractType, contractNo, carNo, uptimeStart, uptimeEnd, signatory);
        }
    }

    /**
     * Flag-only payload of the same form as FlushMainEvent.
     */
    public static class ContractFlushMainEvent {
        public int flag;

        public static ContractFlushMainEvent obtain(int flag) {
            return new ContractFlushMainEvent(flag);
        }

        private ContractFlushMainEvent(int flag) {
            this.flag = flag;
        }

    }

    /**
     * Another flag-only payload, separate from HomeMainEvent and FlushMainEvent though built the
     * same way.
     */
    public static class GoodsCommonMainEvent {
        public int flag;

        public static GoodsCommonMainEvent obtain(int flag) {
            return new GoodsCommonMainEvent(flag);
        }

        private GoodsCommonMainEvent(int flag) {
            this.flag = flag;
        }
    }

    /**
     * Carries a list of car result beans; only the list reference is kept, so changes the sender
     * makes to that list later are seen through this field.
     */
    public static class SelectCarsMainEvent {
        public int flag;
        public List<CarListResult.DataBean.ResultBean> selectListData;

        /**
         * A null or empty list is accepted and stored as is.
         */
        public static SelectCarsMainEvent obtain(int flag, List<CarListResult.DataBean.ResultBean> selectListData) {
            return new SelectCarsMainEvent(flag, selectListData);
        }

        private SelectCarsMainEvent(int flag, List<CarListResult.DataBean.ResultBean> selectListData) {
            this.flag = flag;
            this.selectListData = selectListData;
        }
    }

    /**
     * Pairs a car bean list, kept by reference as in SelectCarsMainEvent, with a flush boolean in
     * one event.
     */
    public static class TranSelectMainEvent {
        public int flag;
        public List<CarListResult.DataBean.ResultBean> resultBeanList;
        public boolean flush;

        public static TranSelectMainEvent obtain(int flag, List<CarListResult.DataBean.ResultBean> resultBeanList, boolean flush) {
            return new TranSelectMainEvent(flag, resultBeanList, flush);
        }

        private TranSelectMainEvent(int flag, List<CarListResult.DataBean.ResultBean> resultBeanList, boolean flush) {
            this.flag = flag;
            this.resultBeanList = resultBeanList;
            this.flush = flush;
        }
    }

    /**
     * Carries order list beans in place of car beans; the list is kept by reference, so sender and
     * receiver share the same list object.
     */
    public static class PayOrderMainEvent {
        public int flag;
        public List<OrderListResult.DataBean.ListBean> selectListData;

        public static PayOrderMainEvent obtain(int flag, List<OrderListResult.DataBean.ListBean> selectListData) {
            return new PayOrderMainEvent(flag, selectListData);
        }

        private PayOrderMainEvent(int flag, List<OrderListResult.DataBean.ListBean> selectListData) {
            this.flag = flag;
            this.selectListData = selectListData;
        }
    }

}
