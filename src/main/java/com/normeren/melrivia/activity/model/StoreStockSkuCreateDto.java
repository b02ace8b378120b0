/*
 * Serializable SKU entry for publishing a goods item, with plain getters and setters and no
 * checks.
 */
package com.normeren.melrivia.activity.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 商品规格：名称、价格、优惠金额、返利百分比和规格图片
 */
public class StoreStockSkuCreateDto implements Serializable {

    private String normsValue;
    /**
     * BigDecimal keeps prices exact.
     */
    private BigDecimal skuPrice;
    private BigDecimal discountValue;
    /**
     * An Integer, so it may be null; unboxing a null into an int throws NullPointerException.
     */
    private Integer rebateRate;
    private String skuPicUrl;

    public String getNormsValue() {
        return normsValue;
    }

    public void setNormsValue(String normsValue) {
        this.normsValue = normsValue;
    }

    public BigDecimal getSkuPrice() {
        return skuPrice;
    }

    public void setSkuPrice(BigDecimal skuPrice) {
        this.skuPrice = skuPrice;
    }

    public BigDecimal getDiscountValue() {
        return discountValue;
    }

    public void setDiscountValue(BigDecimal discountValue) {
        this.discountValue = discountValue;
    }

    public Integer getRebateRate() {
        return rebateRate;
    }

    public void setRebateRate(Integer rebateRate) {
        this.rebateRate = rebateRate;
    }

    public String getSkuPicUrl() {
        return skuPicUrl;
    }

    public void setSkuPicUrl(String skuPicUrl) {
        this.skuPicUrl = skuPicUrl;
    }
}
