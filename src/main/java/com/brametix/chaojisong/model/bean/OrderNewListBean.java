/*
 * Holds one order's data as a flat set of fields with paired getters and setters, plus a few
 * nested beans and lists for receivers, distribution entries and status tracking. No method
 * computes, validates or converts anything: each getter returns the stored field and each setter
 * overwrites it. An int left unset therefore reads 0, and an object left unset reads null. Several
 * fields are public and can be changed directly without the setters, and both routes touch the
 * same storage. The class implements Serializable, so the objects it references are written along
 * with it.
 */
package com.brametix.chaojisong.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Accessor names follow the JavaBeans pattern over snake_case fields. Introspection turns
 * getParent_from_type into the property parent_from_type by dropping the get prefix and
 * lower-casing the first letter. Renaming a field without renaming its accessors, or the reverse,
 * changes the property name that reflection-based tools report.
 */
public class OrderNewListBean implements Serializable {

    /**
     * Fixed stream version for Java serialization. With it set explicitly, adding or removing
     * fields does not by itself make older serialized forms unreadable, while changing this number
     * does. SocketDataBean declares the same value, which is harmless because the identifier is
     * checked per class.
     */
    private static final long serialVersionUID = -8089135843528299773L;


    /**
     * id and uid are plain ints, so an order read without them reports 0 rather than a missing
     * marker; this bean alone cannot tell an absent value from a real zero.
     */
    private int id;
    private int uid;
    /**
     * orderConfirmTime is the one camelCase name among these scalar fields, so its JavaBeans
     * property is orderConfirmTime while the neighbouring fields keep underscores in theirs.
     */
    private String orderConfirmTime;
    /**
     * order_id and order_no are both Strings, stored independently of the int id above; nothing in
     * this class keeps the three consistent.
     */
    private String order_id;
    private String order_no;
    /**
     * order_status, status and all_order_status are three separate ints. Setting one never updates
     * the others, so code reading a status must pick the field its source actually filled.
     */
    private int order_status;
    /**
     * status and refund_status are public, so they can be assigned directly as well as through
     * setStatus and setRefund_status; both routes write the same field and neither checks the
     * value.
     */
    public int status;
    public int refund_status;
    private String refund_cause;
    private String refund_time;
    /**
     * status_name is text passed through unchanged. The class derives no label from order_status,
     * so the display text and the numeric status can disagree if only one of them is set.
     */
    private String status_name;
    private int all_order_status;
    private int type;
    /**
     * Sender and receiver details, coordinates included, are held as independent Strings. Nothing
     * here parses sender_coordinate or receiver_coordinate, so their format is whatever the caller
     * stored.
     */
    private String sender_name;
    private String sender_mobile;
    private String sender_address;
    private String sender_address_door;
    private String sender_coordinate;
    private String receiver_name;
    private String receiver_mobile;
    private String receiver_address;
    private String receiver_address_door;
    private String receiver_coordinate;
    private String appoint_time;
    /**
     * bid, is_send_now, coupon_id, bonus and meitui_status are ints that read 0 when never set.
     */
    private int bid;
    private int is_send_now;
    private int coupon_id;
    private int bonus;
    private int meitui_status;
    private String shop_name;

    /**
     * bussiness_id keeps this spelling in getBussiness_id and setBussiness_id, so the bean
     * property is bussiness_id. Correcting the spelling in only one place changes the property
     * name that reflection-based tools see.
     */
    private int bussiness_id;
    /**
     * shop_income_price is a String, like price, so amounts are kept as text and any arithmetic
     * needs parsing by the caller.
     */
    private String shop_income_price;

    private String reminder_type;
    private String reminder_time;
    private String item;

    private int parent_from_type;

    /**
     * Returns the stored value as is; parent_from_type and from_type are separate ints, so reading
     * one says nothing about the other.
     */
    public int getParent_from_type() {
        return parent_from_type;
    }

