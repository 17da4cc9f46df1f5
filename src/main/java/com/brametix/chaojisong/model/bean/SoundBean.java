/*
 * Groups sound notification settings with their preview sources. SettingBean keeps, for each order
 * event (new, send, accept, reach, doing, done, cancel, reminder, transfer, the home variants,
 * shop unbind, time-out and balance), an int flag plus an int prefix and a prefix name string;
 * three events also carry print and sms ints. PreviewBean keeps one source string per event.
 * Nothing here converts or checks the ints, so callers get 0 for any unset value.
 */
package com.brametix.chaojisong.model.bean;

public class SoundBean {
    /**
     * Public and also behind getSetting, so both routes share one reference; it can be replaced
     * directly, unlike preview.
     */
    public SettingBean setting;
    /**
     * Private with no setter, so it is null unless the object was filled from outside.
     */
    private PreviewBean preview;

    public SettingBean getSetting() {
        return setting;
    }

    public PreviewBean getPreview() {
        return preview;
    }

    /**
     * Every field except is_open is private and getter-only; values are raw ints and strings, so
     * an unset int reads 0 and an unset name reads null.
     */
    public static class SettingBean {
        private int id;
        /**
         * The only public field here, and it has no getter, so callers read and write it directly.
         */
        public int is_open;
        /**
         * A plain int, separate from the is_balance_enough flag and its prefix; the print and sms
         * choices for balance are is_balance_print and is_balance_sms.
         */
        private int balance;
        /**
         * From here to is_balance_enough there is one int per event, and each name is the stem
         * that the prefix fields and preview sources reuse.
         */
        private int is_new;
        private int is_send;
        private int is_accept;
        private int is_reach;
        private int is_doing;
        private int is_done;
        /**
         * Has no matching prefix pair; the cancel prefix below is named is_cancel_prefix, while
         * the preview source keeps the full name is_logistics_cancel_src.
         */
        private int is_logistics_cancel;
        /**
         * Long stems are reused verbatim in the prefix and preview names, so a rename must touch
         * all three places.
         */
        private int is_user_order_customer_reminder;
        private int is_courier_transfer_of_order;
        private int is_courier_transfer_of_order_grab;
        /**
         * The home variants mirror accept, cancel, doing, done and reach, each with its own prefix
         * pair and preview source.
         */
        private int is_home_accept;
        private int is_home_cancel;
        private int is_home_doing;
        private int is_home_done;
        private int is_home_reach;
        private int is_shop_unbind;
        /**
         * Its print and sms companions and the separate time_out value sit at the end of the
         * class.
         */
        private int is_time_out;
        private int is_balance_enough;
        /**
         * Each prefix pair is an int followed by a name string; the two are independent and
         * nothing here keeps them in step.
         */
        private int is_new_prefix;
        private String is_new_prefix_name;
        private int is_send_prefix;
        private String is_send_prefix_name;
        private int is_accept_prefix;
        private String is_accept_prefix_name;
        private int is_reach_prefix;
        private String is_reach_prefix_name;
        private int is_doing_prefix;
        private String is_doing_prefix_name;
        private int is_done_prefix;
        private String is_done_prefix_name;
        /**
         * No is_cancel flag exists, so code that pairs prefixes with flags by name must map this
         * one by hand.
         */
        private int is_cancel_prefix;
        private String is_cancel_prefix_name;
        private int is_user_order_customer_reminder_prefix;
        private String is_user_order_customer_reminder_prefix_name;
        private int is_courier_transfer_of_order_prefix;
        private String is_courier_transfer_of_order_prefix_name;
        private int is_courier_transfer_of_order_grab_prefix;
        private String is_courier_transfer_of_order_grab_prefix_name;
        private int is_home_accept_prefix;
        private String is_home_accept_prefix_name;
        private int is_home_cancel_prefix;
        private String is_home_cancel_prefix_name;
        private int is_home_doing_prefix;
        private String is_home_doing_prefix_name;
        private int is_home_done_prefix;
        private String is_home_done_prefix_name;
        private int is_home_reach_prefix;
        private String is_home_reach_prefix_name;
        private int is_shop_unbind_prefix;
        private String is_shop_unbind_prefix_name;
        private int is_time_out_prefix;
        private String is_time_out_prefix_name;
        /**
         * Named after is_balance_enough, unlike the print and sms fields, which use is_balance.
         */
        private int is_balance_enough_prefix;
        private String is_balance_enough_prefix_name;
        /**
         * Only time-out, shop unbind and balance have these print and sms ints; other events have
         * none.
         */
        private int is_time_out_print;
        private int is_time_out_sms;
        private int is_shop_unbind_print;
        private int is_shop_unbind_sms;
        private int is_balance_print;
        private int is_balance_sms;
        /**
         * An int separate from the is_time_out flag; the preview source for time-out is
         * time_out_src, matching this name.
         */
        private int time_out;

