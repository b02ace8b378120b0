/*
 * Binds StoreInfoActivity's annotated view fields and click handler to a laid-out view tree. The
 * constructor looks up each required view by id, casts it into the target's field and, for the
 * four clickable views, installs a debounced listener that forwards to the activity's onClick.
 * Those four views are kept here so unbind can detach their listeners, clear the target's fields
 * and refuse a second call.
 */
package com.normeren.melrivia.activity.ui.SignInPage;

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

public class StoreInfoActivity_ViewBinding<T extends StoreInfoActivity> implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  protected T target;

  /**
   * These view references are held only so unbind can remove the listeners set in the constructor.
   */
  private View addressRefreshView;

  private View addressInfoView;

  private View storeTypeView;

  private View nextView;

  @UiThread
  public StoreInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The lookup fails with the given description if the id is missing or the view has another
    // type, so a layout mismatch shows up at bind time.
    target.mLoginAddressInfoTv = Utils.findRequiredViewAsType(source, R.id.login_address_info_tv, "field 'mLoginAddressInfoTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.login_address_refresh_iv, "field 'mLoginAddressRefreshIv' and method 'onClick'");
    target.mLoginAddressRefreshIv = Utils.castView(view, R.id.login_address_refresh_iv, "field 'mLoginAddressRefreshIv'", ImageView.class);
    addressRefreshView = view;
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_address_info_ll, "field 'mLoginAddressInfoLl' and method 'onClick'");
    target.mLoginAddressInfoLl = Utils.castView(view, R.id.login_address_info_ll, "field 'mLoginAddressInfoLl'", LinearLayout.class);
    addressInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLoginAddressDetailInfoEt = Utils.findRequiredViewAsType(source, R.id.login_address_detail_info_tv, "field 'mLoginAddressDetailInfoEt'", EditText.class);
    target.mLoginStoreTypeTv = Utils.findRequiredViewAsType(source, R.id.login_store_type_tv, "field 'mLoginStoreTypeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.login_store_type_ll, "field 'mLoginStoreTypeLl' and method 'onClick'");
    target.mLoginStoreTypeLl = Utils.castView(view, R.id.login_store_type_ll, "field 'mLoginStoreTypeLl'", LinearLayout.class);
    storeTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_next_tv, "field 'mLoginNextTv' and method 'onClick'");
    target.mLoginNextTv = Utils.castView(view, R.id.login_next_tv, "field 'mLoginNextTv'", TextView.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind is treated as a usage error rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLoginAddressInfoTv = null;
    target.mLoginAddressRefreshIv = null;
    target.mLoginAddressInfoLl = null;
    target.mLoginAddressDetailInfoEt = null;
    target.mLoginStoreTypeTv = null;
    target.mLoginStoreTypeLl = null;
    target.mLoginNextTv = null;

    // Listeners are detached before the references are dropped, so these views stop calling into
    // the activity.
    addressRefreshView.setOnClickListener(null);
    addressRefreshView = null;
    addressInfoView.setOnClickListener(null);
    addressInfoView = null;
    storeTypeView.setOnClickListener(null);
    storeTypeView = null;
    nextView.setOnClickListener(null);
    nextView = null;

    this.target = null;
  }
}
