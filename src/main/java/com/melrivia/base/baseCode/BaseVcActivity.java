/*
 * Acts as the IView for its screens: one loading dialog serves as the HUD, errors become short
 * toasts, and onDestroy releases requests, the dialog, the view bindings and the status bar
 * styling. Because initPresenter runs before initView, initViews, initListeners and initData, a
 * subclass that makes its presenter there can use it in every later hook.
 */
package com.melrivia.base.baseCode;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.melrivia.base.baseCode.inter.IView;
import com.melrivia.base.util.ToastUtils;
import com.normeren.melrivia.activity.view.widget.LoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Activity base: sets the layout, binds its views, styles the status bar, then runs the screen's
 * hooks. Requests added through addDisposable/addSubscription are disposed with the activity.
 */
public abstract class BaseVcActivity extends AppCompatActivity implements IView {
    protected Context mContext;
    protected Activity mActivity;
    protected ImageLoader mImageLoader;
    protected ImmersionBar mImmersionBar;
    protected IView mView;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Only one dialog exists at a time; showHUD makes a new one only when none is showing.
     */
    private LoadingDialog mLoadingDialog;
    private Unbinder mUnbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        mView = this;
        mImageLoader = ImageLoader.getInstance();
        // setContentView must come before ButterKnife.bind, which looks up views in the inflated
        // layout.
        setContentView(getLayoutId());
        mUnbinder = ButterKnife.bind(this);
        mImmersionBar = ImmersionBar.with(this);
        initImmersionBar();
        initPresenter();
        initView();
        initViews();
        initListeners();
        initData();
    }

    protected abstract int getLayoutId();

    protected void initImmersionBar() {
        mImmersionBar.init();
    }

    protected void initPresenter() {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void initListeners() {
    }

    protected void initData() {
    }

    public void addDisposable(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    public void addSubscription(Disposable disposable) {
        addDisposable(disposable);
    }

    /**
     * Closes every activity of the app's task.
     */
    public void exitApp() {
        finishAffinity();
    }

    @Override
    public void showHUD(final String message) {
        // Both HUD methods post to the UI thread, so request callbacks running on a background
        // thread can call them.
        runOnUiThread(() -> {
            // A finishing activity shows no dialog, and while one is visible a second call is
            // ignored even if its message differs.
            if (isFinishing() || (mLoadingDialog != null && mLoadingDialog.isShowing())) {
                return;
            }
            mLoadingDialog = new LoadingDialog(this, message);
            mLoadingDialog.show();
        });
    }

    @Override
    public void dismissHUD() {
        runOnUiThread(() -> {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        });
    }

    @Override
    public void showError(String msg, String type) {
        // Type "0" is dropped silently; any other code, including null or BaseObserver's "-1",
        // shows the message as a toast.
        if (!"0".equals(type)) {
            ToastUtils.showShort(mContext, msg);
        }
    }

    @Override
    public void showNormal() {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showEmptyView() {
    }

    @Override
    public void showError() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear disposes every request still running, so their callbacks cannot reach this
        // destroyed activity.
        mCompositeDisposable.clear();
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        if (mUnbinder != null) {
            // Nulls the bound view fields, so nothing that runs after this may use them.
            mUnbinder.unbind();
        }
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }
}
