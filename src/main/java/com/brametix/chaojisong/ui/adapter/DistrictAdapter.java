/*
 * Feeds a list of district beans to a wheel picker: the item count is the list size, each item is
 * shown by its name, and an index outside the list yields an empty string instead of throwing an
 * exception.
 */
package com.brametix.chaojisong.ui.adapter;

import com.brametix.chaojisong.model.bean.ProvinceBean;

import java.util.List;

import com.contrarywind.adapter.WheelAdapter;

/**
 * Desc 区域（县）数据的适配器
 */
public class DistrictAdapter implements WheelAdapter {
    private List<ProvinceBean.CityBean.DistrictBean> districts;

    public DistrictAdapter(List<ProvinceBean.CityBean.DistrictBean> districts) {
        this.districts = districts;
    }

    @Override
    public int getItemsCount() {
        return districts.size();
    }

    @Override
    public Object getItem(int index) {
        if (index >= 0 && index < districts.size()) {
            return districts.get(index).getName();
        }
        return "";
    }

    @Override
    public int indexOf(Object value) {
        return districts.indexOf(value);
    }
}
