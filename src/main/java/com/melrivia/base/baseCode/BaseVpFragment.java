/*
 * The fragment counterpart of the activity bases: it is an IView whose HUD calls go to the host
 * activity when that activity is an IView and are dropped otherwise. Each onCreateView makes a new
 * presenter, which observes the fragment's own lifecycle rather than the view's. View bindings are
 * released in onDestroyView, but the presenter is told onDestroy only when the fragment itself is
 * destroyed.
 */
package com.melrivia.base.baseCode;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gyf.barlibrary.ImmersionBar;
import com.melrivia.base.baseCode.inter.IMvpHost;
import com.melrivia.base.baseCode.inter.IPresenter;
import com.melrivia.base.baseCode.inter.IView;
import com.melrivia.base.util.ToastUtils;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Fragment base with a presenter: its views are inflated and bound before the presenter is made,
 * so the presenter may take the bound views. The HUD is the host activity's.
 */
public abstract class BaseVpFragment<V extends IView, P extends IPresenter<V>> extends Fragment
        implements IView, IMvpHost<V, P> {
    /**
     * Set in onAttach; it is null before attachment, which showError checks.
     */
    protected Context context;
    protected ImmersionBar immersionBar;
    protected P presenter;
    protected V mvpView;
    private Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With attachToRoot false the fragment manager adds the returned view to the container
        // itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        // Status bar styling acts on the host activity's window, not on the fragment.
        immersionBar = ImmersionBar.with(getActivity());
        setStatusBarStyle();
        mvpView = createView();
        presenter = createPresenter();
        getLifecycle().addObserver(presenter);
        presenter.attachView(mvpView);
        initUploadHint();
        return view;
    }

    protected abstract int getLayoutId();

    protected void setStatusBarStyle() {
        immersionBar.init();
    }

    /**
     * Runs once the views are bound and the presenter is attached.
     */
    protected void initUploadHint() {
    }

    @Override
    public void showHUD(String message) {
        // A host that is not an IView gets no HUD, and the call does nothing.
        if (getActivity() instanceof IView) {
            ((IView) getActivity()).showHUD(message);
        }
    }

    @Override
    public void dismissHUD() {
        if (getActivity() instanceof IView) {
            ((IView) getActivity()).dismissHUD();
        }
    }

    @Override
    public void showError(String msg, String type) {
        // As in the activity, type "0" is silent and other codes toast; before onAttach nothing is
        // shown.
        if (!"0".equals(type) && context != null) {
            ToastUtils.showShort(context, msg);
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
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            // The views go here while the presenter lives until onDestroy, so presenter callbacks
            // that arrive in between must not touch bound views.
            unbinder.unbind();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public P getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(P value) {
        presenter = value;
    }

    @Override
    public V getMvpView() {
        return mvpView;
    }

    @Override
    public void setMvpView(V value) {
        mvpView = value;
    }
}
