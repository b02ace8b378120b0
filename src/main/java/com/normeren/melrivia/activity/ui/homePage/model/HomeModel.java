/*
 * Model for the home activity: it keeps the HomePresenter it was given and adds no requests of its
 * own beyond what DisposableHolder provides.
 */
package com.normeren.melrivia.activity.ui.homePage.model;

import com.melrivia.base.baseCode.DisposableHolder;
import com.normeren.melrivia.activity.ui.homePage.HomeContract;
import com.normeren.melrivia.activity.ui.homePage.presenter.HomePresenter;

public class HomeModel extends DisposableHolder implements HomeContract.HomeModelContract{
    private HomePresenter presenter;

    public HomeModel(HomePresenter presenter) {
        this.presenter = presenter;
    }
}
