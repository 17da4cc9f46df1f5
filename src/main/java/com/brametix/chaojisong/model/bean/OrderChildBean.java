/*
 * Wraps one order detail record, OrderdetailBean, which holds sender and receiver contacts,
 * addresses, coordinates and region fields, a set of fee strings, status and type fields, and a
 * nested HllDetailsBean with bill appeal lists. PlatForm is a separate small record of status,
 * icon, message and name. Most detail fields have only getters. Sender, receiver, weight, item,
 * region and several fee fields also have setters, so a caller can fill or rewrite those before
 * passing the record on. All money values are strings, so any sum must parse them first.
 */
package com.brametix.chaojisong.model.bean;

import java.util.List;

public class OrderChildBean {
    /**
     * Null until set; getOrderdetail returns it as stored, so callers must check it before reading
     * details.
     */
    private OrderdetailBean orderdetail;

    public OrderdetailBean getOrderdetail() {
        return orderdetail;
    }

    /**
     * Getters return fields directly and no field is derived from another; for example, total_fee
     * is never computed from origin_fee or raise_fee here.
     */
    public static class OrderdetailBean {
        private String discount;
        private String expire_time_end;

        public String getExpire_time_end() {
            return expire_time_end;
        }

        /**
         * Nested appeal data, null when the record carries none.
         */
        private HllDetailsBean hll_details;
        /**
         * A plain string, not an enum, so any value is accepted and callers match it as text.
         */
        private String order_status;
        private String raise_fee;
        /**
         * raise_fee, total_fee, origin_fee, origin_fee_new and refund_price are strings, so a
         * blank or non-numeric value only surfaces when a caller parses it.
         */
        private String total_fee;
        private String bonus;
        private String from;
        private String origin_fee;
        private String origin_fee_new;
        private String refund_price;
        private String city;
        /**
         * Each coordinate is one string, so any split into parts is up to the reader.
         */
        private String receiver_coordinate;
        private String sender_coordinate;
        private String item;
        /**
         * province, city, district and adcode form one region set, and rprovince, rcity, rdistrict
         * and radcode form a parallel set; only province and city have setters.
         */
        private String province;
        private String receiver_address;
        private String receiver_address_door;
        private String receiver_mobile;
        private String receiver_name;
        private String sender_address;
        private String sender_address_door;
        private String sender_mobile;
        private String sender_name;
        /**
         * weight is a string, so callers that need a number must parse it, and nothing here checks
         * its range.
         */
        private String weight;
        private String adcode;
        private String discount_desc;
        private String distance;
        private String district;
        private String freight;
        /**
         * An int among string neighbors, so callers compare it numerically.
         */
        private int is_nearby_buy;
        private String predict_price;
        private String radcode;
        private String rcity;
        private String rdistrict;
        private String remark;
        private String rprovince;
        /**
         * service_charge, courier_name and courier_tel are public, so they can be read or written
         * directly; service_charge also has a getter and a setter, while the courier fields have
         * neither.
         */
        public String service_charge;
        public String courier_name, courier_tel;
        /**
         * type and type_to are plain strings, with no fixed set of values kept here.
         */
        private String type;
        /**
         * A list of image strings that getType_img returns as stored, null if absent.
         */
        private List<String> type_img;
        private String type_to;
        private String uid;
        private String union_no;

        /**
         * An explicit no-arg constructor, so a caller can build an empty detail and fill it
         * through the setters.
         */
        public OrderdetailBean() {
        }

        public String getDiscount() {
            return discount;
        }

        public HllDetailsBean getHll_details() {
            return hll_details;
        }

        public String getOrder_status() {
            return order_status;
        }

        public String getRaise_fee() {
            return raise_fee;
        }

        public String getTotal_fee() {
            return total_fee;
        }

        public String getBonus() {
            return bonus;
        }

        public String getFrom() {
            return from;
        }

        public String getOrigin_fee() {
            return origin_fee;
        }

        public String getOrigin_fee_new() {
            return origin_fee_new;
        }

        public String getRefund_price() {
            return refund_price;
        }

        public String getCity() {
            return city;
        }

        public String getReceiver_coordinate() {
            return receiver_coordinate;
        }

        public String getSender_coordinate() {
            return sender_coordinate;
        }

        public String getAdcode() {
            return adcode;
        }

        public String getDiscount_desc() {
            return discount_desc;
        }

        public String getDistance() {
            return distance;
        }

        public String getDistrict() {
            return district;
        }

