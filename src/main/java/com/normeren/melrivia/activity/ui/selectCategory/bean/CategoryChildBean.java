package com.normeren.melrivia.activity.ui.selectCategory.bean;

import java.io.Serializable;

/**
 * A category or category family: its id and name, and the family name.
 */
public class CategoryChildBean implements Serializable {
    /**
     * Ids here are long, unlike the string ids of the store-type beans.
     */
    private long id;
    private String name;
    /**
     * familyName is carried next to name, so a category holds its family's name.
     */
    private String familyName;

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

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }
}