        /**
         * Each getter returns its field unchanged, with no conversion to boolean, so callers
         * decide what nonzero means.
         */
        public int getId() {
            return id;
        }

        public int getBalance() {
            return balance;
        }

        public int getIs_new() {
            return is_new;
        }

        public int getIs_send() {
            return is_send;
        }

        public int getIs_accept() {
            return is_accept;
        }

        public int getIs_reach() {
            return is_reach;
        }

        public int getIs_doing() {
            return is_doing;
        }

        public int getIs_done() {
            return is_done;
        }

        /**
         * The only flag getter whose event has no prefix getter of the same stem.
         */
        public int getIs_logistics_cancel() {
            return is_logistics_cancel;
        }

        public int getIs_user_order_customer_reminder() {
            return is_user_order_customer_reminder;
        }

        public int getIs_courier_transfer_of_order() {
            return is_courier_transfer_of_order;
        }

        public int getIs_courier_transfer_of_order_grab() {
            return is_courier_transfer_of_order_grab;
        }

        public int getIs_home_accept() {
            return is_home_accept;
        }

        public int getIs_home_cancel() {
            return is_home_cancel;
        }

        public int getIs_home_doing() {
            return is_home_doing;
        }

        public int getIs_home_done() {
            return is_home_done;
        }

        public int getIs_home_reach() {
            return is_home_reach;
        }

        public int getIs_shop_unbind() {
            return is_shop_unbind;
        }

        /**
         * Returns the flag; the time_out value has its own getter, getTime_out.
         */
        public int getIs_time_out() {
            return is_time_out;
        }

        public int getIs_balance_enough() {
            return is_balance_enough;
        }

        public int getIs_new_prefix() {
            return is_new_prefix;
        }

        /**
         * Null when unset, unlike the int prefix beside it, which reads 0.
         */
        public String getIs_new_prefix_name() {
            return is_new_prefix_name;
        }

        public int getIs_send_prefix() {
            return is_send_prefix;
        }

        public String getIs_send_prefix_name() {
            return is_send_prefix_name;
        }

        public int getIs_accept_prefix() {
            return is_accept_prefix;
        }

        public String getIs_accept_prefix_name() {
            return is_accept_prefix_name;
        }

        public int getIs_reach_prefix() {
            return is_reach_prefix;
        }

        public String getIs_reach_prefix_name() {
            return is_reach_prefix_name;
        }

        public int getIs_doing_prefix() {
            return is_doing_prefix;
        }

        public String getIs_doing_prefix_name() {
            return is_doing_prefix_name;
        }

        public int getIs_done_prefix() {
            return is_done_prefix;
        }

        public String getIs_done_prefix_name() {
            return is_done_prefix_name;
        }

        /**
         * Has no flag getter of the same stem; the closest is getIs_logistics_cancel.
         */
        public int getIs_cancel_prefix() {
            return is_cancel_prefix;
        }

        public String getIs_cancel_prefix_name() {
            return is_cancel_prefix_name;
        }

        public int getIs_user_order_customer_reminder_prefix() {
            return is_user_order_customer_reminder_prefix;
        }

        public String getIs_user_order_customer_reminder_prefix_name() {
            return is_user_order_customer_reminder_prefix_name;
        }

        public int getIs_courier_transfer_of_order_prefix() {
            return is_courier_transfer_of_order_prefix;
        }

        public String getIs_courier_transfer_of_order_prefix_name() {
            return is_courier_transfer_of_order_prefix_name;
        }

        public int getIs_courier_transfer_of_order_grab_prefix() {
            return is_courier_transfer_of_order_grab_prefix;
        }

        public String getIs_courier_transfer_of_order_grab_prefix_name() {
            return is_courier_transfer_of_order_grab_prefix_name;
        }

        public int getIs_home_accept_prefix() {
            return is_home_accept_prefix;
        }

        public String getIs_home_accept_prefix_name() {
            return is_home_accept_prefix_name;
        }

        public int getIs_home_cancel_prefix() {
            return is_home_cancel_prefix;
        }

