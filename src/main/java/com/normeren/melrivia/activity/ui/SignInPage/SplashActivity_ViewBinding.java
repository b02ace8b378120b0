/*
 * Binds SplashActivity's two image fields to the views with matching ids in source and nulls them
 * in unbind. A second unbind throws because target is already null.
 */
package com.normeren.melrivia.activity.ui.SignInPage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normeren.melrivia.activity.R;

public class SplashActivity_ViewBinding<T extends SplashActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws if its id is absent from source or the view found is not an ImageView.
   */
  @UiThread
  public SplashActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mSplashImageView = Utils.findRequiredViewAsType(source, R.id.splash_image_view, "field 'mSplashImageView'", ImageView.class);
    target.mAdvImageView = Utils.findRequiredViewAsType(source, R.id.adv_image_view, "field 'mAdvImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSplashImageView = null;
    target.mAdvImageView = null;

    this.target = null;
  }
}
