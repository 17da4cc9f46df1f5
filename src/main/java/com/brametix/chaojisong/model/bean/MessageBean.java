/*
 * One page of message items plus a per_page size. Each DataBean has an int id, title, link, banner
 * image string, int link_type and a creation time string, all read-only.
 */
package com.brametix.chaojisong.model.bean;

import java.util.List;

public class MessageBean {
    private List<DataBean> data;
    /**
     * Page size as an int, 0 when never set.
     */
    private int per_page;

    /**
     * An explicit no-arg constructor; data stays null and per_page 0 until filled.
     */
    public MessageBean() {
    }

    public List<DataBean> getData() {
        return data;
    }

    public int getPer_page() {
        return per_page;
    }

    public static class DataBean {
        private int id;
        private String title;
        private String link;
        private String banner;
        /**
         * An int tag kept separate from the link string and read on its own.
         */
        private int link_type;
        private String create_time;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }

        public String getBanner() {
            return banner;
        }

        public int getLink_type() {
            return link_type;
        }

        public String getCreate_time() {
            return create_time;
        }

    }

}
