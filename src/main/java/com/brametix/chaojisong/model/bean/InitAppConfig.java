/*
 * Plain holder of start-up settings read through public fields; with Gson mapping, each field name
 * must match its JSON key exactly, since no annotations rename them.
 */
package com.brametix.chaojisong.model.bean;

import java.util.List;

public class InitAppConfig{
    public String couriers_location_time;
    public String fetch_explain;
    public List<PlatformTypeIconBean> from_type_img;

    public int is_order_list_new;

    public int is_fetch;
    public int is_compensation_orders;
    public int is_kc_report;
    public String kc_report_title;
    public int roll_order_msg_time;
}
