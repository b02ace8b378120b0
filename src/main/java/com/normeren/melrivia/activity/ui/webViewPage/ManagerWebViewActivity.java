/*
 * Hosts the mall and management web pages in a bridge-enabled WebView and connects them to native
 * features. initView sets things up in order: it binds the views, reads the launch extras into the
 * start URL and the login cookies, configures the visible WebView and a second hidden one, then
 * registers the named bridge handlers. Pages call those handlers for scanning, sharing, image
 * saving, title updates, cache clearing, logout and native navigation. Results come back
 * asynchronously through onActivityResult, the permission callback and a weak-referenced Handler,
 * and reach the page through stored callbacks. Payment URLs are sent to the hidden view, and a
 * flag makes onResume notify the page when the user returns; each resume also checks the login
 * session with the server.
 */
package com.normeren.melrivia.activity.ui.webViewPage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.normeren.melrivia.activity.util.zxing.activity.CaptureActivity;
import com.melrivia.base.baseCode.BaseVcActivity;
import com.melrivia.base.baseCode.bean.BaseObj;
import com.melrivia.base.common.jsbridge.BridgeMessage;
import com.melrivia.base.common.jsbridge.BridgeWebView;
import com.melrivia.base.common.jsbridge.DefaultBridgeHandler;
import com.melrivia.base.net.callback.ResponseCallback;
import com.melrivia.base.net.request.RequestParams;
import com.melrivia.base.util.ShareUtils;
import com.melrivia.base.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.GridHolder;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.adapter.ShareItemAdapter;
import com.normeren.melrivia.activity.b.ApiService;
import com.normeren.melrivia.activity.b.RequestHelper;
import com.normeren.melrivia.activity.app.Constants;
import com.normeren.melrivia.activity.model.ShareItem;
import com.normeren.melrivia.activity.ui.SignInPage.LogoActivity;
import com.normeren.melrivia.activity.util.BitmapSaver;
import com.normeren.melrivia.activity.util.FormatUtil;
import com.normeren.melrivia.activity.util.PermissionUtil;
import com.normeren.melrivia.activity.util.PreferenceUtil;
import com.normeren.melrivia.activity.util.RouteJumper;
import com.normeren.melrivia.activity.util.media.MediaScanCompletedListener;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日常管理的Web页面统一访问
 */
public class ManagerWebViewActivity extends BaseVcActivity implements View.OnClickListener {

    // 判断是否退出程序
    private boolean exitPressed = false;
    /**
     * Set only by the JSBridgeBackEnable handler. When false and skipType is 0 or 1, a back press
     * does nothing at all: no history navigation and no exit prompt. In skipType 2 mode this flag
     * is not read.
     */
    private boolean backEnabled = true;  // Web back事件的监听
    /**
     * Written by JSBridgeShareLink: 1 when the page supplies a non-empty downloadImage, otherwise
     * 0. showShareDialog uses it to pick the share items and the grid width (3 columns for 1, 2
     * columns for 0).
     */
    private int shareType = 0;  // 分享的类型（0：链接；1：图片）

    /**
     * Loads url and receives every registered bridge handler; it is the only view whose history
     * drives the back button and the title bar.
     */
    private BridgeWebView webView; // webview的实体
    /**
     * Never loads url itself. MainWebViewClient sends it only the intercepted payment URLs, with a
     * Referer header, and HiddenWebViewClient hands the payment scheme link to an external app.
     */
    private BridgeWebView hideWebView; // 用于支付回调的webview
    private RelativeLayout titleBar;
    private ImageView backImageView;
    private TextView titleText;
    private View titleLine;
    /**
     * Hidden in bindViews but still wired in onClick to showShareDialog, so making it visible
     * opens the share dialog with whatever share fields are currently stored.
     */
    private Button testButton;

    // 当前url
    private String url;

    /**
     * token and bindStoreId only go into cookies, while storeId and supplierId only go into the
     * URL query. A missing extra leaves the field null, and string concatenation then writes the
     * text "null".
     */
    private String token;
    private String storeId;
    private String supplierId;
    private String bindStoreId;

    // 类型0：商城首页；1：个人中心; 2:其它
    private int skipType = 0;
    private boolean active = true;

    // 从页面获取的信息
    private String pageTitle;
    /**
     * These share fields persist between bridge calls. A later JSBridgeShareLink call that omits a
     * key reuses the value from the previous call.
     */
    private String shareLink;
    private String shareTitle;
    private String shareText;
    private String shareImage;
    /**
     * Assigned only when shareType becomes 1. It is read by dialog item 2 and passed to
     * downloadImage.
     */
    private String downloadImageUrl;
    /**
     * The text after the last "redirect_url=" in an intercepted payment URL; see
     * shouldOverrideUrlLoading in MainWebViewClient for how it is cut out.
     */
    private String redirectUrl;

    /**
     * Stored by onShowFileChooser together with fileCallback.
     */
    private WebChromeClient.FileChooserParams fileChooserParams;
    /**
     * Holds the multi-file callback from onShowFileChooser until onActivityResult answers it under
     * REQUEST_FILE_CHOOSER.
     */
    private ValueCallback<Uri[]> fileCallback;
    /**
     * Holds the single-file callback from the openFileChooser overloads until onActivityResult
     * answers it under REQUEST_OPEN_FILE.
     */
    private ValueCallback<Uri> uploadCallback;
    /**
     * The two request codes tell onActivityResult which stored callback a picker result belongs
     * to. They are instance fields, so the chrome client reads them through its activity
     * reference.
     */
    private int REQUEST_FILE_CHOOSER = 100; //文件上传Request Code
    private int REQUEST_OPEN_FILE = 1000; //文件上传Request Code

    /**
     * Driven only by updateProgress, which the chrome client calls for each progress change.
     */
    protected ProgressBar progressBar;
    // 等待微信支付返回
    private boolean waitingPayReturn;

