/*
 * Holds an order number and a list of detail items, with the outer fields public and the items
 * read through getters. Each item's price, freight, size and weight are strings; check is its only
 * writable field, so it can change per item while the rest stays as loaded.
 */
package com.brametix.chaojisong.model.bean;

import java.util.List;

public class UnionHuoPriceBean {
    public String order_no;
    public List<UnionHuodetailBean> uniondetail;

    public static class UnionHuodetailBean {
        private int id;
        private String name;
        private String image;
        private String price;
        private String freight;
        private String size;
        private String weight;
        private boolean check;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getPrice() {
            return price;
        }

        public String getFreight() {
            return freight;
        }

        public String getSize() {
            return size;
        }

        public String getWeight() {
            return weight;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
