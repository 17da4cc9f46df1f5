/*
 * A public int id and remark string, both set directly on the fields.
 */
package com.brametix.chaojisong.model.bean;

public class OrderParamBean {
    public int id;
    public String remark;

    public OrderParamBean() {
    }

}
