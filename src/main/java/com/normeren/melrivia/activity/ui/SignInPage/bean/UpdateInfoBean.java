package com.normeren.melrivia.activity.ui.SignInPage.bean;

/**
 * The versions the server offers: the app version (and the oldest one still allowed) and the web
 * pages' version, each with its message.
 */
public class UpdateInfoBean {
    /**
     * Versions are held as strings; comparing them is up to the caller.
     */
    private String appVersion;
    private String forceAppVersion;
    private String appMessage;
    /**
     * The web version and its message are kept apart from the app's, so each can change on its
     * own.
     */
    private String webVersion;
    private String webMessage;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getForceAppVersion() {
        return forceAppVersion;
    }

    public void setForceAppVersion(String forceAppVersion) {
        this.forceAppVersion = forceAppVersion;
    }

    public String getAppMessage() {
        return appMessage;
    }

    public void setAppMessage(String appMessage) {
        this.appMessage = appMessage;
    }

    public String getWebVersion() {
        return webVersion;
    }

    public void setWebVersion(String webVersion) {
        this.webVersion = webVersion;
    }

    public String getWebMessage() {
        return webMessage;
    }

    public void setWebMessage(String webMessage) {
        this.webMessage = webMessage;
    }
}
