/*
 * Groups a user's shops into seven lists that share ShopBean, plus the be_shop_desc string. A list
 * that was never filled stays null, so callers check before iterating. ShopBean mixes loaded
 * fields with state fields that calling code sets.
 */
package com.brametix.chaojisong.model.bean;

import java.io.Serializable;
import java.util.List;

public class UserShopBean {
    private List<ShopBean> meituan_shop;
    private List<ShopBean> ng_meituan_shop;
    private List<ShopBean> ele_shop;
    private List<ShopBean> be_shop;
    private List<ShopBean> jd_shop;
    private List<ShopBean> douyin_shop;
    private List<ShopBean> kry_shop;
    /**
     * be_shop_desc is a plain string next to the lists, not part of any ShopBean.
     */
    private String be_shop_desc;

    public List<ShopBean> getMeituan_shop() {
        return meituan_shop;
    }

    public List<ShopBean> getNg_meituan_shop() {
        return ng_meituan_shop;
    }

    public List<ShopBean> getEle_shop() {
        return ele_shop;
    }

    public List<ShopBean> getBe_shop() {
        return be_shop;
    }

    public List<ShopBean> getJd_shop() {
        return jd_shop;
    }

    public List<ShopBean> getDouyin_shop() {
        return douyin_shop;
    }

    public List<ShopBean> getKry_shop() {
        return kry_shop;
    }

    public String getBe_shop_desc() {
        return be_shop_desc;
    }

    /**
     * Serializable on its own, so a single shop can go through Java serialization even though
     * UserShopBean cannot.
     */
    public static class ShopBean implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Both id (int) and shop_id (string) exist, as do name and shop_name; they are separate
         * values, and among the loaded fields only shop_name can be replaced.
         */
        private int id;
        private String shop_id;
        private String epoiId;
        private String name;
        private String shop_name;
        private String address;
        private String type;
        /**
         * line_type and stop_status are int codes stored as loaded, with no setter.
         */
        private int line_type;
        private int stop_status;
        /**
         * The fields from here on are all writable: platformName, the int platformImage and three
         * boolean flags that start false.
         */
        private String platformName;
        private int platformImage;
        /**
         * empty backs isEmpty() as a stored flag on the shop, not a check of any list.
         */
        private boolean empty;
        private boolean selected;
        private boolean showAdd;

        public int getId() {
            return id;
        }

        public String getShop_id() {
            return shop_id;
        }

        public String getEpoiId() {
            return epoiId;
        }

        public String getName() {
            return name;
        }

        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        public String getAddress() {
            return address;
        }

        public String getType() {
            return type;
        }

        public int getLine_type() {
            return line_type;
        }

        public int getStop_status() {
            return stop_status;
        }

        public String getPlatformName() {
            return platformName;
        }

        public void setPlatformName(String platformName) {
            this.platformName = platformName;
        }

        public int getPlatformImage() {
            return platformImage;
        }

        public void setPlatformImage(int platformImage) {
            this.platformImage = platformImage;
        }

        public boolean isEmpty() {
            return empty;
        }

        public void setEmpty(boolean empty) {
            this.empty = empty;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isShowAdd() {
            return showAdd;
        }

        public void setShowAdd(boolean showAdd) {
            this.showAdd = showAdd;
        }
    }
}
