/*
 * A plain mutable holder of eleven string fields: province, city and district each as an id plus a
 * name, a detail address, and a store type and a sub-type each as a name plus an id. It has
 * accessors only and no validation, and every field starts as null.
 */
package com.normeren.melrivia.activity.ui.SignInPage.bean;

/**
 * The store's address and type as the store-info screen collects them; convertToPlatformDistrict
 * answers the platform's province, city and district.
 */
public class StoreInfoBean {
    /**
     * An id and its display name are separate fields, so setting one leaves its partner unchanged;
     * keeping a province's id and name in step is the caller's job.
     */
    private String provinceId;
    private String province;
    private String cityId;
    private String city;
    private String districtId;
    private String district;
    /**
     * A free-text address line, stored as given with no check against the chosen district.
     */
    private String detailAddress;
    /**
     * The sub-type pair (storeTypeChild and storeTypeChildId) is stored beside the parent pair and
     * never checked against it, so nothing here ensures the child belongs to the chosen type.
     */
    private String storeType;
    private String storeTypeId;
    private String storeTypeChild;
    private String storeTypeChildId;

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getStoreType() {
        return storeType;
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    public void setStoreTypeId(String storeTypeId) {
        this.storeTypeId = storeTypeId;
    }

    public String getStoreTypeChild() {
        return storeTypeChild;
    }

    public void setStoreTypeChild(String storeTypeChild) {
        this.storeTypeChild = storeTypeChild;
    }

    public String getStoreTypeChildId() {
        return storeTypeChildId;
    }

    public void setStoreTypeChildId(String storeTypeChildId) {
        this.storeTypeChildId = storeTypeChildId;
    }
}
