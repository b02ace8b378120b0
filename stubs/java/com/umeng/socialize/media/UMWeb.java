/* Stand-in for Umeng share's UMWeb: a web link to share with its title, thumbnail and description. */
package com.umeng.socialize.media;

import android.text.TextUtils;

public class UMWeb {
    private final String url;
    /**
     * Kept but never read or sent here.
     */
    private String title;
    private String description;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** Whether there is a link to send. */
    public boolean hasLink() {
        return !TextUtils.isEmpty(url);
    }
}
