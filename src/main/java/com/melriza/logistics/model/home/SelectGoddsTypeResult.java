/*
 * Read-only holder whose data is a plain list of name and skuId pairs.
 */
package com.melriza.logistics.model.home;

import java.util.List;

public class SelectGoddsTypeResult {

    private String code;
    private String msg;
    /**
     * The list sits directly in data with no wrapping bean, so getData may return null.
     */
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private Integer skuId;

        public String getName() {
            return name;
        }

        public Integer getSkuId() {
            return skuId;
        }
    }
}
