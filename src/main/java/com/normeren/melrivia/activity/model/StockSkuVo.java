/*
 * One SKU of a goods item being edited: colour and picture URL in ProductSku, price in StockSku,
 * and a discount and rebate kept alongside.
 */
package com.normeren.melrivia.activity.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 编辑商品时服务端返回的一个规格
 */
public class StockSkuVo implements Serializable {

    private ProductSku productSku;
    private StockSku stockSku;
    /**
     * BigDecimal keeps decimal amounts exact.
     */
    private BigDecimal discountValue;
    /**
     * An Integer rather than int, so it is null when absent instead of 0.
     */
    private Integer rebate;

    public ProductSku getProductSku() {
        return productSku;
    }

    public void setProductSku(ProductSku productSku) {
        this.productSku = productSku;
    }

    public StockSku getStockSku() {
        return stockSku;
    }

    public void setStockSku(StockSku stockSku) {
        this.stockSku = stockSku;
    }

    public BigDecimal getDiscountValue() {
        return discountValue;
    }

    public void setDiscountValue(BigDecimal discountValue) {
        this.discountValue = discountValue;
    }

    public Integer getRebate() {
        return rebate;
    }

    public void setRebate(Integer rebate) {
        this.rebate = rebate;
    }

    /**
     * Serializable like the outer class, which Java serialization of a StockSkuVo needs for its
     * nested parts.
     */
    public static class ProductSku implements Serializable {
        private String color;
        private String skuPicUrl;

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getSkuPicUrl() {
            return skuPicUrl;
        }

        public void setSkuPicUrl(String skuPicUrl) {
            this.skuPicUrl = skuPicUrl;
        }
    }

    public static class StockSku implements Serializable {
        private BigDecimal skuPrice;

        public BigDecimal getSkuPrice() {
            return skuPrice;
        }

        public void setSkuPrice(BigDecimal skuPrice) {
            this.skuPrice = skuPrice;
        }
    }
}
