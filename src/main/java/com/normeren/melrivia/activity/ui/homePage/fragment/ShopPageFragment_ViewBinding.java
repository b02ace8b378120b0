/*
 * Binds ShopPageFragment's views and click handling in the ButterKnife style. The constructor
 * looks up all twenty annotated fields in the inflated root view and assigns them. For the nine
 * clickable ids it installs a DebouncingOnClickListener that forwards to onViewClicked, and it
 * keeps those views in private fields. unbind reverses this: it nulls every fragment field,
 * detaches the nine listeners and drops the target, and a second call throws
 * IllegalStateException.
 */
package com.normeren.melrivia.activity.ui.homePage.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.view.widget.CustomGridView;

public class ShopPageFragment_ViewBinding<T extends ShopPageFragment> implements Unbinder {
    /**
     * The fragment being filled. It becomes null after unbind, and unbind uses that null to detect
     * an already-cleared binding.
     */
    protected T target;

    /**
     * These views are kept only so unbind can remove their listeners after the fragment's own
     * typed fields have been nulled.
     */
    private View shopEditView;
    private View orderCountView;
    private View inviteCustomerView;
    private View inviteFollowCodeView;
    private View skipView;
    private View goToUploadInfoView;
    private View giveCashCouponView;
    private View giveRedPacketView;
    private View functionChangeView;

