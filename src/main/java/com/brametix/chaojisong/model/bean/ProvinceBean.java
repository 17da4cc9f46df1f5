/*
 * Models a three-level region tree, province to city to district, where each level carries a name
 * and the next level's list.
 */
package com.brametix.chaojisong.model.bean;

import java.util.List;

public class ProvinceBean {
    private String name;
    /**
     * Either list may be null when absent, since no shown code assigns it, so walk the levels with
     * null checks.
     */
    private List<CityBean> city;

    public String getName() {
        return name;
    }

    public List<CityBean> getCity() {
        return city;
    }

    public static class CityBean {
        private String name;
        private List<DistrictBean> district;

        public String getName() {
            return name;
        }

        public List<DistrictBean> getDistrict() {
            return district;
        }

        public static class DistrictBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
