/*
 * Binds the activity's three layout views: the constructor finds each one by id in source, checks
 * its type and stores it in the activity's field, and a missing or mistyped view fails at that
 * point.
 */
package com.normeren.melrivia.activity.ui.homePage.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normeren.melrivia.activity.R;

public class HomeActivity_ViewBinding<T extends HomeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public HomeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mLayout = Utils.findRequiredViewAsType(source, R.id.layout_ll, "field 'mLayout'", LinearLayout.class);
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.layout_pager, "field 'mFrameLayout'", FrameLayout.class);
    target.mBottomNavigationView = Utils.findRequiredViewAsType(source, R.id.bottom_navigation_view, "field 'mBottomNavigationView'", BottomNavigationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end, so a second unbind call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The activity's fields are nulled so it no longer holds views after unbinding.
    target.mLayout = null;
    target.mFrameLayout = null;
    target.mBottomNavigationView = null;

    this.target = null;
  }
}
