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

import io.reactivex.w;

/**
 * Each fetch wraps one ApiService call in ObservableHelper.fetch. params.build() runs only when
 * the source's apply is invoked, not when the fetch method is called. params is final so the
 * anonymous source can capture it.
 */
public class ShopFragmentModel extends DisposableHolder implements ShopFragmentContract.ShopFragmentModelContract {
    private ShopPageFragemntPresenter presenter;
    public ShopFragmentModel(ShopPageFragemntPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Shop status is served by getStoreMallPic and comes back untyped.
     */
    @Override
    public w<BaseObj<Object>> fetchShopStatus(final RequestParams params) {
        return ObservableHelper.fetch(new ObservableHelper.ObservableSource<Object>() {
            @Override
            public w<BaseObj<Object>> apply(ApiService apiService) {
                return apiService.getStoreMallPic(params.build());
            }
        });
    }

    /**
     * Shop config is served by getOfficialAccountPic and comes back untyped.
     */
    @Override
    public w<BaseObj<Object>> fetchShopConfig(final RequestParams params) {
        return ObservableHelper.fetch(new ObservableHelper.ObservableSource<Object>() {
            @Override
            public w<BaseObj<Object>> apply(ApiService apiService) {
                return apiService.getOfficialAccountPic(params.build());
            }
        });
    }

    /**
     * Store info is served by getStore and is typed as StoreInfoModel.
     */
    @Override
    public w<BaseObj<StoreInfoModel>> fetchStoreInfo(final RequestParams params) {
        return ObservableHelper.fetch(new ObservableHelper.ObservableSource<StoreInfoModel>() {
            @Override
            public w<BaseObj<StoreInfoModel>> apply(ApiService apiService) {
                return apiService.getStore(params.build());
            }
        });
    }

    @Override
    public w<BaseObj<StoreManageStatus>> fetchManageStatus(final RequestParams params) {
        return ObservableHelper.fetch(new ObservableHelper.ObservableSource<StoreManageStatus>() {
            @Override
            public w<BaseObj<StoreManageStatus>> apply(ApiService apiService) {
                return apiService.getManageStatus(params.build());
            }
        });
    }

    /**
     * Amount info is served by getHomepageData.
     */
    @Override
    public w<BaseObj<StoreAmountInfoMode>> fetchAmountInfo(final RequestParams params) {
        return ObservableHelper.fetch(new ObservableHelper.ObservableSource<StoreAmountInfoMode>() {
            @Override
            public w<BaseObj<StoreAmountInfoMode>> apply(ApiService apiService) {
                return apiService.getHomepageData(params.build());
            }
        });
    }
}
