/*
 * Holds one order as a flat set of fields, each read and written through a matching get/set pair
 * that adds no check, conversion or side effect, so a read returns exactly what was last stored.
 * Nested beans and lists are kept by reference rather than copied, so every holder of the same
 * instance sees changes made through any of them. Times, coordinates, distances and money amounts
 * are kept as raw strings, while ids, counters and most status codes are ints that read as 0 until
 * set. Being Serializable lets a whole instance, with everything it references, be written out and
 * read back with Java serialization.
 */
package com.brametix.chaojisong.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance succeeds only if every non-null object reachable from its
 * fields is itself serializable, including the nested beans, the Shop and the concrete list
 * objects; otherwise writeObject throws NotSerializableException.
 */
public class OrderDataBean implements Serializable {
    /**
     * A fixed version id keeps bytes written earlier readable after compatible changes such as
     * adding a field, which then reads back as null, 0 or false; changing this number makes old
     * bytes fail with InvalidClassException.
     */
    private static final long serialVersionUID = -8089135843528299773L;

    /**
     * Every int field, this one included, starts at 0, so a 0 read back cannot be told apart from
     * a value that was never set.
     */
    private  int all_order_status;
    private String appoint_time;
    private int bid;
    /**
     * Object-typed fields such as this one start as null and stay null until their setter runs, so
     * callers must null-check before reaching into them.
     */
    private OrderBindCouriersBean bind_couriers;
    private int bonus;
    private String city;
    private String complete_time;
    /**
     * complete_time and completion_time are two independent fields; nothing here copies one into
     * the other, so each has to be set on its own.
     */
    private String completion_time;
    private int coupon_id;
    /**
     * Public fields like this one can be changed directly as well as through their accessors, and
     * both routes share the same storage, so the accessors add no protection over the value.
     */
    public String courier_coordinate;
    public String courier_name;
    public String courier_tel;
    private String create_time;
    private int day_sn;
    private String delivery_time;
    private String dist;
    private String expect_finish_time;
    private ExportPlatformBean export_platform;
    /**
     * Money values such as freight, price and total_fee are strings, so any arithmetic must parse
     * them first and handle null or non-numeric text itself.
     */
    private String freight;
    private int from_type;
    private String grab_time;
    private int id;
    private int isPickup;
    private int is_address_switch;
    private int is_send_now;
    private int is_store_change;
    private String item;
    private String line_distance;
    private int meitui_status;
    private String mt_shop_id;
    private String orderConfirmTime;
    private String order_id;
    private String order_no;
    private int order_pin_id;
    private int order_status;
    public String order_status_color;
    public String order_status_text_color;
    private String receiver_address_door;
    private String receiver_address;
    private String receiver_coordinate;
    private String receiver_mobile;
    private String receiver_name;
    private String refund_cause;
    public int refund_status;
    private String refund_time;
    private String remark;
    private String sender_address_door;
    private String sender_address;
    private String sender_coordinate;
    private String sender_mobile;
    private String sender_name;
    private int shop_from_type;
    private ShopOrderBean shop_order;
    private OrderShopPriceBean shop_price;
    private int status;
    private String status_name;
    private OrderStoreBean store;
    private int type;
    private int uid;
    private String weight;
    /**
     * List fields start as null, not empty, so iterating them without a null check throws
     * NullPointerException.
     */
    private List<OrderReceiveInfoBean> receive_info;
    public List<OrderDistrBean> order_distr;

    private String price;
    private String province;
    public String total_fee;
    private TimeBean timeBean;
    private List<OrderShopDetailBean> shop_details;
    /**
     * Explicitly set to false, the same as the Java default; since it is not transient, it is
     * written and restored by serialization along with the order data.
     */
    private boolean isCheckBox=false;
    private Shop otherShop;
    private String shop_name;
    public List<OrderStatusTailAfter> order_status_tail_after;
    public OrderStatusTailAfterTitle order_status_tail_after_title;
    public String poiMealAssessmentTime;
    public String kc_report_time;
    public String chucan_push_time;
    public String on_time_status;
    public String is_show_kc_button;
    public String kc_push_time;
    public String chucan_error_name;
    public String not_on_time_reason_type;
    public String is_show_chucan_content;
    public String type_to;
    public String patron_type;
    public String kc_scene_type;
    public String form;
    public String cancel_status;


    /**
     * Starts at 0 like any int and, not being transient, is also kept in the serialized form.
     */
    private int checkIndex=0;

    private int parent_from_type;
    private String store_rmk;
    private String adcode;
    public String count_down_time;
    private String reminder_time;
    private String reminder_type;
    private int preparation_meal_complete;


    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    /**
     * The is/set naming exposes this as a property called checkBox while the field itself is named
     * isCheckBox, so tools that map by accessors and tools that map by fields see different names.
     */
    public boolean isCheckBox() {
        return isCheckBox;
    }

