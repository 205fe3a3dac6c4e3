/*
 * Holder of a code, a message and a DataBean wrapping a list of ResultBean entries, each with a
 * boxed id and a name.
 */
package com.melriza.logistics.model.home;

import java.util.List;

public class ManageGroupResult {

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

        public static class ResultBean {

            private Integer id;
            private String name;

            public Integer getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            /**
             * The only mutator in this file. It changes the entry in place, so any list holding it
             * shows the new name.
             */
            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
