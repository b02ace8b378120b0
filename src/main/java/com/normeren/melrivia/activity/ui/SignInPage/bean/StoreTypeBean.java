package com.normeren.melrivia.activity.ui.SignInPage.bean;

import java.io.Serializable;
import java.util.List;

//店铺类型
public class StoreTypeBean implements Serializable{
    /**
     * Serializable only if Amount and each list element are too; Amount is an inner class, so it
     * would also drag in the outer instance.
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

    private List<StoreTypeDetailBean> storeType;

    /**
     * Fields have no accessors, so they can only be filled reflectively, for example by a JSON
     * parser.
     */
    public class Amount{
        private int minValue;
        private String name;
        private float rate;
        private int maxValue;
        private int count;
    }
}
