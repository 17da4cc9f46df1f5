/*
 * Read-only preview of an order: shop name, day serial, times, a consignee with phone lists,
 * address, description, price strings, and groups of items. Each GroupsBean has a name and
 * ItemsBean lines of name, price and quantity, all strings, so they must be parsed before any sum.
 * Getters return the stored lists directly, so null means a list was absent, and changes to a
 * returned list change this object.
 */
package com.brametix.chaojisong.model.bean;

import java.util.List;

public class OrderPreivew {
    /**
     * packageFee, deliverFee, originalPrice and totalPrice are strings, and totalPrice is never
     * computed from the others here.
     */
    private String packageFee;
    private String daySn;
    /**
     * Keeps its snake_case name among camelCase fields, so a reader looking it up by name must
     * match it exactly.
     */
    private String order_name;
    private String deliverTime;
    private String address;
    private String consignee;
    /**
     * consigneePhones and phoneList are two separate lists, and nothing here keeps them in step.
     */
    private List<String> consigneePhones;
    private String createdAt;
    private String deliverFee;
    private String description;
    private List<GroupsBean> groups;
    private String id;
    private String originalPrice;
    private List<String> phoneList;
    private String shopName;
    private String totalPrice;

    public String getPackageFee() {
        return packageFee;
    }

    public String getDaySn() {
        return daySn;
    }

    public String getOrder_name() {
        return order_name;
    }

    public String getDeliverTime() {
        return deliverTime;
    }

    public String getAddress() {
        return address;
    }

    public String getConsignee() {
        return consignee;
    }

    public List<String> getConsigneePhones() {
        return consigneePhones;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDeliverFee() {
        return deliverFee;
    }

    public String getDescription() {
        return description;
    }

    public List<GroupsBean> getGroups() {
        return groups;
    }

    public String getId() {
        return id;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public List<String> getPhoneList() {
        return phoneList;
    }

    public String getShopName() {
        return shopName;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public static class GroupsBean {
        private List<ItemsBean> items;
        private String name;

        public List<ItemsBean> getItems() {
            return items;
        }

        public String getName() {
            return name;
        }

        public static class ItemsBean {
            private String name;
            private String price;
            private String quantity;

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public String getQuantity() {
                return quantity;
            }

        }

    }

}
