/*
 * Holds a rule value, a rule time and a list of types. Each type has a name, tags, type and url,
 * plus an add_select flag, which is the only value that can be changed.
 */
package com.brametix.chaojisong.model.bean;

import java.util.List;

public class AggregationSetBean {
    /**
     * A boxed Integer, so an absent value stays null instead of 0, and unboxing it without a check
     * throws.
     */
    private Integer the_rules;
    private int the_rules_time;
    private List<TypeListBean> type_list;

    public Integer getThe_rules() {
        return the_rules;
    }

    public int getThe_rules_time() {
        return the_rules_time;
    }

    public List<TypeListBean> getType_list() {
        return type_list;
    }

    public static class TypeListBean {
        private int add_select;
        private String name;
        private String tags;
        private String type;
        private String url;

        public int getAdd_select() {
            return add_select;
        }

        public String getName() {
            return name;
        }

        public String getTags() {
            return tags;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Lets a screen toggle an entry in place without rebuilding the list.
         */
        public void setAdd_select(int add_select) {
            this.add_select = add_select;
        }

    }

}
