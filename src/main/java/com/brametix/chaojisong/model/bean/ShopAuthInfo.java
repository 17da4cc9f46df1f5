/*
 * Carries verification results for a shop: five integer statuses for card, license, shop picture,
 * fn and mt, and three nested groups of strings with the submitted card, license and picture
 * details. Every field has only a getter. Unlike Shop, it is not Serializable.
 */
package com.brametix.chaojisong.model.bean;

public class ShopAuthInfo {
    private int card_status;
    private int license_status;
    private int shop_picture_status;
    private int fn_status;
    private int mt_status;
    private CardInfoBean card_info;
    private LicenseInfoBean license_info;
    /**
     * Any of these three groups is null when absent, so check before reading its strings.
     */
    private ShopInfoBean shop_info;

    public int getCard_status() {
        return card_status;
    }

    public int getLicense_status() {
        return license_status;
    }

    public int getShop_picture_status() {
        return shop_picture_status;
    }

    public int getFn_status() {
        return fn_status;
    }

    public int getMt_status() {
        return mt_status;
    }

    public CardInfoBean getCard_info() {
        return card_info;
    }

    public LicenseInfoBean getLicense_info() {
        return license_info;
    }

    public ShopInfoBean getShop_info() {
        return shop_info;
    }

    /**
     * Name, number, words and front and back images of a card, all strings.
     */
    public static class CardInfoBean {
        private String s_name;
        private String s_no;
        private String s_words;
        private String s_card_front;
        private String s_card_back;

        public String getS_name() {
            return s_name;
        }

        public String getS_no() {
            return s_no;
        }

        public String getS_words() {
            return s_words;
        }

        public String getS_card_front() {
            return s_card_front;
        }

        public String getS_card_back() {
            return s_card_back;
        }
    }

    public static class LicenseInfoBean {
        private String s_words;
        private String s_license;

        public String getS_words() {
            return s_words;
        }

        public String getS_license() {
            return s_license;
        }
    }

    /**
     * A single string, where Shop keeps shop_picture as a list.
     */
    public static class ShopInfoBean {
        private String shop_picture;

        public String getShop_picture() {
            return shop_picture;
        }
    }
}