    ///////////////////////////////////////////////////////////////////////////
    // 分享对话框享相关
    ///////////////////////////////////////////////////////////////////////////
    private DialogPlus shareDialog;
    /**
     * Positions follow the order of the items that FormatUtil.getShareItems returns for the
     * current shareType. 0 shares the stored link to a chat, 1 shares it to moments, and 2
     * downloads downloadImageUrl. The dialog is dismissed after every click, including positions
     * with no action.
     */
    private OnItemClickListener dialogItemListener = new OnItemClickListener() {
        @Override
        public void onItemClick(DialogPlus dialog, Object item, View view,
                    int position) {
            switch (position) {
                case 0:
                    // 连接分享
                    ShareUtils.shareWebToWeixin(mContext, shareLink, shareImage, shareTitle,
                            shareText);
                    break;
                case 1:
                    // 朋友圈分享
                    ShareUtils.shareWebToWeixinCircle(mContext, shareLink, shareImage, shareTitle,
                            shareText);
                    break;
                case 2:
                    // Uses downloadImageUrl as it was last set, so it depends on a prior
                    // JSBridgeShareLink call with a downloadImage value.
                    downloadImage(downloadImageUrl);
                    break;
                default:
                    break;
            }

            dialog.dismiss();
        }
    };

    /**
     * Used as msg.what between downloadAndSaveImage and ActivityHandler.
     */
    public static final int DOWNLOAD_IMAGE_SUCCESS = 1;
    public static final int DOWNLOAD_IMAGE_FAILED = 2;
    /**
     * Created first in initView. It must exist before any image load completes, because the loader
     * callback obtains its message from it.
     */
    private ActivityHandler handler;

    /**
     * 扫码回调Callback
     */
    private com.melrivia.base.common.jsbridge.CallBackFunction jsCallback;

    /**
     * Delivers download results on the looper of the thread that created it, which is the UI
     * thread because initView creates it. Holding the activity weakly lets a finished activity be
     * collected, and a message that arrives after that is dropped.
     */
    private static class ActivityHandler extends Handler {

        private WeakReference<ManagerWebViewActivity> activityRef;

