package com.normeren.melrivia.activity.b;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melrivia.base.baseCode.bean.BaseObj;
import com.normeren.melrivia.activity.model.AddressBean;
import com.normeren.melrivia.activity.model.EditGoodsInfoModel;
import com.normeren.melrivia.activity.model.StoreAmountInfoMode;
import com.normeren.melrivia.activity.model.StoreInfoModel;
import com.normeren.melrivia.activity.model.StoreManageStatus;
import com.normeren.melrivia.activity.ui.SignInPage.bean.ManagerBean;
import com.normeren.melrivia.activity.ui.SignInPage.bean.StoreInfoBean;
import com.normeren.melrivia.activity.ui.SignInPage.bean.StoreTypeBean;
import com.normeren.melrivia.activity.ui.SignInPage.bean.UpdateInfoBean;
import com.normeren.melrivia.activity.ui.selectCategory.bean.CategoryParentBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * 服务端接口
 */
public interface ApiService {
    /*登录*/
    @GET("/app/loginWithPhone.json")
    Observable<BaseObj<ManagerBean>> loginWithPhone(@QueryMap Map<String, Object> params);

    /*获取消费者验证码*/
    @GET("/mall/getConsumerVerifyCode.json")
    Observable<BaseObj<Object>> getVerifyCode(@QueryMap Map<String, Object> params);

    /*获取登录账号*/
    @GET("/app/getLoginAccountForApp.json")
    Observable<BaseObj<Object>> getLoginAccount(@QueryMap Map<String, Object> params);

    /*获取当前版本信息*/
    @GET("/currentVersion.json")
    Observable<BaseObj<UpdateInfoBean>> getCurrentVersion(@QueryMap Map<String, Object> params);

    /*转换为平台行政区划*/
    @GET("/mall/convertToPlatformDistrict.json")
    Observable<BaseObj<StoreInfoBean>> convertToPlatformDistrict(@QueryMap Map<String, Object> params);

    /*获取注册参数*/
    @GET("/mall/registerParam.json")
    Observable<BaseObj<StoreTypeBean>> getRegisterParam(@QueryMap Map<String, Object> params);

    /*获取行政区划*/
    @GET("/mall/getAllDistrict.json")
    Observable<BaseObj<AddressBean>> getAllDistrict(@QueryMap Map<String, Object> params);

    /*补充店铺*/
    @POST("/mall/rest/completeStoreInfo.json")
    Observable<BaseObj<Object>> completeStoreInfo(@Body Map<String,Object> params);

    /*注册*/
    @GET("/app/registerFromApp.json")
    Observable<BaseObj<JSONObject>> registerFromApp(@QueryMap Map<String,Object> params);


    /*获取当前认证状态*/
    @GET("/mall/store/auth/authStatus.json")
    Observable<BaseObj<JSONObject>> getAuthStatus(@QueryMap Map<String,Object> params);

    /*获取认证信息*/
    @GET("/mall/store/auth/getAuthInfo.json")
    Observable<BaseObj<JSONObject>> getAuthInfo(@QueryMap Map<String,Object> params);

    /*获取最新审核记录*/
    @GET("/mall/store/auth/getLatestAuditLog.json")
    Observable<BaseObj<JSONObject>> getLatestAuditLog(@QueryMap Map<String,Object> params);

    /*支持的银行列表*/
    @GET("/mall/store/auth/supportBankList.json")
    Observable<BaseObj<JSONArray>> getSupportBankList(@QueryMap Map<String,Object> params);

    /*认证保存*/
    @POST("/mall/store/auth/updateStoreAuth.json")
    Observable<BaseObj<Object>> updateStoreAuth(@Body Map<String,Object> params);


    /*获取自己的品类信息*/
    @GET("/mall/getCategoryFamilyListByStoreId.json")
    Observable<BaseObj<CategoryParentBean>> getCategoryFamilyList(@QueryMap Map<String, Object> params);

    /*保存商铺品类信息*/
    @POST("/mall/saveCheckCategoryInfo.json")
    Observable<BaseObj<Object>> saveCheckCategoryInfo(@QueryMap Map<String, Object> params);

    /*获取店铺商城图片*/
    @GET("/mall/sharePic/getStoreMallPic.json")
    Observable<BaseObj<Object>> getStoreMallPic(@QueryMap Map<String, Object> params);

    /*获取公众号图片*/
    @GET("/mall/sharePic/getOfficalAccountPic.json")
    Observable<BaseObj<Object>> getOfficialAccountPic(@QueryMap Map<String, Object> params);

    /*创建商品*/
    @POST("/mall/stock/createStoreStock.json")
    Observable<BaseObj<Object>> createStoreStock(@Body Map<String, Object> params);

    /*所有品类信息*/
    @GET("/mall/rest/getAllCategoryFamily.json")
    Observable<BaseObj<List<CategoryParentBean.CategoryFamilyList>>> getAllCategoryFamily(@QueryMap Map<String, Object> params);

    /*根据ID查询商品*/
    @GET("/mall/stock/rest/queryStoreStockByStockId.json")
    Observable<BaseObj<EditGoodsInfoModel>> queryStoreStockById(@QueryMap Map<String, Object> params);


    /*编辑商品*/
    @POST("/mall/stock/updateStoreStock.json?")
    Observable<BaseObj<Object>> updateStoreStock(@Body Map<String, Object> params);

    /*获取商铺信息*/
    @GET("/mall/getStore.json")
    Observable<BaseObj<StoreInfoModel>> getStore(@QueryMap Map<String, Object> params);

    /*首页获取营业信息*/
    @GET("/mall/store/homepageData.json")
    Observable<BaseObj<StoreAmountInfoMode>> getHomepageData(@QueryMap Map<String, Object> params);

    /*首页获取经营状态*/
    @GET("/mall/store/manageStatus.json")
    Observable<BaseObj<StoreManageStatus>> getManageStatus(@QueryMap Map<String, Object> params);
}
