/*
 * A kind of item with a name, a remark hint and tags; selectType can be set but has no getter.
 */
package com.brametix.chaojisong.model.bean;

import java.util.List;

public class HelpBuyItemBean {
    private boolean selectType;
    private String name;
    private String remark_tip;
    private List<ItemTag> tags;

    public String getName() {
        return name;
    }

    public String getRemark_tip() {
        return remark_tip;
    }

    public List<ItemTag> getTags() {
        return tags;
    }

    public void setSelectType(boolean selectType) {
        this.selectType = selectType;
    }

    public static class ItemTag {
        private String name;

        public String getName() {
            return name;
        }

    }

}
