/*
 * Read-only holder of a code, a message and a DataBean wrapping a list of ResultBean entries with
 * address, corp, area-id and contact fields.
 */
package com.melriza.logistics.model.home;

import java.io.Serializable;
import java.util.List;

public class SelectGoodsResult {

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

        private List<ResultBean> result;

        public List<ResultBean> getResult() {
            return result;
        }

        /**
         * Serializable on its own: every field is a String or an Integer. The wrappers are not
         * Serializable.
         */
        public static class ResultBean implements Serializable {

            private String address;
            private String corpName;
            private Integer corpType;
            /**
             * dqid1, dqid2 and dqid3 are boxed, and each may be null independently.
             */
            private Integer dqid1;
            private Integer dqid2;
            private Integer dqid3;
            private Integer id;
            /**
             * t, uname and uphone are strings returned as stored.
             */
            private String t;
            private String uname;
            private String uphone;

            public String getAddress() {
                return address;
            }

            public String getCorpName() {
                return corpName;
            }

            public Integer getCorpType() {
                return corpType;
            }

            public Integer getDqid1() {
                return dqid1;
            }

            public Integer getDqid2() {
                return dqid2;
            }

            public Integer getDqid3() {
                return dqid3;
            }

            public Integer getId() {
                return id;
            }

            public String getT() {
                return t;
            }

            public String getUname() {
                return uname;
            }

            public String getUphone() {
                return uphone;
            }
        }
    }
}
