/*
 * A Serializable tree node for store types: each node has an id and display text, and children
 * holds its sub-types as nodes of the same class, so a whole tree serializes together.
 */
package com.normeren.melrivia.activity.ui.SignInPage.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One store type with its sub-types.
 */
public class StoreTypeDetailBean implements Serializable {
    private String id;
    private String text;
    /**
     * Null until set, so callers must check it before iterating a node that may have no sub-types.
     */
    private List<StoreTypeDetailBean> children;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<StoreTypeDetailBean> getChildren() {
        return children;
    }

    public void setChildren(List<StoreTypeDetailBean> children) {
        this.children = children;
    }
}
