/*
 * Groups two lists that arrive together: member levels, each with its own list of purchasable
 * types, and a separate list of member_second entries. The outer getters return the stored lists,
 * so either may be null when absent, and changes to a returned list change this object. Only
 * MemberTypeListBean.selected has a setter, so it is the one field a caller can change after
 * loading.
 */
package com.brametix.chaojisong.model.bean;

import java.util.List;

public class MemberListResult {
    private List<MemberListBean> member_list;
    private List<MemberSecondBean> member_second;

    public List<MemberListBean> getMember_list() {
        return member_list;
    }

    public List<MemberSecondBean> getMember_second() {
        return member_second;
    }

    /**
     * One member level: its name, an int is_current flag and the types offered under that level.
     */
    public static class MemberListBean {
        /**
         * Kept as an int, so callers compare it to a number rather than test it as a boolean.
         */
        private int is_current;
        private List<MemberTypeListBean> member_type_list;
        private String member_level_name;

        public int getIs_current() {
            return is_current;
        }

        public List<MemberTypeListBean> getMember_type_list() {
            return member_type_list;
        }

        public String getMember_level_name() {
            return member_level_name;
        }

        /**
         * One purchasable type within a level; fee, first_fee and discount_fee are strings, so any
         * arithmetic on them needs parsing first.
         */
        public static class MemberTypeListBean {
            private String fee;
            /**
             * An int kept apart from the string first_fee; the two are read independently and
             * nothing here ties them together.
             */
            private int first;
            private String first_fee;
            private String remark;
            private boolean finishSale;
            /**
             * The one mutable field. setSelected lets a caller mark a choice in place without
             * rebuilding the list, and a caller that allows one choice must clear the others
             * itself.
             */
            private boolean selected;
            private String discount_fee;
            private int id;
            private int level;
            private String type_text;

            public String getFee() {
                return fee;
            }

            public int getFirst() {
                return first;
            }

            public String getFirst_fee() {
                return first_fee;
            }

            public String getRemark() {
                return remark;
            }

            public boolean isFinishSale() {
                return finishSale;
            }

            public boolean isSelected() {
                return selected;
            }

            public String getDiscount_fee() {
                return discount_fee;
            }

            public int getId() {
                return id;
            }

            public int getLevel() {
                return level;
            }

            public String getType_text() {
                return type_text;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

        }

    }

    /**
     * One member_second entry, with fee, discount, discount_fee and end_data as strings,
     * pay_status and id as ints, and a finishSale flag; all of it is read-only.
     */
    public static class MemberSecondBean {
        private String fee;
        private int pay_status;
        private String discount;
        private String discount_fee;
        private String end_data;
        private int id;
        private String number;
        private boolean finishSale;

        public String getFee() {
            return fee;
        }

        public int getPay_status() {
            return pay_status;
        }

        public String getDiscount() {
            return discount;
        }

        public String getDiscount_fee() {
            return discount_fee;
        }

        public String getEnd_data() {
            return end_data;
        }

        public int getId() {
            return id;
        }

        public String getNumber() {
            return number;
        }

        public boolean isFinishSale() {
            return finishSale;
        }

    }

}
