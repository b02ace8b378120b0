/*
 * Base fragment that inflates one web-view layout and binds its title bar, two bridge web views,
 * progress bar and back button with ButterKnife. It configures the main web view once. The
 * inflated root is cached in rootView, so a later onCreateView detaches it from its old parent and
 * rebinds it instead of inflating again. The web view's settings and loaded page therefore survive
 * view recreation. onDestroyView unbinds the fields, and the back button moves the main web view
 * one step back in its history.
 */
package com.melrivia.base.baseCode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.normeren.melrivia.activity.R;
import com.melrivia.base.common.jsbridge.BridgeWebView;
import com.melrivia.base.common.jsbridge.DefaultBridgeHandler;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * WebView Fragment基类
 */
public class BaseWebViewFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = BaseWebViewFragment.class.getSimpleName();

    public Context context;
    Unbinder unbinder;

    /**
     * 头部背景
     */
    @BindView(R.id.relative_title)
    public RelativeLayout mTitleRl;

    /**
     * 底部线段
     */
    @BindView(R.id.view_line2)
    public View mTitleLine;

    /**
     * WebView
     */
    @BindView(R.id.web_x5)
    public BridgeWebView mWebView;

    /**
     * Webviewiframe
     */
    @BindView(R.id.hide_web_x5)
    public BridgeWebView mHideWebView;

    /**
     * ProgressBar
     */
    @BindView(R.id.web_pb)
    public ProgressBar mProgressBar;

    /**
     * TextView
     */
    @BindView(R.id.tv_title)
    public TextView mTitleTv;

    /**
     * 返回ImageView
     */
    @BindView(R.id.iv_back)
    public ImageView mBackImg;

    /**
     * Starts empty and is not written in this class.
     */
    protected List<String> urlHistory = new ArrayList<>();

    /**
     * On attach.
     *
     * @param activity the activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Holds the hosting activity between attach and detach, and null otherwise.
        this.context = this.getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
    }

    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView != null) {

            // A view can have only one parent, so the cached root is removed from the container it
            // was last added to before it is returned again.
            if (rootView.getParent() != null) {

                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            // onDestroyView unbound the cached view's fields and its back listener.
            unbinder = ButterKnife.bind(this, rootView);
        } else {

            // The base result is discarded; the view comes from the base_webview layout.
            super.onCreateView(inflater, container, savedInstanceState);
            rootView = inflater.inflate(R.layout.base_webview, container, false);

            unbinder = ButterKnife.bind(this, rootView);

            // Runs only on the first inflate, because the settings live on the cached web view
            // that later calls reuse.
            initWebView();
        }

        return rootView;
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {

        mWebView.setDefaultHandler(new DefaultBridgeHandler());
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //设置自动保存表单数据
        webSettings.setSaveFormData(true);
        // 设置用户在WebView中查看网页时所处的状态，即密码的保存
        webSettings.setSavePassword(true);

        /** 设置默认使用的字体大小 */
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        // The default font size is 15, and a text zoom of 100 means page text is not scaled.
        webSettings.setDefaultFontSize(15);
        /** 设置支持缩放 */
        webSettings.setSupportZoom(true);

        /** 页面字体缩放 */
        webSettings.setTextZoom(100);

        // Cookie acceptance is set on the process-wide CookieManager, so it affects every web view
        // in the app.
        CookieManager.getInstance().setAcceptCookie(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Plugin state is set only on releases newer than FROYO.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        }


        /** 设置网页是否支持多个窗口。如果设置true，需要实现onCreateWindow(WebView, boolean, boolean, Message)WebChromeClient必须服用该功能。*/
        webSettings.setSupportMultipleWindows(true);

        mWebView.setLongClickable(true);
        mWebView.setScrollbarFadingEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setDrawingCacheEnabled(true);

        // Mixed-content mode exists from LOLLIPOP onward, so it is set only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");

        }

        /** 设置缓存 */
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        // The app-cache limit is 1024 * 1024 * 8 = 8,388,608 bytes, kept in the app's cache
        // directory; getContext() must be non-null, which holds during onCreateView.
        String appCachePath = getContext().getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        //启用/禁用在WebView中访问文件数据设置
        webSettings.setAllowFileAccess(true);
        //启用/禁用应用程序缓存。在这个APPCACHEPATH必须与设置setAppCachePath()
        webSettings.setAppCacheEnabled(true);

        // The interface object keeps only the calling activity and is registered under the name
        // JSInterface below.
        WebJsInterface webJsInterface = new WebJsInterface(getActivity());
        webSettings.setDomStorageEnabled(true);
        //  设置JavaScriptEnabled属性,以启用JavaScript的功能 ,true为有效
        webSettings.setJavaScriptEnabled(true);
        // 不阻止加载网络图片
        webSettings.setBlockNetworkImage(false);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //需要在WebView设置NavtiveInterface ,给html发消息要用到的接口
        mWebView.addJavascriptInterface(webJsInterface, "JSInterface");
        // 开启数据库存储功能
        webSettings.setDatabaseEnabled(true);
    }

    /**
     * On destroy view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound view fields, but rootView and its configured web view are
        // kept for the next onCreateView.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * On Click.
     *
     * @param view the view
     */
    @OnClick({R.id.iv_back})
    @Override
    public void onClick(View view) {
        // When the web view has no earlier page, goBack leaves it where it is; this click never
        // closes the fragment.
        this.mWebView.goBack();
    }

    /**
     * As a non-static inner class, each instance also holds a reference to the enclosing fragment.
     */
    public class WebJsInterface {
        private Activity callerActivity;

        public WebJsInterface(Activity activity) {

            callerActivity = activity;
        }
    }
}