        public String getItem() {
            return item;
        }

        public String getFreight() {
            return freight;
        }

        public int getIs_nearby_buy() {
            return is_nearby_buy;
        }

        public String getPredict_price() {
            return predict_price;
        }

        public String getProvince() {
            return province;
        }

        public String getRadcode() {
            return radcode;
        }

        public String getRcity() {
            return rcity;
        }

        public String getRdistrict() {
            return rdistrict;
        }

        public String getReceiver_address() {
            return receiver_address;
        }

        public String getReceiver_address_door() {
            return receiver_address_door;
        }

        public String getReceiver_mobile() {
            return receiver_mobile;
        }

        public String getReceiver_name() {
            return receiver_name;
        }

        public String getRemark() {
            return remark;
        }

        public String getRprovince() {
            return rprovince;
        }

        public String getSender_address() {
            return sender_address;
        }

        public String getSender_address_door() {
            return sender_address_door;
        }

        public String getSender_mobile() {
            return sender_mobile;
        }

        public String getSender_name() {
            return sender_name;
        }

        public String getService_charge() {
            return service_charge;
        }

        public String getType() {
            return type;
        }

        public List<String> getType_img() {
            return type_img;
        }

        public String getType_to() {
            return type_to;
        }

        public String getUid() {
            return uid;
        }

        public String getUnion_no() {
            return union_no;
        }

        public String getWeight() {
            return weight;
        }

        /**
         * The setters below cover only part of the fields; order_status, discount_desc, distance,
         * union_no, adcode and radcode stay read-only.
         */
        public void setFrom(String from) {
            this.from = from;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setItem(String item) {
            this.item = item;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setReceiver_address(String receiver_address) {
            this.receiver_address = receiver_address;
        }

        public void setReceiver_address_door(String receiver_address_door) {
            this.receiver_address_door = receiver_address_door;
        }

        /**
         * Coordinates are set as whole strings, with no format check here.
         */
        public void setReceiver_coordinate(String receiver_coordinate) {
            this.receiver_coordinate = receiver_coordinate;
        }

        public void setReceiver_mobile(String receiver_mobile) {
            this.receiver_mobile = receiver_mobile;
        }

        public void setReceiver_name(String receiver_name) {
            this.receiver_name = receiver_name;
        }

        public void setSender_address(String sender_address) {
            this.sender_address = sender_address;
        }

        public void setSender_address_door(String sender_address_door) {
            this.sender_address_door = sender_address_door;
        }

        public void setSender_coordinate(String sender_coordinate) {
            this.sender_coordinate = sender_coordinate;
        }

        public void setSender_mobile(String sender_mobile) {
            this.sender_mobile = sender_mobile;
        }

        public void setSender_name(String sender_name) {
            this.sender_name = sender_name;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        /**
         * Fee setters store strings as given, with no parsing and no check that total_fee matches
         * its parts.
         */
        public void setBonus(String bonus) {
            this.bonus = bonus;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public void setFreight(String freight) {
            this.freight = freight;
        }

        public void setOrigin_fee_new(String origin_fee_new) {
            this.origin_fee_new = origin_fee_new;
        }

        public void setRaise_fee(String raise_fee) {
            this.raise_fee = raise_fee;
        }

        public void setService_charge(String service_charge) {
            this.service_charge = service_charge;
        }

        public void setTotal_fee(String total_fee) {
            this.total_fee = total_fee;
        }

        /**
         * Holds bill_appeal entries and can_bill_appeal_list entries. The latter carry a check
         * flag and a newPrice that a caller may set, so any state picked in a list lives on these
         * objects.
         */
        public static class HllDetailsBean {
            private List<HllBillAppealBean> bill_appeal;
            private List<HllCanBillAppealListBean> can_bill_appeal_list;

            /**
             * Returned as stored; null if absent.
             */
            public List<HllBillAppealBean> getBill_appeal() {
                return bill_appeal;
            }

            public List<HllCanBillAppealListBean> getCan_bill_appeal_list() {
                return can_bill_appeal_list;
            }
        }
    }

    /**
     * An int status plus icon, msg and name strings, all read-only once loaded.
     */
    public static class PlatForm {
        private int status;
        private String icon;
        private String msg;
        private String name;

        public int getStatus() {
            return status;
        }

        public String getIcon() {
            return icon;
        }

        public String getMsg() {
            return msg;
        }

        public String getName() {
            return name;
        }

    }

}
