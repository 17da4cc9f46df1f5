/*
 * Holds a two-level read-only result: a list of DataBean groups, each with an int type, a name and
 * its own list of ResItem rows. Nothing here writes the private fields, so a missing list stays
 * null and callers must check before iterating.
 */
package com.brametix.chaojisong.model.bean;

import java.util.List;

public class StatisticsExpressBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int type;
        private String name;
        private List<ResItem> res;

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public List<ResItem> getRes() {
            return res;
        }
    }

    /**
     * Amounts come in mixed types: price and all_money are doubles, while money and num are
     * strings that callers must parse themselves.
     */
    public static class ResItem {
        private String num;
        private double price;
        private String money;
        private String tips;
        private double all_money;

        public String getNum() {
            return num;
        }

        public double getPrice() {
            return price;
        }

        public String getMoney() {
            return money;
        }

        public String getTips() {
            return tips;
        }

        public double getAll_money() {
            return all_money;
        }
    }
}
