/*
 * A page of branch stores: the entries and the page size. Each entry has an id, names, a phone, an
 * int is_pay and a selected flag.
 */
package com.brametix.chaojisong.model.bean;

import java.util.List;

public class BranchStoreBean {
    private List<DataBean> data;
    private int per_page;

    public List<DataBean> getData() {
        return data;
    }

    public int getPer_page() {
        return per_page;
    }

    public static class DataBean {
        /**
         * The only settable field, so a list can mark stores as chosen without copying the
         * entries.
         */
        private boolean selected;
        private String id;
        private int is_pay;
        private String name;
        private String shop_name;
        private String tel;

        public boolean isSelected() {
            return selected;
        }

        public String getId() {
            return id;
        }

        public int getIs_pay() {
            return is_pay;
        }

        public String getName() {
            return name;
        }

        public String getShop_name() {
            return shop_name;
        }

        public String getTel() {
            return tel;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

    }

}