        public ActivityHandler(ManagerWebViewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the activity has been collected there is nothing to update, so the message is
            // ignored.
            if (activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case DOWNLOAD_IMAGE_SUCCESS:
                    // msg.obj is the path that downloadAndSaveImage expects the saved file to
                    // have. An empty path skips the gallery registration.
                    String imagePath = (String) msg.obj;
                    if (!TextUtils.isEmpty(imagePath)) {
                        activityRef.get().addImageToGallery(imagePath);
                    }
                    break;
                case DOWNLOAD_IMAGE_FAILED:
                    ToastUtils.showShort(activityRef.get().mContext, "二维码图片下载失败");
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * The payment check runs before the login check. When waitingPayReturn was set by an
     * intercepted payment URL, the first resume afterwards tells the page that payment finished,
     * and later resumes do not.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (waitingPayReturn) {
            handlePayReturn();
        }

        /////////////////////////////////////////////////////////////////////////////////
        // 长时间未使用判断，未登录跳转到登录页面
        /////////////////////////////////////////////////////////////////////////////////
        checkLoginExpired();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_manager_webview;
    }

    @Override
    protected void initImmersionBar() {
        mImmersionBar.fitsSystemWindows(true)
                .statusBarColor(R.color.dominant_color)
                .statusBarDarkFont(false)
                .init();
    }

    /**
     * The order matters. The handler must exist before downloads can complete, the views must be
     * bound before the WebView is configured, and url must be built before initWebView loads it.
     * Handlers are registered on the same webView after the load has been started.
     */
    @Override
    protected void initView() {
        handler = new ActivityHandler(this);
        bindViews();
        initUrlAndCookies();
        initWebView();
        registerJsHandlers();

    }

    /**
     * Clears the flag after sending, so the notice goes to the page once per intercepted payment.
     */
    private void handlePayReturn() {
        // 通知网页微信支付已完成
        sendWechatPayComplete();

        waitingPayReturn = false;
    }

    /**
     * testButton is wired up and then hidden at once, so it stays invisible unless something shows
     * it again.
     */
    private void bindViews() {
        titleBar = (RelativeLayout) findViewById(R.id.title_bg_rl);
        webView = (BridgeWebView) findViewById(R.id.webView);
        hideWebView = (BridgeWebView) findViewById(R.id.hide_webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        titleText = (TextView) findViewById(R.id.title_text_view);
        backImageView = (ImageView) findViewById(R.id.back_image_view);
        titleLine = findViewById(R.id.title_line_v);
        backImageView.setOnClickListener(this);
        testButton = (Button) findViewById(R.id.buttontest);
        testButton.setOnClickListener(this);
        testButton.setVisibility(View.GONE);
    }


    /**
     * The back icon goes through onBackPressed, so it follows the same skipType and backEnabled
     * rules as the hardware key.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                onBackPressed();
                break;
            case R.id.buttontest:
                showShareDialog();
                break;
            default:
                break;
        }
    }

    /**
     * skipType decides the start URL: 1 gives the customer center, 0 the mall home, and 2 the
     * webUrl extra, which is "" when the extra is absent. Any other value leaves url null.
     */
    private void initUrlAndCookies() {
        Intent intent = getIntent();
        String webUrl = "";
        if (intent.hasExtra("token"))
            token = intent.getStringExtra("token");
        if (intent.hasExtra("storeId"))
            storeId = intent.getStringExtra("storeId");
        if (intent.hasExtra("supplierId"))
            supplierId = intent.getStringExtra("supplierId");
        if (intent.hasExtra("bindStoreId"))
            bindStoreId = intent.getStringExtra("bindStoreId");
        if (intent.hasExtra("skipType"))
            skipType = intent.getIntExtra("skipType", 0);
        if (intent.hasExtra("webUrl"))
            webUrl = intent.getStringExtra("webUrl");

        // Example: skipType 0 with storeId "12" and supplierId "7" takes the next branch and
        // builds the home URL ending in "?storeId=12&supplierId=7".
        if (skipType == 1) {
            url = "https://mall.shop.example/mxMall/customer/center?storeId=" + storeId + "&supplierId=" + supplierId;
        } else if (skipType == 0) {
            url = "https://mall.shop.example/mall5/home.html#/index?storeId=" + storeId + "&supplierId=" + supplierId;
        } else if (skipType == 2){
            url = webUrl;
        }


        // The legacy CookieSyncManager has to be created before getInstance().sync() below, which
        // throws if createInstance was never called.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        //根据URL产生不用的cookies
        cookieManager.setAcceptCookie(true);
        // Old session cookies are removed before the fresh ones are written. Each cookie is scoped
        // to path "/" on the shared parent domain, so every page under that domain receives the
        // token and bindStoreId.
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(url, "QIAKR_T=" + token + ";path=/;domain=.shop.example");
        cookieManager.setCookie(url, "bindStoreId=" + bindStoreId + ";path=/;domain=.shop.example");
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 初始化Web
     */
    @SuppressLint("JavascriptInterface")
    private void initWebView() {

        // 默认bridge Handler
        webView.setDefaultHandler(new DefaultBridgeHandler());

        // The chrome client holds the activity weakly and feeds progress, titles and file choosing
        // back to it. The main client intercepts login, payment and tel URLs. The hidden view gets
        // its own client for payment pages.
        webView.setWebChromeClient(new BaseWebChromeClient(this));
        webView.setWebViewClient(new MainWebViewClient(webView));
        hideWebView.setWebViewClient(new HiddenWebViewClient(hideWebView));

        WebSettings settings = webView.getSettings();

        // Wide viewport with overview mode fits pages to the screen width; text zoom stays at 100
        // percent regardless of the system font scale.
        settings.setLoadsImagesAutomatically(true);    //设置是否自动加载图片。
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setSaveFormData(true);
        settings.setSavePassword(true);//设置是否保存密码。

        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setDefaultFontSize(15);

        settings.setSupportZoom(true);
        settings.setTextZoom(100);

        CookieManager.getInstance().setAcceptCookie(true);

        // SINGLE_COLUMN asks WebView to reflow content into one column where it can.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        }
        settings.setSupportMultipleWindows(true);
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, HTTP subresources on HTTPS pages are blocked.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            // remove javascript interface for searchbox
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

        //设置缓存
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        settings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true); // 设置允许访问文件数据
        settings.setAppCacheEnabled(true); //开启H5（APPCache）缓存功能

        JsInterface jsInterface = new JsInterface(this);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Exposed to page script as JSInterface; the class declares no methods of its own, so
        // pages reach native features through the bridge handlers registered later.
        webView.addJavascriptInterface(jsInterface, "JSInterface");//增加一个js接口给网页

        settings.setDatabaseEnabled(true);

        // Loads the URL chosen in initUrlAndCookies, with the cookies written there already
        // attached for its domain.
        webView.loadUrl(url);
    }

    /**
     * 获取Web标题进行处理
     */
    protected void handleTitleChange(WebView view, String title) {

        if (title.equals("秘选")) {
            return;
        }
        // The back icon follows the WebView history: visible only when there is a page to go back
        // to. The branches below may override this.
        backImageView.setVisibility(webView.canGoBack() ? View.VISIBLE : View.GONE);

        if (TextUtils.isEmpty(title)) {
            return;
        }

        // Reaching the home page restores the title last sent through JSBridgeDocumentTitle,
        // resets the bars to the colored style and then finishes the activity, returning to
        // whatever launched it.
        if (title.equals("主页")) {
            if (!TextUtils.isEmpty(pageTitle)) {
                titleText.setText(pageTitle);
            }
            mImmersionBar.fitsSystemWindows(true)
                    .statusBarColor(R.color.dominant_color)
                    .statusBarDarkFont(false)
                    .init();
            titleBar.setBackgroundColor(getResources().getColor(R.color.dominant_color));
            titleText.setTextColor(this.getResources().getColor(R.color.white));
            backImageView.setVisibility(View.GONE);

            titleLine.setVisibility(View.GONE);
            // 释放Webview
            webView.stopLoading();
            if (webView != null)
                webView.removeAllViews();
            // 回到首页时关闭Activity
            finish();
        } else {
            // Any other non-empty title is shown as is. The background is cleared so the title
            // view shows only the text.
            titleText.setBackground(null);
            titleText.setText(title);
            // These three top-level titles use the colored style with no back icon, like the home
            // page, but keep the activity open.
            if (title.equals("购物车") || title.equals("我的购物车") || title.equals("个人中心")) {
                titleBar.setBackgroundColor(getResources().getColor(R.color.dominant_color));
                titleText.setTextColor(this.getResources().getColor(R.color.white));
                backImageView.setVisibility(View.GONE);
                titleLine.setVisibility(View.GONE);
                mImmersionBar.fitsSystemWindows(true)
                        .statusBarColor(R.color.dominant_color)
                        .statusBarDarkFont(false)
                        .init();
            } else {
                // Secondary pages use a white bar with dark status bar icons. The 0.1f argument is
                // passed to the immersion bar as the alpha used when dark icons are not supported.
                titleBar.setBackgroundColor(getResources().getColor(R.color.white));
                titleText.setTextColor(this.getResources().getColor(R.color.black_e));
                mImmersionBar.fitsSystemWindows(true)
                        .statusBarColor(R.color.white)
                        .statusBarDarkFont(true, 0.1f)
                        .init();
                backImageView.setVisibility(View.VISIBLE);
                titleLine.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Example: 40 shows the bar at 40. 100 sets the bar full, and a new main-looper Handler hides
     * it 500 ms later, so a fast load still shows the bar complete briefly.
     */
    private void updateProgress(int newProgress) {
        if (newProgress != 100) {
            progressBar.setVisibility(View.VISIBLE);
        }
        progressBar.setProgress(newProgress);
        // 加载完成后延迟隐藏
        if (newProgress == 100) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideProgressBar();
                }
            }, 500);
        }
    }

    /**
     * 隐藏Progress Bar
     */
    private void hideProgressBar() {
        // Only hides the bar. updateProgress makes it visible again on the next value below 100.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 注册JS Handler
     */
    private void registerJsHandlers() {
        // JS 扫码
        webView.registerHandler("JSBridgeScanQrCode", new com.melrivia.base.common.jsbridge.BridgeHandler() {
            // On a mobile device this closes the keyboard, opens the scanner and keeps the
            // callback for onActivityResult. Otherwise it replies at once with {"pc":"getCode"}
            // and nothing is scanned.
            @Override
            public void handle(String _data, com.melrivia.base.common.jsbridge.CallBackFunction jsCallback) {
                closeInputMethod(ManagerWebViewActivity.this);
                if (com.brivinex.wisdom.activity.qiakr_lib_manager.common.utils.DeviceUtils.isMobile()) {
                    openScanner();
                    // The callback is stored after openScanner returns; this works because the
                    // scan result only arrives later through onActivityResult. Each new request
                    // replaces the stored callback, so only the latest caller is answered.
                    ManagerWebViewActivity.this.jsCallback = jsCallback;
                } else {
                    JSONObject data = new JSONObject();
                    data.put("pc", "getCode");
                    jsCallback.onCallBack(data.toString());
                }
            }
        });
        // JS 分享接口
        webView.registerHandler("JSBridgeShareLink", new com.melrivia.base.common.jsbridge.BridgeHandler() {
            // Each known key updates its field only when present, and missing keys keep the
            // earlier values. platform "1" shares the link to a chat, "2" shares it to moments,
            // and anything else, including null or unparsable data, opens the share dialog. No
            // reply is sent to the page.
            @Override
            public void handle(String _data, com.melrivia.base.common.jsbridge.CallBackFunction jsCallback) {
                JSONObject data = JSONObject.parseObject(_data);
                if (data != null && !data.isEmpty() && data.containsKey("text")) {
                    shareText = data.getString("text");
                }
                if (data != null && !data.isEmpty() && data.containsKey("link")) {
                    shareLink = data.getString("link");
                }
                if (data != null && !data.isEmpty() && data.containsKey("image")) {
                    shareImage = data.getString("image");
                }
                // 该条件用于判断dialog上的分享图标的类型
                if (data != null && !data.isEmpty() && data.containsKey("downloadImage") && !data.getString("downloadImage").isEmpty()) {
                    shareType = 1;
                    downloadImageUrl = data.getString("downloadImage");
                } else {
                    shareType = 0;
                }
                if (data != null && !data.isEmpty() && data.containsKey("title")) {
                    shareTitle = data.getString("title");
                }
                // 获取平台参数
                String platform = "";
                if (data != null && !data.isEmpty() && data.containsKey("platform")) {
                    platform = data.getString("platform");
                }
                // platform stays "" when the key is missing, so the dialog branch is taken.
                if (platform.equals("1")) {
                    // 连接分享
                    ShareUtils.shareWebToWeixin(mContext, shareLink, shareImage, shareTitle,
                            shareText);
                } else if (platform.equals("2")) {
                    // 朋友圈分享
                    ShareUtils.shareWebToWeixinCircle(mContext, shareLink, shareImage, shareTitle,
                            shareText);
                } else {
                    // 没有特定平台时，显示弹出框
                    showShareDialog();
                }
            }
        });
        // JS 分享图片
        webView.registerHandler("JSBridgeShareImage", new com.melrivia.base.common.jsbridge.BridgeHandler() {
            // Stores title, then shares the image only if platform is "1" or "2". An image string
            // containing "data:image/" is treated as a data URL: the part after the first comma is
            // decoded and shared as bytes. Anything else is passed on as a URL. No reply is sent
            // to the page.
            @Override
            public void handle(String _data, com.melrivia.base.common.jsbridge.CallBackFunction jsCallback) {
                JSONObject data = JSONObject.parseObject(_data);
                // 获取平台参数
                String platform = "";
                if (data != null && !data.isEmpty() && data.containsKey("platform")) {
                    platform = data.getString("platform");
                }
                if (data != null && !data.isEmpty() && data.containsKey("title")) {
                    shareTitle = data.getString("title");
                }
                if (data != null && !data.isEmpty() && data.containsKey("image")) {
                    String shareImageUrl = data.getString("image");
                    // 判断图片是base64还是url
                    if (!shareImageUrl.contains("data:image/")) {
                        // Url 分享
                        if (platform.equals("1")) {
                            ShareUtils.shareImageToWeixin((Activity) mContext, shareImageUrl);
                        } else if (platform.equals("2")) {
                            ShareUtils.shareImageToWeixinCircle((Activity) mContext,
                                    shareImageUrl);
                        }
                    } else {
                        // base64分享，需要转换
                        String base64Data = shareImageUrl.substring(shareImageUrl.indexOf(",") + 1,
                                shareImageUrl.length());
                        byte[] imgBytes = null;
                        try {
                            // Base64.decode throws IllegalArgumentException on malformed input.
                            // The catch below prints it and nothing is shared.
                            imgBytes = Base64.decode(base64Data, Base64.DEFAULT);
                            if (platform.equals("1")) {
                                ShareUtils.shareImageToWeixin(mContext, imgBytes);
                            } else if (platform.equals("2")) {
                                ShareUtils.shareImageToWeixinCircle(mContext, imgBytes);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        });
        // JS 下载图片
        webView.registerHandler("JSBridgeDownloadImage", new com.melrivia.base.common.jsbridge.BridgeHandler() {
            // Runs only when PermissionUtil reports both storage and camera granted, using request
            // code 101. onRequestPermissionsResult has no case for 101, so after a grant the page
            // has to call again. A data URL is written straight to the camera folder; anything
            // else is downloaded.
            @Override
            public void handle(String _data, com.melrivia.base.common.jsbridge.CallBackFunction jsCallback) {
                if (PermissionUtil.checkPermissions((Activity) mContext,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest
                                .permission.CAMERA}, 101)) {
                    JSONObject data = JSONObject.parseObject(_data);
                    if (data != null && !data.isEmpty() && data.containsKey("image")) {
                        String shareImageUrl = data.getString("image");
                        // 判断图片是base64还是url
                        if (!shareImageUrl.contains("data:image/")) {
                            // Url 图片
                            downloadImage(shareImageUrl);
                        } else {
                            // base64图片，需要转换
                            saveBase64Image(shareImageUrl);
                        }
                    }
                }
            }
        });
        // JS 获取标题
        webView.registerHandler("JSBridgeDocumentTitle", new com.melrivia.base.common.jsbridge.BridgeHandler() {
            // The title is shown now and also kept in pageTitle, which handleTitleChange restores
            // when the home title arrives.
            @Override
            public void handle(String _data, com.melrivia.base.common.jsbridge.CallBackFunction jsCallback) {
                // 获取web title
                JSONObject data = JSONObject.parseObject(_data);
                if (data != null && !data.isEmpty() && data.containsKey("title")) {
                    String webPageTitle = data.getString("title");
                    pageTitle = webPageTitle;
                    titleText.setText(webPageTitle);
                }
            }
        });
        // JS 清除缓存
        webView.registerHandler("JSBridgeClearCache", new com.melrivia.base.common.jsbridge.BridgeHandler() {
            // Clears the WebView cache, including disk files, then replies {"result":"ok"} so the
            // page knows it finished.
            @Override
            public void handle(String _data, com.melrivia.base.common.jsbridge.CallBackFunction jsCallback) {
                // 清除Web Cache
                webView.clearCache(true);
                JSONObject data = new JSONObject();
                data.put("result", "ok");
                jsCallback.onCallBack(data.toString());
            }
        });
        // JS 退出登录
        webView.registerHandler("JSBridgeLogout", new com.melrivia.base.common.jsbridge.BridgeHandler() {
            // Clears the stored token and password, opens LogoActivity and closes this page.
            // storeId and supplierId are kept here, unlike the login-URL interception in
            // MainWebViewClient.
            @Override
            public void handle(String data, com.melrivia.base.common.jsbridge.CallBackFunction jsCallback) {
                // 清除Web Cache
                webView.clearCache(true);
                PreferenceUtil.putString(mContext, "token", "");
                PreferenceUtil.putString(mContext, "password", "");
                // 跳转到Logo界面
                Intent intent = new Intent(mContext, LogoActivity.class);
                startActivity(intent);
                // 释放Webview
                webView.stopLoading();
                if (webView != null)
                    webView.removeAllViews();
                finish();
            }
        });

        // "1" enables and "0" disables the back key for skipType 0 and 1; any other value leaves
        // backEnabled as it was.
        webView.registerHandler("JSBridgeBackEnable", new com.melrivia.base.common.jsbridge.BridgeHandler() {
            @Override
            public void handle(String _data, com.melrivia.base.common.jsbridge.CallBackFunction jsCallback) {
                // 判断该web是否允许手机物理Back
                JSONObject data = JSONObject.parseObject(_data);
                String backFlag = data.getString("enable");
                if (backFlag.equals("1")) {
                    backEnabled = true;
                } else if (backFlag.equals("0")) {
                    backEnabled = false;
                }
            }
        });

        // Accepts the call and does nothing, so pages that call it get no effect.
        webView.registerHandler("JSBridgeWebScrollEnable", new com.melrivia.base.common.jsbridge.BridgeHandler() {
            @Override
            public void handle(String data, com.melrivia.base.common.jsbridge.CallBackFunction jsCallback) {
            }
        });

        // Passes the raw JSON string to RouteJumper, which decides which native page to open.
        webView.registerHandler("JSBridgeShowNative", new com.melrivia.base.common.jsbridge.BridgeHandler() {
            @Override
            public void handle(String data, com.melrivia.base.common.jsbridge.CallBackFunction jsCallback) {
                RouteJumper.openPageFromJson(data, mContext);
            }
        });
    }

    /**
     * 检查长时间的未使用
     */
    private void checkLoginExpired(){
        // Runs on every resume. The request is silent, and the only reaction is on success: any
        // result whose string form is not "0" sends the user to LogoActivity and closes this page.
        // A null result gives "null" from String.valueOf and so counts as expired.
        RequestParams params = new RequestParams(mContext);
        addDisposable(RequestHelper.requestSilently(false, mView, new RequestHelper.RequestSource<Object>() {
            @Override
            public Observable<BaseObj<Object>> apply(
                    ApiService apiService) {
                return apiService.getLoginAccount(params.build());
            }
        }, new ResponseCallback<Object>() {

            @Override
            public void onSuccess(Object obj) {
                if(!"0".equals(String.valueOf(obj))){
                    ToastUtils.showShort(mContext, "长时间未使用，请重新登录");

                    // 跳转到Logo界面
                    Intent intent = new Intent(mContext, LogoActivity.class);
                    startActivity(intent);
                    // 释放Webview
                    webView.stopLoading();
                    if (webView != null)
                        webView.removeAllViews();
                    finish();
                }
            }

        }));
    }


    /**
     * 微信支付返回时通知网页
     */
    private void sendWechatPayComplete() {
        // 创建参数，依然使用JSON封装
        JSONObject jsonObject = new JSONObject();
        // The payload is an empty JSON object, "{}". The event itself is the signal, and the
        // page's reply is ignored.
        String data = jsonObject.toJSONString();
        webView.callHandler("JSBridgeWechatPayComplete", data, new com.melrivia.base.common.jsbridge
                .CallBackFunction() {

            @Override
            public void onCallBack(String _data) {
            }
        });
    }

    /**
     * 关闭软键盘
     */
    public static void closeInputMethod(Activity activity) {
        // With no focused view, getCurrentFocus returns null and the resulting exception is
        // swallowed, so nothing happens and the caller goes on.
        try {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    /**
     * 启动扫描器扫描，检查权限
     */
    private void openScanner() {
        // Without camera permission this asks for it under 11003, and onRequestPermissionsResult
        // calls back in here once it is granted. With permission it starts CaptureActivity under
        // 11002, whose result onActivityResult sends to jsCallback.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission
                .CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // 未申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    11003);
        } else {
            // 已有权限，启动扫描
            Intent intent = new Intent(this, CaptureActivity.class);
            startActivityForResult(intent, 11002);
        }
    }

    /**
     * 启动扫一扫回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        // The super call comes first so the base activity still sees every permission result; only
        // 11003 is handled here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 11003:
                // A grant calls openScanner again, which now finds the permission and starts the
                // scanner. A denial or an empty result array shows the settings hint instead.
                if (grantResults.length > 0 && grantResults[0] == PackageManager
                        .PERMISSION_GRANTED) {
                    //permission权限成功
                    openScanner();
                } else {
                    Toast.makeText(this, "请至权限中心打开本应用的相机访问权限", Toast
                            .LENGTH_LONG).show();
                }
                break;
            default:
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner returns its text under "qr_scan_result", and the page receives it as
        // {"code": text} through the callback stored by the scan handler. A cancelled scan sends
        // nothing.
        if (requestCode == 11002 && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            String scanResult = extras.getString("qr_scan_result");
            JSONObject result = new JSONObject();
            result.put("code", scanResult);
            String json = result.toString();
            jsCallback.onCallBack(json);
        } else if (requestCode == REQUEST_OPEN_FILE) {
            Uri uri;
            if (null != uploadCallback) {
                if (null == data) {
                    uploadCallback.onReceiveValue(null);
                    uploadCallback = null;
                } else {
                    if (null != data) {
                        if (resultCode == Activity.RESULT_OK) {
                            uri = data.getData();
                        } else {
                            uri = null;
                        }
                    } else {
                        uri = null;
                    }
                    uploadCallback.onReceiveValue(uri);
                    uploadCallback = null;
                }
            }
        } else if (requestCode == REQUEST_FILE_CHOOSER) {
            // From Lollipop on, parseResult turns the picker result into the Uri array the page
            // expects, or null on cancel.
            if (null != fileCallback) {
                if (null != data) {
                    List<String> pathList = data.getStringArrayListExtra("data");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                    }
                    fileCallback = null;
                } else {
                    fileCallback.onReceiveValue(null);
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 分享对话框享相关
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 显示分享图标对话框
     */
    private void showShareDialog() {
        // The items and the grid width both come from shareType, so the JSBridgeShareLink handler
        // must set it before this runs.
        List<ShareItem> data = FormatUtil.getShareItems(shareType);
        ShareItemAdapter shareAdapter = new ShareItemAdapter(mContext, data, true, false);
        // 区别图片分享和链接
        GridHolder gridHolder = null;
        // Example: shareType 1 gives a 3-column grid, one row for chat, moments and download.
        if (shareType == 0) {
            gridHolder = new GridHolder(2);
        } else {
            gridHolder = new GridHolder(3);
        }

        // A new dialog is built on each call and replaces the stored reference; clicks go to
        // dialogItemListener.
        shareDialog = DialogPlus.newDialog(mContext)
                .setContentHolder(gridHolder)
                .setOnItemClickListener(dialogItemListener)
                .setAdapter(shareAdapter)
                .setExpanded(false)
                .setCancelable(true)
                .create();
        shareDialog.show();
    }


    ///////////////////////////////////////////////////////////////////////////
    // 二维码图片保存与刷新相关
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 保存二维码
     *
     * @param dataBase64
     * @return true ：成功，false：失败
     */
    private boolean saveBase64Image(String dataBase64) {
        // Strips everything up to the first comma, decodes the rest and writes it to
        // DCIM/Camera/<current millis>.png on external storage. It returns true only after the
        // write succeeds. The finally block always shows a toast and triggers a media scan only on
        // success. The caller ignores the returned value.
        boolean saveState = false;
        String base64Data = dataBase64.substring(dataBase64.indexOf(",") + 1,
                dataBase64.length());
        String qrImagePath = Environment.getExternalStorageDirectory() + File.separator + Environment
                .DIRECTORY_DCIM + File.separator + "Camera" + File.separator;

        // Naming by millisecond timestamp keeps two saves from overwriting each other unless they
        // happen in the same millisecond.
        File file = new File(qrImagePath, System.currentTimeMillis() + ".png");
        // Creates the Camera folder if it is missing; the return value is not checked, so a
        // failure shows up as an exception when the stream is opened.
        file.getParentFile().mkdirs();
        String path = file.toString();
        OutputStream out = null;
        // Malformed base64 throws here, outside the try, so it escapes to the bridge handler
        // instead of reaching the failure toast.
        byte[] imgBytes = Base64.decode(base64Data, Base64.DEFAULT);
        for (int i = 0; i < imgBytes.length; i++) {
            if (imgBytes[i] < 0) {
                imgBytes[i] += 256;
            }
        }
        // 保存到文件
        try {
            // Any exception while opening or writing leaves saveState false, so the finally block
            // reports failure.
            out = new FileOutputStream(path);
            out.write(imgBytes);
            out.flush();
            out.close();
            saveState = true;
            return saveState;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            // 最后通知图库更新
            if (saveState) {
                // Asks the media scanner to index the new file so it appears in the gallery.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                mContext.sendBroadcast(intent);
            }
            // The toast reflects saveState, so the user is told about failures as well as
            // successes.
            ToastUtils.showShort(mContext, saveState ? "图片已保存在相册中" : "图片保存失败");
        }
        return saveState;
    }

    /**
     * 获取内容图片并保存
     *
     * @param image_url
     */
    private void downloadImage(String image_url) {
        // Uses the same storage-and-camera permission gate as the download bridge handler. The
        // image load is asynchronous, so the rescans below run before the file exists;
        // addImageToGallery registers the file once the save completes.
        if (PermissionUtil.checkPermissions((Activity) mContext,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
                        .CAMERA}, 101)) {
            downloadAndSaveImage(image_url);
            // 刷新一次相册
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // From KitKat on, this rescans the public Pictures folder and broadcasts a scan
                // request for the external storage root.
                String[] paths = new String[]{Environment.getExternalStoragePublicDirectory
                        (Environment.DIRECTORY_PICTURES).getAbsolutePath()};
                MediaScannerConnection.scanFile(mContext.getApplicationContext(), paths, null,
                        new MediaScanCompletedListener());
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                intent.setData(uri);
                sendBroadcast(intent);
            } else {
                // Before KitKat, a MEDIA_MOUNTED broadcast for the storage root is used to trigger
                // a full rescan.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" +
                        Environment.getExternalStorageDirectory())));
            }
        }
    }

    /**
     * ImageLoader loads the bitmap asynchronously, and only successful completion is handled. A
     * failed load sends no message and shows no toast. On completion the bitmap is saved under
     * DOWNLOAD_DIR with a millisecond name, and the result goes to the handler on the UI thread.
     */
    private void downloadAndSaveImage(String image_url) {
        ImageLoader.getInstance().loadImage(image_url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                String imgName = String.valueOf(System.currentTimeMillis());
                com.brivinex.wisdom.activity.qiakr_lib_manager.model.SavedImage saveResult = BitmapSaver.saveBitmap
                        (loadedImage, Constants.DOWNLOAD_DIR, imgName);
                // obtainMessage ties the message to handler, so sendToTarget below delivers it to
                // ActivityHandler.
                Message msg = handler.obtainMessage();
                // The path is rebuilt here as DOWNLOAD_DIR + name + ".jpg" instead of being read
                // from saveResult. It must match the file name BitmapSaver actually writes, or the
                // gallery step points at a missing file.
                String imagePath = Constants.DOWNLOAD_DIR + imgName + ".jpg";
                msg.obj = imagePath;

                // A null saveResult is the only failure signal; the failure message still carries
                // the path, but the handler ignores it for that case.
                if (saveResult != null) {
                    msg.what = DOWNLOAD_IMAGE_SUCCESS;
                } else {
                    msg.what = DOWNLOAD_IMAGE_FAILED;
                }
                msg.sendToTarget();
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
        });
    }

    /**
     * Shows the success toast, then makes the file visible in the gallery. From Android 10 it
     * scans the path and returns. Earlier versions insert a MediaStore row with the path in the
     * DATA column and the time and JPEG type set above.
     */
    public void addImageToGallery(String imagePath) {
        if (mContext != null) {
            ToastUtils.showShort(mContext, "二维码图片已下载至相册");
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // DATE_TAKEN and MIME_TYPE prepared above are used only by the pre-Android-10 insert
            // below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10起MediaStore不再接受应用给出的文件路径，改为扫描已保存的文件
                MediaScannerConnection.scanFile(mContext.getApplicationContext(), new String[]{imagePath}, null, new MediaScanCompletedListener());
                return;
            }
            // Before Android 10 the row points straight at the saved file through its path.
            values.put(MediaStore.MediaColumns.DATA, imagePath);
            mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values);
        }
    }

