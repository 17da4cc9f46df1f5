package com.brametix.chaojisong.model.bean;

import java.util.List;

public class CityDataBean {
    private List<CityDataBean> children;
    private String pickerViewText;
    private String name;

    public List<CityDataBean> getChildren() {
        return children;
    }

    public String getPickerViewText() {
        return pickerViewText;
    }

    public String getName() {
        return name;
    }

}
