/*
 * Feeds a list of province beans to a wheel picker: the item count is the list size, each item is
 * shown by its name, and an index outside the list yields an empty string.
 */
package com.brametix.chaojisong.ui.adapter;

import com.brametix.chaojisong.model.bean.ProvinceBean;

import java.util.List;

import com.contrarywind.adapter.WheelAdapter;

/**
 * Desc 省份数据的适配器
 */
public class ProvinceAdapter implements WheelAdapter {
    private List<ProvinceBean> provinces;

    public ProvinceAdapter(List<ProvinceBean> provinces) {
        this.provinces = provinces;
    }

    @Override
    public int getItemsCount() {
        return provinces.size();
    }

    @Override
    public Object getItem(int index) {
        if (index >= 0 && index < provinces.size()) {
            return provinces.get(index).getName();
        }
        return "";
    }

    @Override
    public int indexOf(Object value) {
        return provinces.indexOf(value);
    }
}
