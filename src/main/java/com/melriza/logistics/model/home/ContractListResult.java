/*
 * Read-only holder of a code, a message and a DataBean with a boxed totalSize and a list of
 * ResultBean entries. Each entry has sign and state numbers, contact strings, file-view strings
 * and an update time.
 */
package com.melriza.logistics.model.home;

import java.util.List;

public class ContractListResult {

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

        /**
         * totalSize is its own value, not derived from the list, and may be null.
         */
        private Integer totalSize;
        private List<ResultBean> result;

        public Integer getTotalSize() {
            return totalSize;
        }

        public List<ResultBean> getResult() {
            return result;
        }

        public static class ResultBean {

            /**
             * asignState and state are boxed and may be null. signType and id are primitive ints
             * that read 0 when unset.
             */
            private Integer asignState;
            private String connector;
            /**
             * contractFileView, contractFileView2 and resultContractPathView are independent
             * strings, and each can be null on its own.
             */
            private String contractFileView;
            private String contractFileView2;
            private String contractNo;
            private int id;
            private String phone;
            private String resultContractPathView;
            private int signType;
            private String signatory;
            private Integer state;
            private String upTime;

            public Integer getAsignState() {
                return asignState;
            }

            public String getConnector() {
                return connector;
            }

            public String getContractFileView() {
                return contractFileView;
            }

            public String getContractFileView2() {
                return contractFileView2;
            }

            public String getContractNo() {
                return contractNo;
            }

            public int getId() {
                return id;
            }

            public String getPhone() {
                return phone;
            }

            public String getResultContractPathView() {
                return resultContractPathView;
            }

            public int getSignType() {
                return signType;
            }

            public String getSignatory() {
                return signatory;
            }

            public Integer getState() {
                return state;
            }

            public String getUpTime() {
                return upTime;
            }
        }
    }
}
