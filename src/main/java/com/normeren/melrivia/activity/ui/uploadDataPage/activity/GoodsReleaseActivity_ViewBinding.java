/*
 * Wires the product release screen's layout to fields on a GoodsReleaseActivity and routes taps
 * back to it. The constructor looks up each required view by id inside source, stores it in the
 * matching target field, and for the twelve tappable views also keeps a private reference and
 * installs a debouncing listener that forwards to target.onClick(v). It also reads the norms
 * delete hint string from resources. unbind may run only once after construction: it clears the
 * target's view fields, detaches every listener it installed and drops the target, and a second
 * call throws.
 */
package com.normeren.melrivia.activity.ui.uploadDataPage.activity;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.view.widget.CustomGridView;

/**
 * Fields are assigned through T, so a subclass of GoodsReleaseActivity can be bound the same way.
 */
public class GoodsReleaseActivity_ViewBinding<T extends GoodsReleaseActivity> implements Unbinder {

	/**
	 * Set in the constructor and cleared at the end of unbind; a null value is what marks the
	 * bindings as already released.
	 */
	protected T target;

	/**
	 * The twelve private View fields keep the clickable views apart from the target's fields,
	 * because unbind nulls the target's fields first and still needs these references to remove
	 * the click listeners afterwards.
	 */
	private View backImageView;

	private View goodsInfoCategoryView;

	private View selfMentionView;

	private View noStoreAddressView;

	private View mailView;

	private View freeShipView;

	private View unfreeShipView;

	private View addNumberView;

	private View goodsReleaseView;

	private View continueView;

	private View backShopView;

	private View againView;

