/*
 * Model for the home fragment: checkToken wraps the ApiService login-account request in
 * ObservableHelper.fetch and returns the Observable, which the presenter subscribes to in order to
 * learn whether the stored token is still accepted.
 */
package com.normeren.melrivia.activity.ui.homePage.model;

import com.melrivia.base.baseCode.DisposableHolder;
import com.melrivia.base.baseCode.bean.BaseObj;
import com.melrivia.base.net.request.RequestParams;
import com.normeren.melrivia.activity.b.ApiService;
import com.normeren.melrivia.activity.b.ObservableHelper;
import com.normeren.melrivia.activity.ui.homePage.HomeFragmentContract;
import com.normeren.melrivia.activity.ui.homePage.presenter.HomeFragmentPresenter;

import io.reactivex.Observable;

public class HomeFragmentModel extends DisposableHolder implements HomeFragmentContract.Model {
    private HomeFragmentPresenter presenter;

    public HomeFragmentModel(HomeFragmentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Observable<BaseObj<Object>> checkToken(final RequestParams params) {
        return ObservableHelper.fetch(new ObservableHelper.ObservableSource<Object>() {
            @Override
            public Observable<BaseObj<Object>> apply(ApiService apiService) {
                // params.build() runs only when apply is invoked, so the request parameters are
                // read then, not when checkToken is called.
                return apiService.getLoginAccount(params.build());
            }
        });
    }
}
