/*
 * Holds a signed request as public strings; Gson maps the JSON key package onto packageValue,
 * since package is a reserved word and cannot be a field name.
 */
package com.brametix.chaojisong.model.bean;

import com.google.gson.annotations.SerializedName;

public class WechatDataBean {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String sign;
    @SerializedName("package")
    public String packageValue;
}
