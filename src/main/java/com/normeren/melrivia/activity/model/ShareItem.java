package com.normeren.melrivia.activity.model;

/**
 * One entry of the share dialog: its title and icon resources.
 */
public class ShareItem {
    /**
     * title is a string resource id and icon a drawable resource id.
     */
    private int title;
    private int icon;

    public ShareItem(int title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public int getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
