/*
 * Web-view fragment that ties a presenter and view pair to the fragment lifecycle. onCreate runs
 * onPreCreate, registers with the default EventBus when useEventBus is set, starts the immersion
 * bar, builds the presenter and then calls initData. onViewCreated then calls afterViewCreated and
 * initView. onDestroy clears the presenter and view references, unregisters from EventBus, passes
 * this fragment to the application's ref watcher and destroys the bar. Loading-HUD calls are
 * forwarded to the hosting BaseVpActivity.
 */
package com.melrivia.base.baseCode;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.melrivia.base.baseCode.inter.IPresenter;
import com.melrivia.base.baseCode.inter.IMvpHost;
import com.melrivia.base.baseCode.inter.IView;
import com.melrivia.base.util.LogUtils;
import com.melrivia.base.util.ToastUtils;
import com.melrivia.base.constants.BaseApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseVpWebViewFragment<V extends IView, P extends IPresenter<V>> extends BaseWebViewFragment
    implements IView, IMvpHost<V, P> {

    /**
     * Set in onAttach and never cleared here, so onDestroy can still pass it to the ref watcher.
     */
    protected Context mContext;

    public com.gyf.barlibrary.ImmersionBar immersionBar;

    //是否使用EventBus
    protected boolean useEventBus;
    /**
     * Looked up lazily by showHUD and cached for dismissHUD.
     */
    private BaseVpActivity hostActivity;
    private io.reactivex.disposables.CompositeDisposable disposables;//rxjava管理类

    protected P presenter;
    protected V mvpView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPreCreate(savedInstanceState);
        // useEventBus must already be set, for example in onPreCreate, and must keep the same
        // value until onDestroy so that registering and unregistering pair up.
        if (useEventBus) {
            EventBus.getDefault().register(this);
        }

        this.initImmersionBar();

        this.initPresenter();
        initData();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterViewCreated(view);
        initView();
    }

    /**
     * 初始化沉浸式
     * Init immersion bar.
     */
    private void initImmersionBar() {
        // The bar is created only when none exists, so a bar assigned before onCreate is kept and
        // not initialised here.
        if (immersionBar == null) {
            LogUtils.debug("状态栏initImmersionBar2");
            immersionBar = com.gyf.barlibrary.ImmersionBar.with(getActivity());
            immersionBar.init();
        }
    }

    protected void afterViewCreated(View view) {

    }

    /**
     * 初始化
     */
    public void initPresenter() {
        mvpView = createView();
        // A presenter set beforehand through setPresenter is reused as is and is not added as a
        // lifecycle observer; only a newly created one is observed.
        if (getPresenter() == null) {
            presenter = createPresenter();
            getLifecycle().addObserver(presenter);
        }
        presenter = getPresenter();
        presenter.attachView(getMvpView());
    }

    /**
     * 显示加载进度
     * Show hud.
     *
     * @param message the message
     */
    @Override
    public void showHUD(String message) {
        if (getActivity() != null) {
            if (hostActivity == null) {
                // The cast throws when the hosting activity is not a BaseVpActivity.
                hostActivity = (BaseVpActivity) getActivity();
            }
            hostActivity.showHUD(message);
        }
    }

    /**
     * Dismiss hud.
     */
    @Override
    public void dismissHUD() {

        // If showHUD has never run, the host is not cached, so dismissHUD does nothing.
        if (getActivity() != null && hostActivity != null) {
            hostActivity.dismissHUD();
        }
    }

    /**
     * 显示信息
     *
     * @param msg the msg
     */
    @Override
    public void showError(String msg, String type) {
        // A type of "0" suppresses the toast; any other type, including null, shows msg.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent msgEvent) {

        // Runs on the main thread for each posted MessageEvent while registered; subclasses react
        // by overriding handleMessageEvent.
        handleMessageEvent(msgEvent);
    }

    protected void handleMessageEvent(MessageEvent msgEvent) {

    }

    protected abstract void initData();

    protected abstract void initView();

    protected void onPreCreate(Bundle savedInstanceState){

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //清空对象引用
        setPresenter(null);
        //清空对象引用
        setMvpView(null);
        if (useEventBus) {
            EventBus.getDefault().unregister(this);
        }

        //LeakCanary内存泄露检测
        BaseApplication.getRefWatcher(mContext).watch(this);

        // The bar may be null when onCreate never reached initImmersionBar.
        if (immersionBar != null){
            immersionBar.destroy();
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
    public void setMvpView(V value) {
        mvpView = value;
    }

    @Override
    public V getMvpView() {
        return mvpView;
    }
}
