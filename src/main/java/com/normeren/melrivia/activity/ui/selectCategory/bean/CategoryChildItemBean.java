/*
 * A Serializable record that pairs its own id with a CategoryChildBean; the two ids are separate
 * values, so getId here is not the category's id.
 */
package com.normeren.melrivia.activity.ui.selectCategory.bean;

import java.io.Serializable;

/**
 * One category of a family.
 */
public class CategoryChildItemBean implements Serializable {
    private long id;
    private CategoryChildBean category;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public CategoryChildBean getCategory() {
        return category;
    }

    public void setCategory(CategoryChildBean category) {
        this.category = category;
    }
}