        public String getIs_home_cancel_prefix_name() {
            return is_home_cancel_prefix_name;
        }

        public int getIs_home_doing_prefix() {
            return is_home_doing_prefix;
        }

        public String getIs_home_doing_prefix_name() {
            return is_home_doing_prefix_name;
        }

        public int getIs_home_done_prefix() {
            return is_home_done_prefix;
        }

        public String getIs_home_done_prefix_name() {
            return is_home_done_prefix_name;
        }

        public int getIs_home_reach_prefix() {
            return is_home_reach_prefix;
        }

        public String getIs_home_reach_prefix_name() {
            return is_home_reach_prefix_name;
        }

        public int getIs_shop_unbind_prefix() {
            return is_shop_unbind_prefix;
        }

        public String getIs_shop_unbind_prefix_name() {
            return is_shop_unbind_prefix_name;
        }

        public int getIs_time_out_prefix() {
            return is_time_out_prefix;
        }

        public String getIs_time_out_prefix_name() {
            return is_time_out_prefix_name;
        }

        public int getIs_balance_enough_prefix() {
            return is_balance_enough_prefix;
        }

        public String getIs_balance_enough_prefix_name() {
            return is_balance_enough_prefix_name;
        }

        /**
         * These six getters are the only print and sms choices in the class.
         */
        public int getIs_time_out_print() {
            return is_time_out_print;
        }

        public int getIs_time_out_sms() {
            return is_time_out_sms;
        }

        public int getIs_shop_unbind_print() {
            return is_shop_unbind_print;
        }

        public int getIs_shop_unbind_sms() {
            return is_shop_unbind_sms;
        }

        public int getIs_balance_print() {
            return is_balance_print;
        }

        public int getIs_balance_sms() {
            return is_balance_sms;
        }

        /**
         * Reads time_out, not is_time_out.
         */
        public int getTime_out() {
            return time_out;
        }
    }

    /**
     * One source string per event, named as the stem plus _src; none is checked or parsed here,
     * and each is null when unset.
     */
    public static class PreviewBean {
        private String is_new_src;
        private String is_send_src;
        private String is_accept_src;
        private String is_reach_src;
        private String is_doing_src;
        private String is_done_src;
        /**
         * Keeps the logistics stem even though the matching prefix uses is_cancel.
         */
        private String is_logistics_cancel_src;
        private String is_user_order_customer_reminder_src;
        private String is_courier_transfer_of_order_src;
        private String is_courier_transfer_of_order_grab_src;
        private String is_home_accept_src;
        private String is_home_cancel_src;
        private String is_home_doing_src;
        private String is_home_done_src;
        private String is_home_reach_src;
        private String is_shop_unbind_src;
        /**
         * Uses the is_balance_enough stem, matching the flag rather than the balance int.
         */
        private String is_balance_enough_src;
        /**
         * Lacks the is_ prefix, matching the time_out int rather than the is_time_out flag.
         */
        private String time_out_src;

        /**
         * These getters return the stored strings unchanged.
         */
        public String getIs_new_src() {
            return is_new_src;
        }

        public String getIs_send_src() {
            return is_send_src;
        }

        public String getIs_accept_src() {
            return is_accept_src;
        }

        public String getIs_reach_src() {
            return is_reach_src;
        }

        public String getIs_doing_src() {
            return is_doing_src;
        }

        public String getIs_done_src() {
            return is_done_src;
        }

        public String getIs_logistics_cancel_src() {
            return is_logistics_cancel_src;
        }

        public String getIs_user_order_customer_reminder_src() {
            return is_user_order_customer_reminder_src;
        }

        public String getIs_courier_transfer_of_order_src() {
            return is_courier_transfer_of_order_src;
        }

        public String getIs_courier_transfer_of_order_grab_src() {
            return is_courier_transfer_of_order_grab_src;
        }

        public String getIs_home_accept_src() {
            return is_home_accept_src;
        }

        public String getIs_home_cancel_src() {
            return is_home_cancel_src;
        }

        public String getIs_home_doing_src() {
            return is_home_doing_src;
        }

        public String getIs_home_done_src() {
            return is_home_done_src;
        }

        public String getIs_home_reach_src() {
            return is_home_reach_src;
        }

        public String getIs_shop_unbind_src() {
            return is_shop_unbind_src;
        }

        public String getIs_balance_enough_src() {
            return is_balance_enough_src;
        }

        /**
         * The one preview getter whose name lacks is_.
         */
        public String getTime_out_src() {
            return time_out_src;
        }
    }
}
