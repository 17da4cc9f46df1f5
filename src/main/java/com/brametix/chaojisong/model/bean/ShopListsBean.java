/*
 * One page of shops: the current and last page numbers and that page's Shop list.
 */
package com.brametix.chaojisong.model.bean;

import java.util.List;

public class ShopListsBean {
    public int current_page;
    public int last_page;
    public List<Shop> data;
}
