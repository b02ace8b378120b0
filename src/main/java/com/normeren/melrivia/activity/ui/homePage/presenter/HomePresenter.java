/*
 * Home screen presenter whose whole behaviour comes from BasePresenter, apart from building its
 * model.
 */
package com.normeren.melrivia.activity.ui.homePage.presenter;

import com.melrivia.base.baseCode.BasePresenter;
import com.normeren.melrivia.activity.ui.homePage.HomeContract;
import com.normeren.melrivia.activity.ui.homePage.model.HomeModel;

public class HomePresenter  extends BasePresenter<HomeContract.HomeModelContract, HomeContract.HomeViewContract>
									 implements HomeContract.Presenter {
    /**
     * Only forwards to the base class, so attaching behaves exactly as in BasePresenter.
     */
    @Override
    public void attachView(HomeContract.HomeViewContract view) {
        super.attachView(view);
    }
    @Override
    protected HomeContract.HomeModelContract createModel() {
        // The model is given this presenter.
        return new HomeModel(this);
    }
}