    /**
     * Marked UiThread because it touches views and sets listeners, which Android expects on the
     * main thread.
     */
    @UiThread
    public ShopPageFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent from the layout or the view has a
        // different type. The quoted description names the field in that error.
        target.mSotrePageInfoLl = Utils.findRequiredViewAsType(source, R.id.store_page_info_ll, "field 'mSotrePageInfoLl'", LinearLayout.class);
        target.mShopNameTv = Utils.findRequiredViewAsType(source, R.id.shop_name_tv, "field 'mShopNameTv'", TextView.class);
        // Pattern for each clickable view: find it once, cast it to the field type, keep it in a
        // private field and attach the listener. Its description names both the field and
        // onViewClicked, so a missing view points at both.
        view = Utils.findRequiredView(source, R.id.shop_edit_img, "field 'mShopEditImg' and method 'onViewClicked'");
       target.mShopEditImg = Utils.castView(view, R.id.shop_edit_img, "field 'mShopEditImg'", ImageView.class);
        shopEditView = view;
        // ButterKnife's DebouncingOnClickListener drops further clicks until the main thread
        // re-enables it. A fast double tap therefore reaches onViewClicked once, and onViewClicked
        // tells the views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // order_count_tv is clickable here as well and routes into the same onViewClicked.
        view = Utils.findRequiredView(source, R.id.order_count_tv, "field 'mOrderCountTv' and method 'onViewClicked'");
        target.mOrderCountTv = Utils.castView(view, R.id.order_count_tv, "field 'mOrderCountTv'", TextView.class);
        orderCountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Display-only views: looked up and typed, with no listener.
        target.mOrderTotalTv = Utils.findRequiredViewAsType(source, R.id.order_total_tv, "field 'mOrderTotalTv'", TextView.class);
        target.mOrderProfitTv = Utils.findRequiredViewAsType(source, R.id.order_profit_tv, "field 'mOrderProfitTv'", TextView.class);
        target.mShopManageGv = Utils.findRequiredViewAsType(source, R.id.shop_manage_gv, "field 'mShopManageGv'", CustomGridView.class);
        view = Utils.findRequiredView(source, R.id.invite_customer_iv, "field 'mInviteCustomerIv' and method 'onViewClicked'");
        target.mInviteCustomerIv = Utils.castView(view, R.id.invite_customer_iv, "field 'mInviteCustomerIv'", ImageView.class);
        inviteCustomerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.invite_follow_code_iv, "field 'mInviteFollowCodeIv' and method 'onViewClicked'");
        target.mInviteFollowCodeIv = Utils.castView(view, R.id.invite_follow_code_iv, "field 'mInviteFollowCodeIv'", ImageView.class);
        inviteFollowCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mShopCustomerRecommendGv = Utils.findRequiredViewAsType(source, R.id.shop_customer_recommend_gv, "field 'mShopCustomerRecommendGv'", CustomGridView.class);
        target.mUploadInfoHintLl = Utils.findRequiredViewAsType(source, R.id.upload_info_hint_ll, "field 'mUploadInfoHintLl'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.skip_tv, "field 'mSkipTv' and method 'onViewClicked'");
        target.mSkipTv = Utils.castView(view, R.id.skip_tv, "field 'mSkipTv'", TextView.class);
        skipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.go_to_upload_info_tv, "field 'mGoToUploadInfoTv' and method 'onViewClicked'");
        target.mGoToUploadInfoTv = Utils.castView(view, R.id.go_to_upload_info_tv, "field 'mGoToUploadInfoTv'", TextView.class);
        goToUploadInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.give_cash_coupon_rl, "field 'mGoveCashCouponRl' and method 'onViewClicked'");
        target.mGoveCashCouponRl = Utils.castView(view, R.id.give_cash_coupon_rl, "field 'mGoveCashCouponRl'", RelativeLayout.class);
        giveCashCouponView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.give_red_packet_rl, "field 'mGiveRedPacketRl' and method 'onViewClicked'");
        target.mGiveRedPacketRl = Utils.castView(view, R.id.give_red_packet_rl, "field 'mGiveRedPacketRl'", RelativeLayout.class);
        giveRedPacketView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The benefits grid is bound here. Its contents change when onViewClicked calls
        // refreshFunctions.
        target.mShopFunctionGv = Utils.findRequiredViewAsType(source, R.id.shop_function_gv, "field 'mShopFunctionGv'", CustomGridView.class);
        view = Utils.findRequiredView(source, R.id.function_change_ll, "field 'mFunctionChangeLl' and method 'onViewClicked'");
        target.mFunctionChangeLl = Utils.castView(view, R.id.function_change_ll, "field 'mFunctionChangeLl'", LinearLayout.class);
        functionChangeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mFlagTv = Utils.findRequiredViewAsType(source, R.id.flag_text_view, "field 'mFlagTv'", TextView.class);
        target.mArrowIv = Utils.findRequiredViewAsType(source, R.id.arrow_image_view, "field 'mArrowIv'", ImageView.class);
        // The last grid bound here is also passed to the presenter through buildPresenter.
        target.mOfflineCashierGv = Utils.findRequiredViewAsType(source, R.id.offline_cashier_gv, "field 'mOfflineCashierGv'", CustomGridView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copies the target into a local and checks it, so calling unbind twice fails loudly
        // instead of dereferencing cleared fields.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        // Clears every bound field so the fragment stops referencing views from a destroyed
        // layout.
        target.mSotrePageInfoLl = null;
        target.mShopNameTv = null;
        target.mShopEditImg = null;
        target.mOrderCountTv = null;
        target.mOrderTotalTv = null;
        target.mOrderProfitTv = null;
        target.mShopManageGv = null;
        target.mInviteCustomerIv = null;
        target.mInviteFollowCodeIv = null;
        target.mShopCustomerRecommendGv = null;
        target.mUploadInfoHintLl = null;
        target.mSkipTv = null;
        target.mGoToUploadInfoTv = null;
        target.mGoveCashCouponRl = null;
        target.mGiveRedPacketRl = null;
        target.mShopFunctionGv = null;
        target.mFunctionChangeLl = null;
        target.mFlagTv = null;
        target.mArrowIv = null;
        target.mOfflineCashierGv = null;

        // Removing the listeners cuts the link from each view to the anonymous listener, which
        // captures target. Each kept view reference is then nulled.
        shopEditView.setOnClickListener(null);
        shopEditView = null;
        orderCountView.setOnClickListener(null);
        orderCountView = null;
        inviteCustomerView.setOnClickListener(null);
        inviteCustomerView = null;
        inviteFollowCodeView.setOnClickListener(null);
        inviteFollowCodeView = null;
        skipView.setOnClickListener(null);
        skipView = null;
        goToUploadInfoView.setOnClickListener(null);
        goToUploadInfoView = null;
        giveCashCouponView.setOnClickListener(null);
        giveCashCouponView = null;
        giveRedPacketView.setOnClickListener(null);
        giveRedPacketView = null;
        functionChangeView.setOnClickListener(null);
        functionChangeView = null;

        // Cleared last, which is what makes a repeated unbind throw at the check above.
        this.target = null;
    }
}
