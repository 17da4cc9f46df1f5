/*
 * One appeal record: number, status, type, times and text descriptions, plus two nested
 * description objects. Only des and handle_des have setters, so a caller can attach or replace
 * them later. The plain desc and handle_desc strings sit alongside the structured objects, and
 * nothing here keeps the two forms consistent.
 */
package com.brametix.chaojisong.model.bean;

public class HllBillAppealBean {
    private HllBillAppealHandleDescBean handle_des;
    private HllBillAppealDescBean des;
    private int status;
    private String handle_time;
    private String appeal_no;
    private String appeal_time;
    private String desc;
    private String handle_desc;
    private int type;

    public HllBillAppealHandleDescBean getHandle_des() {
        return handle_des;
    }

    public HllBillAppealDescBean getDes() {
        return des;
    }

    public int getStatus() {
        return status;
    }

    public String getHandle_time() {
        return handle_time;
    }

    public String getAppeal_no() {
        return appeal_no;
    }

    public String getAppeal_time() {
        return appeal_time;
    }

    public String getDesc() {
        return desc;
    }

    public String getHandle_desc() {
        return handle_desc;
    }

    public int getType() {
        return type;
    }

    public void setDes(HllBillAppealDescBean des) {
        this.des = des;
    }

    public void setHandle_des(HllBillAppealHandleDescBean handle_des) {
        this.handle_des = handle_des;
    }

}
