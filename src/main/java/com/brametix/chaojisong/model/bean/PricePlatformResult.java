/*
 * Pairs an order number with a list of platform entries, each exposing only its integer type.
 */
package com.brametix.chaojisong.model.bean;

import java.util.List;

public class PricePlatformResult {
    public String order_no;
    public List<PricePlatform> brand_list;

    public static class PricePlatform {
        private int type;

        public int getType() {
            return type;
        }
    }
}
