/*
 * Drives a form for releasing a new goods item or editing an existing one, working through a
 * presenter contract. The activity collects title, category, main and detail images, delivery and
 * postage choices and one or more spec rows, then hands the result to the presenter. Field edits
 * and checkbox clicks write straight into one ReleaseGoodsInfo held by the page, while image paths
 * and spec DTOs live in lists that feed the adapters and the GoodsNormsEditorView rows. The
 * presenter calls back into the view methods with categories, picked images, store info, edit data
 * and upload outcomes. submitRelease validates in a fixed order and only then copies the spec list
 * into the request and picks create or modify. Success and failure swap the form for result
 * panels, from which the user can retry, reset for another item or leave.
 */
package com.normeren.melrivia.activity.ui.uploadDataPage.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.melrivia.base.baseCode.BaseVpActivity;
import com.melrivia.base.dialog.LoadingDialogHelper;
import com.melrivia.base.util.ToastUtils;
import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.model.EditGoodsInfoModel;
import com.normeren.melrivia.activity.model.ReleaseGoodsInfo;
import com.normeren.melrivia.activity.model.StockSkuVo;
import com.normeren.melrivia.activity.model.StoreInfoModel;
import com.normeren.melrivia.activity.model.StoreStockSkuCreateDto;
import com.normeren.melrivia.activity.ui.homePage.activity.HomeActivity;
import com.normeren.melrivia.activity.ui.uploadDataPage.GoodsReleaseContract;
import com.normeren.melrivia.activity.ui.uploadDataPage.adapter.DetailImageAdapter;
import com.normeren.melrivia.activity.ui.uploadDataPage.adapter.MainImageAdapter;
import com.normeren.melrivia.activity.ui.uploadDataPage.presenter.GoodsReleasePresenter;
import com.normeren.melrivia.activity.ui.uploadDataPage.weigth.GoodsNormsEditorView;
import com.normeren.melrivia.activity.ui.webViewPage.ManagerWebViewActivity;
import com.normeren.melrivia.activity.util.PermissionUtil;
import com.normeren.melrivia.activity.util.PreferenceUtil;
import com.normeren.melrivia.activity.util.FormatUtil;
import com.normeren.melrivia.activity.view.widget.CustomGridView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * desc   : 商品发布(上传商品)
 */
