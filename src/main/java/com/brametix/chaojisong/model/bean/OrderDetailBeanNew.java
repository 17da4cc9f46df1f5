/*
 * Groups the parts of one order view: a business order, a bound courier, a store remark string, a
 * courier summary, a list of shop item lines and a shop order. All fields are private with getters
 * only, and each getter returns its field as stored, so any part may be null when absent.
 * CouriersBean carries courier and delivery names plus an order number; ShopDetailsBean holds one
 * item's name and quantity, both strings.
 */
package com.brametix.chaojisong.model.bean;

import java.util.List;

public class OrderDetailBeanNew {
    private OrderDataBean business_order;
    private OrderBindCouriersBean bind_couriers;
    private String store_rmk;
    private CouriersBean couriers;
    private List<ShopDetailsBean> shop_details;
    private ShopOrderBean shop_order;

    public OrderDataBean getBusiness_order() {
        return business_order;
    }

    public OrderBindCouriersBean getBind_couriers() {
        return bind_couriers;
    }

    public String getStore_rmk() {
        return store_rmk;
    }

    public CouriersBean getCouriers() {
        return couriers;
    }

    public List<ShopDetailsBean> getShop_details() {
        return shop_details;
    }

    public ShopOrderBean getShop_order() {
        return shop_order;
    }

    public static class CouriersBean {
        private String courier_name;
        private String delivery_name;
        private String order_no;

        public String getCourier_name() {
            return courier_name;
        }

        public String getDelivery_name() {
            return delivery_name;
        }

        public String getOrder_no() {
            return order_no;
        }

    }

    public static class ShopDetailsBean {
        private String food_name;
        private String quantity;

        public String getFood_name() {
            return food_name;
        }

        public String getQuantity() {
            return quantity;
        }

    }

}
