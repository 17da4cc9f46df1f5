/*
 * A description and a list of appeal items, each with a name, an original price and an expected
 * price.
 */
package com.brametix.chaojisong.model.bean;

import java.util.List;

public class HllBillAppealDescBean {
    private List<AppealList> appeal_list;
    private String desc;

    public List<AppealList> getAppeal_list() {
        return appeal_list;
    }

    public String getDesc() {
        return desc;
    }

    public static class AppealList {
        private String name;
        /**
         * Integer amounts whose _fen suffix marks hundredths, so 1250 reads as 12.50.
         */
        private int expect_fen;
        private int ori_price_fen;

        public String getName() {
            return name;
        }

        public int getExpect_fen() {
            return expect_fen;
        }

        public int getOri_price_fen() {
            return ori_price_fen;
        }

    }

}
