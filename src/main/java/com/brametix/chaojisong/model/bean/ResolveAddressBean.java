/*
 * Carries a status code and message with a list of address entries, each split into name, mobile,
 * province name, city name and detail.
 */
package com.brametix.chaojisong.model.bean;

import java.util.List;

public class ResolveAddressBean {
    /**
     * code, msg and data arrive together and have no setters; data may be null or empty, so check
     * code and the list before reading entries.
     */
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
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
        private String mobile;
        private String province_name;
        private String city_name;
        private String detail;

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getProvince_name() {
            return province_name;
        }

        public String getCity_name() {
            return city_name;
        }

        public String getDetail() {
            return detail;
        }
    }
}
