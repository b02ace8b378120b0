package com.normeren.melrivia.activity.model;

import java.util.List;

/**
 * One district level (province, city or district) with the levels below it.
 */
public class AddressProvinceBean {
    private String id;
    private String text;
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
}
