/*
 * Carries a store-type list together with one Amount record, both plain fields that are set and
 * read only through their accessors.
 */
package com.normeren.melrivia.activity.ui.SignInPage.bean;

import java.io.Serializable;
import java.util.List;

//店铺类型
public class StoreTypeBean implements Serializable{
    /**
     * Serializable, as Amount and each list element are too.
     */
    private Amount amount;

    public Amount getAmount() {
        return amount;
    }

    public void setAmount(Amount amount) {
        this.amount = amount;
    }

    public List<StoreTypeDetailBean> getStoreType() {
        return storeType;
    }

    public void setStoreType(List<StoreTypeDetailBean> storeType) {
        this.storeType = storeType;
    }

    /**
     * The getter returns this field's reference as stored, and it is null until setStoreType is
     * called.
     */
    private List<StoreTypeDetailBean> storeType;

    /**
     * Static, so an Amount can be built without a StoreTypeBean instance; its five fields are
     * private and this class gives them no accessors.
     */
    public static class Amount implements Serializable{
        private int minValue;
        private String name;
        private float rate;
        private int maxValue;
        private int count;
    }
}
