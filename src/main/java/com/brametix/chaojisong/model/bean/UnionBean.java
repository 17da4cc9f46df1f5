/*
 * Holds a top-level int user_union_status and a list of DataUnionBean entries. Each entry pairs
 * the strings name, union_name and icon with several int status and type codes, a double money and
 * three url strings. The codes are only stored here and not interpreted.
 */
package com.brametix.chaojisong.model.bean;

import java.util.List;

public class UnionBean {
    private int user_union_status;
    private List<DataUnionBean> data_union;

    public int getUser_union_status() {
        return user_union_status;
    }

    public List<DataUnionBean> getData_union() {
        return data_union;
    }

    public static class DataUnionBean {
        private String name;
        private String union_name;
        private String icon;
        /**
         * Six int codes follow; an entry whose code was never filled reads 0, which callers cannot
         * tell apart from a code sent as 0.
         */
        private int status;
        private int bind_status;
        private int union_bind_type;
        private int unbind_type;
        private int default_type;
        private int code_type;
        /**
         * money is a double, while recharge_url_type is held as a string rather than an int code
         * like the fields above.
         */
        private double money;
        private String url;
        private String recharge_url;
        private String recharge_url_type;

        public String getName() {
            return name;
        }

        public String getUnion_name() {
            return union_name;
        }

        public String getIcon() {
            return icon;
        }

        public int getStatus() {
            return status;
        }

        public int getBind_status() {
            return bind_status;
        }

        public int getUnion_bind_type() {
            return union_bind_type;
        }

        public int getUnbind_type() {
            return unbind_type;
        }

        public int getDefault_type() {
            return default_type;
        }

        public int getCode_type() {
            return code_type;
        }

        public double getMoney() {
            return money;
        }

        public String getUrl() {
            return url;
        }

        public String getRecharge_url() {
            return recharge_url;
        }

        public String getRecharge_url_type() {
            return recharge_url_type;
        }
    }
}