    public void setParent_from_type(int parent_from_type) {
        this.parent_from_type = parent_from_type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * preparation_meal_complete and is_pickup are ints rather than booleans, so callers compare
     * them to numbers; an unset value reads 0.
     */
    private int preparation_meal_complete;

    public int getPreparation_meal_complete() {
        return preparation_meal_complete;
    }

    public void setPreparation_meal_complete(int preparation_meal_complete) {
        this.preparation_meal_complete = preparation_meal_complete;
    }

    public int getIs_pickup() {
        return is_pickup;
    }

    public void setIs_pickup(int is_pickup) {
        this.is_pickup = is_pickup;
    }

    /**
     * is_pickup is declared after its accessors; the position of a field in the source has no
     * effect on them.
     */
    private int is_pickup;

    /**
     * orderData is typed by the nested OrderListBean.OrderDataBean, while orderExportData further
     * down uses the simple name OrderDataBean, so the two getters are declared with different type
     * references.
     */
    private OrderListBean.OrderDataBean orderData;

    public OrderListBean.OrderDataBean getOrderData() {
        return orderData;
    }

    public void setOrderData(OrderListBean.OrderDataBean orderData) {
        this.orderData = orderData;
    }

    public int getIs_send_now() {
        return is_send_now;
    }

    public void setIs_send_now(int is_send_now) {
        this.is_send_now = is_send_now;
    }

    public int getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(int coupon_id) {
        this.coupon_id = coupon_id;
    }

    public int getBonus() {
        return bonus;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    /**
     * Returns the text exactly as stored: "12.50" stays the string "12.50" and null stays null.
     * Turning it into a number, and handling malformed text, is left to the caller.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * province, city, adcode and line_distance are all Strings. A value such as "0123" keeps its
     * leading zero here, which an int field would drop.
     */
    private String price;//订单实际金额
    private int order_status_index;
    private String city;
    private  String province;
    private  String adcode;
    private  String line_distance;

    /**
     * The colour fields are stored as given text; nothing here checks that they hold a parseable
     * colour.
     */
    private String order_status_text_color;//订单状态字体颜色
    private String order_status_color;//订单状态颜色

    private int from_type;

    private  String  from_type_name;

    /**
     * is_address_switch, like the other int flags and ids in this class, reads 0 when absent.
     */
    private int is_address_switch;  //是否调度，收货地址改变

    /**
     * complete_time and completion_time are two separate fields carrying the same note. Setting
     * one leaves the other unchanged, so code must read the one its data source fills.
     */
    private String complete_time;//订单完成时间

    /**
     * bind_couriers_id, bind_couriers_tel and bind_couriers_name are independent of courier_name
     * and courier_tel declared later; the class copies nothing between the two sets.
     */
    private int bind_couriers_id;//预约订单 指送骑士 id

    private  String bind_couriers_tel;//指送骑士电话

    private String bind_couriers_name;//指送名字

    private  String  from_type_icon;

    private  String  from_type_color;

    /**
     * day_sn and order_pin_id are ints, so an order never assigned either one reads 0.
     */
    private int day_sn;

    private int order_pin_id;

    public int getOrder_pin_id() {
        return order_pin_id;
    }

    public void setOrder_pin_id(int order_pin_id) {
        this.order_pin_id = order_pin_id;
    }

    public int getDay_sn() {
        return day_sn;
    }

    public void setDay_sn(int day_sn) {
        this.day_sn = day_sn;
    }

    public String getFrom_type_icon() {
        return from_type_icon;
    }

    public void setFrom_type_icon(String from_type_icon) {
        this.from_type_icon = from_type_icon;
    }

    public String getFrom_type_color() {
        return from_type_color;
    }

    public void setFrom_type_color(String from_type_color) {
        this.from_type_color = from_type_color;
    }

    public String getBind_couriers_name() {
        return bind_couriers_name;
    }

    public void setBind_couriers_name(String bind_couriers_name) {
        this.bind_couriers_name = bind_couriers_name;
    }

    public String getBind_couriers_tel() {
        return bind_couriers_tel;
    }

    public void setBind_couriers_tel(String bind_couriers_tel) {
        this.bind_couriers_tel = bind_couriers_tel;
    }

    public int getBind_couriers_id() {
        return bind_couriers_id;
    }

    public void setBind_couriers_id(int bind_couriers_id) {
        this.bind_couriers_id = bind_couriers_id;
    }

    public String getComplete_time() {
        return complete_time;
    }

    public void setComplete_time(String complete_time) {
        this.complete_time = complete_time;
    }

    public int getIs_address_switch() {
        return is_address_switch;
    }

    public void setIs_address_switch(int is_address_switch) {
        this.is_address_switch = is_address_switch;
    }

    public int getOrder_status_index() {
        return order_status_index;
    }

    public void setOrder_status_index(int order_status_index) {
        this.order_status_index = order_status_index;
    }

    public String getLine_distance() {
        return line_distance;
    }

    public void setLine_distance(String line_distance) {
        this.line_distance = line_distance;
    }

    /**
     * cancel_status is a public String, unlike the int status fields. It must be compared as text,
     * for example with equals, and can be null.
     */
    public  String cancel_status;

    public String getCancel_status() {
        return cancel_status;
    }

    public void setCancel_status(String cancel_status) {
        this.cancel_status = cancel_status;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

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

    public int getBussiness_id() {
        return bussiness_id;
    }

    public void setBussiness_id(int bussiness_id) {
        this.bussiness_id = bussiness_id;
    }

    public String getShop_income_price() {
        return shop_income_price;
    }

    public void setShop_income_price(String shop_income_price) {
        this.shop_income_price = shop_income_price;
    }

    public int getFrom_type() {
        return from_type;
    }

    public void setFrom_type(int from_type) {
        this.from_type = from_type;
    }

    public String getFrom_type_name() {
        return from_type_name;
    }

    public void setFrom_type_name(String from_type_name) {
        this.from_type_name = from_type_name;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getReminder_type() {
        return reminder_type;
    }

    public void setReminder_type(String reminder_type) {
        this.reminder_type = reminder_type;
    }

    public String getReminder_time() {
        return reminder_time;
    }

    public void setReminder_time(String reminder_time) {
        this.reminder_time = reminder_time;
    }

    public int getMeitui_status() {
        return meitui_status;
    }

    public void setMeitui_status(int meitui_status) {
        this.meitui_status = meitui_status;
    }

    public String getAppoint_time() {
        return appoint_time;
    }

    public void setAppoint_time(String appoint_time) {
        this.appoint_time = appoint_time;
    }

    public String getSender_coordinate() {
        return sender_coordinate;
    }

    public void setSender_coordinate(String sender_coordinate) {
        this.sender_coordinate = sender_coordinate;
    }

    public String getReceiver_coordinate() {
        return receiver_coordinate;
    }

    public void setReceiver_coordinate(String receiver_coordinate) {
        this.receiver_coordinate = receiver_coordinate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    private String remark;

    /**
     * 订单状态
     */
    public int getOrder_status() {
        // Returns the raw int; no mapping from numbers to states is defined in this class.
        return order_status;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    /**
     * 整单类型
     */
    public int getAll_order_status() {
        return all_order_status;
    }

    public void setAll_order_status(int all_order_status) {
        this.all_order_status = all_order_status;
    }

    /**
     * Returns the public field, so a value assigned directly to refund_status is exactly what this
     * getter yields.
     */
    public int getRefund_status() {
        return refund_status;
    }

    public void setRefund_status(int refund_status) {
        this.refund_status = refund_status;
    }

    public String getRefund_cause() {
        return refund_cause;
    }

    public void setRefund_cause(String refund_cause) {
        this.refund_cause = refund_cause;
    }

    /**
     * 退单时间
     */
    public String getRefund_time() {
        return refund_time;
    }

    public void setRefund_time(String refund_time) {
        this.refund_time = refund_time;
    }

    /**
     * 此处用于前端显示文字状态，请在前台进行判断
     */
    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    /**
     * 订单id
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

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

    /**
     * 货物类型
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 物品明细
     */
    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getSender_name() {
        return sender_name;
    }

    public void setSender_name(String sender_name) {
        this.sender_name = sender_name;
    }

    public String getSender_mobile() {
        return sender_mobile;
    }

    public void setSender_mobile(String sender_mobile) {
        this.sender_mobile = sender_mobile;
    }

    public String getSender_address() {
        return sender_address;
    }

    public void setSender_address(String sender_address) {
        this.sender_address = sender_address;
    }

    public String getSender_address_door() {
        return sender_address_door;
    }

    public void setSender_address_door(String sender_address_door) {
        this.sender_address_door = sender_address_door;
    }

    public String getReceiver_name() {
        return receiver_name;
    }

    public void setReceiver_name(String receiver_name) {
        this.receiver_name = receiver_name;
    }

    public String getReceiver_mobile() {
        return receiver_mobile;
    }

    public void setReceiver_mobile(String receiver_mobile) {
        this.receiver_mobile = receiver_mobile;
    }

    public String getReceiver_address() {
        return receiver_address;
    }

    public void setReceiver_address(String receiver_address) {
        this.receiver_address = receiver_address;
    }

    public String getReceiver_address_door() {
        return receiver_address_door;
    }

    public void setReceiver_address_door(String receiver_address_door) {
        this.receiver_address_door = receiver_address_door;
    }

    /**
     * is_pin_check_box starts false explicitly, matching the boolean default. JavaBeans
     * introspection reduces its getter isIs_pin_check_box to the property is_pin_check_box:
     * stripping "is" gives Is_pin_check_box, and lower-casing the first letter gives
     * is_pin_check_box. Renaming the getter to isPin_check_box would change that property to
     * pin_check_box.
     */
    private boolean is_pin_check_box = false;

    public boolean isIs_pin_check_box() {
        return is_pin_check_box;
    }

    public void setIs_pin_check_box(boolean is_pin_check_box) {
        this.is_pin_check_box = is_pin_check_box;
    }

    /**
     * 收货人列表
     */
    private List<OrderReceiveInfoBean> receive_info;

    /**
     * Returns the stored list reference itself, not a copy, so adding to or removing from the
     * returned list changes this bean. It is null until setReceive_info is called.
     */
    public List<OrderReceiveInfoBean> getReceive_info() {
        return receive_info;
    }

    /**
     * Keeps the caller's list as given, so later changes the caller makes to that list show
     * through this bean.
     */
    public void setReceive_info(List<OrderReceiveInfoBean> receive_info) {
        this.receive_info = receive_info;
    }
    /**
     * Because the class is Serializable, this field is written with the bean, as are orderData,
     * the lists and order_status_tail_after_title. Each referenced class and list implementation
     * must itself be serializable, or writeObject throws NotSerializableException.
     */
    private OrderDataBean orderExportData;

    public OrderDataBean getOrderExportData() {
        return orderExportData;
    }

    public void setOrderExportData(OrderDataBean orderExportData) {
        this.orderExportData = orderExportData;
    }

    /**
     * 重量（kg）
     */
    private String weight;

    /**
     * weight is returned as stored text; the unit noted above is not enforced and nothing parses
     * the value.
     */
    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * dist is a String separate from line_distance; neither is computed from the coordinates.
     */
    private String dist;

    public String getDist() {
        return dist;
    }

    public void setDist(String dist) {
        this.dist = dist;
    }

    /**
     * 预计完成时间
     */
    private String expect_finish_time;

    /**
     * expect_finish_time, grab_time and create_time are Strings. The class neither parses them nor
     * checks their order, so any time comparison needs parsing by the caller.
     */
    public String getExpect_finish_time() {
        return expect_finish_time;
    }

    public void setExpect_finish_time(String expect_finish_time) {
        this.expect_finish_time = expect_finish_time;
    }

    /**
     * 抢单时间
     */
    private String grab_time;

    public String getGrab_time() {
        return grab_time;
    }

    public void setGrab_time(String grab_time) {
        this.grab_time = grab_time;
    }

    private String completion_time;//订单完成时间

    public String getCompletion_time() {
        return completion_time;
    }

    public void setCompletion_time(String completion_time) {
        this.completion_time = completion_time;
    }

    /**
     * 接单状态
     */
    private String form;

    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }

    /**
     * 运费
     */
    private String freight;

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }


    /**
     * 创建时间
     */
    private String create_time;

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * is_show_chucan_content holds "0" or "1" as a String, so checks need equals("1"). Comparing
     * with == tests object identity and can fail even when the text is "1", and a null value must
     * be handled before calling equals on it.
     */
    public String is_show_chucan_content; //  0（不显示出餐异常原因） 1（显示出餐异常原因）

    public String getIs_show_chucan_content() {
        return is_show_chucan_content;
    }

    public void setIs_show_chucan_content(String is_show_chucan_content) {
        this.is_show_chucan_content = is_show_chucan_content;
    }
    public String chucan_error_name; //出餐状态异常原因

    public String getChucan_error_name() {
        return chucan_error_name;
    }

    public void setChucan_error_name(String chucan_error_name) {
        this.chucan_error_name = chucan_error_name;
    }
    public String chucan_push_time;//出餐延迟推送时间

    public String getChucan_push_time() {
        return chucan_push_time;
    }

    public void setChucan_push_time(String chucan_push_time) {
        this.chucan_push_time = chucan_push_time;
    }
    /**
     * The kc_ fields and is_show_kc_button are public Strings with accessors. Like the other flag
     * strings, they are compared as text and can be null.
     */
    public String kc_push_time;

    public String getKc_push_time() {
        return kc_push_time;
    }

    public void setKc_push_time(String kc_push_time) {
        this.kc_push_time = kc_push_time;
    }
    public String kc_scene_type;

    public String getKc_scene_type() {
        return kc_scene_type;
    }

    public void setKc_scene_type(String kc_scene_type) {
        this.kc_scene_type = kc_scene_type;
    }
    public String kc_report_time;

    public String getKc_report_time() {
        return kc_report_time;
    }

    public void setKc_report_time(String kc_report_time) {
        this.kc_report_time = kc_report_time;
    }
    public String is_show_kc_button;

    public String getIs_show_kc_button() {
        return is_show_kc_button;
    }

    public void setIs_show_kc_button(String is_show_kc_button) {
        this.is_show_kc_button = is_show_kc_button;
    }

   /**
    * count_down_time is stored as a String, so any countdown arithmetic has to parse it first.
    */
   public String count_down_time;//超时时间

    public String getCount_down_time() {
        return count_down_time;
    }

    public void setCount_down_time(String count_down_time) {
        this.count_down_time = count_down_time;
    }
    /**
     * 超时进度条工作时间的提醒原因id
     */
    public String on_time_status;

    /**
     * on_time_status and not_on_time_reason_type are public Strings set independently; nothing
     * here relates one to the other.
     */
    public String getOn_time_status() {
        return on_time_status;
    }

    public void setOn_time_status(String on_time_status) {
        this.on_time_status = on_time_status;
    }
    public String not_on_time_reason_type;

    public String getNot_on_time_reason_type() {
        return not_on_time_reason_type;
    }

    public void setNot_on_time_reason_type(String not_on_time_reason_type) {
        this.not_on_time_reason_type = not_on_time_reason_type;
    }
    /**
     * type_to is a String while type and type_index are ints, and the class links none of the
     * three.
     */
    public String type_to;

    public String getType_to() {
        return type_to;
    }

    public void setType_to(String type_to) {
        this.type_to = type_to;
    }
    public String courier_name;//指送骑士名称

    public String getCourier_name() {
        return courier_name;
    }

    public void setCourier_name(String courier_name) {
        this.courier_name = courier_name;
    }
    public String courier_tel;//指送骑士电话

    public String getCourier_tel() {
        return courier_tel;
    }

    public void setCourier_tel(String courier_tel) {
        this.courier_tel = courier_tel;
    }
    /**
     * courier_coordinate is free text like the sender and receiver coordinates; no parsing or
     * validation happens here.
     */
    public String courier_coordinate;//骑手坐标

    public String getCourier_coordinate() {
        return courier_coordinate;
    }

    public void setCourier_coordinate(String courier_coordinate) {
        this.courier_coordinate = courier_coordinate;
    }

    public int getType_index() {
        return type_index;
    }

    public void setType_index(int type_index) {
        this.type_index = type_index;
    }

    private int type_index;

    /**
     * check_index starts at 0, the same as the int default, so the initialiser changes nothing at
     * runtime.
     */
    private int check_index = 0;

    public int getCheck_index() {
        return check_index;
    }

    public void setCheck_index(int check_index) {
        this.check_index = check_index;
    }

    public OrderStatusTailAfterTitle getOrder_status_tail_after_title() {
        return order_status_tail_after_title;
    }

    public void setOrder_status_tail_after_title(OrderStatusTailAfterTitle order_status_tail_after_title) {
        this.order_status_tail_after_title = order_status_tail_after_title;
    }

    /**
     * order_status_tail_after_title is a single public object, while order_status_tail_after is a
     * list. They are set separately and nothing keeps them in step.
     */
    public OrderStatusTailAfterTitle order_status_tail_after_title;

    /**
     * 订单备货超时时间段
     */
    public String poiMealAssessmentTime;

    public String getPoiMealAssessmentTime() {
        return poiMealAssessmentTime;
    }

    public void setPoiMealAssessmentTime(String poiMealAssessmentTime) {
        this.poiMealAssessmentTime = poiMealAssessmentTime;
    }

    /**
     * order_distr is public and its getter returns the same list reference, so code can replace or
     * modify the list through either the field or the accessors.
     */
    public List<OrderDistrBean> order_distr;

    public List<OrderDistrBean> getOrder_distr() {
        return order_distr;
    }

    public void setOrder_distr(List<OrderDistrBean> order_distr) {
        this.order_distr = order_distr;
    }

    /**
     * As with order_distr, the list is shared rather than copied, and it stays null until
     * assigned.
     */
    public List<OrderStatusTailAfter> order_status_tail_after;

    public List<OrderStatusTailAfter> getOrder_status_tail_after() {
        return order_status_tail_after;
    }

    public void setOrder_status_tail_after(List<OrderStatusTailAfter> order_status_tail_after) {
        this.order_status_tail_after = order_status_tail_after;
    }

    /**
     * 配送商品数量
     */
    private int shop_good_num;

    /**
     * shop_good_num is an int, so an unset count reads 0, which cannot be told apart from a real
     * count of zero.
     */
    public int getShop_good_num() {
        return shop_good_num;
    }

    public void setShop_good_num(int shop_good_num) {
        this.shop_good_num = shop_good_num;
    }

    /**
     * 商品描述
     */
    private String shop_good_des;

    public String getShop_good_des() {
        return shop_good_des;
    }

    public void setShop_good_des(String shop_good_des) {
        this.shop_good_des = shop_good_des;
    }

}
