/*
 * Network layer for the shop dashboard: each of the five fetch methods wraps a single ApiService
 * call in ObservableHelper.fetch, passing the built RequestParams, and returns the resulting
 * Observable unsubscribed. The QR-picture calls come back untyped, while store info, manage status
 * and amount info each come back in their own model type. The presenter chooses the params and
 * subscribes. Nothing here caches results or shares state between calls, so each subscription
 * depends on how ObservableHelper runs the request.
 */
package com.normeren.melrivia.activity.ui.homePage.model;

import com.melrivia.base.baseCode.DisposableHolder;
import com.melrivia.base.baseCode.bean.BaseObj;
import com.melrivia.base.net.request.RequestParams;
import com.normeren.melrivia.activity.b.ApiService;
import com.normeren.melrivia.activity.b.ObservableHelper;
import com.normeren.melrivia.activity.model.StoreAmountInfoMode;
import com.normeren.melrivia.activity.model.StoreInfoModel;
import com.normeren.melrivia.activity.model.StoreManageStatus;
import com.normeren.melrivia.activity.ui.homePage.ShopFragmentContract;
import com.normeren.melrivia.activity.ui.homePage.presenter.ShopPageFragemntPresenter;

import io.reactivex.Observable;

public class ShopFragmentModel extends DisposableHolder implements ShopFragmentContract.Model {
    /**
     * The presenter that builds this model; the fetch methods do not use it.
     */
    private ShopPageFragemntPresenter presenter;
    public ShopFragmentModel(ShopPageFragemntPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The store's mall QR picture is served by getStoreMallPic and comes back untyped.
     */
    @Override
    public Observable<BaseObj<Object>> fetchStoreMallPic(final RequestParams params) {
        return ObservableHelper.fetch(new ObservableHelper.ObservableSource<Object>() {
            @Override
            public Observable<BaseObj<Object>> apply(ApiService apiService) {
                return apiService.getStoreMallPic(params.build());
            }
        });
    }

    /**
     * The official-account QR picture is served by getOfficialAccountPic and comes back untyped.
     */
    @Override
    public Observable<BaseObj<Object>> fetchOfficialAccountPic(final RequestParams params) {
        return ObservableHelper.fetch(new ObservableHelper.ObservableSource<Object>() {
            @Override
            public Observable<BaseObj<Object>> apply(ApiService apiService) {
                return apiService.getOfficialAccountPic(params.build());
            }
        });
    }

    @Override
    public Observable<BaseObj<StoreInfoModel>> fetchStoreInfo(final RequestParams params) {
        return ObservableHelper.fetch(new ObservableHelper.ObservableSource<StoreInfoModel>() {
            @Override
            public Observable<BaseObj<StoreInfoModel>> apply(ApiService apiService) {
                return apiService.getStore(params.build());
            }
        });
    }

    @Override
    public Observable<BaseObj<StoreManageStatus>> fetchManageStatus(final RequestParams params) {
        return ObservableHelper.fetch(new ObservableHelper.ObservableSource<StoreManageStatus>() {
            @Override
            public Observable<BaseObj<StoreManageStatus>> apply(ApiService apiService) {
                return apiService.getManageStatus(params.build());
            }
        });
    }

    @Override
    public Observable<BaseObj<StoreAmountInfoMode>> fetchAmountInfo(final RequestParams params) {
        return ObservableHelper.fetch(new ObservableHelper.ObservableSource<StoreAmountInfoMode>() {
            @Override
            public Observable<BaseObj<StoreAmountInfoMode>> apply(ApiService apiService) {
                // The response is typed as StoreAmountInfoMode, so the homepage data must match
                // that model's fields to parse.
                return apiService.getHomepageData(params.build());
            }
        });
    }
}
