/*
 * Looks up each view BaseWebViewFragment needs by resource id in the source view and stores it in
 * the fragment's fields. unbind reverses this by nulling the fields and removing the back image's
 * listener. A missing id makes the lookup throw with a message naming the field, and a second
 * unbind throws because target is cleared after the first.
 */
package com.melrivia.base.baseCode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrivia.base.common.jsbridge.BridgeWebView;
import com.normeren.melrivia.activity.R;

/**
 * Binds the web page's title bar, both web views and the progress bar, and routes a tap on the
 * back image to target.onClick.
 */
public class BaseWebViewFragment_ViewBinding<T extends BaseWebViewFragment> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can remove the click listener from the same view the field pointed to.
     */
    private View backView;

    @UiThread
    public BaseWebViewFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mTitleRl = Utils.findRequiredViewAsType(source, R.id.relative_title, "field 'mTitleRl'", RelativeLayout.class);
        target.mTitleLine = Utils.findRequiredView(source, R.id.view_line2, "field 'mTitleLine'");
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_x5, "field 'mWebView'", BridgeWebView.class);
        target.mHideWebView = Utils.findRequiredViewAsType(source, R.id.hide_web_x5, "field 'mHideWebView'", BridgeWebView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.web_pb, "field 'mProgressBar'", ProgressBar.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
        // The view is found once as a plain View and then cast for the field, and the message
        // names both bindings so a missing id reports each of them.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'mBackImg' and method 'onClick'");
        target.mBackImg = Utils.castView(view, R.id.iv_back, "field 'mBackImg'", ImageView.class);
        backView = view;
        // Debounced, so rapid repeated taps do not each reach onClick.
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
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleRl = null;
        target.mTitleLine = null;
        target.mWebView = null;
        target.mHideWebView = null;
        target.mProgressBar = null;
        target.mTitleTv = null;
        target.mBackImg = null;

        // Removing the listener drops its reference to target, so the listener cannot keep the
        // fragment alive.
        backView.setOnClickListener(null);
        backView = null;

        this.target = null;
    }
}
