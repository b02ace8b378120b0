package com.melrivia.base.baseCode.inter;

/**
 * What a screen shows while it talks to the server: the HUD, errors, and the content states.
 */
public interface IView {

    /**
     * The bases ignore a second call while one HUD is showing.
     */
    void showHUD(String message);

    void dismissHUD();

    /**
     * @param type the server's code; "0" means there is nothing to tell the user
     */
    void showError(String msg, String type);

    void showNormal();

    void showLoading();

    void showEmptyView();

    void showError();
}
