/*
 * Connects the views of the upload-info layout to fields of an UploadInfoActivity and sends taps
 * on ten of them to the activity's single onClick(View) method. The constructor finds each view by
 * resource id under the given source root, casts it to the field's widget type and stores it on
 * the target. It also keeps each clickable view in a private field so that unbind can detach its
 * listener. unbind clears all seventeen bound fields, removes the ten listeners and drops the
 * target, and calling it a second time throws.
 */
package com.normeren.melrivia.activity.ui.uploadDataPage.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.normeren.melrivia.activity.R;

/**
 * T may be any subclass of UploadInfoActivity. target stays non-null until unbind, which uses null
 * as its "already unbound" marker.
 */
public class UploadInfoActivity_ViewBinding<T extends UploadInfoActivity> implements Unbinder {
  protected T target;

  /**
   * Each view* field holds one clickable view only so that unbind can remove its listener; the
   * matching field on the activity is nulled separately.
   */
  private View viewBackImage;

  private View viewSkip;

  private View viewStorePicture;

  private View viewBusinessLicense;

  private View viewIdCardPositive;

  private View viewIdCardBack;

  private View viewSelectBankTv;

  private View viewSelectBankLl;

  private View viewSubBranch;

  private View viewNextBtn;

  /**
   * Runs after the layout exists under source. Each required lookup throws, with the quoted
   * description in its message, if the id is missing or the view is not of the expected type, so a
   * layout change that drops or retypes one of these ids fails here at construction.
   */
  @UiThread
  public UploadInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // For clickable views the view is fetched once as a plain View and then cast for the target
    // field, and that same instance is kept for removing the listener later.
    view = Utils.findRequiredView(source, R.id.back_image_view, "field 'mBackImg' and method 'onClick'");
    target.mBackImg = Utils.castView(view, R.id.back_image_view, "field 'mBackImg'", ImageView.class);
    viewBackImage = view;
    // DebouncingOnClickListener drops a click that follows another too quickly and forwards the
    // rest to the activity; all ten listeners call the same onClick, which receives the tapped
    // view and has to branch on it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Views that only show text or take input are bound without a listener, so unbind has nothing
    // to detach for them.
    target.mTitleImg = Utils.findRequiredViewAsType(source, R.id.title_img, "field 'mTitleImg'", ImageView.class);
    target.mTitleInfoTv = Utils.findRequiredViewAsType(source, R.id.title_info, "field 'mTitleInfoTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.skip_tv, "field 'mSkipTv' and method 'onClick'");
    target.mSkipTv = Utils.castView(view, R.id.skip_tv, "field 'mSkipTv'", TextView.class);
    viewSkip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.store_picture_img, "field 'mStorePictureImg' and method 'onClick'");
    target.mStorePictureImg = Utils.castView(view, R.id.store_picture_img, "field 'mStorePictureImg'", ImageView.class);
    viewStorePicture = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mBusinessLicenseErrTv = Utils.findRequiredViewAsType(source, R.id.business_license_err_tv, "field 'mBusinessLicenseErrTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.business_license_img, "field 'mBusinessLicenseImg' and method 'onClick'");
    target.mBusinessLicenseImg = Utils.castView(view, R.id.business_license_img, "field 'mBusinessLicenseImg'", ImageView.class);
    viewBusinessLicense = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mCodeHintErrTv = Utils.findRequiredViewAsType(source, R.id.code_hint_err_tv, "field 'mCodeHintErrTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.id_card_positive_img, "field 'mIdCardPositiveImg' and method 'onClick'");
    target.mIdCardPositiveImg = Utils.castView(view, R.id.id_card_positive_img, "field 'mIdCardPositiveImg'", ImageView.class);
    viewIdCardPositive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_card_back_img, "field 'mIdCardBackImg' and method 'onClick'");
    target.mIdCardBackImg = Utils.castView(view, R.id.id_card_back_img, "field 'mIdCardBackImg'", ImageView.class);
    viewIdCardBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mBankAccountErrTv = Utils.findRequiredViewAsType(source, R.id.bank_account_err_tv, "field 'mBankAccountErrTv'", TextView.class);
    // mNameEt is bound from name_tv as an EditText; the cast checks the view's real widget type,
    // not what its id name suggests.
    target.mNameEt = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'mNameEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.select_bank_tv, "field 'mBankSelectTv' and method 'onClick'");
    target.mBankSelectTv = Utils.castView(view, R.id.select_bank_tv, "field 'mBankSelectTv'", TextView.class);
    viewSelectBankTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_bank_ll, "field 'mBankSelectLl' and method 'onClick'");
    target.mBankSelectLl = Utils.castView(view, R.id.select_bank_ll, "field 'mBankSelectLl'", LinearLayout.class);
    viewSelectBankLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The sub-branch EditText is both a text field and a click target routed to onClick.
    view = Utils.findRequiredView(source, R.id.sub_branch_tv, "field 'mSubBranchEt' and method 'onClick'");
    target.mSubBranchEt = Utils.castView(view, R.id.sub_branch_tv, "field 'mSubBranchEt'", EditText.class);
    viewSubBranch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mAccountNumberEt = Utils.findRequiredViewAsType(source, R.id.account_number_tv, "field 'mAccountNumberEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.next_btn_tv, "field 'mNextBtnTv' and method 'onClick'");
    target.mNextBtnTv = Utils.castView(view, R.id.next_btn_tv, "field 'mNextBtnTv'", TextView.class);
    viewNextBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  /**
   * The first call sets target to null, so a second call throws IllegalStateException. CallSuper
   * requires any overriding subclass to call this version.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the activity's view fields releases the views, so later access through these fields
    // throws NullPointerException instead of reaching a stale layout.
    target.mBackImg = null;
    target.mTitleImg = null;
    target.mTitleInfoTv = null;
    target.mSkipTv = null;
    target.mStorePictureImg = null;
    target.mBusinessLicenseErrTv = null;
    target.mBusinessLicenseImg = null;
    target.mCodeHintErrTv = null;
    target.mIdCardPositiveImg = null;
    target.mIdCardBackImg = null;
    target.mBankAccountErrTv = null;
    target.mNameEt = null;
    target.mBankSelectTv = null;
    target.mBankSelectLl = null;
    target.mSubBranchEt = null;
    target.mAccountNumberEt = null;
    target.mNextBtnTv = null;

    // Each listener is cleared before its reference is dropped, because the anonymous listeners
    // capture target and would otherwise stay attached to the views.
    viewBackImage.setOnClickListener(null);
    viewBackImage = null;
    viewSkip.setOnClickListener(null);
    viewSkip = null;
    viewStorePicture.setOnClickListener(null);
    viewStorePicture = null;
    viewBusinessLicense.setOnClickListener(null);
    viewBusinessLicense = null;
    viewIdCardPositive.setOnClickListener(null);
    viewIdCardPositive = null;
    viewIdCardBack.setOnClickListener(null);
    viewIdCardBack = null;
    viewSelectBankTv.setOnClickListener(null);
    viewSelectBankTv = null;
    viewSelectBankLl.setOnClickListener(null);
    viewSelectBankLl = null;
    viewSubBranch.setOnClickListener(null);
    viewSubBranch = null;
    viewNextBtn.setOnClickListener(null);
    viewNextBtn = null;

    // Cleared last; this null is what the guard at the top of unbind checks.
    this.target = null;
  }
}
