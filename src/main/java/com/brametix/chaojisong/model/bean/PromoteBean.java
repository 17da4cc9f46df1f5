/*
 * Wraps a list of records whose creation time, fee, remark and tel are all kept as unparsed
 * strings.
 */
package com.brametix.chaojisong.model.bean;

import java.util.List;

public class PromoteBean {
    /**
     * No setter and no shown code assigns it, so it stays null unless filled from outside; check
     * before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String create_time;
        private String fee;
        private String remark;
        private String tel;

        public String getCreate_time() {
            return create_time;
        }

        public String getFee() {
            return fee;
        }

        public String getRemark() {
            return remark;
        }

        public String getTel() {
            return tel;
        }
    }
}