    /**
     * 重载onBackPressed，保证物理返回键进行访问的返回使用页面返回而不是立即返回
     */
    @Override
    public void onBackPressed() {
        // 判断是否是网页
        if (skipType == 2) {
            // 是网页，走页面回调
            // 判断是否能回退一个页面
            if (webView.canGoBack()) {
                // 显示WebView
                setWebViewVisible(false);
                // For skipType 2 the back key always steps back in web history or, at the first
                // page, closes the activity. backEnabled and the exit confirmation do not apply.
                webView.goBack();
            } else {
                // 退出当前Activity
                // 释放Webview
                webView.stopLoading();
                if (webView != null)
                    webView.removeAllViews();
                finish();
            }
        } else {
            // 不是网页，走物理返回
            if (backEnabled) {
                // For skipType 0 and 1 nothing happens while the page has disabled back. When
                // enabled it steps back in history first and only at the first page moves to the
                // exit confirmation.
                if (webView.canGoBack()) {
                    // 显示WebView
                    setWebViewVisible(false);
                    webView.goBack();
                } else {
                    // The first press at the first page only arms the flag and shows a hint; the
                    // next one exits. The flag is never reset in this class, so after one hint any
                    // later back press at the first page exits at once.
                    if (!exitPressed) {
                        exitPressed = true;
                        Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    } else {
                        // exitApp comes from the base activity and runs before the normal back
                        // handling finishes this activity.
                        exitApp();
                        super.onBackPressed();
                    }
                }
            }
        }

    }

