/*
 * Public fields: price, date and text strings plus a list of platform entries.
 */
package com.brametix.chaojisong.model.bean;

import java.util.List;

public class OrderDistrBean {
    public String ps_price;
    public String ps_date;
    public List<OrderDistrListPlatBean> ps_list_plat;
    public String ps_str;

}
