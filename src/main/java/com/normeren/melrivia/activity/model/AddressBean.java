package com.normeren.melrivia.activity.model;

import java.util.List;

/**
 * All districts: provinces, each with its cities, each with its districts.
 */
public class AddressBean {
    /**
     * Top of the tree. Each province nests its cities, and each city its districts, through
     * children.
     */
    private List<AddressProvinceBean> list;

    public List<AddressProvinceBean> getList() {
        return list;
    }

    public void setList(List<AddressProvinceBean> list) {
        this.list = list;
    }
}
