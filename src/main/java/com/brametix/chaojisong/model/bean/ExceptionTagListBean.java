/*
 * One exception report as public fields: content, time, reporter name and avatar, order number and
 * status, an attachment, and tags that each hold only a name.
 */
package com.brametix.chaojisong.model.bean;

import java.util.List;

public class ExceptionTagListBean {
    public String exception_content;
    public List<tagBean> exception_tag;
    public String exception_time;
    public String name;
    public String order_no;
    public String order_status;
    public String exception_attachment;
    public String avatar;

    public static class tagBean {
        public String name;

    }

}
