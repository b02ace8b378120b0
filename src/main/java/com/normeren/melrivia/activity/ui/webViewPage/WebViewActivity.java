/*
 * Hosts the shop's web pages in a BridgeWebView and connects them to native features. Login
 * cookies come from Intent extras, and a bottom navigation bar loads fixed mall pages. Page
 * scripts call registered bridge handlers for QR scanning, sharing, saving images, title updates,
 * logout and back-key control, and answers return through CallBackFunction, onActivityResult or
 * the DownloadResultHandler. Payment URLs intercepted in the main view are loaded in a second,
 * hidden BridgeWebView, and onResume tells the page through a bridge call once a payment
 * round-trip has come back. initData must bind views before reading the Intent, because that step
 * toggles the navigation bar and builds the URL that initWebView then loads.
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
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.wisdom.activity.qiakr_lib_manager.common.utils.DeviceUtils;
import com.brivinex.wisdom.activity.qiakr_lib_manager.model.SavedImage;
import com.normeren.melrivia.activity.util.zxing.activity.CaptureActivity;
import com.melrivia.base.baseCode.BaseVcActivity;
import com.melrivia.base.baseCode.bean.BaseObj;
import com.melrivia.base.common.jsbridge.CallBackFunction;
import com.melrivia.base.common.jsbridge.BridgeHandler;
import com.melrivia.base.common.jsbridge.BridgeMessage;
import com.melrivia.base.common.jsbridge.BridgeWebView;
import com.melrivia.base.common.jsbridge.BridgeWebViewClient;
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
import com.normeren.melrivia.activity.util.FormatUtil;
import com.normeren.melrivia.activity.util.BitmapSaver;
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

public class WebViewActivity extends BaseVcActivity implements View.OnClickListener {

    /**
     * Message codes that cacheAndSaveImage puts in msg.what and DownloadResultHandler switches on;
     * msg.obj carries the file path either way.
     */
    public static final int DOWNLOAD_IMAGE_SUCCESS = 1;
    public static final int DOWNLOAD_IMAGE_FAILED = 2;
    /**
     * Start page selector: 0 loads the member home page, 1 the customer center, and 2 the "webUrl"
     * extra with the bottom bar hidden. It also selects the back-key rules in onBackPressed.
     */
    private static final int DEFAULT_SKIP_TYPE = 0;
    protected ProgressBar progressBar;
    private BridgeWebView webView, hideWebView;
    private RelativeLayout titleBgLayout;
    private LinearLayout layoutContainer;
    private TextView titleTextView;
    private ImageView backImageView;
    private BottomNavigationView bottomNavigationView;
    private Button testButton;
    private BottomNavigationMenuView bottomNavigationMenuView;
    private View titleLine;
    private String url, token, storeId, supplierId, bindStoreId;
    private int skipType = DEFAULT_SKIP_TYPE;
    /**
     * Last title pushed by JSBridgeDocumentTitle; updateTitleBar shows it again when the page
     * title matches one of the home titles, since those titles are not shown as they are.
     */
    private String documentTitle;
    /**
     * Request codes that onActivityResult matches: the first answers the Uri[] callback stored by
     * onShowFileChooser, the legacy one answers the single-Uri callback stored by the
     * openFileChooser overloads.
     */
    private int fileChooserRequestCode = 100;
    private int fileChooserRequestCodeLegacy = 1000;
    /**
     * Pending single-Uri upload callback; onActivityResult calls it once and then clears it, so a
     * later result does not reach a stale page request.
     */
    private ValueCallback<Uri> fileUploadCallback;
    private ValueCallback<Uri[]> filePathCallback;
    private WebChromeClient.FileChooserParams fileChooserParams;
    /**
     * Callback of the last JSBridgeScanQrCode request, kept until onActivityResult gets the
     * scanner result for request code 11002 and sends the code back to the page.
     */
    private CallBackFunction jsCallback;
    /**
     * Cleared around each programmatic setSelectedItemId in updateTitleBar, so the navigation
     * listener does not reload a page that is already showing.
     */
    private boolean handleNavigation = true;
    /**
     * Set by the first back press at the root of history when skipType is not 2; the next such
     * press calls exitApp.
     */
    private boolean exitConfirmPending = false;
    /**
     * Toggled by JSBridgeBackEnable; while false, onBackPressed does nothing unless skipType is 2.
     */
    private boolean backEnabled = true;
    private DialogPlus shareDialog;
    /**
     * 1 when the last JSBridgeShareLink request carried a non-empty "downloadImage", otherwise 0;
     * showShareDialog uses it to pick the item list and the grid width.
     */
    private int shareType = 0;
    private String shareImage, shareLink, shareTitle, shareText, downloadImageUrl;
    /**
     * Created first in initData, so it exists before any image load can post a result to it.
     */
    private DownloadResultHandler handler;
    /**
     * Set when MainWebViewClient sends a payment URL to the hidden view; onResume checks it to
     * notify the page once the user comes back.
     */
    private boolean wechatPayPending;
    /**
     * Text after the last "redirect_url=" in the intercepted payment URL, or the whole URL if the
     * marker is missing.
     */
    private String tenpayRedirectUrl;
    /**
     * Positions index the list built by showShareDialog: 0 shares the stored link to a chat, 1 to
     * the timeline, and 2 downloads downloadImageUrl. The dialog is dismissed whichever item is
     * tapped.
     */
    private OnItemClickListener shareDialogListener = new OnItemClickListener() {
        @Override
        public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
            switch (position) {
                case 0: {
                    ShareUtils.shareWebToWeixin(mContext, shareLink, shareImage, shareTitle, shareText);
                    break;
                }
                case 1: {
                    ShareUtils.shareWebToWeixinCircle(mContext, shareLink, shareImage, shareTitle, shareText);
                    break;
                }

                case 2: {
                    downloadImage(downloadImageUrl);
                    break;
                }
            }
            dialog.dismiss();
        }
    };

    /**
     * Runs on each return to the screen: the pending payment notice is sent first, then the login
     * state is checked on the server, which may close this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (wechatPayPending) {
            handleWechatPayReturn();
        }

        // 登录过期
        checkLoginExpired();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initImmersionBar() {
        mImmersionBar.fitsSystemWindows(true).statusBarColor(R.color.dominant_color).statusBarDarkFont(false).init();

    }

    /**
     * Order matters: views must be bound before initIntentAndCookies toggles the navigation bar,
     * and the URL and cookies must be set before initWebView loads the URL. Handlers are
     * registered last, on the view that is already loading.
     */
    @Override
    protected void initData() {
        handler = new DownloadResultHandler(this);
        bindViews();
        initIntentAndCookies();
        initWebView();
        registerJsBridgeHandlers();
    }

    /**
     * 处理微信支付完成的通知
     */
    private void handleWechatPayReturn() {
        sendWechatPayComplete();
        wechatPayPending = false;
    }

    /**
     * 初始化控件
     */
    private void bindViews() {
        titleBgLayout = (RelativeLayout) findViewById(R.id.title_bg_rl);
        webView = (BridgeWebView) findViewById(R.id.webView);
        hideWebView = (BridgeWebView) findViewById(R.id.hide_webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        titleTextView = (TextView) findViewById(R.id.title_text_view);
        backImageView = (ImageView) findViewById(R.id.back_image_view);
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation_view);
        layoutContainer = (LinearLayout) findViewById(R.id.layout_ll);
        titleLine = findViewById(R.id.title_line_v);
        backImageView.setOnClickListener(this);

        testButton = (Button) findViewById(R.id.buttontest);
        testButton.setOnClickListener(this);
        testButton.setVisibility(View.GONE);

        // The menu view is taken as the navigation view's first child; its children are the item
        // views whose icons the loop resizes.
        bottomNavigationMenuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);

        for (int i = 0; i < bottomNavigationMenuView.getChildCount(); i++) {
            View iconView = bottomNavigationMenuView.getChildAt(i).findViewById(R.id.icon);
            ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // set your height here
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, displayMetrics);
            // set your width here
            layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, displayMetrics);
            iconView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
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
     * 初始化Intent和Cookie
     */
    private void initIntentAndCookies() {
        Intent intent = getIntent();
        String webUrl = "";
        if (intent.hasExtra("token")) {
            token = intent.getStringExtra("token");
        }

        if (intent.hasExtra("storeId")) {
            storeId = intent.getStringExtra("storeId");
        }

        if (intent.hasExtra("supplierId")) {
            supplierId = intent.getStringExtra("supplierId");
        }

        if (intent.hasExtra("bindStoreId")) {
            bindStoreId = intent.getStringExtra("bindStoreId");
        }

        if (intent.hasExtra("skipType")) {
            skipType = intent.getIntExtra("skipType", DEFAULT_SKIP_TYPE);
        }

        if (intent.hasExtra("webUrl")) {
            webUrl = intent.getStringExtra("webUrl");
        }

        if (skipType == 1) {
            url = "https://mall.shop.example/mxMall/customer/center?storeId=" + storeId + "&supplierId=" + supplierId;
            bottomNavigationView.setVisibility(View.VISIBLE);
            bottomNavigationMenuView.setVisibility(View.VISIBLE);
        } else if (skipType == DEFAULT_SKIP_TYPE) {
            url = "https://mall.shop.example/mxMall/home/member?storeId=" + storeId + "&supplierId=" + supplierId;
            bottomNavigationView.setVisibility(View.VISIBLE);
            bottomNavigationMenuView.setVisibility(View.VISIBLE);
        } else if (skipType == 2) {
            url = webUrl;
            bottomNavigationView.setVisibility(View.GONE);
            bottomNavigationMenuView.setVisibility(View.GONE);
        }

        // Session cookies are removed before the token and bindStoreId cookies are written for the
        // shop's parent domain with path "/", so every page under it receives them. sync flushes
        // them before the first load; a missing token is written as the text "null".
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(url, "QIAKR_T=" + token + ";path=/;domain=.shop.example");
        cookieManager.setCookie(url, "bindStoreId=" + bindStoreId + ";path=/;domain=.shop.example");
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 初始化WebView
     */
    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        // Sets up the bridge default handler, the chrome client that drives the progress bar,
        // title bar and file choosers, and separate clients for the main and the hidden payment
        // view. After the settings are applied, the tab listener is wired and the starting URL is
        // loaded.
        webView.setDefaultHandler(new DefaultBridgeHandler());
        webView.setWebChromeClient(new BaseWebChromeClient(this));
        webView.setWebViewClient(new MainWebViewClient(webView));
        hideWebView.setWebViewClient(new PayWebViewClient(hideWebView));
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);// 自适应屏幕
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setDefaultFontSize(15);
        webSettings.setSupportZoom(true);// 支持缩放
        webSettings.setTextZoom(100);
        CookieManager.getInstance().setAcceptCookie(true);
        // Single-column layout together with wide viewport and overview mode makes pages fit the
        // screen width, with zoom allowed and text scaling fixed at 100%.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        }
        webSettings.setSupportMultipleWindows(true);
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, HTTP resources inside HTTPS pages are blocked.
            webSettings.setMixedContentMode(
                    WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            // Removes the JavaScript interfaces some older platform builds attach to every
            // WebView, leaving only the interface added below.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        // The application cache is capped at 1024 × 1024 × 8 = 8,388,608 bytes and stored in the
        // app's private cache directory.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        JsBridgeHost jsBridgeHost = new JsBridgeHost(this);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Exposes JsBridgeHost to page scripts under the global name "JSInterface"; the named
        // bridge handlers are registered separately in registerJsBridgeHandlers.
        webView.addJavascriptInterface(jsBridgeHost, "JSInterface");

        webSettings.setDatabaseEnabled(true);
        // 底部栏相应事件
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Set action to perform when any menu-item is selected.
                if (item.getItemId() == R.id.tab_home) {
                    // Each tab loads a fixed page with the current storeId and supplierId and
                    // stores it in url. The handleNavigation guard skips the load when
                    // updateTitleBar selects the tab itself, and returning true keeps the tab
                    // shown as selected.
                    if (handleNavigation) {
                        url = "https://mall.shop.example/mxMall/home/member?storeId=" + storeId + "&supplierId=" + supplierId;
                        webView.loadUrl(url);
                    }
                } else if (item.getItemId() == R.id.tab_shopping_cart) {
                    if (handleNavigation) {
                        url = "https://mall.shop.example/mxMall/order/shoppingCart?storeId=" + storeId + "&supplierId=" + supplierId;
                        webView.loadUrl(url);
                    }
                } else if (item.getItemId() == R.id.tab_center) {
                    if (handleNavigation) {
                        url = "https://mall.shop.example/mxMall/customer/center?storeId=" + storeId + "&supplierId=" + supplierId;
                        webView.loadUrl(url);
                    }
                }
                return true;
            }
        });
        webView.loadUrl(url);
    }

    /**
     * 更新标题栏的标题
     */
    protected void updateTitleBar(WebView view, String title) {
        if (!title.equals("星河")) {
            backImageView.setVisibility(webView.canGoBack() ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(title)) {
                // The two home titles show documentTitle instead of the page title and switch to
                // the colored bar with the bottom navigation. Only the first of them also marks
                // tab 0 as selected.
                if (title.equals("主页") || title.equals("会员首页")) {
                    if (!TextUtils.isEmpty(documentTitle)) {
                        titleTextView.setText(documentTitle);
                    }
                    bottomNavigationView.setVisibility(View.VISIBLE);
                    bottomNavigationMenuView.setVisibility(View.VISIBLE);
                    mImmersionBar.fitsSystemWindows(true).statusBarColor(R.color.dominant_color).statusBarDarkFont(false).init();

                    titleBgLayout.setBackgroundColor(getResources().getColor(R.color.dominant_color));
                    titleTextView.setTextColor(getResources().getColor(R.color.white));
                    backImageView.setVisibility(View.GONE);
                    titleLine.setVisibility(View.GONE);
                    if (title.equals("主页")) {
                        handleNavigation = false;
                        bottomNavigationView.setSelectedItemId(bottomNavigationView.getMenu().getItem(0).getItemId());
                        handleNavigation = true;
                    }
                } else {
                    titleTextView.setBackground(null);
                    titleTextView.setText(title);
                    // The cart and center titles keep the colored bar and the navigation. Two of
                    // the three titles also select tab 1 or tab 2; the third keeps whichever tab
                    // was last selected.
                    if (title.equals("购物车") || title.equals("我的购物车") || title.equals("个人中心")) {
                        if (title.equals("购物车")) {
                            handleNavigation = false;
                            bottomNavigationView.setSelectedItemId(bottomNavigationView.getMenu().getItem(1).getItemId());
                            handleNavigation = true;
                        }

                        if (title.equals("个人中心")) {
                            handleNavigation = false;
                            bottomNavigationView.setSelectedItemId(bottomNavigationView.getMenu().getItem(2).getItemId());
                            handleNavigation = true;
                        }

                        bottomNavigationView.setVisibility(View.VISIBLE);
                        bottomNavigationMenuView.setVisibility(View.VISIBLE);

                        titleBgLayout.setBackgroundColor(getResources().getColor(R.color.dominant_color));
                        titleTextView.setTextColor(getResources().getColor(R.color.white));
                        backImageView.setVisibility(View.GONE);
                        titleLine.setVisibility(View.GONE);
                        mImmersionBar.fitsSystemWindows(true).statusBarColor(R.color.dominant_color).statusBarDarkFont(false).init();
                    } else {
                        // Any other page is treated as an inner page: white bar, dark status-bar
                        // text, back arrow and divider shown, and the bottom navigation hidden.
                        bottomNavigationView.setVisibility(View.GONE);
                        bottomNavigationMenuView.setVisibility(View.GONE);
                        titleBgLayout.setBackgroundColor(getResources().getColor(R.color.white));
                        titleTextView.setTextColor(getResources().getColor(R.color.black_e));
                        mImmersionBar.fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true, 0.1f).init();
                        backImageView.setVisibility(View.VISIBLE);
                        titleLine.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * 设置进度条
     */
    private void setLoadProgress(int newProgress) {
        // The bar is shown for any value below 100. At 100 it keeps showing the full bar and is
        // hidden 500 ms later on the main looper.
        if (newProgress != 100) {
            progressBar.setVisibility(View.VISIBLE);
        }
        progressBar.setProgress(newProgress);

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
     * 隐藏进度条
     */
    private void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 注册JsBridge回调的方法
     */
    private void registerJsBridgeHandlers() {
        webView.registerHandler("JSBridgeScanQrCode", new BridgeHandler() {
            @Override
            public void handle(String data, CallBackFunction callback) {
                // Hides the soft keyboard before the scanner screen opens.
                closeInputMethod(WebViewActivity.this);
                // On a non-mobile device the page gets {"pc":"getCode"} at once instead of a scan.
                // On a phone the callback is stored so onActivityResult can answer it after
                // scanning.
                if (DeviceUtils.isMobile()) {
                    startQrScan();
                    jsCallback = callback;
                } else {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("pc", "getCode");
                    callback.onCallBack(jsonObject.toString());
                }
            }
        });

        // 分享链接，读取分享的文字、链接和图片
        webView.registerHandler("JSBridgeShareLink", new BridgeHandler() {
            @Override
            public void handle(String data, CallBackFunction callback) {
                String shareChannel;
                JSONObject jsonObject = JSONObject.parseObject(data);
                // Each field is replaced only when its key is present, so a key left out keeps the
                // value from an earlier share request.
                if (jsonObject != null && !jsonObject.isEmpty() && jsonObject.containsKey("text")) {
                    shareText = jsonObject.getString("text");
                }

                if (jsonObject != null && !jsonObject.isEmpty() && jsonObject.containsKey("link")) {
                    shareLink = jsonObject.getString("link");
                }

                if (jsonObject != null && !jsonObject.isEmpty() && jsonObject.containsKey("image")) {
                    shareImage = jsonObject.getString("image");
                }

                // A non-empty "downloadImage" switches the dialog to its three-item layout and
                // stores the URL that dialog position 2 downloads.
                if (jsonObject != null && !jsonObject.isEmpty() && jsonObject.containsKey("downloadImage")
                        && !jsonObject.getString("downloadImage").isEmpty()) {
                    shareType = 1;
                    downloadImageUrl = jsonObject.getString("downloadImage");
                } else {
                    shareType = 0;
                }

                if (jsonObject != null && !jsonObject.isEmpty() && jsonObject.containsKey("title")) {
                    shareTitle = jsonObject.getString("title");
                }

                shareChannel = "";
                if (jsonObject != null && !jsonObject.isEmpty() && jsonObject.containsKey("platform")) {
                    shareChannel = jsonObject.getString("platform");
                }

                // Platform "1" shares straight to a chat and "2" to the timeline; any other value,
                // or no platform, opens the share dialog.
                if (shareChannel.equals("1")) {
                    ShareUtils.shareWebToWeixin(mContext, shareLink, shareImage, shareTitle, shareText);
                } else if (shareChannel.equals("2")) {
                    ShareUtils.shareWebToWeixinCircle(mContext, shareLink, shareImage, shareTitle, shareText);
                } else {
                    // 显示分享对话框
                    showShareDialog();
                }
            }
        });

        // JSBridgeShareImage，分享图片
        webView.registerHandler("JSBridgeShareImage", new BridgeHandler() {
            @Override
            public void handle(String data, CallBackFunction callback) {
                String shareChannel;
                JSONObject jsonObject = JSONObject.parseObject(data);
                shareChannel = "";
                if (jsonObject != null && !jsonObject.isEmpty() && jsonObject.containsKey("platform")) {
                    shareChannel = jsonObject.getString("platform");
                }

                if (jsonObject != null && !jsonObject.isEmpty() && jsonObject.containsKey("title")) {
                    shareTitle = jsonObject.getString("title");
                }

                if (jsonObject != null && !jsonObject.isEmpty() && jsonObject.containsKey("image")) {
                    String image = jsonObject.getString("image");
                    // A data URL is cut after its first comma, so "data:image/png;base64,AAAA"
                    // leaves "AAAA" for Base64.decode. Any other string is passed on as an image
                    // location. An unknown platform shares nothing, and the callback is never
                    // answered.
                    if (image.contains("data:image/")) {
                        String base64String = image.substring(image.indexOf(",") + 1, image.length());
                        byte[] imageBytes = null;
                        try {
                            imageBytes = Base64.decode(base64String, Base64.DEFAULT);
                            if (shareChannel.equals("1")) {
                                ShareUtils.shareImageToWeixin(mContext, imageBytes);
                            } else if (shareChannel.equals("2")) {
                                ShareUtils.shareImageToWeixinCircle(mContext, imageBytes);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (shareChannel.equals("1")) {
                            ShareUtils.shareImageToWeixin((Activity) mContext, image);
                        } else if (shareChannel.equals("2")) {
                            ShareUtils.shareImageToWeixinCircle((Activity) mContext, image);
                        }
                    }
                }
            }
        });

        // JSBridgeDownloadImage，下载指定URL图片
        webView.registerHandler("JSBridgeDownloadImage", new BridgeHandler() {
            @Override
            public void handle(String data, CallBackFunction callback) {
                // 申请权限
                if (PermissionUtil.checkPermissions((Activity) mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 101)) {
                    JSONObject jsonObject = JSONObject.parseObject(data);
                    if (jsonObject != null && !jsonObject.isEmpty() && jsonObject.containsKey("image")) {
                        String image = jsonObject.getString("image");
                        if (image.contains("data:image/")) {
                            saveBase64Image(image);
                        } else {
                            downloadImage(image);
                        }
                    }
                }
            }
        });

        // JSBridgeDocumentTitle
        webView.registerHandler("JSBridgeDocumentTitle", new BridgeHandler() {
            @Override
            public void handle(String data, CallBackFunction callback) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                if (jsonObject != null && !jsonObject.isEmpty() && jsonObject.containsKey("title")) {
                    String title = jsonObject.getString("title");
                    // Stored so that updateTitleBar can show it again when a home title arrives
                    // later.
                    documentTitle = title;
                    titleTextView.setText(title);
                }
            }
        });

        // JSBridgeClearCache，清除缓存
        webView.registerHandler("JSBridgeClearCache", new BridgeHandler() {
            @Override
            public void handle(String data, CallBackFunction callback) {
                // Clears the WebView cache, including files on disk, then answers {"result":"ok"}.
                webView.clearCache(true);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("result", "ok");
                callback.onCallBack(jsonObject.toString());
            }
        });

        // 注销
        webView.registerHandler("JSBridgeLogout", new BridgeHandler() {
            @Override
            public void handle(String data, CallBackFunction callback) {
                // Clears the cache and the stored token and password, then opens the login screen
                // and finishes this one, so returning does not show the old session.
                webView.clearCache(true);
                PreferenceUtil.putString(mContext, "token", "");
                PreferenceUtil.putString(mContext, "password", "");

                Intent intent = new Intent(mContext, LogoActivity.class);
                startActivity(intent);
                webView.stopLoading();
                if (webView != null) {
                    webView.removeAllViews();
                }
                finish();
            }
        });

        // JSBridgeBackEnable，返回键是否可用
        webView.registerHandler("JSBridgeBackEnable", new BridgeHandler() {
            @Override
            public void handle(String data, CallBackFunction callback) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                String isBackEnable = jsonObject.getString("enable");
                // "1" enables and "0" disables the back key for non-webUrl pages; any other value
                // leaves it as it was.
                if (isBackEnable.equals("1")) {
                    backEnabled = true;
                } else if (isBackEnable.equals("0")) {
                    backEnabled = false;
                }
            }
        });

        // JSBridgeWebScrollEnable，暂不处理
        webView.registerHandler("JSBridgeWebScrollEnable", new BridgeHandler() {
            @Override
            public void handle(String data, CallBackFunction callback) {
            }
        });

        // JSBridgeShowNative，页面转到APP具体界面
        webView.registerHandler("JSBridgeShowNative", new BridgeHandler() {
            @Override
            public void handle(String data, CallBackFunction callback) {
                // Passes the raw JSON to RouteJumper, which opens the native screen it describes.
                RouteJumper.openPageFromJson(data, mContext);
            }
        });
    }

    // Android检测登陆是否过期
    private void checkLoginExpired() {
        final RequestParams params = new RequestParams(mContext);
        addDisposable(RequestHelper.requestSilently(false, mView,
                new RequestHelper.RequestSource<Object>() {
                    @Override
                    public Observable<BaseObj<Object>> apply(ApiService apiService) {
                        return apiService.getLoginAccount(params.build());
                    }
                },
                new ResponseCallback<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        //判断登陆是否过期
                        if (!"0".equals(String.valueOf(response))) {
                            ToastUtils.showShort(WebViewActivity.this, "长时间未使用，请重新登录");
                            Intent intent = new Intent(WebViewActivity.this, LogoActivity.class);
                            startActivity(intent);
                            webView.stopLoading();
                            if (webView != null) {
                                webView.removeAllViews();
                            }
                            finish();
                        }
                    }
                }));
    }

    // APP通知H5已完成支付
    private void sendWechatPayComplete() {
        // Sends an empty JSON object, "{}", to the page handler and ignores its reply.
        JSONObject jsonObject = new JSONObject();

        webView.callHandler("JSBridgeWechatPayComplete", jsonObject.toJSONString(), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
            }
        });
    }

    /**
     * 关闭输入法
     */
    public static void closeInputMethod(Activity activity) {
        // When no view has focus, getCurrentFocus returns null and the exception is swallowed, so
        // the call does nothing.
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }
    }

    private void startQrScan() {
        // Without camera permission it asks with code 11003, and onRequestPermissionsResult calls
        // this method again once permission is granted. With permission it opens the scanner with
        // code 11002.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // 检查是否已被授权"相机"权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 11003);
        } else {
            Intent intent = new Intent(WebViewActivity.this, CaptureActivity.class);
            startActivityForResult(intent, 11002);
        }
    }

    // 开启用户权限申请的结果
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request for scanning is handled here; other request codes just reach the
        // superclass.
        switch (requestCode) {
            case 11003: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 用户授权，则进行扫码
                    startQrScan();
                } else {
                    // 用户取消授权，则提示跳转授权页面
                    Toast.makeText(this, "请至权限中心打开本应用的相机访问权限", Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    // 扫码及选择文件的结果回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner returns its text under "qr_scan_result", and the page receives {"code":
        // text} through the callback stored by JSBridgeScanQrCode.
        if (requestCode == 11002 && resultCode == RESULT_OK) {
            String scanResult = data.getExtras().getString("qr_scan_result");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", scanResult);
            jsCallback.onCallBack(jsonObject.toString());
        } else if (requestCode == fileChooserRequestCodeLegacy) {
            if (fileUploadCallback != null) {
                // The single-Uri callback always gets a value: null when there is no data or the
                // result is not OK, otherwise the chosen Uri.
                if (data == null) { // user canceled
                    fileUploadCallback.onReceiveValue(null);
                    fileUploadCallback = null;
                } else {
                    Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                    fileUploadCallback.onReceiveValue(result);
                    fileUploadCallback = null;
                }
            }
        } else if (requestCode == fileChooserRequestCode) {
            if (filePathCallback != null) {
                // parseResult turns resultCode and data into a Uri[], or null on cancel. When data
                // is null, null is passed and the callback field is kept.
                if (data != null) {
                    data.getStringArrayListExtra("data");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                    }
                    filePathCallback = null;
                } else {
                    filePathCallback.onReceiveValue(null);
                }
            }
        }
    }

    /**
     * 显示分享dialog
     */
    private void showShareDialog() {
        // A new dialog is built on each call: two columns for shareType 0, three otherwise, with
        // the item list chosen by the same shareType.
        List<ShareItem> shareItemList = FormatUtil.getShareItems(shareType);
        ShareItemAdapter shareAdapter = new ShareItemAdapter(mContext, shareItemList, true, false);
        GridHolder gridHolder;
        if (shareType == 0) {
            gridHolder = new GridHolder(2);
        }else {
            gridHolder = new GridHolder(3);
        }
        shareDialog = DialogPlus.newDialog(mContext).setContentHolder(gridHolder).setOnItemClickListener(shareDialogListener)
                .setAdapter(shareAdapter).setExpanded(false).setCancelable(true).create();
        shareDialog.show();
    }

    /**
     * 将base64文件存储到手机相册中
     */
    private boolean saveBase64Image(String imageBase64) {
        // Writes the bytes after the first comma to DCIM/Camera/<current millis>.png on external
        // storage, creating the folder if needed. On success it broadcasts a scan request for the
        // file; either way it shows a toast and returns whether the write completed.
        boolean result = false;
        String base64String = imageBase64.substring(imageBase64.indexOf(",") + 1, imageBase64.length());
        String dirPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM +
                File.separator + "Camera" + File.separator;
        String savedPath;
        File file = new File(dirPath, System.currentTimeMillis() + ".png");
        file.getParentFile().mkdirs();
        savedPath = file.toString();

        byte[] imageBytes = Base64.decode(base64String, Base64.DEFAULT);
        for (int i = 0; i < imageBytes.length; ++i) {
            if (imageBytes[i] < 0) {
                imageBytes[i] += 256;
            }
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(savedPath);
            out.write(imageBytes);
            out.flush();
            out.close();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed again here so that it is released even when write or flush
            // threw before the close in the try block.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (result) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                mContext.sendBroadcast(intent);
            }
            ToastUtils.showShort(mContext, result ? "图片已保存在相册中" : "图片保存失败");
        }
        return result;
    }

    /**
     * 下载指定的图片
     */
    private void downloadImage(String imageUrl) {
        // Without both permissions nothing happens. With them, the load starts in the background
        // and the scan requests below go out at once; the saved file is added to the gallery
        // later, when the handler gets the success message.
        if (PermissionUtil.checkPermissions((Activity) mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 101)) {
            cacheAndSaveImage(imageUrl);
            // 更新索引相册
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String[] paths = new String[]{
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()};
                MediaScannerConnection.scanFile(mContext.getApplicationContext(), paths, null, new MediaScanCompletedListener());
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File file = Environment.getExternalStorageDirectory();
                Uri uri = Uri.parse("file://" + file);
                intent.setData(uri);
                sendBroadcast(intent);
            } else {
                sendBroadcast(new Intent(Intent
                        .ACTION_MEDIA_MOUNTED, Uri.parse("file://"
                        + Environment.getExternalStorageDirectory())));
            }
        }
    }

    private void cacheAndSaveImage(final String image) {
        ImageLoader.getInstance().loadImage(image, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The file name is the current time in milliseconds, and the path sent with the
                // message adds ".jpg" to it. A null result from BitmapSaver is reported as a
                // failure, with the same path attached.
                String saveFileName = String.valueOf(System.currentTimeMillis());
                SavedImage saveRet = BitmapSaver.saveBitmap(loadedImage, Constants.DOWNLOAD_DIR, saveFileName);

                String savedPath = Constants.DOWNLOAD_DIR + saveFileName + ".jpg";
                Message msg = handler.obtainMessage();
                msg.obj = savedPath;
                if (saveRet != null) {
                    msg.what = DOWNLOAD_IMAGE_SUCCESS;
                } else {
                    msg.what = DOWNLOAD_IMAGE_FAILED;
                }
                // sendToTarget posts to DownloadResultHandler, which was built in initData, so its
                // handling runs on that thread's looper and not on the image loader's callback.
                msg.sendToTarget();
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
        });
    }

    /**
     * 二维码是添加至手机相册
     */
    public void addImageToGallery(final String filePath) {
        // Shows the download toast first. From Android 10 the file is only scanned and the method
        // returns; on earlier versions a MediaStore row with the file path, the JPEG type and the
        // current time is inserted.
        if(mContext != null) {
            ToastUtils.showShort(mContext, "二维码图片已下载至相册");
            final ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10起MediaStore不再接受应用给出的文件路径，改为扫描已保存的文件
                MediaScannerConnection.scanFile(mContext.getApplicationContext(), new String[]{filePath}, null, new MediaScanCompletedListener());
                return;
            }
            values.put(MediaStore.Images.ImageColumns.DATA, filePath);
            mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    /**
     * JsBridgeHost类，以"JSInterface"注入到页面
     */
    public class JsBridgeHost {

        private Activity activity;

        public JsBridgeHost(Activity activity) {
            this.activity = activity;
        }

    }

    /**
     * 功能描述：系统返回键处理
     */
    @Override
    public void onBackPressed() {
        // Pages opened from a webUrl step back through history and close the screen at the root,
        // ignoring backEnabled. Other pages respect backEnabled, step back when possible, and at
        // the root need two presses to exit: the first only shows a toast.
        if (skipType == 2) {
            if (webView.canGoBack()) {
                showWebView(false);
                webView.goBack();
            } else {
                webView.stopLoading();
                if (webView != null) {
                    webView.removeAllViews();
                }
                finish();
            }
        }else {
            if (!backEnabled) {
                // 返回键被禁用时不处理
            } else {
                if (webView.canGoBack()) {
                    showWebView(false);
                    webView.goBack();
                } else {
                    if (!exitConfirmPending) {
                        // 再按一次退出
                        exitConfirmPending = true;
                        Toast toast = Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT);
                        toast.show();
                    } else {
                        // exitApp runs before the default handling, which then finishes this
                        // activity.
                        exitApp();
                        super.onBackPressed();
                    }
                }
            }
        }
    }

    /**
     * 显示主WebView
     */
    private void showWebView(boolean flag) {
        // The flag is not read; the main view is made visible before each history step.
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * 拨打电话对话框
     */
    @SuppressLint("InflateParams")
    public void showDialConfirmDialog(final String phone) {
        // The confirm button opens the dialer with the number filled in, not a call; cancel only
        // closes the dialog.
        new MaterialDialog.Builder(mContext)
                .content(String.format(getString(R.string.dial_phone_confirm_hint), phone))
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
                        Intent target = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(target);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                }).build().show();
    }

    /**
     * 功能描述：下载完图片后刷新相册
     */
    private static class DownloadResultHandler extends Handler {
        private WeakReference<WebViewActivity> activityRef;

        public DownloadResultHandler(WebViewActivity activity) {
            activityRef = new WeakReference<WebViewActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() != null) {
                switch (msg.what) {
                    case DOWNLOAD_IMAGE_SUCCESS:
                        String filePath = (String) msg.obj;
                        // An empty path is skipped, so nothing is added to the gallery.
                        if (!TextUtils.isEmpty(filePath))
                            activityRef.get().addImageToGallery(filePath);
                        break;

                    case DOWNLOAD_IMAGE_FAILED:
                        ToastUtils.showShort(activityRef.get().mContext, "二维码图片下载失败");
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Forwards progress, titles and file-chooser requests to the activity through a weak
     * reference; each callback checks that the activity is still there before using it.
     */
    private static class BaseWebChromeClient extends WebChromeClient {
        private WeakReference<WebViewActivity> webViewFragmentWeakReference;

        public BaseWebChromeClient(WebViewActivity activity) {
            this.webViewFragmentWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (webViewFragmentWeakReference.get() != null) {
                webViewFragmentWeakReference.get().setLoadProgress(newProgress);
                // At 100 the current title is applied again, so updateTitleBar also runs after
                // loading finishes, with canGoBack read at that point.
                if (100 == newProgress && !TextUtils.isEmpty(view.getTitle())) {
                    webViewFragmentWeakReference.get().updateTitleBar(view, view.getTitle());
                }
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (webViewFragmentWeakReference.get() != null) {
                // update title bar
                webViewFragmentWeakReference.get().updateTitleBar(view, title);
            }
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, final JsResult result) {
            return super.onJsBeforeUnload(view, url, message, result);

        }

        /**
         * Stores the callback and params on the activity and opens an image picker with the newer
         * request code. It returns true even when the activity is gone, in which case the callback
         * is never answered.
         */
        @Override
        public boolean onShowFileChooser(
                WebView mWebView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            if (webViewFragmentWeakReference.get() != null) {
                webViewFragmentWeakReference.get().filePathCallback = filePathCallback;
                webViewFragmentWeakReference.get().fileChooserParams = fileChooserParams;

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.putExtra("return-data", true);
                intent.setType("image/*");
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                webViewFragmentWeakReference.get().startActivityForResult(Intent.createChooser(intent, "选择相册"), webViewFragmentWeakReference.get().fileChooserRequestCode);
            }
            return true;
        }


        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            if (webViewFragmentWeakReference.get() != null) {
                webViewFragmentWeakReference.get().fileUploadCallback = valueCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.putExtra("return-data", true);
                intent.setType("image/*");
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                webViewFragmentWeakReference.get().startActivityForResult(Intent.createChooser(intent, "选择相册"), webViewFragmentWeakReference.get().fileChooserRequestCodeLegacy);
            }
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            if (webViewFragmentWeakReference.get() != null) {
                webViewFragmentWeakReference.get().fileUploadCallback = valueCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.putExtra("return-data", true);
                intent.setType("image/*");
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                webViewFragmentWeakReference.get().startActivityForResult(Intent.createChooser(intent, "选择相册"), webViewFragmentWeakReference.get().fileChooserRequestCodeLegacy);
            }
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            if (webViewFragmentWeakReference.get() != null) {
                webViewFragmentWeakReference.get().fileUploadCallback = valueCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.putExtra("return-data", true);
                intent.setType("image/*");
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                webViewFragmentWeakReference.get().startActivityForResult(Intent.createChooser(intent, "选择相册"), webViewFragmentWeakReference.get().fileChooserRequestCodeLegacy);
            }
        }

    }

    /**
     * Intercepts links in the main view: login pages end the session, payment pages go to the
     * hidden view, and phone links open the dial dialog. All other URLs go to the bridge client.
     */
    class MainWebViewClient extends BridgeWebViewClient {

        public MainWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // Decoding first lets the checks below match escaped URLs; for example, "%3A"
                // becomes ":". If decoding fails, the raw URL is used.
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Reaching the login page clears the stored token, storeId and supplierId, opens the
            // login screen and finishes this one. The checks below still run on the same URL.
            if (url.contains("/mall5/login.html")) {//跳转登录页面时，清除缓存
                webView.clearCache(true);//清除缓存
                PreferenceUtil.putString(mContext, "token", "");
                PreferenceUtil.putString(mContext, "storeId", "");
                PreferenceUtil.putString(mContext, "supplierId", "");
                Intent intent = new Intent(mContext, LogoActivity.class);
                startActivity(intent);
                webView.stopLoading();
                if (webView != null) {
                    webView.removeAllViews();
                }
                finish();
            }

            // 扔到wx.tenpay.com的页面， 放到后台网页浏览器加载
            if (url.contains("https://wx.tenpay.com")) {
                // The part after the last "redirect_url=" is kept: "...&redirect_url=abc" gives
                // "abc". The page loads in the hidden view with a Referer header, and returning
                // true keeps the main page in place while onResume waits to send the completion
                // notice.
                wechatPayPending = true;
                String[] splits = url.split("redirect_url=");
                tenpayRedirectUrl = splits[splits.length - 1];
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", "https://shop.example");
                hideWebView.loadUrl(url, extraHeaders);
                return true;
            }else if (url.contains("tel://")) {
                showDialConfirmDialog(url.replace("tel://", ""));
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Messages queued by the bridge before the page finished loading are sent once, then
            // the queue is set to null so a later page load does not resend them.
            if (webView.getStartupMessage() != null) {
                for (BridgeMessage m : webView.getStartupMessage()) {
                    webView.dispatchMessage(m);
                }
                webView.setStartupMessage(null);
            }
        }
    }

    /**
     * Client of the hidden payment view; it decodes URLs like the main client and hands
     * wallet-scheme URLs to the system.
     */
    class PayWebViewClient extends BridgeWebViewClient {

        public PayWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A wallet payment URL is opened with ACTION_VIEW, leaving the app; the resume after
            // that triggers the completion notice.
            if (url.contains("weixin://wap/pay")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Drains the startup queue of the main webView field, the same queue MainWebViewClient
            // drains, not the hidden view's.
            if (webView.getStartupMessage() != null) {
                for (BridgeMessage m : webView.getStartupMessage()) {
                    webView.dispatchMessage(m);
                }
                webView.setStartupMessage(null);
            }
        }
    }
}
