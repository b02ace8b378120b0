package com.normeren.melrivia.activity.ui.homePage.presenter;

import com.melrivia.base.baseCode.BasePresenter;
import com.normeren.melrivia.activity.ui.homePage.HomeContract;
import com.normeren.melrivia.activity.ui.homePage.model.HomeModel;

/**
 * Presenter for the home screen; it only wires the view to a new HomeModel.
 */
public class HomePresenter  extends BasePresenter<HomeContract.Model, HomeContract.View>
									 implements HomeContract.Presenter {
    @Override
    public void attachView(HomeContract.View view) {
        // Attaching goes straight to the base class.
        super.attachView(view);
    }
    @Override
    protected HomeContract.Model createModel() {
        return new HomeModel(this);
    }
}
