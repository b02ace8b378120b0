/*
 * Serializable form for publishing a goods item, holding plain values with getters and setters and
 * no checks, so any field may be null or zero until set.
 */
package com.normeren.melrivia.activity.model;

import java.io.Serializable;
import java.util.List;

/**
 * 商品发布表单：标题、分类、主图、详情图、配送方式、运费和规格
 */
public class ReleaseGoodsInfo implements Serializable {

    private String productName;
    /**
     * 0 until set, the default for long.
     */
    private long categoryId;
    private String previewJson;
    private String description;
    private int limitDelivery;
    private int postageType;
    /**
     * A float, so this amount is binary floating point, unlike the BigDecimal prices of each
     * StoreStockSkuCreateDto.
     */
    private float postageValue;
    /**
     * Java serialization of this form needs each element to be Serializable, which
     * StoreStockSkuCreateDto is.
     */
    private List<StoreStockSkuCreateDto> storeStockSkuList;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getPreviewJson() {
        return previewJson;
    }

    public void setPreviewJson(String previewJson) {
        this.previewJson = previewJson;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getLimitDelivery() {
        return limitDelivery;
    }

    public void setLimitDelivery(int limitDelivery) {
        this.limitDelivery = limitDelivery;
    }

    public int getPostageType() {
        return postageType;
    }

    public void setPostageType(int postageType) {
        this.postageType = postageType;
    }

    public float getPostageValue() {
        return postageValue;
    }

    public void setPostageValue(float postageValue) {
        this.postageValue = postageValue;
    }

    public List<StoreStockSkuCreateDto> getStoreStockSkuList() {
        return storeStockSkuList;
    }

    public void setStoreStockSkuList(List<StoreStockSkuCreateDto> storeStockSkuList) {
        this.storeStockSkuList = storeStockSkuList;
    }
}
