package com.normeren.melrivia.activity.ui.homePage;

import com.melrivia.base.baseCode.bean.BaseObj;
import com.melrivia.base.baseCode.inter.IModel;
import com.melrivia.base.baseCode.inter.IPresenter;
import com.melrivia.base.baseCode.inter.IView;
import com.melrivia.base.net.request.RequestParams;
import com.normeren.melrivia.activity.model.StoreAmountInfoMode;
import com.normeren.melrivia.activity.model.StoreInfoModel;
import com.normeren.melrivia.activity.model.StoreManageStatus;

import io.reactivex.Observable;

/**
 * Contract for the shop fragment's view, model and presenter.
 */
public interface ShopFragmentContract {
    interface View extends IView {
        void showLoading();

        void showAmountInfo(StoreAmountInfoMode mode);

        void showStoreInfo(StoreInfoModel.Store store);

        void showManageStatus(StoreManageStatus status);

        void onStoreSettingOpened();
    }

    /**
     * The two QR pictures come back untyped as BaseObj<Object>. Store info, manage status and amount
     * info each carry their own model type.
     */
    interface Model extends IModel {
        Observable<BaseObj<Object>> fetchStoreMallPic(RequestParams params);

        Observable<BaseObj<Object>> fetchOfficialAccountPic(RequestParams params);

        Observable<BaseObj<StoreInfoModel>> fetchStoreInfo(RequestParams params);

        Observable<BaseObj<StoreManageStatus>> fetchManageStatus(RequestParams params);

        Observable<BaseObj<StoreAmountInfoMode>> fetchAmountInfo(RequestParams params);
    }

    /**
     * Presenter bound to View: loads the dashboard's figures, opens the store-owner pages and shows
     * the QR codes to share.
     */
    interface Presenter extends IPresenter<View> {
        void requestShareQrCode();

        void requestStoreQrCode();

        void requestStoreInfo();

        void requestManageStatus();

        void requestAmountInfo();

        void openSpreadMemberPage();

        void openStoreSettingPage();

        void openMemberListPage();

        void openRedPacketPage();

        void refreshFunctions(boolean license);

        void saveQrImage(String imageUrl);
    }
}
