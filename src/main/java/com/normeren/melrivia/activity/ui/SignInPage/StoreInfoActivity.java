/*
 * Collects a new store's region, street address and store type during sign-in and submits them. On
 * start it requests a device location fix, shows the province, city and district it reports, and
 * asks the server to swap those names for the platform's own names and ids. The user can instead
 * pick a region from a three-level picker. Region and store-type lists are fetched on the first
 * tap and cached for later taps. All choices and the typed address collect in one StoreInfoBean,
 * which submitStoreInfo checks and sends before moving on to the home or category-selection
 * screen.
 */
package com.normeren.melrivia.activity.ui.SignInPage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.melrivia.base.baseCode.BaseVcActivity;
import com.melrivia.base.baseCode.bean.BaseObj;
import com.melrivia.base.net.callback.ResponseCallback;
import com.melrivia.base.net.request.RequestParams;
import com.melrivia.base.util.LogUtils;
import com.melrivia.base.util.ToastUtils;
import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.b.RequestHelper;
import com.normeren.melrivia.activity.b.ApiService;
import com.normeren.melrivia.activity.model.AddressBean;
import com.normeren.melrivia.activity.model.AddressProvinceBean;
import com.normeren.melrivia.activity.ui.SignInPage.bean.StoreInfoBean;
import com.normeren.melrivia.activity.ui.SignInPage.bean.StoreTypeBean;
import com.normeren.melrivia.activity.ui.SignInPage.bean.StoreTypeDetailBean;
import com.normeren.melrivia.activity.ui.homePage.activity.HomeActivity;
import com.normeren.melrivia.activity.ui.selectCategory.acitivty.SelectCategoryActivity;
import com.normeren.melrivia.activity.util.FormatUtil;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class StoreInfoActivity extends BaseVcActivity implements View.OnClickListener {

    @BindView(R.id.login_address_info_tv)
    TextView mLoginAddressInfoTv;
    @BindView(R.id.login_address_refresh_iv)
    ImageView mLoginAddressRefreshIv;
    @BindView(R.id.login_address_info_ll)
    LinearLayout mLoginAddressInfoLl;
    @BindView(R.id.login_address_detail_info_tv)
    EditText mLoginAddressDetailInfoEt;
    @BindView(R.id.login_store_type_tv)
    TextView mLoginStoreTypeTv;
    @BindView(R.id.login_store_type_ll)
    LinearLayout mLoginStoreTypeLl;
    @BindView(R.id.login_next_tv)
    TextView mLoginNextTv;

    /**
     * Created in initData and released in onDestroy; the refresh button reuses it to ask for a
     * fresh fix.
     */
    private AMapLocationClient locationClient = null;
    /**
     * Full region tree from the server. Its list stays empty until loadAddressList succeeds, and
     * onClick uses that to decide whether to fetch or just show the picker.
     */
    private AddressBean address;
    /**
     * Single holder for every value the form submits: the location callback, both pickers, the
     * address watcher and the server conversion all write into it.
     */
    private StoreInfoBean storeInfo;
    /**
     * Null or empty means the store types are not loaded, so the next tap fetches them again.
     */
    private List<StoreTypeDetailBean> storeTypes;
    private List<AddressProvinceBean> provinces = new ArrayList<>();
    /**
     * Picker columns built in step with provinces: cityNames.get(i) holds the city names of
     * province i, and districtNames.get(i).get(j) holds the district names of city j in that
     * province.
     */
    private List<ArrayList<String>> cityNames = new ArrayList<>();
    private List<ArrayList<ArrayList<String>>> districtNames = new ArrayList<>();
    /**
     * storeTypeChildNames.get(i) lists the sub-type names of storeTypeNames.get(i); together they
     * form the two picker columns.
     */
    private ArrayList<ArrayList<String>> storeTypeChildNames = new ArrayList<>();
    private ArrayList<String> storeTypeNames = new ArrayList<>();
    /**
     * Defaults to true, so without the extra a successful submit goes straight to the home screen.
     */
    private boolean haveChosenCategory = true;


    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_store_info;
    }

    @Override
    protected void initImmersionBar() {
        mImmersionBar.fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.1f)
                .init();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The default is overwritten only when the caller actually passed the flag.
        if (intent.hasExtra("haveChoseCategory")) {
            haveChosenCategory = intent.getBooleanExtra("haveChoseCategory", true);
        }
        address = new AddressBean();
        storeInfo = new StoreInfoBean();
        storeTypes = new ArrayList<>();
        // Handles each result. On success it shows and stores the reported names, then converts
        // them. Whether or not the fix succeeded, a non-null result stops locating, so each start
        // yields one fix.
        AMapLocationListener mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (null != aMapLocation) {
                    // Error code 0 means a valid fix. Any other code is only logged, and the
                    // previous address text and storeInfo values stay as they were.
                    if (aMapLocation.getErrorCode() == 0) {
                        mLoginAddressInfoTv.setText(String.format(getString(R.string.login_store_info_province_city_area),
                                FormatUtil.nullToEmpty(aMapLocation.getProvince()),
                                FormatUtil.nullToEmpty(aMapLocation.getCity()),
                                FormatUtil.nullToEmpty(aMapLocation.getDistrict())));
                        storeInfo.setProvince(aMapLocation.getProvince());
                        storeInfo.setCity(aMapLocation.getCity());
                        storeInfo.setDistrict(aMapLocation.getDistrict());
                        // The raw location names are exchanged here for the platform's names and
                        // ids, which submission and the region pickers rely on.
                        loadStoreInfo();
                    } else {
                        LogUtils.errorTagged("AmapError", "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                    }
                    locationClient.stopLocation();
                }
            }
        };
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationListener(mLocationListener);
        // One fix is requested as soon as the screen opens, without any tap from the user.
        locationClient.startLocation();
        mLoginAddressDetailInfoEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the bean in sync on every edit, because submitStoreInfo reads the address
                // from storeInfo rather than from the EditText.
                storeInfo.setDetailAddress(editable.toString());
            }
        });
    }


    @OnClick({R.id.login_address_refresh_iv, R.id.login_address_info_ll, R.id.login_store_type_ll, R.id.login_next_tv})
    @Override
    public void onClick(View v) {
        // Region and store-type taps fetch their data only while the cached list is empty; once it
        // is loaded, the picker opens without another request.
        switch (v.getId()) {
            case R.id.login_address_refresh_iv:
                locationClient.startLocation();
                break;
            case R.id.login_address_info_ll:
                if (address == null || address.getList() == null || address.getList().size() <= 0) {
                    loadAddressList();
                } else {
                    showAddressPicker();
                }
                break;
            case R.id.login_store_type_ll:
                if (storeTypes == null || storeTypes.size() <= 0) {
                    loadStoreTypes();
                } else {
                    showStoreTypePicker();
                }
                break;
            case R.id.login_next_tv:
                submitStoreInfo();
                break;
        }
    }


    /**
     * 根据定位得到的省市区名称获取商城内对应的省市区名称和id
     */
    private void loadStoreInfo() {
        RequestParams params = new RequestParams(mContext);
        params.put("province", storeInfo.getProvince());
        params.put("city", storeInfo.getCity());
        params.put("district", storeInfo.getDistrict());
        // On success the location names are overwritten with the server's and the three ids are
        // filled in. Without a success, storeInfo keeps the names set by the location callback and
        // has no ids.
        addDisposable(RequestHelper.requestWithHud(false, mView, new RequestHelper.RequestSource<StoreInfoBean>() {
            @Override
            public Observable<BaseObj<StoreInfoBean>> apply(ApiService mApiService) {
                return mApiService.convertToPlatformDistrict(params.build());
            }
        }, new ResponseCallback<StoreInfoBean>() {
            @Override
            public void onSuccess(StoreInfoBean storeInfoBean) {
                storeInfo.setProvinceId(storeInfoBean.getProvinceId());
                storeInfo.setProvince(FormatUtil.nullToEmpty(storeInfoBean.getProvince()));
                storeInfo.setCityId(storeInfoBean.getCityId());
                storeInfo.setCity(FormatUtil.nullToEmpty(storeInfoBean.getCity()));
                storeInfo.setDistrictId(storeInfoBean.getDistrictId());
                storeInfo.setDistrict(FormatUtil.nullToEmpty(storeInfoBean.getDistrict()));
                mLoginAddressInfoTv.setText(String.format(getString(R.string.login_store_info_province_city_area),
                        FormatUtil.nullToEmpty(FormatUtil.nullToEmpty(storeInfoBean.getProvince())),
                        FormatUtil.nullToEmpty(FormatUtil.nullToEmpty(storeInfoBean.getCity())),
                        FormatUtil.nullToEmpty(FormatUtil.nullToEmpty(storeInfoBean.getDistrict()))));
            }
        }));
    }

    /**
     * 获取商铺类型
     */
    private void loadStoreTypes() {
        RequestParams params = new RequestParams(mContext);
        params.put("type", "1");
        addDisposable(RequestHelper.requestWithHud(true, mView, new RequestHelper.RequestSource<StoreTypeBean>() {
            @Override
            public Observable<BaseObj<StoreTypeBean>> apply(ApiService mApiService) {
                return mApiService.getRegisterParam(params.build());
            }
        }, new ResponseCallback<StoreTypeBean>() {
            @Override
            public void onSuccess(StoreTypeBean storeTypeBean) {
                // Replaces the cache and rebuilds both name lists from scratch, so loading again
                // does not duplicate entries.
                storeTypes = storeTypeBean.getStoreType();
                storeTypeNames.clear();
                storeTypeChildNames.clear();
                // If the server sends no type list, storeTypes becomes null and no picker opens;
                // the next tap retries the request.
                if (storeTypes != null) {
                    for (int i = 0; i < storeTypes.size(); i++) {
                        String name = storeTypes.get(i).getText();
                        storeTypeNames.add(name);
                        ArrayList<String> list = new ArrayList<>();
                        // A type with no children adds an empty list; picking it leaves the type
                        // incomplete.
                        for (int j = 0; storeTypes.get(i).getChildren() != null && j < storeTypes.get(i).getChildren().size(); j++) {
                            list.add(storeTypes.get(i).getChildren().get(j).getText());
                        }
                        storeTypeChildNames.add(list);
                    }
                    showStoreTypePicker();
                }
            }
        }));
    }

    /**
     * 选择经营类型
     */
    private void showStoreTypePicker() {
        // Dismisses any keyboard left open, for example by the detail-address field, before the
        // picker is shown.
        hideSoftKeyboard(mActivity);
        OptionsPickerView pickerOption;
        pickerOption = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // For a type without sub-types only the label changes and the child is cleared;
                // storeType and its id are not written on this path.
                if (storeTypeChildNames.get(options1).isEmpty()) {
                    mLoginStoreTypeTv.setText(storeTypeNames.get(options1));
                    storeInfo.setStoreTypeChild(null);
                    return;
                }
                mLoginStoreTypeTv.setText(String.format(getString(R.string.melrivia_release_category),
                        storeTypeNames.get(options1), storeTypeChildNames.get(options1).get(options2)));
                // Names and ids are read from storeTypes at the picker's indexes, which line up
                // because both name lists were built from storeTypes in order. Example: options1 =
                // 1, options2 = 0 selects the first child of the second type.
                storeInfo.setStoreType(storeTypes.get(options1).getText());
                storeInfo.setStoreTypeId(storeTypes.get(options1).getId());
                storeInfo.setStoreTypeChild(storeTypes.get(options1).getChildren().get(options2).getText());
                storeInfo.setStoreTypeChildId(storeTypes.get(options1).getChildren().get(options2).getId());
            }
        }).setTitleText("选择店铺类型")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        pickerOption.setPicker(storeTypeNames, storeTypeChildNames);
        pickerOption.show();
    }

    /**
     * 隐藏软键盘
     *
     * @param activity activity
     */
    public static void hideSoftKeyboard(Activity activity) {
        // Without a focused view there is no window token to pass, so nothing is done.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
            manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 加载地址
     */
    private void loadAddressList() {
        RequestParams params = new RequestParams(mContext);
        addDisposable(RequestHelper.requestWithHud(true, mView, new RequestHelper.RequestSource<AddressBean>() {
            @Override
            public Observable<BaseObj<AddressBean>> apply(ApiService mApiService) {
                return mApiService.getAllDistrict(params.build());
            }
        }, new ResponseCallback<AddressBean>() {
            @Override
            public void onSuccess(AddressBean addressBean) {
                provinces.clear();
                cityNames.clear();
                districtNames.clear();
                address = addressBean;
                // provinces becomes the same list as address.getList(), so the ids read from
                // address in showAddressPicker match the indexes built here.
                provinces = addressBean.getList();
                // Every province and every city must carry a non-null children list, because the
                // loops read getChildren().size() directly.
                for (int i = 0; i < provinces.size(); i++) {
                    ArrayList<String> list1 = new ArrayList<>();
                    ArrayList<ArrayList<String>> list2 = new ArrayList<>();
                    for (int j = 0; j < provinces.get(i).getChildren().size(); j++) {
                        list1.add(provinces.get(i).getChildren().get(j).getText());
                        ArrayList<String> list3 = new ArrayList<>();
                        // Example: a province at index 0 with two cities, the second having three
                        // districts, gives cityNames.get(0) two names and
                        // districtNames.get(0).get(1) three.
                        for (int k = 0; k < provinces.get(i).getChildren().get(j).getChildren().size(); k++) {
                            list3.add(provinces.get(i).getChildren().get(j).getChildren().get(k).getText());
                        }
                        list2.add(list3);
                    }
                    cityNames.add(list1);
                    districtNames.add(list2);
                }
                // The picker opens straight after the first successful load; later taps reuse
                // these lists.
                showAddressPicker();
            }
        }));
    }

    /**
     * 选择地址
     */
    private void showAddressPicker() {
        hideSoftKeyboard(mActivity);
        OptionsPickerView pickerOption;
        pickerOption = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // With three levels, options3 indexes the district list for the chosen city; a
                // city with no districts leaves the district empty.
                List<String> districts = districtNames.get(options1).get(options2);
                String district = districts.isEmpty() ? "" : districts.get(options3);
                mLoginAddressInfoTv.setText(String.format(getString(R.string.login_store_info_province_city_area),
                        provinces.get(options1).getText(),
                        cityNames.get(options1).get(options2),
                        district));
                storeInfo.setProvince(provinces.get(options1).getText());
                storeInfo.setCity(cityNames.get(options1).get(options2));
                storeInfo.setDistrict(district);
                storeInfo.setProvinceId(provinces.get(options1).getId());
                // City and district ids are read through address rather than provinces, but both
                // names refer to the same list.
                storeInfo.setCityId(address.getList().get(options1).getChildren().get(options2).getId());
                // A city without districts stores an empty district and a null id. The empty name
                // then makes submitStoreInfo stop at its region check.
                storeInfo.setDistrictId(districts.isEmpty() ? null : address.getList().get(options1).getChildren().get(options2).getChildren().get(options3).getId());
            }
        }).setTitleText("选择省市区")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        pickerOption.setPicker(provinces, cityNames, districtNames);
        pickerOption.show();
    }

    /**
     * 提交
     */
    private void submitStoreInfo() {
        // Checks run in form order and stop at the first gap with a toast: region first, then
        // detail address, then store type together with its sub-type.
        if (TextUtils.isEmpty(storeInfo.getProvince()) || TextUtils.isEmpty(storeInfo.getCity())
                || TextUtils.isEmpty(storeInfo.getDistrict())) {
            ToastUtils.showCustomToast("省市区未选择完全，请重新选择");
            return;
        }
        if (TextUtils.isEmpty(storeInfo.getDetailAddress())) {
            ToastUtils.showCustomToast("请填写详细地址");
            return;
        }
        if (TextUtils.isEmpty(storeInfo.getStoreType()) || TextUtils.isEmpty(storeInfo.getStoreTypeChild())) {
            ToastUtils.showCustomToast("请选择店铺类型");
            return;
        }
        // Region and address are sent as names, while the store type is sent only as the chosen
        // sub-type's id.
        RequestParams params = new RequestParams(mContext);
        params.put("province", storeInfo.getProvince());
        params.put("city", storeInfo.getCity());
        params.put("district", storeInfo.getDistrict());
        params.put("detail", storeInfo.getDetailAddress());
        params.put("storeType", String.valueOf(storeInfo.getStoreTypeChildId()));
        addDisposable(RequestHelper.requestWithHud(true, mView, new RequestHelper.RequestSource<Object>() {
            @Override
            public Observable<BaseObj<Object>> apply(ApiService mApiService) {
                return mApiService.completeStoreInfo(params.build());
            }
        }, new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                // Both branches finish this screen, so Back does not return to the completed form.
                if (haveChosenCategory){//已选类目跳转首页
                    Intent intent = new Intent(mContext, HomeActivity.class);
                    intent.putExtra("skipType", 0);
                    startActivity(intent);
                    finish();
                }else {//未选跳转选择类目
                    Intent intent = new Intent(mContext, SelectCategoryActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client created in initData.
        locationClient.onDestroy();
    }

}
