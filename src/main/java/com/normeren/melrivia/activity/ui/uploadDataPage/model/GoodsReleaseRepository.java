/*
 * Supplies the network calls behind the goods-release screen: listing category families, reading
 * store details, loading an existing stock item for editing, and creating or updating a stock
 * item. Each method wraps a single ApiService request in an ObservableHelper.ObservableSource and
 * returns the Observable that ObservableHelper.fetch builds from it, with each response typed as a
 * BaseObj around its payload. Callers' RequestParams pass through unchanged as the request
 * parameters.
 */
package com.normeren.melrivia.activity.ui.uploadDataPage.model;

import com.melrivia.base.baseCode.bean.BaseObj;
import com.melrivia.base.baseCode.DisposableHolder;
import com.melrivia.base.net.request.RequestParams;
import com.normeren.melrivia.activity.b.ApiService;
import com.normeren.melrivia.activity.b.ObservableHelper;
import com.normeren.melrivia.activity.model.EditGoodsInfoModel;
import com.normeren.melrivia.activity.model.StoreInfoModel;
import com.normeren.melrivia.activity.ui.selectCategory.bean.CategoryParentBean;
import com.normeren.melrivia.activity.ui.uploadDataPage.GoodsReleaseContract;
import com.normeren.melrivia.activity.ui.uploadDataPage.presenter.GoodsReleasePresenter;

import io.reactivex.Observable;

import java.util.List;

/**
 * Implements the model side of GoodsReleaseContract and keeps no per-request state, so one
 * instance can serve repeated calls.
 */
public class GoodsReleaseRepository extends DisposableHolder implements GoodsReleaseContract.ReleaseModel {

  private GoodsReleasePresenter presenter;

  public GoodsReleaseRepository(GoodsReleasePresenter presenter) {
    this.presenter = presenter;
  }

  /**
   * requestParams is final because the anonymous source captures it. getParams() is read inside
   * apply, so it sees the params as they are when fetch invokes the source.
   */
  @Override
  public Observable<BaseObj<List<CategoryParentBean.CategoryFamilyList>>> getCategoryList(final RequestParams requestParams) {

    return ObservableHelper.fetch(new ObservableHelper.ObservableSource<List<CategoryParentBean.CategoryFamilyList>>() {
      @Override
      public Observable<BaseObj<List<CategoryParentBean.CategoryFamilyList>>> apply(ApiService apiService) {
        return apiService.getAllCategoryFamily(requestParams.getParams());
      }
    });
  }

  @Override
  public Observable<BaseObj<Object>> releaseGoods(final RequestParams requestParams) {

    return ObservableHelper.fetch(new ObservableHelper.ObservableSource<Object>() {
      @Override
      public Observable<BaseObj<Object>> apply(ApiService apiService) {
        // Creates a new stock entry; modifyGoods uses a separate endpoint for an existing one,
        // so callers must pick by whether they are editing.
        return apiService.createStoreStock(requestParams.getParams());
      }
    });
  }

  /**
   * Returns the store details from the getStore endpoint, using only the caller's params.
   */
  @Override
  public Observable<BaseObj<StoreInfoModel>> getStoreInfo(final RequestParams requestParams) {

    return ObservableHelper.fetch(new ObservableHelper.ObservableSource<StoreInfoModel>() {
      @Override
      public Observable<BaseObj<StoreInfoModel>> apply(ApiService apiService) {
        return apiService.getStore(requestParams.getParams());
      }
    });
  }

  /**
   * Loads one existing stock entry through queryStoreStockById. The request carries only what the
   * caller put into requestParams, since nothing is added here.
   */
  @Override
  public Observable<BaseObj<EditGoodsInfoModel>> getEditGoodsInfo(final RequestParams requestParams) {

    return ObservableHelper.fetch(new ObservableHelper.ObservableSource<EditGoodsInfoModel>() {
      @Override
      public Observable<BaseObj<EditGoodsInfoModel>> apply(ApiService apiService) {
        return apiService.queryStoreStockById(requestParams.getParams());
      }
    });

  }

  /**
   * Counterpart of releaseGoods for an item that already exists: the params pass through
   * unchanged, but they go to updateStoreStock.
   */
  @Override
  public Observable<BaseObj<Object>> modifyGoods(final RequestParams requestParams) {
    return ObservableHelper.fetch(new ObservableHelper.ObservableSource<Object>() {
      @Override
      public Observable<BaseObj<Object>> apply(ApiService apiService) {
        return apiService.updateStoreStock(requestParams.getParams());
      }
    });
  }
}
