/*
 * Mutable width and height pair. Both start at 0, and the setters accept any int without checks.
 */
package com.brivinex.wisdom.activity.qiakr_lib_manager.model;

/**
 * The model class for width and height.
 */
public class Size {

    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

}
