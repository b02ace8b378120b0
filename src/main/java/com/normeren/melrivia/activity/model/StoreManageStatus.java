/*
 * Three boolean flags about the store's setup, each false until set.
 */
package com.normeren.melrivia.activity.model;

/**
 * What the store has completed: licence, address, and the whole check.
 */
public class StoreManageStatus {
    private boolean license;
    private boolean addressComplete;
    /**
     * Stored on its own, not computed from the other two flags.
     */
    private boolean checkAll;

    public boolean isLicense() {
        return license;
    }

    public void setLicense(boolean license) {
        this.license = license;
    }

    public boolean isAddressComplete() {
        return addressComplete;
    }

    public void setAddressComplete(boolean addressComplete) {
        this.addressComplete = addressComplete;
    }

    public boolean isCheckAll() {
        return checkAll;
    }

    public void setCheckAll(boolean checkAll) {
        this.checkAll = checkAll;
    }
}
