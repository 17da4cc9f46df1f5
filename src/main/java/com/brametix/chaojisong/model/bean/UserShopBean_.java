/*
 * Holds four StatusBean groups, each with an int bind_status and a list of ShopBean. This nested
 * ShopBean declares no fields and is not UserShopBean.ShopBean, so the list elements carry no
 * readable data; only the list size and bind_status are usable.
 */
package com.brametix.chaojisong.model.bean;

import java.util.List;

public class UserShopBean_ {
    private StatusBean meituan;
    private StatusBean elem;
    private StatusBean be;
    private StatusBean kry;

    public StatusBean getMeituan() {
        return meituan;
    }

    public StatusBean getElem() {
        return elem;
    }

    public StatusBean getBe() {
        return be;
    }

    public StatusBean getKry() {
        return kry;
    }

    public static class StatusBean {
        private int bind_status;
        private List<ShopBean> shop;

        public int getBind_status() {
            return bind_status;
        }

        public List<ShopBean> getShop() {
            return shop;
        }
    }

    public static class ShopBean {
    }
}
