/*
 * Fills the activity's four view fields from the inflated layout and clears them on unbind. The
 * constructor looks up each id in source and casts the view to the field's type, and fails if a
 * view is missing or has another type. unbind sets every field and the stored target to null, so a
 * second call finds target already null and throws.
 */
package com.normeren.melrivia.activity.ui.selectPhoto.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.ui.selectPhoto.weight.CoordinatorLinearLayout;
import com.normeren.melrivia.activity.ui.selectPhoto.weight.CoordinatorRecyclerView;
import com.normeren.melrivia.activity.ui.selectPhoto.weight.MCropImageView;
import com.normeren.melrivia.activity.view.widget.TitleBarView;

public class SelectPhotoActivity_ViewBinding<T extends SelectPhotoActivity> implements Unbinder {
    /**
     * Kept until unbind; a null value means the bindings have already been cleared.
     */
    protected T target;

    @UiThread
    public SelectPhotoActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'mCoordinatorLayout'", CoordinatorLinearLayout.class);
        target.mTitleBarView = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBarView'", TitleBarView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", CoordinatorRecyclerView.class);
        target.mMCropImageView = Utils.findRequiredViewAsType(source, R.id.crop_view, "field 'mMCropImageView'", MCropImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mCoordinatorLayout = null;
        target.mTitleBarView = null;
        target.mRecyclerView = null;
        target.mMCropImageView = null;

        this.target = null;
    }
}
