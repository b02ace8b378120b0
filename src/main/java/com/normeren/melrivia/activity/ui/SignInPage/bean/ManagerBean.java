/*
 * Holds the signed-in account's token, numeric ids and store-setup flags as a plain Serializable
 * bean whose getters and setters only read and write their fields, with no checks or derived
 * values.
 */
package com.normeren.melrivia.activity.ui.SignInPage.bean;

import java.io.Serializable;

//用户信息
public class ManagerBean implements Serializable{
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    /**
     * The three ids are boxed Long, so each reads as null until it is set, unlike the primitive
     * flags below, which start as false and 0; unboxing a null id into a long throws
     * NullPointerException.
     */
    private Long storeId;
    private Long suid;
    private Long bindStoreId;

    //是否有店铺
    private boolean haveOwnStore;

    //是否已选择分类
    private boolean haveChoseCategory;

    //当前的店铺审核状态
    private int auditStatus;

    //店铺信息是否已经填写完毕：true 已填写
    private boolean completeStoreInfo;

    public Long getSuid() {
        return suid;
    }

    public void setSuid(Long suid) {
        this.suid = suid;
    }

    public Long getBindStoreId() {
        return bindStoreId;
    }

    public void setBindStoreId(Long bindStoreId) {
        this.bindStoreId = bindStoreId;
    }

    public boolean isHaveOwnStore() {
        return haveOwnStore;
    }

    public void setHaveOwnStore(boolean haveOwnStore) {
        this.haveOwnStore = haveOwnStore;
    }

    public boolean isHaveChoseCategory() {
        return haveChoseCategory;
    }

    public void setHaveChoseCategory(boolean haveChoseCategory) {
        this.haveChoseCategory = haveChoseCategory;
    }

    /**
     * Returns 0 when the status was never set, since an int field starts at 0.
     */
    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public boolean isCompleteStoreInfo() {
        return completeStoreInfo;
    }

    public void setCompleteStoreInfo(boolean completeStoreInfo) {
        this.completeStoreInfo = completeStoreInfo;
    }
}
