/*
 * Shows a store's inner page: a header with the store name, order count, total and profit figures,
 * four grids the presenter fills, and a hint panel that asks the user to upload store information.
 * The fragment is the passive side of a presenter/view contract: buildPresenter hands the bound
 * grids to the presenter, taps go through onViewClicked to presenter calls, and the presenter
 * answers through the show and onStoreSettingOpened callbacks. Each time the page becomes visible
 * with its layout in place, it requests store info, manage status and amount figures. Shared
 * preferences hold the "uploadInfoHint" flag that decides whether the hint panel replaces the
 * page, and also receive the "hasInfo" and "hasAddr" status flags. Whenever the hint panel and the
 * main page trade places, the status bar colour and icon shade are re-applied through
 * immersionBar.
 */
package com.normeren.melrivia.activity.ui.homePage.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melrivia.base.baseCode.BaseVpFragment;
import com.melrivia.base.baseCode.inter.IPresenter;
import com.melrivia.base.baseCode.inter.IView;
import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.model.StoreAmountInfoMode;
import com.normeren.melrivia.activity.model.StoreInfoModel;
import com.normeren.melrivia.activity.model.StoreManageStatus;
import com.normeren.melrivia.activity.ui.homePage.ShopFragmentContract;
import com.normeren.melrivia.activity.ui.homePage.presenter.ShopPageFragemntPresenter;
import com.normeren.melrivia.activity.util.FormatUtil;
import com.normeren.melrivia.activity.util.PreferenceUtil;
import com.normeren.melrivia.activity.view.widget.CustomGridView;

/**
 * 店铺内页
 */

