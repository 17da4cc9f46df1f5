/*
 * Holds a price result: an outer type, explain, distance and valid_num with a list of
 * UniondetailBean items. Each item has read-only loaded fields followed by fields with setters
 * that calling code fills, such as title values, an index and two boolean flags. One item object
 * therefore carries both loaded values and per-item state.
 */
package com.brametix.chaojisong.model.bean;

import java.util.List;

public class UnionPriceBean {
    private int type;
    private String explain;
    private String distance;
    private String valid_num;
    private List<UniondetailBean> uniondetail;

    public int getType() {
        return type;
    }

    public String getExplain() {
        return explain;
    }

    public String getDistance() {
        return distance;
    }

    public String getValid_num() {
        return valid_num;
    }

    public List<UniondetailBean> getUniondetail() {
        return uniondetail;
    }

    /**
     * Fields from type through tags have getters only; premium is a float while discount is a
     * double, and price stays a string.
     */
    public static class UniondetailBean {
        private int type;
        private String name;
        private String img;
        private String price;
        private float premium;
        private double discount;
        /**
         * bind, selected and show_status are int codes without setters; selected is separate from
         * the boolean checked below, and changing one leaves the other as it was.
         */
        private int bind;
        private int selected;
        private int show_status;
        private String tags;
        /**
         * distance and valid_num repeat names from the outer bean but are separate fields with
         * setters, so each item holds its own values; nothing here copies them from the outer
         * bean.
         */
        private String distance;
        private String valid_num;
        /**
         * From here on every field has a setter; checked and showMin start false until calling
         * code sets them.
         */
        private int parentType;
        private String titleName;
        private int titleNum;
        private int index;
        private boolean checked;
        private boolean showMin;

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public String getPrice() {
            return price;
        }

        public float getPremium() {
            return premium;
        }

        public double getDiscount() {
            return discount;
        }

        public int getBind() {
            return bind;
        }

        public int getSelected() {
            return selected;
        }

        public int getShow_status() {
            return show_status;
        }

        public String getTags() {
            return tags;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getValid_num() {
            return valid_num;
        }

        public void setValid_num(String valid_num) {
            this.valid_num = valid_num;
        }

        public int getParentType() {
            return parentType;
        }

        public void setParentType(int parentType) {
            this.parentType = parentType;
        }

        public String getTitleName() {
            return titleName;
        }

        public void setTitleName(String titleName) {
            this.titleName = titleName;
        }

        public int getTitleNum() {
            return titleNum;
        }

        public void setTitleNum(int titleNum) {
            this.titleNum = titleNum;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isShowMin() {
            return showMin;
        }

        public void setShowMin(boolean showMin) {
            this.showMin = showMin;
        }
    }
}
