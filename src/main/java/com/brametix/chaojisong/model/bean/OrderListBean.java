/*
 * Models one page of an order list, with paging counters and a list of nested order records. The
 * nested class repeats most of the single order bean's fields as public fields with no accessors,
 * but several values that are ints there, such as order_status, refund_status and bonus, are
 * Strings here. Nothing converts between the two order types, so moving data across takes
 * field-by-field copying with parsing where the types differ.
 */
package com.brametix.chaojisong.model.bean;

import java.util.List;

/**
 * The class is final and declares no constructor, so it gets the implicit no-argument one; unlike
 * the single order bean, it does not implement Serializable.
 */
public final class OrderListBean {
    /**
     * Being a static nested class, it can be created without an OrderListBean instance, which
     * reflection-based mapping needs.
     */
    public static final class OrderDataBean {
        public String accept_pass;
        public String appoint_time;
        public int bid;
        public OrderBindCouriersBean  bind_couriers;
        /**
         * bonus is a String here but an int in the top-level order bean.
         */
        public String bonus;
        public String business_status;
        public int bussiness_id;
        public String buyer_email;
        public String cancel_status;
        public String chucan_error_name;
        public String chucan_push_time;
        public String city;
        public String complete_time;
        public String completion_time;
        public String count_down_time;
        public String courier_coordinate;
        public String courier_name;
        public String courier_tel;
        public String courier_uid;
        public String create_time;
        public int day_sn;
        public String default_discount;
        public String discount;
        public String dist;
        public String distance;
        public String expect_finish_time;
        public String expire_time_end;
        public ExportPlatformBean export_platform;
        public String freight;
        public String from;
        public int from_type;
        public String grab_time;
        public int id;
        public String is_cancelled;
        public int is_self_delivery;
        public int is_send_now;
        public String is_show_chucan_content;
        public String is_show_kc_button;
        public String item;
        public String kc_push_time;
        public String kc_report_time;
        public String kc_scene_type;
        public int last_time;
        public int logistics_status;
        public String meitui_status;
        public String not_on_time_reason_type;
        public String notify_time;
        public String on_time_status;
        public String orderConfirmTime;
        public List<OrderDistrBean> order_distr;
        public String order_no;
        public int order_pin_id;
        /**
         * Kept as a String, so compare it with equals rather than as a number.
         */
        public String order_status;
        public String order_status_color;
        public List<OrderStatusTailAfter> order_status_tail_after;
        public OrderStatusTailAfterTitle order_status_tail_after_title;
        public String order_status_text_color;
        public String order_taking;
        public String parent_from_type;
        public String payment_way;
        public String pickup_distance;
        public String pickup_time;
        public String plat_order_id;
        public String poiMealAssessmentTime;
        public String preparation_meal_complete;
        public String province;
        public String raise_fee;
        public String rcity;
        public String rdist;
        public List<OrderReceiveInfoBean> receive_info;
        public String receiver_address;
        public String receiver_address_door;
        public String receiver_coordinate;
        public String receiver_mobile;
        public String receiver_name;
        public String refund_status;
        public String remark;
        public String rprovince;
        public String send_pass;
        public int send_status;
        public String sender_address;
        public String sender_address_door;
        public String sender_coordinate;
        public String sender_mobile;
        public String sender_name;
        public String sf_order_id;
        public List<OrderShopDetailBean> shop_details;
        public String shop_name;
        public OrderShopPriceBean shop_price;
        public String status_name;
        public OrderStoreBean store;
        public String total_fee;
        public String trade_number;
        public int type;
        public String type_to;
        public int uid;
        /**
         * The only int money field here; its neighbour user_punish_fee is a float.
         */
        public int unpaid_price_fen;
        public float user_punish_fee;
        public String user_tel;
        public String weight;
    }

    /**
     * The paging values are plain ints that read as 0 when absent.
     */
    public int current_page;
    /**
     * Inside this class the simple name OrderDataBean resolves to the nested class, shadowing the
     * top-level bean of the same name in this package.
     */
    public List<OrderDataBean> data;
    public int last_page;
    public int per_page;
    public int total;
}