    /**
     * 显示WebView
     */
    private void setWebViewVisible(boolean isHome) {
        // isHome is ignored; the WebView is simply made visible.
        webView.setVisibility(View.VISIBLE);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 拨号确认框
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 拨号确认框
     */
    @SuppressLint("InflateParams")
    public void showDialConfirmDialog(final String phoneNumber) {
        // The hint string is formatted with the number. Confirming opens the dialer with the
        // number filled in through ACTION_DIAL, so no call starts without the user.
        // FLAG_ACTIVITY_NEW_TASK starts it in its own task.
        new MaterialDialog.Builder(mContext)
                .content(String.format(getString(R.string.dial_phone_confirm_hint), phoneNumber))
                .title(R.string.common_dialog_title)
                .cancelable(true)
                .positiveColorRes(R.color.dominant_color)
                .positiveText(R.string.confirm)
                .negativeColorRes(R.color.grey_text)
                .negativeText(R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +
                                phoneNumber));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .build().show();
    }

    ///////////////////////////////////////////////////////////////////////////
    // WebView
    ///////////////////////////////////////////////////////////////////////////
    public class JsInterface {

        /**
         * Keeps the activity that was passed to the constructor.
         */
        private Activity activity;

        public JsInterface(Activity activity) {
            this.activity = activity;
        }

    }


