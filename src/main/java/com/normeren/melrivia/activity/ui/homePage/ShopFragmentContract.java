package com.normeren.melrivia.activity.ui.homePage;

import com.melrivia.base.baseCode.bean.BaseObj;
import com.melrivia.base.baseCode.inter.IModel;
import com.melrivia.base.baseCode.inter.IPresenter;
import com.melrivia.base.baseCode.inter.IView;
import com.melrivia.base.net.request.RequestParams;
import com.normeren.melrivia.activity.model.StoreAmountInfoMode;
import com.normeren.melrivia.activity.model.StoreInfoModel;
import com.normeren.melrivia.activity.model.StoreManageStatus;

import io.reactivex.w;

/**
 * Contract for the shop fragment's view, model and presenter.
 */
public interface ShopFragmentContract {
    interface ShopFragmentViewContract extends IView {
        void showLoading();

        void showAmountInfo(StoreAmountInfoMode mode);

        void showStoreInfo(StoreInfoModel.Store store);

        void showManageStatus(StoreManageStatus status);
    }

    /**
     * Status and config come back untyped as BaseObj<Object>. Store info, manage status and amount
     * info each carry their own model type.
     */
    interface ShopFragmentModelContract extends IModel {
        w<BaseObj<Object>> fetchShopStatus(RequestParams params);

        w<BaseObj<Object>> fetchShopConfig(RequestParams params);

        w<BaseObj<StoreInfoModel>> fetchStoreInfo(RequestParams params);

        w<BaseObj<StoreManageStatus>> fetchManageStatus(RequestParams params);

        w<BaseObj<StoreAmountInfoMode>> fetchAmountInfo(RequestParams params);
    }

    /**
     * Presenter bound to ShopFragmentViewContract. Besides loading, refreshing and paging, it
     * handles the page's click, pull-up and retry actions.
     */
    interface Presenter extends IPresenter<ShopFragmentViewContract> {
        void setShopName(String shopName);

        void setShopOpen(boolean isOpen);

        void loadData();

        void refreshData();

        void loadMore();

        void onStoreClick();

        void onSettingsClick();

        void onAmountClick();

        void onManageClick();

        void onPullUp();

        void onRetry();
    }
}
