package com.normeren.melrivia.activity.ui.uploadDataPage;

import android.content.Intent;

import com.melrivia.base.baseCode.bean.BaseObj;
import com.melrivia.base.baseCode.inter.IModel;
import com.melrivia.base.baseCode.inter.IPresenter;
import com.melrivia.base.baseCode.inter.IView;
import com.melrivia.base.net.request.RequestParams;
import com.normeren.melrivia.activity.model.EditGoodsInfoModel;
import com.normeren.melrivia.activity.model.ReleaseGoodsInfo;
import com.normeren.melrivia.activity.model.StoreInfoModel;
import com.normeren.melrivia.activity.ui.selectCategory.bean.CategoryParentBean;

import io.reactivex.Observable;

import java.util.List;

/**
 * Contract for the goods release screen, tying the model's network calls, the presenter's actions
 * and the view's callbacks together.
 */
public interface GoodsReleaseContract {
   
   /**
    * Each call returns a stream wrapping a BaseObj; the presenter subscribes and maps results onto
    * ReleaseView callbacks.
    */
   interface ReleaseModel extends IModel {
      
      Observable<BaseObj<List<CategoryParentBean.CategoryFamilyList>>> getCategoryList(RequestParams params);
      
      Observable<BaseObj<Object>> releaseGoods(RequestParams params);
      
      Observable<BaseObj<StoreInfoModel>> getStoreInfo(RequestParams params);
      
      Observable<BaseObj<EditGoodsInfoModel>> getEditGoodsInfo(RequestParams params);
      
      Observable<BaseObj<Object>> modifyGoods(RequestParams params);
   
   }
   
   interface Presenter extends IPresenter<ReleaseView> {
      
      /**
       * selectCount is the number already chosen (numbering starts after it); maxCount caps how
       * many can be picked in one go; isDetailSelect picks detail images, kept uncropped.
       */
      void selectImages(int selectCount, int maxCount, boolean isDetailSelect);
      
      void onActivityResult(int resultCode, Intent data);
      
      void releaseGoods(ReleaseGoodsInfo goodsInfo);
      
      /**
       * Editing reuses the release form data, with productId naming the existing item to change.
       */
      void modifyGoods(ReleaseGoodsInfo goodsInfo, Long productId);
      
      void loadEditGoodsInfo(Long stockId);
      
      void loadStoreInfo();
      
      void selectCategory();
      
      void loadCategoryList();
      
      /**
       * A stockId of 0 marks a new product, which gets a default category once the list loads.
       */
      void setStockId(Long stockId);
   
   }
   
   interface ReleaseView extends IView {
      
      void dismissUploadPhotoDialog();
      
      void displayNullStore();
      
      void displayStoreInfo(StoreInfoModel storeInfo);
      
      void putEditGoodsInfo(EditGoodsInfoModel goodsInfo);
      
      /**
       * Delivers the chosen category's display name with its id so the form can show one and
       * submit the other.
       */
      void selecCategoryResult(String categoryName, long categoryId);
      
      void selectImageResult(String imagePath);
      
      void uploadFail(String message);
      
      void uploadPhotoDialog();
      
      void uploadSuccess();
   
   }
   
}