public class ShopPageFragment extends BaseVpFragment
        implements ShopFragmentContract.View {

    @BindView(R.id.shop_name_tv)
    TextView mShopNameTv;
    @BindView(R.id.shop_edit_img)
    ImageView mShopEditImg;
    @BindView(R.id.order_count_tv)
    TextView mOrderCountTv;
    @BindView(R.id.order_total_tv)
    TextView mOrderTotalTv;
    @BindView(R.id.order_profit_tv)
    TextView mOrderProfitTv;
    @BindView(R.id.shop_manage_gv)
    CustomGridView mShopManageGv;
    @BindView(R.id.invite_customer_iv)
    ImageView mInviteCustomerIv;
    @BindView(R.id.invite_follow_code_iv)
    ImageView mInviteFollowCodeIv;
    @BindView(R.id.shop_customer_recommend_gv)
    CustomGridView mShopCustomerRecommendGv;
    @BindView(R.id.upload_info_hint_ll)
    LinearLayout mUploadInfoHintLl;
    @BindView(R.id.skip_tv)
    TextView mSkipTv;
    @BindView(R.id.go_to_upload_info_tv)
    TextView mGoToUploadInfoTv;
    @BindView(R.id.give_cash_coupon_rl)
    RelativeLayout mGoveCashCouponRl;
    @BindView(R.id.give_red_packet_rl)
    RelativeLayout mGiveRedPacketRl;
    @BindView(R.id.shop_function_gv)
    CustomGridView mShopFunctionGv;
    @BindView(R.id.function_change_ll)
    LinearLayout mFunctionChangeLl;
    @BindView(R.id.flag_text_view)
    TextView mFlagTv;
    @BindView(R.id.arrow_image_view)
    ImageView mArrowIv;
    @BindView(R.id.offline_cashier_gv)
    CustomGridView mOfflineCashierGv;
    @BindView(R.id.store_page_info_ll)
    LinearLayout mSotrePageInfoLl;
    /**
     * Whether the extra benefits are shown. It starts collapsed, is flipped only by the
     * function_change_ll click, and its new value is passed to refreshFunctions so the grid
     * matches the label and arrow.
     */
    private boolean expanded = false;

    @Override
    public IPresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * Returns the fragment itself, so the base class receives this fragment as its IView.
     */
    @Override
    public IView createView() {
        return asView();
    }

    public ShopFragmentContract.Presenter buildPresenter() {
        // Called from createPresenter, which the base runs once the views are bound, so the
        // presenter receives the four bound grids.
        return new ShopPageFragemntPresenter(getActivity(), mShopManageGv, mShopCustomerRecommendGv, mShopFunctionGv, mOfflineCashierGv);
    }

    public ShopFragmentContract.View asView() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_page;
    }

    /**
     * Sets the main-page look: dominant colour with light status bar text. initUploadHint, the
     * skip click and onStoreSettingOpened re-apply these same settings when leaving the hint
     * panel.
     */
    @Override
    protected void setStatusBarStyle() {
        //沉浸状态栏
        immersionBar.fitsSystemWindows(true).statusBarColor(R.color.dominant_color).statusBarDarkFont(false).init();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The framework can call this before the view exists, so the requests fire only once the
        // layout is built. The base keeps presenter as IPresenter, which is why each call casts it
        // to the contract.
        if (isVisibleToUser && getView() != null) {
            //获取店铺信息
            ((ShopFragmentContract.Presenter) presenter).requestStoreInfo();
            //获取是否填写店铺信息
            ((ShopFragmentContract.Presenter) presenter).requestManageStatus();
            //加载订单统计数据
            ((ShopFragmentContract.Presenter) presenter).requestAmountInfo();
        }
    }

    @Override
    protected void initUploadHint() {
        // On first run the flag is absent and reads false. The hint panel then replaces the page,
        // shown with a white status bar and dark icons, and the flag is written true at once. As a
        // result the panel appears only once until preferences are cleared, whether the user later
        // skips or uploads.
        if (!PreferenceUtil.getBoolean(context, "uploadInfoHint", false)) {
            mUploadInfoHintLl.setVisibility(View.VISIBLE);
            mSotrePageInfoLl.setVisibility(View.GONE);
            immersionBar.fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true, 0.1F).init();
            PreferenceUtil.putBoolean(context, "uploadInfoHint", true);
        } else {
            mUploadInfoHintLl.setVisibility(View.GONE);
            mSotrePageInfoLl.setVisibility(View.VISIBLE);
            immersionBar.fitsSystemWindows(true).statusBarColor(R.color.dominant_color).statusBarDarkFont(false).init();
        }
    }

    @OnClick({R.id.function_change_ll, R.id.give_cash_coupon_rl, R.id.give_red_packet_rl, R.id.go_to_upload_info_tv, R.id.invite_customer_iv, R.id.invite_follow_code_iv, R.id.order_count_tv, R.id.shop_edit_img, R.id.skip_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Toggle, for example: when expanded is false, a tap sets the label to "收起", shows the
            // up arrow and sets expanded true. The next tap restores "更多权益", the down arrow and
            // false.
            case R.id.function_change_ll:
                //更多权益展开与收起
                if (expanded) {
                    mFlagTv.setText("更多权益");
                    mArrowIv.setImageResource(R.mipmap.main_ic_shop_down);
                    expanded = false;
                } else {
                    mFlagTv.setText("收起");
                    mArrowIv.setImageResource(R.mipmap.main_ic_shop_up);
                    expanded = true;
                }
                ((ShopFragmentContract.Presenter) presenter).refreshFunctions(expanded);
                break;
            case R.id.give_cash_coupon_rl:
                //代金券
                ((ShopFragmentContract.Presenter) presenter).openSpreadMemberPage();
                break;
            case R.id.give_red_packet_rl:
                //红包
                ((ShopFragmentContract.Presenter) presenter).openRedPacketPage();
                break;
            case R.id.go_to_upload_info_tv:
                //去上传信息
                ((ShopFragmentContract.Presenter) presenter).openStoreSettingPage();
                break;
            case R.id.invite_customer_iv:
                //邀请会员
                ((ShopFragmentContract.Presenter) presenter).requestShareQrCode();
                break;
            case R.id.invite_follow_code_iv:
                //邀请关注
                ((ShopFragmentContract.Presenter) presenter).requestStoreQrCode();
                break;
            // Only hides the panel on screen. The "uploadInfoHint" flag was already written in
            // initUploadHint, so the panel does not come back.
            case R.id.skip_tv:
                //跳过
                mUploadInfoHintLl.setVisibility(View.GONE);
                mSotrePageInfoLl.setVisibility(View.VISIBLE);
                immersionBar.fitsSystemWindows(true).statusBarColor(R.color.dominant_color).statusBarDarkFont(false).init();
                break;
        }
    }

    @Override
    public void showStoreInfo(StoreInfoModel.Store store) {
        mShopNameTv.setText(FormatUtil.nullToEmpty(store.getName()));
    }

    @Override
    public void showManageStatus(StoreManageStatus status) {
        // Only stores the status and changes nothing on screen. isLicense is saved under "hasInfo"
        // and isAddressComplete under "hasAddr".
        PreferenceUtil.putBoolean(context, "hasInfo", status.isLicense());
        PreferenceUtil.putBoolean(context, "hasAddr", status.isAddressComplete());
    }

    @Override
    public void showAmountInfo(StoreAmountInfoMode mode) {
        // The count is shown as a plain integer, while both money amounts go through
        // FormatUtil.formatDecimalWithZero.
        mOrderCountTv.setText(String.valueOf(mode.getOrderCount()));
        mOrderTotalTv.setText(FormatUtil.formatDecimalWithZero(mode.getOrderAmount()));
        mOrderProfitTv.setText(FormatUtil.formatDecimalWithZero(mode.getIncomeAmount()));
    }

    @Override
    public void onStoreSettingOpened() {
        // Called by the presenter once the store-setting page has opened. It leaves the hint panel
        // the same way the skip click does, restoring the page and the dominant status bar.
        mUploadInfoHintLl.setVisibility(View.GONE);
        mSotrePageInfoLl.setVisibility(View.VISIBLE);
        immersionBar.fitsSystemWindows(true).statusBarColor(R.color.dominant_color).statusBarDarkFont(false).init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
