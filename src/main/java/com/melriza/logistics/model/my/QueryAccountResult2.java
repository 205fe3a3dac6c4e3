/*
 * Plain data holder for a paged list of vehicle-and-driver records: an outer code, a paging block
 * and the records nested inside it. All are public fields with no logic, so whatever fills them
 * sets values directly.
 */
package com.melriza.logistics.model.my;

import java.util.List;

public class QueryAccountResult2 {
    public String code;
    public DataBean data;


    public static class DataBean {
        public int currentPage;
        public int pageSize;
        public int size;
        public int totalPages;
        public int totalSize;
        /**
         * The counts beside this list are kept exactly as supplied; nothing here checks that size
         * or totalSize matches the list's length, and the list stays null if never set.
         */
        public List<ResultBean> result;


        public static class ResultBean {
            public String carInfo;
            public double carlength;
            public double carload;
            public int carloadtype;
            public String carno;
            public int cartype;
            /**
             * Fields typed Object accept any value type, so readers must test and cast before use.
             */
            public Object driverType;
            public Object drivercardtype;
            public Object driveridcard;
            public String drivername;
            public String driverphone;
            public Object drivertime;
            public Object educationtype;
            public Object headImg;
            public int id;
            public Object img1;
            public Object img10;
            public Object img11;
            public Object img2;
            public Object img3;
            public Object img4;
            public Object img5;
            public Object img6;
            public Object img7;
            public Object img8;
            public Object img9;
            public Object oilType;
            public Object origin;
            public Object owneridcard;
            public Object ownername;
            public Object ownerphone;
            public Object state;
            public Object statememo;
            public Object uptime;

        }
    }
}
