/*
 * Wraps one Store holding its name, phone and address parts.
 */
package com.normeren.melrivia.activity.model;

/**
 * The signed-in user's store as getStore answers it.
 */
public class StoreInfoModel {
    /**
     * Null until set, so getStore() must be checked before reading its fields.
     */
    private Store store;

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public static class Store {
        private String name;
        private String phone;
        /**
         * The address is kept as separate province, city, district and detail strings, each of
         * which may be null.
         */
        private String province;
        private String city;
        private String district;
        private String detail;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }
    }
}