	/**
	 * Must run on the main thread after the layout is in source; any id missing from the layout
	 * makes the required lookup throw, and the quoted field description is what ends up in that
	 * error message.
	 */
	@UiThread
	public GoodsReleaseActivity_ViewBinding(final T target, View source) {
		this.target = target;

		// Reused for every clickable view, carrying the found view from lookup through the cast to
		// listener registration.
		View view;
		// The description names both the field and the onClick method, since this view is both
		// assigned and given a click handler.
		view = Utils.findRequiredView(source, R.id.back_image_view, "field 'mBackImageView' and method 'onClick'");
		// castView checks the found view against ImageView and fails with the same id and
		// description if the layout uses another view type.
		target.mBackImageView = Utils.castView(view, R.id.back_image_view, "field 'mBackImageView'", ImageView.class);
		backImageView = view;
		// DebouncingOnClickListener drops extra taps that land before the first one is handled, so
		// a quick double tap does not run onClick twice; all twelve handlers share target.onClick
		// and pass the tapped view as v.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		// Display-only views use findRequiredViewAsType, which does the lookup and the type check
		// in one call and keeps no extra reference, because no listener will need removing.
		target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'mTitleTextView'", TextView.class);
		target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", ScrollView.class);
		target.mGoodsInfoTitleCountTv = Utils
				.findRequiredViewAsType(source, R.id.goods_info_title_count_tv, "field 'mGoodsInfoTitleCountTv'", TextView.class);
		target.mGoodsInfoTitleNameEt = Utils
				.findRequiredViewAsType(source, R.id.goods_info_title_name_et, "field 'mGoodsInfoTitleNameEt'", EditText.class);
		// The category row is bound as a LinearLayout, so the whole row takes the tap, not just
		// its text.
		view = Utils.findRequiredView(source, R.id.goods_info_category_ll, "field 'mGoodsInfoCategoryLl' and method 'onClick'");
		target.mGoodsInfoCategoryLl = Utils
				.castView(view, R.id.goods_info_category_ll, "field 'mGoodsInfoCategoryLl'", LinearLayout.class);
		goodsInfoCategoryView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.mCategoryInfoTv = Utils.findRequiredViewAsType(source, R.id.category_info_tv, "field 'mCategoryInfoTv'", TextView.class);
		target.mGoodsInfoMainImageCountTv = Utils
				.findRequiredViewAsType(source, R.id.goods_info_main_image_count_tv, "field 'mGoodsInfoMainImageCountTv'", TextView.class);
		target.mMainImageGv = Utils.findRequiredViewAsType(source, R.id.main_image_gv, "field 'mMainImageGv'", CustomGridView.class);
		target.mGoodsInfoDetailImageCountTv = Utils
				.findRequiredViewAsType(source, R.id.goods_info_detail_image_count_tv, "field 'mGoodsInfoDetailImageCountTv'",
						TextView.class);
		target.mDetailImageGv = Utils.findRequiredViewAsType(source, R.id.detail_image_gv, "field 'mDetailImageGv'", CustomGridView.class);
		// By the time target.onClick runs for a checkbox, CompoundButton has already toggled its
		// checked state, so the handler sees the new value.
		view = Utils.findRequiredView(source, R.id.self_mention_cb, "field 'mSelfMentionCb' and method 'onClick'");
		target.mSelfMentionCb = Utils.castView(view, R.id.self_mention_cb, "field 'mSelfMentionCb'", CheckBox.class);
		selfMentionView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		// Of the two store address layouts, only the empty-store one gets a click listener; the
		// filled one is bound for display only.
		view = Utils.findRequiredView(source, R.id.no_store_address_ll, "field 'mNoStoreAddressLl' and method 'onClick'");
		target.mNoStoreAddressLl = Utils.castView(view, R.id.no_store_address_ll, "field 'mNoStoreAddressLl'", LinearLayout.class);
		noStoreAddressView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.mExistenceStoreAddressLl = Utils
				.findRequiredViewAsType(source, R.id.existence_store_address_ll, "field 'mExistenceStoreAddressLl'", LinearLayout.class);
		target.mStoreInfoSalesNameTv = Utils
				.findRequiredViewAsType(source, R.id.store_info_sales_name_tv, "field 'mStoreInfoSalesNameTv'", TextView.class);
		target.mStoreInfoSalesPhoneTv = Utils
				.findRequiredViewAsType(source, R.id.store_info_sales_phone_tv, "field 'mStoreInfoSalesPhoneTv'", TextView.class);
		target.mStoreInfoAddressDetailTv = Utils
				.findRequiredViewAsType(source, R.id.store_info_address_detail_tv, "field 'mStoreInfoAddressDetailTv'", TextView.class);
		target.mStoreInfoAddressProvinceTv = Utils
				.findRequiredViewAsType(source, R.id.store_info_address_province_tv, "field 'mStoreInfoAddressProvinceTv'", TextView.class);
		// Mail, free-ship and unfree-ship are separate CheckBoxes with their own listeners;
		// nothing in this binding makes them mutually exclusive.
		view = Utils.findRequiredView(source, R.id.mail_cb, "field 'mMailCb' and method 'onClick'");
		target.mMailCb = Utils.castView(view, R.id.mail_cb, "field 'mMailCb'", CheckBox.class);
		mailView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.free_ship_cb, "field 'mFreeShipCb' and method 'onClick'");
		target.mFreeShipCb = Utils.castView(view, R.id.free_ship_cb, "field 'mFreeShipCb'", CheckBox.class);
		freeShipView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.unfree_ship_cb, "field 'mUnfreeShipCb' and method 'onClick'");
		target.mUnfreeShipCb = Utils.castView(view, R.id.unfree_ship_cb, "field 'mUnfreeShipCb'", CheckBox.class);
		unfreeShipView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.mFreightInputEt = Utils.findRequiredViewAsType(source, R.id.freight_input_et, "field 'mFreightInputEt'", EditText.class);
		target.mGoodsNormsLl = Utils.findRequiredViewAsType(source, R.id.goods_norms_ll, "field 'mGoodsNormsLl'", LinearLayout.class);
		view = Utils.findRequiredView(source, R.id.add_number_tv, "field 'mAddNumberTv' and method 'onClick'");
		target.mAddNumberTv = Utils.castView(view, R.id.add_number_tv, "field 'mAddNumberTv'", TextView.class);
		addNumberView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		// The release button and the continue, back-to-shop and again buttons inside the success
		// and failure layouts all go through the same onClick.
		view = Utils.findRequiredView(source, R.id.goods_release_tv, "field 'mGoodsReleaseTv' and method 'onClick'");
		target.mGoodsReleaseTv = Utils.castView(view, R.id.goods_release_tv, "field 'mGoodsReleaseTv'", TextView.class);
		goodsReleaseView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.mUploadSuccessLl = Utils
				.findRequiredViewAsType(source, R.id.upload_result_success_ll, "field 'mUploadSuccessLl'", LinearLayout.class);
		view = Utils.findRequiredView(source, R.id.continue_tv, "field 'mContinueTv' and method 'onClick'");
		target.mContinueTv = Utils.castView(view, R.id.continue_tv, "field 'mContinueTv'", TextView.class);
		continueView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.back_shop_tv, "field 'mBackShopTv' and method 'onClick'");
		target.mBackShopTv = Utils.castView(view, R.id.back_shop_tv, "field 'mBackShopTv'", TextView.class);
		backShopView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.mUploadFailLl = Utils.findRequiredViewAsType(source, R.id.upload_result_fail_ll, "field 'mUploadFailLl'", LinearLayout.class);
		target.mReleaseErrorTv = Utils.findRequiredViewAsType(source, R.id.release_error_tv, "field 'mReleaseErrorTv'", TextView.class);
		view = Utils.findRequiredView(source, R.id.again_tv, "field 'mAgainTv' and method 'onClick'");
		target.mAgainTv = Utils.castView(view, R.id.again_tv, "field 'mAgainTv'", TextView.class);
		againView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});

		// The resources come from source, so the hint follows that view's configuration; it is a
		// plain String and unbind leaves it in place.
		Resources res = source.getResources();
		target.mDeleteHint = res.getString(R.string.melrivia_goods_release_norms_delete_hint);
	}

	/**
	 * CallSuper means any subclass that overrides unbind has to call this, so the listeners and
	 * the target are still released.
	 */
	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// A null target means unbind already ran; the check stops a second pass from reaching the
		// view fields, which are null by then.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		// Nulling the activity's view fields lets those views be reclaimed even while the activity
		// object itself is still referenced.
		target.mBackImageView = null;
		target.mTitleTextView = null;
		target.mScrollView = null;
		target.mGoodsInfoTitleCountTv = null;
		target.mGoodsInfoTitleNameEt = null;
		target.mGoodsInfoCategoryLl = null;
		target.mCategoryInfoTv = null;
		target.mGoodsInfoMainImageCountTv = null;
		target.mMainImageGv = null;
		target.mGoodsInfoDetailImageCountTv = null;
		target.mDetailImageGv = null;
		target.mSelfMentionCb = null;
		target.mNoStoreAddressLl = null;
		target.mExistenceStoreAddressLl = null;
		target.mStoreInfoSalesNameTv = null;
		target.mStoreInfoSalesPhoneTv = null;
		target.mStoreInfoAddressDetailTv = null;
		target.mStoreInfoAddressProvinceTv = null;
		target.mMailCb = null;
		target.mFreeShipCb = null;
		target.mUnfreeShipCb = null;
		target.mFreightInputEt = null;
		target.mGoodsNormsLl = null;
		target.mAddNumberTv = null;
		target.mGoodsReleaseTv = null;
		target.mUploadSuccessLl = null;
		target.mContinueTv = null;
		target.mBackShopTv = null;
		target.mUploadFailLl = null;
		target.mReleaseErrorTv = null;
		target.mAgainTv = null;

		// Each listener holds the captured target, so removing the listeners is what cuts the link
		// from the views back to the activity.
		backImageView.setOnClickListener(null);
		backImageView = null;
		goodsInfoCategoryView.setOnClickListener(null);
		goodsInfoCategoryView = null;
		selfMentionView.setOnClickListener(null);
		selfMentionView = null;
		noStoreAddressView.setOnClickListener(null);
		noStoreAddressView = null;
		mailView.setOnClickListener(null);
		mailView = null;
		freeShipView.setOnClickListener(null);
		freeShipView = null;
		unfreeShipView.setOnClickListener(null);
		unfreeShipView = null;
		addNumberView.setOnClickListener(null);
		addNumberView = null;
		goodsReleaseView.setOnClickListener(null);
		goodsReleaseView = null;
		continueView.setOnClickListener(null);
		continueView = null;
		backShopView.setOnClickListener(null);
		backShopView = null;
		againView.setOnClickListener(null);
		againView = null;

		// Cleared last, so the check above fires on any later call.
		this.target = null;
	}
}
