/*
 * Feeds a list of city beans to a wheel picker: the item count is the list size, each item is
 * shown by its name, and an index outside the list yields an empty string instead of throwing.
 */
package com.brametix.chaojisong.ui.adapter;

import com.brametix.chaojisong.model.bean.ProvinceBean;

import java.util.List;

import com.contrarywind.adapter.WheelAdapter;

/**
 * Desc 城市数据的适配器
 */
public class CityAdapter implements WheelAdapter {
    private List<ProvinceBean.CityBean> cities;

    public CityAdapter(List<ProvinceBean.CityBean> cities) {
        this.cities = cities;
    }

    @Override
    public int getItemsCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int index) {
        if (index >= 0 && index < cities.size()) {
            return cities.get(index).getName();
        }
        return "";
    }

    @Override
    public int indexOf(Object value) {
        return cities.indexOf(value);
    }
}
