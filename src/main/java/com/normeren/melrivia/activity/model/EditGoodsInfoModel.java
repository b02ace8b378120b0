package com.normeren.melrivia.activity.model;

/**
 * A goods item as queryStoreStockByStockId answers it, for editing.
 */
public class EditGoodsInfoModel {
    private ProductSupplier productSupplier;
    private CategoryFamily categoryFamily;
    private Category category;
    private ExpressConf expressConf;

    public ProductSupplier getProductSupplier() {
        return productSupplier;
    }

    public void setProductSupplier(ProductSupplier productSupplier) {
        this.productSupplier = productSupplier;
    }

    public CategoryFamily getCategoryFamily() {
        return categoryFamily;
    }

    public void setCategoryFamily(CategoryFamily categoryFamily) {
        this.categoryFamily = categoryFamily;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public ExpressConf getExpressConf() {
        return expressConf;
    }

    public void setExpressConf(ExpressConf expressConf) {
        this.expressConf = expressConf;
    }

    public static class ProductSupplier {
        private String name;
        private String previewJson;
        private String description;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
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
    }

    public static class CategoryFamily {
        private String familyName;

        public String getFamilyName() {
            return familyName;
        }

        public void setFamilyName(String familyName) {
            this.familyName = familyName;
        }
    }

    public static class Category {
        private long id;
        private String name;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class ExpressConf {
        private int limitDelivery;
        private int postageType;
        private float postageValue;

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
    }
}
