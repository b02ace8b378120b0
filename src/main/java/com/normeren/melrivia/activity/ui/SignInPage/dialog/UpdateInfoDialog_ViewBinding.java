/*
 * Wires UpdateInfoDialog's annotated view fields and its click handler to the views under a given
 * layout root, following ButterKnife's binding pattern. The constructor looks up each required
 * view and stores it in the dialog's field. For the four clickable views it also installs a
 * debouncing listener that calls the dialog's onClick. It keeps those four views so that unbind
 * can later detach their listeners and null every field.
 */
package com.normeren.melrivia.activity.ui.SignInPage.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.normeren.melrivia.activity.R;

/**
 * Generic over T so that subclasses of UpdateInfoDialog can be bound by it; target is protected so
 * subclasses can read it.
 */
public class UpdateInfoDialog_ViewBinding<T extends UpdateInfoDialog> implements Unbinder {
    protected T target;
    /**
     * These four views are held only so that unbind can remove the click listeners set on them.
     */
    private View updateBtnView;
    private View selectUpdateView;
    private View tipsUpdateView;
    private View selectUpdateCancelView;

    @UiThread
    public UpdateInfoDialog_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mTransitionView = Utils.findRequiredView(source, R.id.transition_view, "field 'mTransitionView'");
        target.mNewAppVersionTv = Utils.findRequiredViewAsType(source, R.id.new_app_version_tv, "field 'mNewAppVersionTv'", TextView.class);
        target.mUpdateTitleTv = Utils.findRequiredViewAsType(source, R.id.update_title_tv, "field 'mUpdateTitleTv'", TextView.class);
        target.mUpdateTitleV = Utils.findRequiredView(source, R.id.update_title_v, "field 'mUpdateTitleV'");
        target.mUpdateContentTv = Utils.findRequiredViewAsType(source, R.id.update_content_tv, "field 'mUpdateContentTv'", TextView.class);
        target.mHintUpdateTv = Utils.findRequiredViewAsType(source, R.id.hint_update_tv, "field 'mHintUpdateTv'", TextView.class);
        // One lookup serves both the field and the click listener, which is why the description
        // names both.
        view = Utils.findRequiredView(source, R.id.update_btn_tv, "field 'mUpdateBtnTv' and method 'onClick'");
        target.mUpdateBtnTv = Utils.castView(view, R.id.update_btn_tv, "field 'mUpdateBtnTv'", TextView.class);
        updateBtnView = view;
        // DebouncingOnClickListener ignores a click that arrives while an earlier debounced click
        // is still waiting to be re-enabled, so a double tap does not reach onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mCompelUpdateLl = Utils.findRequiredViewAsType(source, R.id.compel_update_ll, "field 'mCompelUpdateLl'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.select_update_cancel, "field 'mSelectUpdateCancel' and method 'onClick'");
        target.mSelectUpdateCancel = Utils.castView(view, R.id.select_update_cancel, "field 'mSelectUpdateCancel'", TextView.class);
        selectUpdateCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.select_update_tv, "field 'mSelectUpdateTv' and method 'onClick'");
        target.mSelectUpdateTv = Utils.castView(view, R.id.select_update_tv, "field 'mSelectUpdateTv'", TextView.class);
        selectUpdateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mSelectUpdateLl = Utils.findRequiredViewAsType(source, R.id.select_update_ll, "field 'mSelectUpdateLl'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tips_update_tv, "field 'mTipsUpdateTv' and method 'onClick'");
        target.mTipsUpdateTv = Utils.castView(view, R.id.tips_update_tv, "field 'mTipsUpdateTv'", TextView.class);
        tipsUpdateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTipsUpdateLl = Utils.findRequiredViewAsType(source, R.id.tips_update_ll, "field 'mTipsUpdateLl'", LinearLayout.class);
        target.mUpdateInfoImg = Utils.findRequiredViewAsType(source, R.id.update_info_img, "field 'mUpdateInfoImg'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields drops the dialog's references to the view tree, so the views are not
        // kept alive through them.
        target.mTransitionView = null;
        target.mNewAppVersionTv = null;
        target.mUpdateTitleTv = null;
        target.mUpdateTitleV = null;
        target.mUpdateContentTv = null;
        target.mHintUpdateTv = null;
        target.mUpdateBtnTv = null;
        target.mCompelUpdateLl = null;
        target.mSelectUpdateCancel = null;
        target.mSelectUpdateTv = null;
        target.mSelectUpdateLl = null;
        target.mTipsUpdateTv = null;
        target.mTipsUpdateLl = null;
        target.mUpdateInfoImg = null;

        // Removing the listeners breaks the reference from each view to the dialog that every
        // anonymous listener holds through target.
        updateBtnView.setOnClickListener(null);
        updateBtnView = null;
        selectUpdateCancelView.setOnClickListener(null);
        selectUpdateCancelView = null;
        selectUpdateView.setOnClickListener(null);
        selectUpdateView = null;
        tipsUpdateView.setOnClickListener(null);
        tipsUpdateView = null;

        // Cleared last, which marks this binding as used up for the check above.
        this.target = null;
    }
}
