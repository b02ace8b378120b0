/*
 * Connects a LogoActivity's view fields to the views in a given layout, sends clicks on six of
 * those views to the activity's onClick, and undoes both in unbind. The constructor finds each
 * required view by resource id, casts it to the field's type and stores it in the target. For each
 * clickable view it also keeps the View in a private field so that unbind can remove the listener
 * later. unbind may run only once: a second call finds target null and throws
 * IllegalStateException.
 */
package com.normeren.melrivia.activity.ui.SignInPage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.normeren.melrivia.activity.R;

import im.delight.android.webview.AdvancedWebView;

public class LogoActivity_ViewBinding<T extends LogoActivity> implements Unbinder {
  /**
   * Held until unbind clears it; a null here is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Kept only so unbind can detach the click listener; each of the six View fields pairs with
   * exactly one listener set in the constructor.
   */
  private View viewLoginGetCode;

  private View viewLoginSign;

  private View viewAgreement;

  private View viewCustomerRegister;

  private View viewBackImage;

  private View viewAgreementPage;

  /**
   * Must run on the UI thread. Each required lookup throws if its id is missing from source or the
   * view has the wrong class, and the quoted text names the field and method in that error. Views
   * are bound in sequence, so a failure leaves earlier fields set and later ones unset.
   */
  @UiThread
  public LogoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mLoginPhontEt = Utils.findRequiredViewAsType(source, R.id.login_phone_et, "field 'mLoginPhontEt'", EditText.class);
    target.mLoginCodeEt = Utils.findRequiredViewAsType(source, R.id.login_code_et, "field 'mLoginCodeEt'", EditText.class);
    // Using findRequiredView and then castView, rather than findRequiredViewAsType, keeps the
    // untyped View for the listener and its later removal.
    view = Utils.findRequiredView(source, R.id.login_get_code_tv, "field 'mLoginGetCodeTv' and method 'onClick'");
    target.mLoginGetCodeTv = Utils.castView(view, R.id.login_get_code_tv, "field 'mLoginGetCodeTv'", TextView.class);
    viewLoginGetCode = view;
    // ButterKnife's debouncing listener ignores a second click that arrives before its posted
    // re-enable runs, so a quick double tap reaches target.onClick once. Every bound view shares
    // that one onClick, which has to tell them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_sign_tv, "field 'mSignBtnTv' and method 'onClick'");
    target.mSignBtnTv = Utils.castView(view, R.id.login_sign_tv, "field 'mSignBtnTv'", TextView.class);
    viewLoginSign = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.agreement_ll, "field 'mAgreementLl' and method 'onClick'");
    target.mAgreementLl = Utils.castView(view, R.id.agreement_ll, "field 'mAgreementLl'", LinearLayout.class);
    viewAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.customer_register_tv, "field 'mCustomerRegisterTv' and method 'onClick'");
    target.mCustomerRegisterTv = Utils.castView(view, R.id.customer_register_tv, "field 'mCustomerRegisterTv'", TextView.class);
    viewCustomerRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // mLoginPageRl and, further down, mWebView get fields but no listener, so unbind only nulls
    // them.
    target.mLoginPageRl = Utils.findRequiredViewAsType(source, R.id.login_rl, "field 'mLoginPageRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.back_image_view, "field 'mBackImage' and method 'onClick'");
    target.mBackImage = Utils.castView(view, R.id.back_image_view, "field 'mBackImage'", ImageView.class);
    viewBackImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.agreement_webview, "field 'mWebView'", AdvancedWebView.class);
    view = Utils.findRequiredView(source, R.id.agreement_page_ll, "field 'mAgreementPageLl' and method 'onClick'");
    target.mAgreementPageLl = Utils.castView(view, R.id.agreement_page_ll, "field 'mAgreementPageLl'", LinearLayout.class);
    viewAgreementPage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * target is read first so a repeated call fails fast. Fields are then nulled, and the listeners
   * are detached so the views no longer reach the activity through the captured target. Clearing
   * this.target last is what makes the next call throw.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLoginPhontEt = null;
    target.mLoginCodeEt = null;
    target.mLoginGetCodeTv = null;
    target.mSignBtnTv = null;
    target.mAgreementLl = null;
    target.mCustomerRegisterTv = null;
    target.mLoginPageRl = null;
    target.mBackImage = null;
    target.mWebView = null;
    target.mAgreementPageLl = null;

    viewLoginGetCode.setOnClickListener(null);
    viewLoginGetCode = null;
    viewLoginSign.setOnClickListener(null);
    viewLoginSign = null;
    viewAgreement.setOnClickListener(null);
    viewAgreement = null;
    viewCustomerRegister.setOnClickListener(null);
    viewCustomerRegister = null;
    viewBackImage.setOnClickListener(null);
    viewBackImage = null;
    viewAgreementPage.setOnClickListener(null);
    viewAgreementPage = null;

    this.target = null;
  }
}
