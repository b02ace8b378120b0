package com.normeren.melrivia.activity.model;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * One district level (province, city or district) with the levels below it; the picker shows its
 * text.
 */
public class AddressProvinceBean implements IPickerViewData {
    private String id;
    private String text;
    /**
     * One type serves all three levels; only depth in the tree tells them apart.
     */
    private List<AddressProvinceBean> children;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<AddressProvinceBean> getChildren() {
        return children;
    }

    public void setChildren(List<AddressProvinceBean> children) {
        this.children = children;
    }

    @Override
    public String getPickerViewText() {
        return text;
    }
}
