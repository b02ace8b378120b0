/*
 * Connects SelectCategoryActivity to its layout with ButterKnife. The constructor looks up the
 * hint, counter, grid and upload button in the given root view and stores them in the activity's
 * fields, and it routes upload clicks to the activity's onClick. unbind reverses all of this and
 * may be called only once per binding.
 */
package com.normeren.melrivia.activity.ui.selectCategory.acitivty;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.normeren.melrivia.activity.R;

public class SelectCategoryActivity_ViewBinding<T extends SelectCategoryActivity> implements Unbinder {
  protected T target;

  private View uploadSelectInfoView;

  @UiThread
  public SelectCategoryActivity_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    target.mSelectCateforyHint = Utils.findRequiredViewAsType(source, R.id.select_catefory_hint, "field 'mSelectCateforyHint'", TextView.class);
    target.mSelectCountTv = Utils.findRequiredViewAsType(source, R.id.select_count_tv, "field 'mSelectCountTv'", TextView.class);
    target.mSelectTagRv = Utils.findRequiredViewAsType(source, R.id.select_tag_rv, "field 'mSelectTagRv'", RecyclerView.class);

    // The upload button is found as a plain View first, so the same object can be kept and its
    // listener cleared in unbind.
    view = Utils.findRequiredView(source, R.id.upload_select_info_tv, "field 'mUploadSelectInfoTv' and method 'onClick'");
    target.mUploadSelectInfoTv = Utils.castView(view, R.id.upload_select_info_tv, "field 'mUploadSelectInfoTv'", TextView.class);
    uploadSelectInfoView = view;
    // The debouncing listener drops a click that arrives before the previous one has been fully
    // handled, so a quick double tap does not start two uploads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSelectCateforyHint = null;
    target.mSelectCountTv = null;
    target.mSelectTagRv = null;
    target.mUploadSelectInfoTv = null;

    uploadSelectInfoView.setOnClickListener(null);
    uploadSelectInfoView = null;

    this.target = null;
  }
}
