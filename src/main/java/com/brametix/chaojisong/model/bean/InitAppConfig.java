package com.brametix.chaojisong.model.bean;

import java.util.List;

/**
 * Plain data holder; all fields are public and have no accessors.
 */
public class InitAppConfig{
    public String couriers_location_time;
    public String fetch_explain;
    public List<PlatformTypeIconBean> from_type_img;

    public int is_order_list_new;

    public int is_fetch;
}