public class GoodsReleaseActivity extends BaseVpActivity<GoodsReleaseContract.ReleaseView, GoodsReleaseContract.Presenter> implements View.OnClickListener,
        GoodsReleaseContract.ReleaseView, DetailImageAdapter.DetailImageListener, MainImageAdapter.MainImageListener,
        GoodsNormsEditorView.CallBackListener {

    /**
     * Presenter for this page; it is given this activity, so its results come back through the
     * ReleaseView methods below.
     */
    @Override
    public GoodsReleaseContract.Presenter createPresenter() {
        return new GoodsReleasePresenter(this);
    }

    @Override
    public GoodsReleaseContract.ReleaseView createView() {
        return this;
    }

    @BindView(R.id.back_image_view)
    ImageView mBackImageView;
    @BindView(R.id.title_text_view)
    TextView mTitleTextView;
    @BindView(R.id.goods_info_title_name_et)
    EditText mGoodsInfoTitleNameEt;
    @BindView(R.id.goods_info_title_count_tv)
    TextView mGoodsInfoTitleCountTv;
    @BindView(R.id.goods_info_category_ll)
    LinearLayout mGoodsInfoCategoryLl;
    @BindView(R.id.category_info_tv)
    TextView mCategoryInfoTv;
    @BindView(R.id.main_image_gv)
    CustomGridView mMainImageGv;
    @BindView(R.id.goods_info_main_image_count_tv)
    TextView mGoodsInfoMainImageCountTv;
    @BindView(R.id.detail_image_gv)
    CustomGridView mDetailImageGv;
    @BindView(R.id.goods_info_detail_image_count_tv)
    TextView mGoodsInfoDetailImageCountTv;
    @BindView(R.id.mail_cb)
    CheckBox mMailCb;
    @BindView(R.id.self_mention_cb)
    CheckBox mSelfMentionCb;
    @BindView(R.id.unfree_ship_cb)
    CheckBox mUnfreeShipCb;
    @BindView(R.id.freight_input_et)
    EditText mFreightInputEt;
    @BindView(R.id.free_ship_cb)
    CheckBox mFreeShipCb;
    @BindView(R.id.goods_norms_ll)
    LinearLayout mGoodsNormsLl;
    @BindView(R.id.add_number_tv)
    TextView mAddNumberTv;
    @BindView(R.id.goods_release_tv)
    TextView mGoodsReleaseTv;
    @BindView(R.id.existence_store_address_ll)
    LinearLayout mExistenceStoreAddressLl;
    @BindView(R.id.no_store_address_ll)
    LinearLayout mNoStoreAddressLl;
    @BindView(R.id.store_info_sales_name_tv)
    TextView mStoreInfoSalesNameTv;
    @BindView(R.id.store_info_sales_phone_tv)
    TextView mStoreInfoSalesPhoneTv;
    @BindView(R.id.store_info_address_province_tv)
    TextView mStoreInfoAddressProvinceTv;
    @BindView(R.id.store_info_address_detail_tv)
    TextView mStoreInfoAddressDetailTv;
    @BindView(R.id.again_tv)
    TextView mAgainTv;
    @BindView(R.id.continue_tv)
    TextView mContinueTv;
    @BindView(R.id.back_shop_tv)
    TextView mBackShopTv;
    @BindView(R.id.scrollview)
    ScrollView mScrollView;
    @BindView(R.id.upload_result_success_ll)
    LinearLayout mUploadSuccessLl;
    @BindView(R.id.upload_result_fail_ll)
    LinearLayout mUploadFailLl;
    @BindView(R.id.release_error_tv)
    TextView mReleaseErrorTv;
    private LayoutInflater layoutInflater;
    /**
     * Request body being built; watchers and click handlers write into it as the user edits, and
     * resetForm replaces it with a fresh instance.
     */
    private ReleaseGoodsInfo releaseGoodsInfo;
    /**
     * Paths shown in the main grid; the adapter holds this same list, so every change needs
     * notifyDataSetChanged and a count label update.
     */
    private List<String> mainImagePaths;
    private MainImageAdapter mainImageAdapter;
    /**
     * Paths shown in the detail grid, shared with its adapter in the same way as the main image
     * list.
     */
    private List<String> detailImagePaths;
    private DetailImageAdapter detailImageAdapter;
    /**
     * One DTO per spec row, in the same order as the rows in mGoodsNormsLl; it is copied into the
     * request only at submit time.
     */
    private List<StoreStockSkuCreateDto> normsDtoList;
    /**
     * Row that the pending delete or spec image pick refers to; it is set before the dialog or
     * picker opens and read when that finishes.
     */
    private GoodsNormsEditorView currentNormsView;
    /**
     * Built on the first delete and reused; its callback reads currentNormsView when confirmed,
     * not when built.
     */
    private MaterialDialog deleteDialog;
    @BindString(R.string.melrivia_goods_release_norms_delete_hint)
    String mDeleteHint;
    public KProgressHUD mActivityKProgressHUD;
    /**
     * Where the next picked image goes: 0 the main grid, 1 the detail grid, 2 the spec row in
     * currentNormsView.
     */
    private int imageTarget = 0;
    /**
     * Starts false and is set only in displayStoreInfo; submitRelease refuses to send while it is
     * false.
     */
    private boolean storeInfoReady = false;
    /**
     * Value of the type extra, 1 when absent; only type 1 can lead to modifyGoods.
     */
    private int releaseType = 1;
    /**
     * productId and stockId stay 0 unless extras supply them; both must be above 0 for edit mode.
     */
    private Long productId = 0L;
    private Long stockId = 0L;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_release;
    }

    @Override
    protected void initView() {
        mImmersionBar.fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true, .1f).init();
        mTitleTextView.setText(getString(R.string.melrivia_goods_release_title));
        // Each extra is read only when present, so a missing key keeps the field default.
        Intent intent = getIntent();
        if (intent.hasExtra("productId")) {
            productId = intent.getLongExtra("productId", 0L);
        }
        if (intent.hasExtra("stockId")) {
            stockId = intent.getLongExtra("stockId", 0L);
        }
        if (intent.hasExtra("type")) {
            releaseType = intent.getIntExtra("type", 1);
        }
    }

    @Override
    protected void initData() {
        // Lists, adapters and watchers are set up before any presenter call, since presenter
        // results such as putEditGoodsInfo write into them.
        layoutInflater = LayoutInflater.from(this);
        releaseGoodsInfo = new ReleaseGoodsInfo();
        releaseGoodsInfo.setStoreStockSkuList(new ArrayList<StoreStockSkuCreateDto>()); // 初始化商品规格集合
        // 初始化商品主图片和详情图片
        normsDtoList = new ArrayList<>();
        mainImagePaths = new ArrayList<>();
        mainImageAdapter = new MainImageAdapter(this, mainImagePaths);
        mainImageAdapter.setListener(this);
        mMainImageGv.setAdapter(mainImageAdapter);

        detailImagePaths = new ArrayList<>();
        detailImageAdapter = new DetailImageAdapter(this, detailImagePaths);
        detailImageAdapter.setListener(this);
        mDetailImageGv.setAdapter(detailImageAdapter);
        // 标题和运费输入监听
        addInputListeners();
        // Default postage is not free: the unfree box is checked and postageType 0 matches it.
        mUnfreeShipCb.setChecked(true);
        releaseGoodsInfo.setPostageType(0);
        // The stock id, 0 in create mode, is handed over before any load starts.
        presenter.setStockId(stockId);
        presenter.loadCategoryList();
        // Edit mode needs both ids above 0; its spec rows come from putEditGoodsInfo, so no blank
        // row is added. Otherwise one empty row is shown.
        if (productId > 0 && stockId > 0) {
            // 获取商品编辑信息
            presenter.loadEditGoodsInfo(stockId);
        } else {
            StoreStockSkuCreateDto normsDto = new StoreStockSkuCreateDto();
            normsDtoList.add(normsDto);
            GoodsNormsEditorView goodsNormsEditorView = (GoodsNormsEditorView) layoutInflater.inflate(R.layout.view_goods_norms,
                    mGoodsNormsLl, false);
            goodsNormsEditorView.setStoreStockSku(normsDto);
            goodsNormsEditorView.setCallBackListener(this);
            // Index size() - 1 puts the row at the position its DTO has in normsDtoList, keeping
            // rows and DTOs in the same order while each add and delete changes both.
            mGoodsNormsLl.addView(goodsNormsEditorView, (normsDtoList.size() - 1));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the store web page shows newly completed store
        // details.
        presenter.loadStoreInfo();
    }

    @Override
    @OnClick({R.id.back_image_view, R.id.goods_info_category_ll, R.id.mail_cb, R.id.self_mention_cb,
            R.id.unfree_ship_cb, R.id.free_ship_cb, R.id.add_number_tv, R.id.goods_release_tv,
            R.id.again_tv, R.id.continue_tv, R.id.back_shop_tv, R.id.no_store_address_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_image_view:
                finish();
                break;
            case R.id.goods_info_category_ll:
                presenter.selectCategory();
                break;
            case R.id.mail_cb:
            case R.id.self_mention_cb:
                // limitDelivery is 0 for both boxes, 2 for mail only, 1 for self-pickup only. With
                // neither checked it keeps its last value; submitRelease catches that case by
                // reading the boxes directly.
                if (mMailCb.isChecked() && mSelfMentionCb.isChecked()) {
                    releaseGoodsInfo.setLimitDelivery(0);
                } else if (mMailCb.isChecked())
                    releaseGoodsInfo.setLimitDelivery(2);
                else if (mSelfMentionCb.isChecked())
                    releaseGoodsInfo.setLimitDelivery(1);
                break;
            case R.id.unfree_ship_cb:
                // The two postage boxes work as a pair: unchecking one checks the other, so
                // exactly one is checked, with postageType 0 for the unfree box and 1 for the free
                // box.
                if (mUnfreeShipCb.isChecked()) {
                    mFreeShipCb.setChecked(false);
                    releaseGoodsInfo.setPostageType(0);
                } else {
                    mFreeShipCb.setChecked(true);
                    releaseGoodsInfo.setPostageType(1);
                }
                break;
            case R.id.free_ship_cb:
                if (mFreeShipCb.isChecked()) {
                    releaseGoodsInfo.setPostageType(1);
                    mUnfreeShipCb.setChecked(false);
                } else {
                    mUnfreeShipCb.setChecked(true);
                    releaseGoodsInfo.setPostageType(0);
                }
                break;
            case R.id.add_number_tv:
                // 添加一个可编辑规格
                StoreStockSkuCreateDto normsDto = new StoreStockSkuCreateDto();
                // Same steps as the blank row in initData; the new DTO reaches the request only
                // when submitRelease copies normsDtoList.
                normsDtoList.add(normsDto);
                GoodsNormsEditorView goodsNormsEditorView = (GoodsNormsEditorView) layoutInflater.inflate(R.layout.view_goods_norms,
                        mGoodsNormsLl, false);
                goodsNormsEditorView.setStoreStockSku(normsDto);
                goodsNormsEditorView.setCallBackListener(this);
                mGoodsNormsLl.addView(goodsNormsEditorView, (normsDtoList.size() - 1));
                break;
            case R.id.goods_release_tv:
                // 发布商品
                submitRelease();
                break;
            case R.id.again_tv:
                // 再次发布
                mScrollView.setVisibility(View.VISIBLE);
                mGoodsReleaseTv.setVisibility(View.VISIBLE);
                mUploadSuccessLl.setVisibility(View.GONE);
                mUploadFailLl.setVisibility(View.GONE);
                break;
            case R.id.continue_tv:
                // 继续上传
                resetForm();
                break;
            case R.id.back_shop_tv:
                // 返回首页
                Intent intent = new Intent(this, HomeActivity.class);
                // HomeActivity reads skipType 2; the task is cleared so HomeActivity is its only screen.
                intent.putExtra("skipType", 2);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
            case R.id.no_store_address_ll:
                // 补全门店信息
                String token = PreferenceUtil.getString2(mContext, "token");
                String bindStoreId = PreferenceUtil.getString2(mContext, "bindStoreId");
                boolean hasInfo = PreferenceUtil.getBoolean2(mContext, "hasInfo", false);
                boolean hasAddr = PreferenceUtil.getBoolean2(mContext, "hasAddr", false);
                String urls = "https://mall.example/mall/store/storeManage?";
                 // Example: storeId 5, supplierId 9, hasInfo false and hasAddr true give the query
                 // storeId=5&supplierId=9&hasInfo=false&hasAddr=true.
                 urls = buildStoreUrl(urls);
                 urls +="&hasInfo="+hasInfo+"&hasAddr="+hasAddr;
                Intent intents = new Intent(mContext, ManagerWebViewActivity.class);
                intents.putExtra("skipType", 2);
                intents.putExtra("token", token);
                intents.putExtra("bindStoreId", bindStoreId);
                intents.putExtra("webUrl", urls);
                mContext.startActivity(intents);
                break;
        }
    }

    /**
     * @desc 重置表单
     */
    private void resetForm() {
        // 重置一些变量
        stockId = 0L;
        // With both ids at 0, a later submit takes the create path even if the page opened in edit
        // mode; releaseType is left unchanged.
        productId = 0L;
        // 重置其他字段
        // 商品标题 清空
        mGoodsInfoTitleNameEt.setText("");
        mGoodsInfoTitleCountTv.setText("0");

        // Keeps the presenter's stock id in step with the cleared field.
        presenter.setStockId(stockId);

        // 删除主图 (页面 跟集合 清空)
        mainImagePaths.clear();
        // The adapters hold these same lists, so clearing them and notifying empties the grids.
        mainImageAdapter.notifyDataSetChanged();
        mGoodsInfoMainImageCountTv.setText("0");
        detailImagePaths.clear();
        // 删除详情图 (页面 跟集合 清空)
        detailImageAdapter.notifyDataSetChanged();
        mGoodsInfoDetailImageCountTv.setText("0");
        // 清空配送方式
        mSelfMentionCb.setChecked(false);
        mMailCb.setChecked(false);
        // 清空 包邮不包邮和运费
        mFreightInputEt.setText("");
        mUnfreeShipCb.setChecked(true);
        mFreeShipCb.setChecked(false);
        releaseGoodsInfo.setPostageType(0);
        // 清除已有的商品规格条目 并重置为一个
        mGoodsNormsLl.removeAllViews();
        // All spec rows and their DTOs are removed together, so the list and the view children
        // stay aligned for the index used below.
        normsDtoList.clear();
        // The setText calls above fire the watchers against the old object; this fresh instance
        // replaces it, so its values start from the ReleaseGoodsInfo defaults.
        releaseGoodsInfo = new ReleaseGoodsInfo();
        releaseGoodsInfo.setStoreStockSkuList(new ArrayList<StoreStockSkuCreateDto>()); // 初始化商品规格集合
        mCategoryInfoTv.setText("");
        //初始化一个可编辑规格
        StoreStockSkuCreateDto normsDto = new StoreStockSkuCreateDto();
        normsDtoList.add(normsDto);
        // The new row is added to the request list right away; submitRelease replaces that list
        // with normsDtoList, so the row is sent once.
        releaseGoodsInfo.getStoreStockSkuList().addAll(normsDtoList);
        GoodsNormsEditorView goodsNormsEditorView = (GoodsNormsEditorView) layoutInflater.inflate(R.layout.view_goods_norms,
                mGoodsNormsLl, false);
        goodsNormsEditorView.setStoreStockSku(normsDto);
        goodsNormsEditorView.setCallBackListener(this);
        mGoodsNormsLl.addView(goodsNormsEditorView, (normsDtoList.size() - 1));

        // Shows the form and submit button again and hides both result panels.
        mScrollView.setVisibility(View.VISIBLE);
        mGoodsReleaseTv.setVisibility(View.VISIBLE);
        mUploadSuccessLl.setVisibility(View.GONE);
        mUploadFailLl.setVisibility(View.GONE);
    }

    /**
     * @desc 进行规格录入数据校验 通过后进行网络上传
     */
    private void submitRelease() {
        // 校验商品属性
        if (TextUtils.isEmpty(releaseGoodsInfo.getProductName())) {
            // Checks run in order and stop at the first failure: title, category, main images,
            // postage, delivery boxes, spec rows, then store info, so one tap shows at most one
            // toast.
            ToastUtils.showCustomToast("请填写商品标题");
        } else if (releaseGoodsInfo.getCategoryId() == 0) {
            ToastUtils.showCustomToast("请选择商品分类");
        } else if (mainImagePaths.size() > 0) {
            // Flattens the list text: [a.jpg, b.jpg] becomes a.jpg,b.jpg. Every space is removed,
            // including any inside a path; putEditGoodsInfo splits this format back on commas.
            String previewJson = mainImagePaths.toString().replace("[", "").replace("]", "").replace(" ", "");
            releaseGoodsInfo.setPreviewJson(previewJson);
            // 校验详细信息图片是否需要
            // Same flattening as the main images; no detail images give an empty description.
            String description = detailImagePaths.toString().replace("[", "").replace("]", "").replace(" ", "");
            releaseGoodsInfo.setDescription(description);
            // 校验自提和运费
            if (releaseGoodsInfo.getLimitDelivery() != 1 && releaseGoodsInfo.getPostageType() == 0
                    && releaseGoodsInfo.getPostageValue() <= 0) {
                // Freight is required unless delivery is self-pickup only (1) or postage is free
                // (1). Example: mail only (2), unfree (0) and an empty freight field (0) stop
                // here.
                ToastUtils.showCustomToast("不包邮时，请填写运费");
            } else if (!mSelfMentionCb.isChecked() && !mMailCb.isChecked()) {
                // Reads the boxes rather than limitDelivery, which keeps an old value when both
                // are unchecked.
                ToastUtils.showCustomToast("请选择至少一种自提方式");
            } else if (normsDtoList.size() > 0) {
                // 校验商品规格
                if (normsDtoList.size() > 1) {
                    // With several rows each one needs a spec name and a valid price; the first
                    // failing row shows its toast and ends the submit.
                    for (StoreStockSkuCreateDto storeStockSkuCreateDto : normsDtoList) {
                        if (checkNormsDto(normsDtoList.size(), storeStockSkuCreateDto)) {
                            return;
                        }
                    }
                } else {
                    // A single row may leave its spec name empty; only its price is checked.
                    if (checkNormsDto(normsDtoList.size(), normsDtoList.get(0))) {
                        return;
                    }
                }
                // 校验门店信息
                if (!storeInfoReady) {
                    // Reached only after every spec row passes; the store must have been shown at
                    // least once.
                    ToastUtils.showCustomToast("请补全店铺信息");
                } else {
                    // 提交数据
                    releaseGoodsInfo.getStoreStockSkuList().clear();
                    // The request list is rebuilt from normsDtoList on each submit, so rows added
                    // or deleted since the last try are reflected and none is sent twice.
                    releaseGoodsInfo.getStoreStockSkuList().addAll(normsDtoList);
                    // releaseType defaults to 1. Only type 1 with both ids set goes through
                    // modifyGoods; any other type always creates a new product, even when ids are
                    // present.
                    if (releaseType == 1) {
                        if (productId > 0 && stockId > 0) {
                            // 编辑的时候传特别的接口,其余接口 复用
                            presenter.modifyGoods(releaseGoodsInfo, productId);
                        } else {
                            presenter.releaseGoods(releaseGoodsInfo);
                        }
                    } else {
                        presenter.releaseGoods(releaseGoodsInfo);
                    }
                }
            } else {
                ToastUtils.showCustomToast("请至少添加一个商品规格");
            }
        } else {
            ToastUtils.showCustomToast("商品主图至少上传一张");
        }
    }

    /**
     * Returns true when the row is invalid, after showing a toast. A spec name is needed only when
     * there are two or more rows, and the price must be non-null and at least 0.01. Example: 0.005
     * compares below 0.01 and fails, 0.01 passes, null fails.
     */
    private boolean checkNormsDto(int normsLength, StoreStockSkuCreateDto storeStockSkuCreateDto) {
        if (normsLength > 1 && TextUtils.isEmpty(storeStockSkuCreateDto.getNormsValue())) {
            ToastUtils.showCustomToast("请填写商品规格");
            return true;
        } else if (storeStockSkuCreateDto.getSkuPrice() != null && storeStockSkuCreateDto.getSkuPrice().compareTo(BigDecimal.valueOf(0.01)) >= 0) {
            return false;
        } else {
            ToastUtils.showCustomToast("请正确填写商品价格");
            return true;
        }
    }

    /**
     * @desc 添加输入监听
     */
    private void addInputListeners() {
        // Both watchers push each edit straight into releaseGoodsInfo, so submitRelease reads the
        // request object, not the EditTexts.
        mGoodsInfoTitleNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field stores an empty name, which makes the title check in
                // submitRelease fail.
                if (s != null && s.length() > 0) {
                    releaseGoodsInfo.setProductName(s.toString());
                    mGoodsInfoTitleCountTv.setText(String.valueOf(s.length()));
                } else {
                    releaseGoodsInfo.setProductName("");
                    mGoodsInfoTitleCountTv.setText("0");
                }
            }
        });
        mFreightInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone "." (numberDecimal lets it through) is taken as the empty field.
                if (s != null && s.length() > 0 && !".".equals(s.toString())) {
                    releaseGoodsInfo.setPostageValue(Float.valueOf(s.toString()));
                } else {
                    // An empty field or a lone dot means freight 0, which submitRelease rejects
                    // when postage is not free.
                    releaseGoodsInfo.setPostageValue(0);
                }
            }
        });

    }

    @Override
    public void selecCategoryResult(String categoryName, long categoryId) {
        // Called by the presenter after a category is chosen; the stored id is what submitRelease
        // compares against 0.
        mCategoryInfoTv.setText(categoryName);
        releaseGoodsInfo.setCategoryId(categoryId);
    }

    @Override
    public void selectImageResult(String imagePath) {
        // Routes each picked path by imageTarget, set by the last search or spec upload call;
        // values other than 0, 1 or 2 are ignored.
        if (imageTarget == 0) {
            mainImagePaths.add(imagePath);
            mainImageAdapter.notifyDataSetChanged();
            mGoodsInfoMainImageCountTv.setText(String.valueOf(mainImagePaths.size()));
        } else if (imageTarget == 1) {
            detailImagePaths.add(imagePath);
            detailImageAdapter.notifyDataSetChanged();
            mGoodsInfoDetailImageCountTv.setText(String.valueOf(detailImagePaths.size()));
        } else if (imageTarget == 2) {
            currentNormsView.setImageUrl(imagePath);
        }
    }

    /**
     * @desc 展示空门店信息
     */
    @Override
    public void displayNullStore() {
        // Shows the row whose click opens the store page; storeInfoReady is not changed here.
        mNoStoreAddressLl.setVisibility(View.VISIBLE);
        mExistenceStoreAddressLl.setVisibility(View.GONE);
    }

    /**
     * @desc 展示有门店信息
     */
    @Override
    public void displayStoreInfo(StoreInfoModel storeInfo) {
        // Unlocks submission. getStore() is dereferenced directly, so the model passed in needs a
        // store.
        storeInfoReady = true;
        StoreInfoModel.Store store = storeInfo.getStore();
        mNoStoreAddressLl.setVisibility(View.GONE);
        mExistenceStoreAddressLl.setVisibility(View.VISIBLE);
        mStoreInfoSalesNameTv.setText(FormatUtil.nullToEmpty(store.getName()));
        mStoreInfoSalesPhoneTv.setText(FormatUtil.nullToEmpty(store.getPhone()));
        mStoreInfoAddressDetailTv.setText(FormatUtil.nullToEmpty(store.getDetail()));
        // Province, city and district fill the format string's three placeholders in that order,
        // with null parts shown as empty.
        mStoreInfoAddressProvinceTv.setText(String.format(getString(R.string.melrivia_provice_city_district), FormatUtil.nullToEmpty(store.getProvince()),
                FormatUtil.nullToEmpty(store.getCity()), FormatUtil.nullToEmpty(store.getDistrict())));
    }

    /**
     * @desc 通知页面进行商品上传成功页的展示
     */
    @Override
    public void uploadSuccess() {
        // Hides the form and submit button so only the success panel shows.
        mScrollView.setVisibility(View.GONE);
        mGoodsReleaseTv.setVisibility(View.GONE);
        mUploadFailLl.setVisibility(View.GONE);
        mUploadSuccessLl.setVisibility(View.VISIBLE);
    }

    /**
     * @desc 通知页面进行商品上传失败页的展示
     */
    @Override
    public void uploadFail(String errorMessage) {
        mScrollView.setVisibility(View.GONE);
        mGoodsReleaseTv.setVisibility(View.GONE);
        mUploadSuccessLl.setVisibility(View.GONE);
        mUploadFailLl.setVisibility(View.VISIBLE);
        // With an empty message the error text keeps whatever it showed before.
        if (!TextUtils.isEmpty(errorMessage)) {
            mReleaseErrorTv.setText(errorMessage);
        }
    }

    /**
     * @desc 数据 展示
     */
    @Override
    public void putEditGoodsInfo(EditGoodsInfoModel editGoodsInfoModel) {
        // 商品名称
        mGoodsInfoTitleNameEt.setText(FormatUtil.nullToEmpty(editGoodsInfoModel.getProductSupplier().getName()));
        // The setText just above fires the title watcher, which is what puts the name into
        // releaseGoodsInfo; this line only sets the counter. getProductSupplier, getCategoryFamily
        // and getCategory are dereferenced directly, so the loaded model must contain them.
        mGoodsInfoTitleCountTv.setText(String.valueOf(FormatUtil.nullToEmpty(editGoodsInfoModel.getProductSupplier().getName()).length()));
        // 二级分类
        mCategoryInfoTv.setText(String.format(getString(R.string.melrivia_release_category),
                FormatUtil.nullToEmpty(editGoodsInfoModel.getCategoryFamily().getFamilyName()),
                FormatUtil.nullToEmpty(editGoodsInfoModel.getCategory().getName())));
        // Only the id goes into the request; the label shows the family and category names joined
        // by the format string.
        releaseGoodsInfo.setCategoryId(editGoodsInfoModel.getCategory().getId());
        // 显示商品主图
        if (editGoodsInfoModel.getProductSupplier().getPreviewJson() != null) {
            // Reverses the flattening in submitRelease: a.jpg,b.jpg becomes [a.jpg, b.jpg]. Paths
            // are appended to whatever the list already holds.
            String cleanPreviewJson = editGoodsInfoModel.getProductSupplier().getPreviewJson().replace(" ", "");
            List<String> pictures = Arrays.asList(cleanPreviewJson.split(","));
            mainImagePaths.addAll(pictures);
        }
        mainImageAdapter.notifyDataSetChanged();
        mGoodsInfoMainImageCountTv.setText(String.valueOf(mainImagePaths.size()));
        // 显示商品详情图 (a goods released without detail images holds an empty description)
        if (!TextUtils.isEmpty(editGoodsInfoModel.getProductSupplier().getDescription())) {
            String cleanDescription = editGoodsInfoModel.getProductSupplier().getDescription().replace(" ", "");
            List<String> pictures = Arrays.asList(cleanDescription.split(","));
            detailImagePaths.addAll(pictures);
        }
        detailImageAdapter.notifyDataSetChanged();
        mGoodsInfoDetailImageCountTv.setText(String.valueOf(detailImagePaths.size()));
        // 商品自提方式和运费方式
        if (editGoodsInfoModel.getExpressConf() != null) {
            // Maps limitDelivery back to the boxes: 0 both, 1 self-pickup only, any other value
            // mail only.
            if (editGoodsInfoModel.getExpressConf().getLimitDelivery() == 0) {
                mSelfMentionCb.setChecked(true);
                mMailCb.setChecked(true);
                releaseGoodsInfo.setLimitDelivery(0);
            } else if (editGoodsInfoModel.getExpressConf().getLimitDelivery() == 1) {
                mSelfMentionCb.setChecked(true);
                mMailCb.setChecked(false);
                releaseGoodsInfo.setLimitDelivery(1);
            } else {
                mSelfMentionCb.setChecked(false);
                mMailCb.setChecked(true);
                releaseGoodsInfo.setLimitDelivery(2);
            }
            if (editGoodsInfoModel.getExpressConf().getPostageType() == 0) {
                mUnfreeShipCb.setChecked(true);
                mFreeShipCb.setChecked(false);
                // setText fires the freight watcher, which parses the shown text; the next line
                // then sets the stored value directly.
                mFreightInputEt.setText(FormatUtil.formatFloatWithLeadingZero(editGoodsInfoModel.getExpressConf().getPostageValue()));
                releaseGoodsInfo.setPostageValue(editGoodsInfoModel.getExpressConf().getPostageValue());
                releaseGoodsInfo.setPostageType(0);
            } else {
                mUnfreeShipCb.setChecked(false);
                mFreeShipCb.setChecked(true);
                releaseGoodsInfo.setPostageType(1);
                mFreightInputEt.setText("");
            }
        } else {
            // Without an express config the form assumes both delivery ways and free postage.
            mSelfMentionCb.setChecked(true);
            mMailCb.setChecked(true);
            releaseGoodsInfo.setLimitDelivery(0);
            mUnfreeShipCb.setChecked(false);
            mFreeShipCb.setChecked(true);
            releaseGoodsInfo.setPostageType(1);
            mFreightInputEt.setText("");
        }
        // 商品规格
        // 根据实际的规格数量动态生成视图
        for (StockSkuVo skuVo : editGoodsInfoModel.getStockSkuList()) {
            // Each loaded sku becomes a DTO and a row: the spec name comes from the product sku's
            // color, the price from the stock sku.
            StoreStockSkuCreateDto normsDto = new StoreStockSkuCreateDto();
            normsDto.setNormsValue(skuVo.getProductSku().getColor()); // 规格名称
            normsDto.setSkuPrice(skuVo.getStockSku().getSkuPrice()); // 价格
            normsDto.setDiscountValue(skuVo.getDiscountValue()); // 折扣
            normsDto.setRebateRate(skuVo.getRebate()); // 返利
            // An empty picture URL leaves the DTO's picture field at its default.
            if (!TextUtils.isEmpty(skuVo.getProductSku().getSkuPicUrl())) {
                // 再加上规格图片
                normsDto.setSkuPicUrl(skuVo.getProductSku().getSkuPicUrl());
            }
            normsDtoList.add(normsDto);
            GoodsNormsEditorView goodsNormsEditorView = (GoodsNormsEditorView) layoutInflater.inflate(R.layout.view_goods_norms,
                    mGoodsNormsLl, false);
            goodsNormsEditorView.setStoreStockSku(normsDto); // 设置实体
            goodsNormsEditorView.setCallBackListener(this);
            mGoodsNormsLl.addView(goodsNormsEditorView, (normsDtoList.size() - 1));
        }
    }

    /**
     * @desc 展示上传中视图
     */
    @Override
    public void uploadPhotoDialog() {
        // Created once and reused; later calls only restyle and show it.
        if (mActivityKProgressHUD == null) {
            mActivityKProgressHUD = LoadingDialogHelper.getInstance().create(this);
        }
        // Cancellable, so the user can close it before dismissUploadPhotoDialog runs.
        mActivityKProgressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.loading))
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.3f)
                .show();
    }

    /**
     * @desc 关闭上传中视图
     */
    @Override
    public void dismissUploadPhotoDialog() {
        // The HUD is dismissed only when it exists and isShowing() reports that it is showing, so
        // a repeated dismiss does nothing.
        if (mActivityKProgressHUD != null && mActivityKProgressHUD.isShowing()) {
            mActivityKProgressHUD.dismiss();
        }
    }

    /**
     * @param goodsNormsEditorView 要删除的规格视图
     * @desc 显示删除确认对话框
     */
    @Override
    public void deleteGoodsNorms(GoodsNormsEditorView goodsNormsEditorView) {
        // Stored before showing, so the reused dialog's callback removes this row.
        currentNormsView = goodsNormsEditorView;
        if (deleteDialog == null) {
            deleteDialog = new MaterialDialog.Builder(mContext)
                    .backgroundColor(Color.WHITE)
                    .content(mDeleteHint)
                    .positiveColorRes(R.color.dominant_color)
                    .positiveText(R.string.confirm)
                    .negativeColorRes(R.color.grey_text)
                    .negativeText(R.string.cancel)
                    .cancelable(false)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            // Removal is posted to the layout's queue; the row and its DTO are
                            // removed in the same run so list and view order stay aligned.
                            mGoodsNormsLl.post(new Runnable() {
                                @Override
                                public void run() {
                                    mGoodsNormsLl.removeView(currentNormsView);
                                    mGoodsNormsLl.invalidate();
                                    mGoodsNormsLl.forceLayout();
                                    // remove(Object) drops the first element equal to the row's
                                    // DTO.
                                    normsDtoList.remove(currentNormsView.getStoreStockSku());
                                }
                            });
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                        }
                    })
                    .build();
        }
        deleteDialog.show();
    }

    /**
     * @param goodsNormsEditorView 需要设置图片的规格视图
     * @desc 通知图片上传
     */
    @Override
    public void uploadGoodsNorms(GoodsNormsEditorView goodsNormsEditorView) {
        // Nothing happens unless checkPermissions returns true; imageTarget and currentNormsView
        // then stay as they were.
        if (PermissionUtil.checkPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 101)) {
            currentNormsView = goodsNormsEditorView;
            imageTarget = 2; // 图片指定给规格视图
            // Passes 0 and 1, unlike the grid searches, which pass the current count and 10.
            presenter.selectImages(0, 1, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1003 is forwarded to the presenter; other results get just the super
        // call.
        switch (requestCode) {
            case 1003:
                presenter.onActivityResult(resultCode, data);
                break;
        }

    }

    @Override
    public void searchImage() {
        if (PermissionUtil.checkPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 101)) {
            // Target 0 routes the picks to the main grid; the current count and 10 go to the
            // presenter.
            imageTarget = 0;
            presenter.selectImages(mainImagePaths.size(), 10, false);
        }
    }

    @Override
    public void deleteImage(int position) {
        // position is the adapter index and remove(int) removes by index; the grid and count label
        // are refreshed after.
        mainImagePaths.remove(position);
        mainImageAdapter.notifyDataSetChanged();
        mGoodsInfoMainImageCountTv.setText(String.valueOf(mainImagePaths.size()));
    }

    @Override
    public void searchDetailImage() {
        if (PermissionUtil.checkPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 101)) {
            // Same flow as searchImage, aimed at the detail grid and passing true as the third
            // argument.
            imageTarget = 1;
            presenter.selectImages(detailImagePaths.size(), 10, true);
        }
    }

    @Override
    public void deleteDetailImage(int position) {
        detailImagePaths.remove(position);
        detailImageAdapter.notifyDataSetChanged();
        mGoodsInfoDetailImageCountTv.setText(String.valueOf(detailImagePaths.size()));
    }
    /**
     * Appends storeId and supplierId from preferences as key=value pairs joined by &; the caller
     * passes a base ending in ? and adds the remaining pairs after.
     */
    private String buildStoreUrl(String baseUrl){
        String storeIdKey = "storeId";
        String supplierIdKey = "supplierId";
        String storeId = PreferenceUtil.getString2(mContext, storeIdKey);
        String supplierId = PreferenceUtil.getString2(mContext, supplierIdKey);
        return baseUrl + storeIdKey+"="+storeId+"&"+supplierIdKey+"="+supplierId;
    }
}