    /**
     * Static, holding the activity only through a weak reference, so the WebView's chrome client
     * does not keep a destroyed activity alive. Each callback checks the reference and does
     * nothing once it has been cleared.
     */
    private static class BaseWebChromeClient extends WebChromeClient {

        private WeakReference<ManagerWebViewActivity> webViewFragmentWeakReference;

        public BaseWebChromeClient(ManagerWebViewActivity activity) {
            super();
            webViewFragmentWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (webViewFragmentWeakReference.get() != null) {
                // Every progress value is forwarded to the progress bar.
                webViewFragmentWeakReference.get().updateProgress(newProgress);
                // 加载完成后请求界面标题
                if (100 == newProgress && !TextUtils.isEmpty(view.getTitle())) {
                    // At 100 percent the current title is applied again, in case onReceivedTitle
                    // fired before the page was complete.
                    webViewFragmentWeakReference.get().handleTitleChange(view, view.getTitle());
                }
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (webViewFragmentWeakReference.get() != null) {
                webViewFragmentWeakReference.get().handleTitleChange(view, title);
            }
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            // Keeps the default WebView handling of beforeunload prompts.
            return super.onJsBeforeUnload(view, url, message, result);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            if (webViewFragmentWeakReference.get() != null) {
                webViewFragmentWeakReference.get().uploadCallback = valueCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.putExtra("return-data", true);
                intent.setType("image/*");
                // setDataAndType replaces the type set just above and also sets the images content
                // URI as data, so the picker is aimed at gallery images.
                intent.setDataAndType(Media.EXTERNAL_CONTENT_URI, "image/*");

                webViewFragmentWeakReference.get().startActivityForResult(Intent.createChooser
                                (intent, "选择相册"),
                        webViewFragmentWeakReference.get().REQUEST_OPEN_FILE);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            if (webViewFragmentWeakReference.get() != null) {
                // Both the callback and the params are stored on the activity before the picker
                // starts, so onActivityResult can answer the right request.
                webViewFragmentWeakReference.get().fileCallback = filePathCallback;
                webViewFragmentWeakReference.get().fileChooserParams = fileChooserParams;

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.putExtra("return-data", true);
                intent.setType("image/*");
                intent.setDataAndType(Media.EXTERNAL_CONTENT_URI, "image/*");
                webViewFragmentWeakReference.get().startActivityForResult(Intent.createChooser
                                (intent, "选择相册"),
                        webViewFragmentWeakReference.get().REQUEST_FILE_CHOOSER);
            }
            // Returns true in every case, telling WebView the app owns the callback.
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String
                capture) {
            if (webViewFragmentWeakReference.get() != null) {
                webViewFragmentWeakReference.get().uploadCallback = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.putExtra("return-data", true);
                intent.setType("image/*");
                intent.setDataAndType(Media.EXTERNAL_CONTENT_URI, "image/*");

                webViewFragmentWeakReference.get().startActivityForResult(Intent.createChooser
                                (intent, "选择相册"),
                        webViewFragmentWeakReference.get().REQUEST_OPEN_FILE);
            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            if (webViewFragmentWeakReference.get() != null) {
                webViewFragmentWeakReference.get().uploadCallback = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.putExtra("return-data", true);
                intent.setType("image/*");
                intent.setDataAndType(Media.EXTERNAL_CONTENT_URI, "image/*");

                webViewFragmentWeakReference.get().startActivityForResult(Intent.createChooser
                                (intent, "选择相册"),
                        webViewFragmentWeakReference.get().REQUEST_OPEN_FILE);
            }
        }

    }

    // Hidden WebViewClient 主要用于回调微信页面
    class HiddenWebViewClient extends com.melrivia.base.common.jsbridge.BridgeWebViewClient {

        /**
         * Serves only the hidden view, which loads the payment pages handed over by
         * MainWebViewClient.
         */
        public HiddenWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // The URL is decoded before the bridge client sees it. If UTF-8 were unsupported,
                // the original string would be passed on unchanged.
                url = java.net.URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // When a payment page starts loading the payment scheme link, the link is handed to
            // whatever app handles it through ACTION_VIEW.
            if (url.contains("weixin://wap/pay")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // After the default handling, queued startup bridge messages are dispatched and the
            // queue is set to null, so they go out once and are not resent on a later page load.
            super.onPageFinished(view, url);

            if (webView.getStartupMessage() != null) {
                for (BridgeMessage m : webView.getStartupMessage()) {
                    webView.dispatchMessage(m);
                }
                webView.setStartupMessage(null);
            }
        }
    }

    /**
     * MainWebViewClient 主要用于首页的拦截
     *
     */
    class MainWebViewClient extends com.melrivia.base.common.jsbridge.BridgeWebViewClient {

        /**
         * Serves the visible view and decides which navigations leave the normal page flow.
         */
        public MainWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Stays true for the payment and tel branches, which handle the URL natively; only the
            // last branch asks the bridge client.
            boolean handled = true;
            try {
                url = java.net.URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // A login-page URL means the web session ended: cache and the stored token, storeId
            // and supplierId are cleared and LogoActivity opens. There is no return, so the URL
            // still goes through the checks below and usually reaches the default branch.
            if (url.contains("/mall5/login.html")) {
                // 清除Web Cache
                webView.clearCache(true);
                // 清除最近一次登陆记录
                PreferenceUtil.putString(mContext, "token", "");
                PreferenceUtil.putString(mContext, "storeId", "");
                PreferenceUtil.putString(mContext, "supplierId", "");

                // 跳转到Logo界面
                Intent intent = new Intent(mContext, LogoActivity.class);
                startActivity(intent);
                // 释放Webview
                webView.stopLoading();
                if (webView != null)
                    webView.removeAllViews();
                finish();
            }

            // Payment URLs are loaded in the hidden view, not the visible one, and
            // waitingPayReturn makes the next onResume notify the page.
            if (url.contains("https://wx.tenpay.com")) {
                // 微信支付回调链接
                waitingPayReturn = true;
                // Example: "x?redirect_url=y" splits into "x?" and "y", so redirectUrl is "y".
                // Without the marker the whole URL is kept.
                String[] paramArray = url.split("redirect_url=");
                redirectUrl = paramArray[paramArray.length - 1];

                // 使用隐藏的WebView加载微信支付链接
                Map<String, String> header = new HashMap<>();
                // The payment page gets a Referer header naming the shop site.
                header.put("Referer", "https://shop.example");
                hideWebView.loadUrl(url, header);
            } else if (url.contains("tel://")) {
                showDialConfirmDialog(url.replace("tel://", ""));
            } else {
                // All other URLs go to the bridge client, which handles bridge messages and
                // ordinary navigation.
                handled = super.shouldOverrideUrlLoading(view, url);
            }
            return handled;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Passes straight to the bridge client.
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Same startup flush as the hidden client: queued bridge messages are dispatched once
            // the page has finished, then the queue is cleared.
            if (webView.getStartupMessage() != null) {
                for (BridgeMessage m : webView.getStartupMessage()) {
                    webView.dispatchMessage(m);
                }
                webView.setStartupMessage(null);
            }
        }
    }

}
