/*
 * Response envelope holding a code, a message and a list of flat public-field DataBean records;
 * nothing here validates or derives any value.
 */
package com.melriza.logistics.model;

import java.util.List;

public class AreaListResult {

    public String code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean {

        public String corpname;
        public int id;
        public int logisticsId;
        /**
         * An array of raw doubles whose length is not fixed by this class.
         */
        public double[] oilCardPercent;
        public String openBillShow;
        public int deleteFlag;
        public String createTime;
        public String upTime;
        public String taxRate;
        public String openBillRate;
        public boolean txCorpFlag;
    }
}
