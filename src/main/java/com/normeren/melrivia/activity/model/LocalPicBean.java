/*
 * Local picture whose path is set in the constructor, with a selected flag that starts false and a
 * sort number that starts at 0.
 */
package com.normeren.melrivia.activity.model;

import java.io.Serializable;

/**
 * 本地图片：路径、是否选中和选中序号
 */
public class LocalPicBean implements Serializable {

    /**
     * Public with no setter, so the field itself can still be reassigned.
     */
    public String path;
    private boolean select;
    private int sort;

    public LocalPicBean(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
