/*
 * Holds a money string, an integer recharge flag and a list of coupon rules with amounts, limits,
 * day counts and texts.
 */
package com.brametix.chaojisong.model.bean;

import java.util.List;

public class RechargeBean {
    public String money;
    public int is_recharge;
    public List<RechargeRuleData> coupon_rule;

    public static class RechargeRuleData {
        public int coupon_type;
        public String type_name;
        /**
         * These are doubles, so arithmetic on them carries binary rounding, unlike the string
         * money above.
         */
        public double fee;
        public double max;
        public double discount;
        public int day_count;
        public String city_name;
        public String usemsg;
        public String str_rule;
        public String number;
        public boolean isShow;
    }
}