    public void setCheckBox(boolean checkBox) {
        isCheckBox = checkBox;
    }

    public String getAppoint_time() {
        return appoint_time;
    }

    public void setAppoint_time(String appoint_time) {
        this.appoint_time = appoint_time;
    }

    public int getCheckIndex() {
        return checkIndex;
    }

    public void setCheckIndex(int checkIndex) {
        this.checkIndex = checkIndex;
    }

    /**
     * Returns the stored Shop itself, so changes made to the result are visible through this bean.
     */
    public Shop getOtherShop() {
        return otherShop;
    }

    public void setOtherShop(Shop otherShop) {
        this.otherShop = otherShop;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from the result changes
     * this bean's contents.
     */
    public List<OrderShopDetailBean> getShop_details() {
        return shop_details;
    }

    /**
     * Keeps the caller's list, so later changes the caller makes to it show through this bean;
     * passing null clears the field.
     */
    public void setShop_details(List<OrderShopDetailBean> shop_details) {
        this.shop_details = shop_details;
    }

    /**
     * The TimeBean is shared by reference, the same way as the other nested objects.
     */
    public TimeBean getTimeBean() {
        return timeBean;
    }

    public void setTimeBean(TimeBean timeBean) {
        this.timeBean = timeBean;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * all_order_status, order_status and status are three separate ints; each setter touches only
     * its own field, so keeping them consistent is up to the caller.
     */
    public int getAll_order_status() {
        return all_order_status;
    }

    public void setAll_order_status(int all_order_status) {
        this.all_order_status = all_order_status;
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    /**
     * Returns the nested bean by reference; it is null until setBind_couriers has been called.
     */
    public OrderBindCouriersBean getBind_couriers() {
        return bind_couriers;
    }

    public void setBind_couriers(OrderBindCouriersBean bind_couriers) {
        this.bind_couriers = bind_couriers;
    }

    public int getBonus() {
        return bonus;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getComplete_time() {
        return complete_time;
    }

    public void setComplete_time(String complete_time) {
        this.complete_time = complete_time;
    }

    public String getCompletion_time() {
        return completion_time;
    }

    public void setCompletion_time(String completion_time) {
        this.completion_time = completion_time;
    }

    public int getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(int coupon_id) {
        this.coupon_id = coupon_id;
    }

    /**
     * The coordinate is kept as a single string exactly as given; any splitting or parsing is left
     * to the caller.
     */
    public String getCourier_coordinate() {
        return courier_coordinate;
    }

    public void setCourier_coordinate(String courier_coordinate) {
        this.courier_coordinate = courier_coordinate;
    }

    public String getCourier_name() {
        return courier_name;
    }

    public void setCourier_name(String courier_name) {
        this.courier_name = courier_name;
    }

    public String getCourier_tel() {
        return courier_tel;
    }

    public void setCourier_tel(String courier_tel) {
        this.courier_tel = courier_tel;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getDay_sn() {
        return day_sn;
    }

    public void setDay_sn(int day_sn) {
        this.day_sn = day_sn;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    public void setDelivery_time(String delivery_time) {
        this.delivery_time = delivery_time;
    }

    public String getDist() {
        return dist;
    }

    public void setDist(String dist) {
        this.dist = dist;
    }

    public String getExpect_finish_time() {
        return expect_finish_time;
    }

    public void setExpect_finish_time(String expect_finish_time) {
        this.expect_finish_time = expect_finish_time;
    }

    public ExportPlatformBean getExport_platform() {
        return export_platform;
    }

    public void setExport_platform(ExportPlatformBean export_platform) {
        this.export_platform = export_platform;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public int getFrom_type() {
        return from_type;
    }

    public void setFrom_type(int from_type) {
        this.from_type = from_type;
    }

    public String getGrab_time() {
        return grab_time;
    }

    public void setGrab_time(String grab_time) {
        this.grab_time = grab_time;
    }

    /**
     * The numeric id is independent of the string order_id and order_no fields; nothing here keeps
     * them in step.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Because the field is camelCase, the accessor is getIsPickup; the flag is an int, so any
     * value, not just 0 or 1, is stored unchanged.
     */
    public int getIsPickup() {
        return isPickup;
    }

    public void setIsPickup(int isPickup) {
        this.isPickup = isPickup;
    }

    public int getIs_address_switch() {
        return is_address_switch;
    }

    public void setIs_address_switch(int is_address_switch) {
        this.is_address_switch = is_address_switch;
    }

    public int getIs_send_now() {
        return is_send_now;
    }

    public void setIs_send_now(int is_send_now) {
        this.is_send_now = is_send_now;
    }

    public int getIs_store_change() {
        return is_store_change;
    }

    public void setIs_store_change(int is_store_change) {
        this.is_store_change = is_store_change;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getLine_distance() {
        return line_distance;
    }

    public void setLine_distance(String line_distance) {
        this.line_distance = line_distance;
    }

    public int getMeitui_status() {
        return meitui_status;
    }

    public void setMeitui_status(int meitui_status) {
        this.meitui_status = meitui_status;
    }

    public String getMt_shop_id() {
        return mt_shop_id;
    }

    public void setMt_shop_id(String mt_shop_id) {
        this.mt_shop_id = mt_shop_id;
    }

    /**
     * This camelCase field sits among snake_case ones, so it maps by accessors and by field to the
     * same name, orderConfirmTime.
     */
    public String getOrderConfirmTime() {
        return orderConfirmTime;
    }

    public void setOrderConfirmTime(String orderConfirmTime) {
        this.orderConfirmTime = orderConfirmTime;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public int getOrder_pin_id() {
        return order_pin_id;
    }

    public void setOrder_pin_id(int order_pin_id) {
        this.order_pin_id = order_pin_id;
    }

    public int getOrder_status() {
        return order_status;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    /**
     * Colour values are stored verbatim as strings; no format check is made here.
     */
    public String getOrder_status_color() {
        return order_status_color;
    }

    public void setOrder_status_color(String order_status_color) {
        this.order_status_color = order_status_color;
    }

    public String getOrder_status_text_color() {
        return order_status_text_color;
    }

    public void setOrder_status_text_color(String order_status_text_color) {
        this.order_status_text_color = order_status_text_color;
    }

    public String getReceiver_address_door() {
        return receiver_address_door;
    }

    public void setReceiver_address_door(String receiver_address_door) {
        this.receiver_address_door = receiver_address_door;
    }

    public String getReceiver_address() {
        return receiver_address;
    }

    public void setReceiver_address(String receiver_address) {
        this.receiver_address = receiver_address;
    }

    public String getReceiver_coordinate() {
        return receiver_coordinate;
    }

    public void setReceiver_coordinate(String receiver_coordinate) {
        this.receiver_coordinate = receiver_coordinate;
    }

    public String getReceiver_mobile() {
        return receiver_mobile;
    }

    public void setReceiver_mobile(String receiver_mobile) {
        this.receiver_mobile = receiver_mobile;
    }

    public String getReceiver_name() {
        return receiver_name;
    }

    public void setReceiver_name(String receiver_name) {
        this.receiver_name = receiver_name;
    }

    public String getRefund_cause() {
        return refund_cause;
    }

    public void setRefund_cause(String refund_cause) {
        this.refund_cause = refund_cause;
    }

    /**
     * Stored as an int here, while the list bean's field of the same name is a String, so moving
     * values between them needs parsing.
     */
    public int getRefund_status() {
        return refund_status;
    }

    public void setRefund_status(int refund_status) {
        this.refund_status = refund_status;
    }

    public String getRefund_time() {
        return refund_time;
    }

    public void setRefund_time(String refund_time) {
        this.refund_time = refund_time;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSender_address_door() {
        return sender_address_door;
    }

    public void setSender_address_door(String sender_address_door) {
        this.sender_address_door = sender_address_door;
    }

    public String getSender_address() {
        return sender_address;
    }

    public void setSender_address(String sender_address) {
        this.sender_address = sender_address;
    }

    public String getSender_coordinate() {
        return sender_coordinate;
    }

    public void setSender_coordinate(String sender_coordinate) {
        this.sender_coordinate = sender_coordinate;
    }

    public String getSender_mobile() {
        return sender_mobile;
    }

    public void setSender_mobile(String sender_mobile) {
        this.sender_mobile = sender_mobile;
    }

    public String getSender_name() {
        return sender_name;
    }

    public void setSender_name(String sender_name) {
        this.sender_name = sender_name;
    }

    public int getShop_from_type() {
        return shop_from_type;
    }

    public void setShop_from_type(int shop_from_type) {
        this.shop_from_type = shop_from_type;
    }

    public String getKc_push_time() {
        return kc_push_time;
    }

    public void setKc_push_time(String kc_push_time) {
        this.kc_push_time = kc_push_time;
    }

    /**
     * Returned by reference; null until a ShopOrderBean is set.
     */
    public ShopOrderBean getShop_order() {
        return shop_order;
    }

    public void setShop_order(ShopOrderBean shop_order) {
        this.shop_order = shop_order;
    }

    public OrderShopPriceBean getShop_price() {
        return shop_price;
    }

    public void setShop_price(OrderShopPriceBean shop_price) {
        this.shop_price = shop_price;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public OrderStoreBean getStore() {
        return store;
    }

    public void setStore(OrderStoreBean store) {
        this.store = store;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * Returns the live list, so changes through it affect this order.
     */
    public List<OrderReceiveInfoBean> getReceive_info() {
        return receive_info;
    }

    public void setReceive_info(List<OrderReceiveInfoBean> receive_info) {
        this.receive_info = receive_info;
    }

    /**
     * Both this getter and direct access to the public field return the same list object.
     */
    public List<OrderDistrBean> getOrder_distr() {
        return order_distr;
    }

    public void setOrder_distr(List<OrderDistrBean> order_distr) {
        this.order_distr = order_distr;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public int getParent_from_type() {
        return parent_from_type;
    }

    public void setParent_from_type(int parent_from_type) {
        this.parent_from_type = parent_from_type;
    }

    public String getStore_rmk() {
        return store_rmk;
    }

    public void setStore_rmk(String store_rmk) {
        this.store_rmk = store_rmk;
    }

    /**
     * The string is whatever was last set; nothing here counts down or refreshes it as time
     * passes.
     */
    public String getCount_down_time() {
        return count_down_time;
    }

    public void setCount_down_time(String count_down_time) {
        this.count_down_time = count_down_time;
    }

    public String getReminder_time() {
        return reminder_time;
    }

    public void setReminder_time(String reminder_time) {
        this.reminder_time = reminder_time;
    }

    public String getReminder_type() {
        return reminder_type;
    }

    public void setReminder_type(String reminder_type) {
        this.reminder_type = reminder_type;
    }

    /**
     * Kept as an int here, while OrderListBean.OrderDataBean holds this value as a String.
     */
    public int getPreparation_meal_complete() {
        return preparation_meal_complete;
    }

    public void setPreparation_meal_complete(int preparation_meal_complete) {
        this.preparation_meal_complete = preparation_meal_complete;
    }

    /**
     * Unlike most status fields here, this one is a String, so comparisons need equals rather than
     * ==.
     */
    public String getCancel_status() {
        return cancel_status;
    }

    public void setCancel_status(String cancel_status) {
        this.cancel_status = cancel_status;
    }

    public String getChucan_error_name() {
        return chucan_error_name;
    }

    public void setChucan_error_name(String chucan_error_name) {
        this.chucan_error_name = chucan_error_name;
    }

    public String getChucan_push_time() {
        return chucan_push_time;
    }

    public void setChucan_push_time(String chucan_push_time) {
        this.chucan_push_time = chucan_push_time;
    }

    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public String getIs_show_chucan_content() {
        return is_show_chucan_content;
    }

    public void setIs_show_chucan_content(String is_show_chucan_content) {
        this.is_show_chucan_content = is_show_chucan_content;
    }

    public String getIs_show_kc_button() {
        return is_show_kc_button;
    }

    public void setIs_show_kc_button(String is_show_kc_button) {
        this.is_show_kc_button = is_show_kc_button;
    }

    public String getKc_report_time() {
        return kc_report_time;
    }

    public void setKc_report_time(String kc_report_time) {
        this.kc_report_time = kc_report_time;
    }

    public String getKc_scene_type() {
        return kc_scene_type;
    }

    public void setKc_scene_type(String kc_scene_type) {
        this.kc_scene_type = kc_scene_type;
    }

    public String getNot_on_time_reason_type() {
        return not_on_time_reason_type;
    }

    public void setNot_on_time_reason_type(String not_on_time_reason_type) {
        this.not_on_time_reason_type = not_on_time_reason_type;
    }

    public String getOn_time_status() {
        return on_time_status;
    }

    public void setOn_time_status(String on_time_status) {
        this.on_time_status = on_time_status;
    }

    /**
     * Returns the stored list of tracking entries by reference; it is null if never set.
     */
    public List<OrderStatusTailAfter> getOrder_status_tail_after() {
        return order_status_tail_after;
    }

    public void setOrder_status_tail_after(List<OrderStatusTailAfter> order_status_tail_after) {
        this.order_status_tail_after = order_status_tail_after;
    }

    public OrderStatusTailAfterTitle getOrder_status_tail_after_title() {
        return order_status_tail_after_title;
    }

    public void setOrder_status_tail_after_title(OrderStatusTailAfterTitle order_status_tail_after_title) {
        this.order_status_tail_after_title = order_status_tail_after_title;
    }

    public String getPatron_type() {
        return patron_type;
    }

    public void setPatron_type(String patron_type) {
        this.patron_type = patron_type;
    }

    public String getPoiMealAssessmentTime() {
        return poiMealAssessmentTime;
    }

    public void setPoiMealAssessmentTime(String poiMealAssessmentTime) {
        this.poiMealAssessmentTime = poiMealAssessmentTime;
    }

    /**
     * The total is a string, read either here or straight from the public field.
     */
    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getType_to() {
        return type_to;
    }

    public void setType_to(String type_to) {
        this.type_to = type_to;
    }
}
