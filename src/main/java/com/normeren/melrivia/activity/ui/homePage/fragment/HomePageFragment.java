/*
 * Hosts the shop's bridged WebView inside a pager tab and connects the page to native features. It
 * loads a store-specific start URL with the session token and bind-store cookies read from
 * preferences. It registers JS bridge handlers for sharing links and images, saving images,
 * opening native pages and setting the title. Its WebView clients send the user to login when the
 * logout page appears, pass payment pages to a hidden WebView, and turn tel links into a dial
 * prompt. Page titles decide the colours of the title bar and status bar and whether the parent's
 * tab bar shows. File-chooser callbacks are held in fields until onActivityResult answers them.
 */
package com.normeren.melrivia.activity.ui.homePage.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.wisdom.activity.qiakr_lib_manager.model.SavedImage;
import com.melrivia.base.baseCode.BaseVpWebViewFragment;
import com.melrivia.base.baseCode.inter.IPresenter;
import com.melrivia.base.baseCode.inter.IView;
import com.melrivia.base.common.jsbridge.BridgeHandler;
import com.melrivia.base.common.jsbridge.BridgeMessage;
import com.melrivia.base.common.jsbridge.BridgeWebView;
import com.melrivia.base.common.jsbridge.BridgeWebViewClient;
import com.melrivia.base.common.jsbridge.CallBackFunction;
import com.melrivia.base.util.ShareUtils;
import com.melrivia.base.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.GridHolder;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.adapter.ShareItemAdapter;
import com.normeren.melrivia.activity.app.Constants;
import com.normeren.melrivia.activity.model.ShareItem;
import com.normeren.melrivia.activity.ui.SignInPage.LogoActivity;
import com.normeren.melrivia.activity.ui.homePage.HomeFragmentContract;
import com.normeren.melrivia.activity.ui.homePage.presenter.HomeFragmentPresenter;
import com.normeren.melrivia.activity.util.BitmapSaver;
import com.normeren.melrivia.activity.util.FormatUtil;
import com.normeren.melrivia.activity.util.PermissionUtil;
import com.normeren.melrivia.activity.util.PreferenceUtil;
import com.normeren.melrivia.activity.util.RouteJumper;
import com.normeren.melrivia.activity.util.media.MediaScanCompletedListener;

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
 * The share fields below are written by the JSBridgeShareLink handler and read later by the share
 * dialog listener, so each dialog uses the values from the latest share call.
 */
public class HomePageFragment extends BaseVpWebViewFragment implements View.OnClickListener, HomeFragmentContract.View {
    /**
     * Either 0 or 1: it is 1 only when the last share payload had a non-empty downloadImage, which
     * adds a third "save image" item to the dialog.
     */
    private int shareMode;
    private String shareText;
    private String shareLink;
    private String shareImage;
    private String downloadImageUrl;
    private String shareTitle;
    /**
     * Comes from the "SelectPage" argument; a value of 2 loads the customer-center URL and
     * anything else loads the home URL.
     */
    private int pageType;
    /**
     * Set only when the host activity implements HomePageParentCallback, so every use checks for
     * null.
     */
    private HomePageParentCallback parentCallback;
    /**
     * Built once in setupCookiesAndLoad and loaded again each time the tab becomes visible.
     */
    private String homeUrl;
    /**
     * Created in initData; fetchAndSaveImage posts its results here, so initData must run before
     * any image download.
     */
    private ImageSaveHandler imageSaveHandler;
    /**
     * 页面底部分享dialog
     */
    private DialogPlus shareDialog;
    /**
     * Set when a payment URL is caught; onResume reads it to tell the page that the user came back
     * from paying, then clears it.
     */
    private boolean wechatPayPending;
    private String payRedirectUrl;
    /**
     * Title pushed by the page through JSBridgeDocumentTitle; it replaces the native title only on
     * the page titled 主页.
     */
    private String webTitle;
    /**
     * Result callback for the older single-file chooser; it is held until the result for
     * uploadRequestCode arrives.
     */
    private ValueCallback<Uri> uploadCallback;
    /**
     * Result callback and params from onShowFileChooser; they are held until the result for
     * fileChooserRequestCode arrives.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private WebChromeClient.FileChooserParams fileChooserParams;
    /**
     * Two different request codes let onActivityResult tell which chooser style started the
     * picker.
     */
    private int fileChooserRequestCode = 100;
    private int uploadRequestCode = 1000;
    /**
     * The page sends platform as a string, so these are compared as "1" (chat session) and "2"
     * (timeline).
     */
    public static final int PLATFORM_WECHAT_SESSION = 1;
    public static final int PLATFORM_WECHAT_TIMELINE = 2;


    /**
     * Implemented by the host activity so the fragment can hand over its WebView and control the
     * bottom tab bar.
     */
    public interface HomePageParentCallback {
        void setWebView(BridgeWebView webView);

        void tabHideOrDisplay(boolean show);

        void updateTabBar(int menuPosition);
    }

    @Override
    public IPresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public IView createView() {
        return asView();
    }

    /**
     * createPresenter returns this presenter, and onResume casts the base presenter back to the
     * contract type to call checkLogin.
     */
    public HomeFragmentContract.Presenter buildPresenter() {
        return new HomeFragmentPresenter(getActivity());
    }

    public HomeFragmentContract.View asView() {
        return this;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof HomePageParentCallback) {
            parentCallback = (HomePageParentCallback) activity;
        }
    }

    /**
     * Runs when the pager shows or hides this tab. getView() is null before the view exists, so
     * calls made that early skip the reload; initView makes the first load.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null && parentCallback != null) {
            parentCallback.setWebView(mWebView);
            mWebView.loadUrl(homeUrl);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The status bar starts in the dark dominant style used by the home page.
     */
    @Override
    protected void initData() {
        immersionBar.fitsSystemWindows(true).statusBarColor(R.color.dominant_color).statusBarDarkFont(false).init();
        imageSaveHandler = new ImageSaveHandler(this);
    }

    /**
     * Clients are set before setupCookiesAndLoad starts the first load, so the first page already
     * goes through the redirect and bridge client; the hidden WebView only ever gets the payment
     * client.
     */
    @Override
    protected void initView() {
        mWebView.setWebChromeClient(new BaseWebChromeClient(this));
        mWebView.setWebViewClient(new LoginRedirectWebViewClient(mWebView));
        mHideWebView.setWebViewClient(new PayWebViewClient(mHideWebView));

        setupCookiesAndLoad();

        registerJsBridgeHandlers();
    }

    /**
     * Reads four values saved at login, picks the start URL, sets the cookies and loads the page.
     * When the fragment is not added, pageType stays 0 and the home URL is used. Example: storeId
     * "12" and supplierId "7" give a query of storeId=12&supplierId=7.
     */
    private void setupCookiesAndLoad() {
        String token = PreferenceUtil.getString2(mContext, "token");
        String storeId = PreferenceUtil.getString2(mContext, "storeId");
        String supplierId = PreferenceUtil.getString2(mContext, "supplierId");
        String bindStoreId = PreferenceUtil.getString2(mContext, "bindStoreId");

        if (isAdded()) {
            pageType = getArguments().getInt("SelectPage");
        }

        if (pageType == 2) {
            homeUrl = "https://mall.shop.example/mxMall/customer/center?storeId=" + storeId + "&supplierId=" + supplierId;
        } else {
            homeUrl = "https://mall.shop.example/mall5/home.html#/index?storeId=" + storeId + "&supplierId=" + supplierId;
        }

        // 设置Cookie
        CookieSyncManager.createInstance(mContext);
        // Session cookies are removed before the token and bindStoreId cookies are set, so a token
        // from an earlier login does not stay. The domain attribute puts both cookies on the
        // parent domain so that all its subdomains receive them; sync() writes them out before
        // loadUrl.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(homeUrl, "QIAKR_T=" + token + ";path=/;domain=.shop.example");
        cookieManager.setCookie(homeUrl, "bindStoreId=" + bindStoreId + ";path=/;domain=.shop.example");
        CookieSyncManager.getInstance().sync();

        // 加载URL
        mWebView.loadUrl(homeUrl);
    }


    /**
     * Returning from the external payment app resumes this fragment, which is when the page is
     * told that payment finished. checkLogin runs on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (wechatPayPending) {
            handlePayReturn();
        }
        ((HomeFragmentContract.Presenter) presenter).checkLogin();
    }

    /**
     * The flag is cleared after the notice, so the page gets one notice for each payment redirect.
     */
    private void handlePayReturn() {
        // 这里是为了通知h5支付完成了
        notifyWechatPayComplete();
        wechatPayPending = false;
    }


    /**
     * Stops and destroys the WebView and finishes the host activity, so nothing on this fragment
     * may use mWebView after this call. It runs after the login page has been started.
     */
    @Override
    public void onTokenExpired() {
        mWebView.stopLoading();
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        getActivity().finish();
    }

    /**
     * 注册JS-Bridge
     */
    private void registerJsBridgeHandlers() {

        /* 分享文字以及链接 */
        mWebView.registerHandler("JSBridgeShareLink", new BridgeHandler() {
            // Each field is overwritten only when its key is present, so keys the page leaves out
            // keep their values from an earlier share. shareMode is reset on every call. Example:
            // {"link":"L","downloadImage":"D"} with no platform sets shareMode to 1 and opens the
            // three-item dialog.
            @Override
            public void handle(String content, CallBackFunction function) {
                JSONObject jsonObject = JSONObject.parseObject(content);

                if (jsonObject != null && !jsonObject.isEmpty() && jsonObject.containsKey("text")) {
                    shareText = jsonObject.getString("text");
                }
                if (jsonObject != null && !jsonObject.isEmpty() && jsonObject.containsKey("link")) {
                    shareLink = jsonObject.getString("link");
                }
                if (jsonObject != null && !jsonObject.isEmpty() && jsonObject.containsKey("image")) {
                    shareImage = jsonObject.getString("image");
                }

                // An empty downloadImage counts as missing, so shareMode stays 0.
                if (jsonObject != null
                        && !jsonObject.isEmpty()
                        && jsonObject.containsKey("downloadImage")
                        && !jsonObject.getString("downloadImage").isEmpty()) {
                    shareMode = 1;
                    downloadImageUrl = jsonObject.getString("downloadImage");
                } else {
                    shareMode = 0;
                }

                if (jsonObject != null && !jsonObject.isEmpty() && jsonObject.containsKey("title")) {
                    shareTitle = jsonObject.getString("title");
                }

                String platform = "";
                if (jsonObject != null && !jsonObject.isEmpty() && jsonObject.containsKey("platform")) {
                    platform = jsonObject.getString("platform");
                }

                // A missing or unknown platform leaves the empty string, which falls through to
                // the dialog where the user picks the target.
                if (platform.equals(PLATFORM_WECHAT_SESSION+"")) {
                    ShareUtils.shareWebToWeixin(mContext, shareLink, shareImage, shareTitle, shareText);
                } else if (platform.equals(PLATFORM_WECHAT_TIMELINE+"")) {
                    ShareUtils.shareWebToWeixinCircle(mContext, shareLink, shareImage, shareTitle, shareText);
                } else {
                    showShareDialog();
                }
            }
        });

        /* 分享图片 */
        mWebView.registerHandler("JSBridgeShareImage", new BridgeHandler() {
            // Shares an image straight to the chosen platform. Unlike the link handler, an unknown
            // or missing platform does nothing here. A data-URI image is decoded to bytes; any
            // other string is passed on as an image reference.
            @Override
            public void handle(String content, CallBackFunction function) {
                JSONObject jsonObject = JSONObject.parseObject(content);
                String platform = "";
                if (jsonObject != null && !jsonObject.isEmpty() && jsonObject.containsKey("platform")) {
                    platform = jsonObject.getString("platform");
                }
                if (jsonObject != null && !jsonObject.isEmpty() && jsonObject.containsKey("title")) {
                    shareTitle = jsonObject.getString("title");
                }
                if (jsonObject != null && !jsonObject.isEmpty() && jsonObject.containsKey("image")) {
                    String image = jsonObject.getString("image");
                    // base64
                    if (image.contains("data:image/")) {
                        // Keeps the text after the first comma. Example:
                        // "data:image/png;base64,XYZ" gives "XYZ". With no comma, indexOf returns
                        // -1 and the whole string is kept.
                        String base64Data = image.substring(image.indexOf(",") + 1, image.length());
                        try {
                            // Any decode or share exception is caught and only logged, so the page
                            // gets no error back.
                            byte[] imageBytes = Base64.decode(base64Data, Base64.DEFAULT);

                            if (platform.equals(PLATFORM_WECHAT_SESSION+"")) {
                                ShareUtils.shareImageToWeixin(mContext, imageBytes);
                            } else if (platform.equals(PLATFORM_WECHAT_TIMELINE+"")) {
                                ShareUtils.shareImageToWeixinCircle(mContext, imageBytes);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (platform.equals(PLATFORM_WECHAT_SESSION+"")) {
                            // The cast requires mContext to be an Activity; any other context
                            // makes this throw ClassCastException.
                            ShareUtils.shareImageToWeixin((Activity) mContext, image);
                        } else if (platform.equals(PLATFORM_WECHAT_TIMELINE+"")) {
                            ShareUtils.shareImageToWeixinCircle((Activity) mContext, image);
                        }
                    }
                }
            }
        });

        /* 下载图片 */
        mWebView.registerHandler("JSBridgeDownloadImage", new BridgeHandler() {
            // When checkPermissions returns false, the permissions are requested with code 101 and
            // this call is dropped; nothing in this class repeats it after a grant, so the page
            // must ask again.
            @Override
            public void handle(String content, CallBackFunction function) {
                // activity判断权限与申请权限
                if (PermissionUtil.checkPermissions((Activity) mContext, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA}, 101)) {
                    JSONObject jsonObject = JSONObject.parseObject(content);
                    if (jsonObject != null && !jsonObject.isEmpty() && jsonObject.containsKey("image")) {
                        String image = jsonObject.getString("image");
                        // base64
                        if (image.contains("data:image/")) {
                            saveBase64Image(image);
                        } else {
                            downloadImage(image);
                        }
                    }
                }
            }
        });

        /* 跳转原生页面 */
        mWebView.registerHandler("JSBridgeShowNative", new BridgeHandler() {
            // The raw JSON is passed on unchanged; RouteJumper decides which native page to open.
            @Override
            public void handle(String content, CallBackFunction function) {
                RouteJumper.openPageFromJson(content, mContext);
            }
        });

        mWebView.registerHandler("JSBridgeDocumentTitle", new BridgeHandler() {
            // Shows the title at once and also keeps it in webTitle, because updateTitleBar may
            // later overwrite mTitleTv with the document title.
            @Override
            public void handle(String content, CallBackFunction function) {
                JSONObject jsonObject = JSONObject.parseObject(content);
                if (jsonObject != null && !jsonObject.isEmpty() && jsonObject.containsKey("title")) {
                    String title = jsonObject.getString("title");
                    webTitle = title;
                    mTitleTv.setText(webTitle);
                }
            }
        });
    }

    /**
     * 通知h5微信支付完成了
     */
    private void notifyWechatPayComplete() {
        // Sends an empty JSON object ("{}"); the page's reply is ignored.
        mWebView.callHandler("JSBridgeWechatPayComplete", new JSONObject().toJSONString(), new CallBackFunction() {
            @Override
            public void onCallBack(String content) {

            }
        });
    }

    /**
     * 显示分享Dialog
     */
    private void showShareDialog() {
        // The grid column count matches the item count per mode: 2 for mode 0 (the two share
        // targets) and 3 for mode 1 (plus save). shareItemListener relies on this order of
        // positions 0, 1, 2.
        List<ShareItem> shareItems = FormatUtil.getShareItems(shareMode);
        ShareItemAdapter adapter = new ShareItemAdapter(mContext, shareItems, true, false);
        GridHolder holder;
        if (shareMode == 0) {
            holder = new GridHolder(2);
        } else {
            holder = new GridHolder(3);
        }
        shareDialog = DialogPlus.newDialog(mContext).setContentHolder(holder).setOnItemClickListener(shareItemListener).setAdapter(adapter).setExpanded(false).setCancelable(true).create();
        shareDialog.show();
    }

    // 保存BASE-64形式的图片文件
    private boolean saveBase64Image(String image) {
        // Writes the decoded bytes to DCIM/Camera/<current millis>.png on external storage,
        // creating the folder if needed. On success it asks the media scanner to index that one
        // file. A toast reports the result either way, and true means the write finished.
        boolean saved = false;
        String base64Data = image.substring(image.indexOf(",") + 1, image.length());
        String dirPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
        File file = new File(dirPath, System.currentTimeMillis() + ".png");
        file.getParentFile().mkdirs();
        String filePath = file.toString();
        byte[] imageBytes = Base64.decode(base64Data, Base64.DEFAULT);
        for (int i = 0; i < imageBytes.length; i++) {
            if (imageBytes[i] < 0) {// 调整异常数据
                imageBytes[i] += 256;
            }
        }
        OutputStream outStream = null;
        // The stream is also closed in finally, so it is released when write fails; the second
        // close after success is harmless.
        try {
            outStream = new FileOutputStream(filePath);
            outStream.write(imageBytes);
            outStream.flush();
            outStream.close();
            saved = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException ignored) {
                }
            }
            // 通知图库更新
            if (saved) {
                // The scan broadcast names only this file, so the gallery shows the image without
                // scanning the whole folder.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                mContext.sendBroadcast(intent);
            }
            ToastUtils.showShort(mContext, saved ? "图片已保存在相册中" : "图片保存失败");
        }

        return saved;
    }

    // 保存链接图片
    private void downloadImage(String imageUrl) {
        // activity判断权限与申请权限
        if (PermissionUtil.checkPermissions((Activity) mContext, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA}, 101)) {
            // fetchAndSaveImage only starts the load. The file is written later in the loader
            // callback, which then goes through ImageSaveHandler to addImageToGallery.
            fetchAndSaveImage(imageUrl);
            // From 4.4 up, the public Pictures folder is scanned and a scan broadcast is sent for
            // the storage root. Older versions broadcast MEDIA_MOUNTED on the root instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // 判断SDK版本是不是4.4或者高于4.4
                String[] paths = new String[]{Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()};
                MediaScannerConnection.scanFile(mContext
                        .getApplicationContext(), paths, //要扫描的文件路径,
                        null, new MediaScanCompletedListener());
                // 发送广播，通知刷新图库的显示
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                mContext.sendBroadcast(intent);

            } else {
                // 发送广播，通知刷新图库的显示
                mContext.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://"
                                + Environment.getExternalStorageDirectory())));
            }
        }
    }

    // 获取链接图片并保存
    private void fetchAndSaveImage(String imageUrl) {
        // On load completion, saves the bitmap under Constants.DOWNLOAD_DIR with the current
        // millis as its name and reports to imageSaveHandler: what 1 with the expected path on
        // success, 2 on failure. A failed load sends no message, so the user gets no toast.
        ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // 保存图片
                String time = String.valueOf(System.currentTimeMillis());
                SavedImage savedImage = BitmapSaver.saveBitmap(loadedImage, Constants.DOWNLOAD_DIR, time);
                // Example: time "123" gives DOWNLOAD_DIR + "123.jpg". This is the path handed to
                // the gallery, so it must match the name BitmapSaver writes.
                String imageName = Constants.DOWNLOAD_DIR + time + ".jpg";
                Message message = imageSaveHandler.obtainMessage();
                message.obj = imageName;
                if (savedImage != null) {
                    message.what = 1;
                } else {
                    message.what = 2;
                }
                message.sendToTarget();
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
        });
    }

    /**
     * 添加到图库并提示用户
     */
    public void addImageToGallery(String filename) {
        // Shows the toast first, then registers the file with the gallery. Before Android 10 this
        // inserts a MediaStore row that carries the file path. When mContext is null, nothing
        // happens.
        if (mContext != null) {
            ToastUtils.showShort(mContext, "二维码图片已下载至相册");
            ContentValues values = new ContentValues();
            long currentTimeMillis = System.currentTimeMillis();
            values.put(MediaStore.MediaColumns.DATE_TAKEN, currentTimeMillis);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10起MediaStore不再接受应用给出的文件路径，改为扫描已保存的文件
                MediaScannerConnection.scanFile(mContext.getApplicationContext(), new String[]{filename}, null, new MediaScanCompletedListener());
                return;
            }
            values.put(MediaStore.MediaColumns.DATA, filename);
            mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    /**
     * 页面底部分享dialog监听事件
     */
    private OnItemClickListener shareItemListener = new OnItemClickListener() {
        // Positions follow the order of FormatUtil.getShareItems: 0 is the chat session, 1 the
        // timeline, 2 saving downloadImageUrl (only present in mode 1). The dialog is dismissed
        // after any choice.
        @Override
        public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
            switch (position) {
                case 0:
                    /*微信分享*/
                    ShareUtils.shareWebToWeixin(mContext, shareLink, shareImage, shareTitle, shareText);
                    break;
                case 1:
                    /*朋友圈分享*/
                    ShareUtils.shareWebToWeixinCircle(mContext, shareLink, shareImage, shareTitle, shareText);
                    break;
                case 2:
                    /*保存图片*/
                    downloadImage(downloadImageUrl);
                    break;
            }
            dialog.dismiss();
        }
    };

    /**
     * Sends the picker result back to whichever WebView callback started it. Both paths give null
     * when there is no data. The older path also gives null when resultCode is not RESULT_OK; the
     * newer path leaves that check to parseResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == uploadRequestCode) {
            if (null != uploadCallback) {
                if (null == data) {
                    uploadCallback.onReceiveValue(null);
                    uploadCallback = null;
                } else {
                    Uri uri = (null == data || resultCode != Activity.RESULT_OK) ? null : data.getData();
                    uploadCallback.onReceiveValue(uri);
                    uploadCallback = null;
                }
            }
        } else if (requestCode == fileChooserRequestCode) {
            if (null == filePathCallback) return;
            if (null != data) {
                data.getStringArrayListExtra("data");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // parseResult turns the result intent into the Uri array the page expects, or
                    // null when the user cancelled.
                    filePathCallback.onReceiveValue(fileChooserParams.parseResult(resultCode, data));
                }

                filePathCallback = null;
            } else {
                filePathCallback.onReceiveValue(null);
            }
        }
    }

    /**
     * Holds the fragment through a WeakReference, so the WebView's client does not keep a detached
     * fragment alive. Every callback checks get() before use.
     */
    private static class BaseWebChromeClient extends WebChromeClient {

        private WeakReference<HomePageFragment> webViewFragmentWeakReference;

        public BaseWebChromeClient(HomePageFragment homePageFragment) {
            webViewFragmentWeakReference = new WeakReference<>(homePageFragment);
        }

        // 获取加载进度
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 更新进度条
            if (webViewFragmentWeakReference.get() != null) {
                // At 100 the progress bar is hidden after a delay, and the title is refreshed in
                // case onReceivedTitle arrived before the page finished.
                webViewFragmentWeakReference.get().updateProgress(newProgress);
                // 避免标题未加载
                if (100 == newProgress && !TextUtils.isEmpty(view.getTitle())) {
                    // 更新标题
                    webViewFragmentWeakReference.get().updateTitleBar(view, view.getTitle());
                }
            }

            // 更新进度提示
            super.onProgressChanged(view, newProgress);
        }

        // 监听标题是否加载完毕
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The title is passed straight to updateTitleBar, which picks the bar style from it.
            if (webViewFragmentWeakReference.get() != null) {
                webViewFragmentWeakReference.get().updateTitleBar(view, title);
            }

            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return super.onJsBeforeUnload(view, url, message, result);
        }

        /**
         * Keeps the callback and params on the fragment and opens an image picker. Returning true
         * tells the WebView that the callback will be answered later, which happens in
         * onActivityResult.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

            if (webViewFragmentWeakReference.get() != null) {
                webViewFragmentWeakReference.get().filePathCallback = filePathCallback;
                webViewFragmentWeakReference.get().fileChooserParams = fileChooserParams;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.putExtra("return-data", true);
                intent.setType("image/*");
                // setDataAndType replaces the type set just before and points the picker at the
                // external images collection.
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

                webViewFragmentWeakReference.get().startActivityForResult(Intent.createChooser(intent, "选择相册"), webViewFragmentWeakReference.get().fileChooserRequestCode);
            }

            return true;
        }

        // 旧版WebView的文件选择回调
        public void openFileChooser(ValueCallback<Uri> valueCallback) {

            // These openFileChooser overloads are not in the public WebChromeClient API, which is
            // why they carry no @Override; older WebViews call them by name. All three store
            // uploadCallback and use uploadRequestCode.
            if (webViewFragmentWeakReference.get() != null) {
                webViewFragmentWeakReference.get().uploadCallback = valueCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.putExtra("return-data", true);
                intent.setType("image/*");
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

                webViewFragmentWeakReference.get().startActivityForResult(Intent.createChooser(intent, "选择相册"), webViewFragmentWeakReference.get().uploadRequestCode);
            }
        }

        /**
         * acceptType is ignored; the picker always asks for images.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            if (webViewFragmentWeakReference.get() != null) {
                webViewFragmentWeakReference.get().uploadCallback = valueCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.putExtra("return-data", true);
                intent.setType("image/*");
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                webViewFragmentWeakReference.get().startActivityForResult(Intent.createChooser(intent, "选择相册"), webViewFragmentWeakReference.get().uploadRequestCode);
            }
        }

        /**
         * acceptType and capture are ignored; no camera capture is offered.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            if (webViewFragmentWeakReference.get() != null) {
                webViewFragmentWeakReference.get().uploadCallback = valueCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.putExtra("return-data", true);
                intent.setType("image/*");
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                webViewFragmentWeakReference.get().startActivityForResult(Intent.createChooser(intent, "选择相册"), webViewFragmentWeakReference.get().uploadRequestCode);
            }
        }
    }

    /**
     * 更新TitleBar
     */
    protected void updateTitleBar(WebView view, String title) {
        // Styles the bars from the page title. The title 秘选 returns at once and leaves the bars
        // unchanged. 主页 gets the home style: tabs shown, tab 0 selected, dominant colour, white
        // text, no back button. 我的购物车 and 个人中心 keep the tabs and dominant colour, and only 个人中心
        // selects tab 2. Any other title hides the tabs and uses a white bar with dark text and a
        // divider.
        if (title.equals("秘选")) {
            return;
        } else {
            // The back button shows only when the WebView has history; the tab-style branches
            // below hide it again.
            mBackImg.setVisibility(mWebView.canGoBack() ? View.VISIBLE : View.GONE);
        }
        if (!TextUtils.isEmpty(title)) {
            // 更新标题
            if (title.equals("主页")) {
                // webTitle is used only when the page set one through JSBridgeDocumentTitle;
                // otherwise the text already in mTitleTv stays.
                if (!TextUtils.isEmpty(webTitle)) {
                    mTitleTv.setText(webTitle);
                }
                if (parentCallback != null) {
                    parentCallback.tabHideOrDisplay(true);
                    parentCallback.updateTabBar(0);
                }

                immersionBar.fitsSystemWindows(true).statusBarColor(R.color.dominant_color).statusBarDarkFont(false).init();
                mTitleRl.setBackgroundColor(getResources().getColor(R.color.dominant_color));
                mTitleTv.setTextColor(getResources().getColor(R.color.white));
                mTitleLine.setVisibility(View.GONE);
                mBackImg.setVisibility(View.GONE);
            } else {
                mTitleTv.setBackground(null);
                mTitleTv.setText(title);
                if (title.equals("我的购物车") || title.equals("个人中心")) {
                    if (parentCallback != null) {
                        parentCallback.tabHideOrDisplay(true);
                        if (title.equals("个人中心")) {
                            parentCallback.updateTabBar(2);
                        }
                    }
                    mTitleRl.setBackgroundColor(getResources().getColor(R.color.dominant_color));
                    mTitleTv.setTextColor(getResources().getColor(R.color.white));
                    mTitleLine.setVisibility(View.GONE);
                    mBackImg.setVisibility(View.GONE);
                    immersionBar.fitsSystemWindows(true).statusBarColor(R.color.dominant_color).statusBarDarkFont(false).init();
                } else {
                    if (parentCallback != null) {
                        parentCallback.tabHideOrDisplay(false);
                    }
                    mTitleRl.setBackgroundColor(getResources().getColor(R.color.white));
                    mTitleTv.setTextColor(getResources().getColor(R.color.black_e));
                    mTitleLine.setVisibility(View.VISIBLE);
                    immersionBar.fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true, 0.1f).init();
                }
            }
        }
    }

    /**
     * A non-static inner class, so it can reach the fragment's WebViews, context and fields
     * directly.
     */
    class LoginRedirectWebViewClient extends BridgeWebViewClient {

        public LoginRedirectWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        /**
         * The URL is decoded first so the contains() checks also match encoded forms:
         * "%2Fmall5%2Flogin.html" becomes "/mall5/login.html". A login URL clears the cache and
         * the saved token, storeId and supplierId, opens the login activity and closes this one.
         * Because no pay or tel rule matches it, the base client still decides its return value.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            boolean isHandled = true;
            try {
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // 登录失效，跳转到登录页
            if (url.contains("/mall5/login.html")) {
                mWebView.clearCache(true);
                // 清除用户信息
                PreferenceUtil.putString(mContext, "token", "");
                PreferenceUtil.putString(mContext, "storeId", "");
                PreferenceUtil.putString(mContext, "supplierId", "");
                Intent intent = new Intent(mContext, LogoActivity.class);
                startActivity(intent);

                onTokenExpired();
            }
            // 微信支付相关
            if (url.contains("https://wx.tenpay.com")) {
                // Payment pages do not load in the main WebView. They go to the hidden WebView
                // with a Referer header, and the flag makes onResume notify the page. The part
                // after the last "redirect_url=" is kept; with no such marker, the whole URL is
                // kept.
                wechatPayPending = true;
                String[] split = url.split("redirect_url=");
                payRedirectUrl = split[split.length - 1];
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", "https://shop.example");
                mHideWebView.loadUrl(url, extraHeaders);
                // 拨打电话
            } else if (url.contains("tel://")) {
                showDialPhoneDialog(url.replace("tel://", ""));
                return isHandled;
                // 连接跳转
            } else {
                // Other URLs go to the bridge client, which handles bridge messages and normal
                // page loads.
                isHandled = super.shouldOverrideUrlLoading(webView, url);
            }
            return isHandled;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Messages sent to the page before it finished loading are queued as startup messages.
            // They are dispatched here once, then the queue is set to null so they are not sent
            // again.
            if (mWebView.getStartupMessage() != null) {
                for (BridgeMessage m : mWebView.getStartupMessage()) {
                    mWebView.dispatchMessage(m);
                }
                mWebView.setStartupMessage(null);
            }
        }
    }

    /**
     * Attached only to the hidden WebView, which loads payment pages in the background and passes
     * the pay-app link on to the system.
     */
    class PayWebViewClient extends BridgeWebViewClient {

        public PayWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            try {
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // The pay-app scheme cannot load in a WebView, so it is opened with ACTION_VIEW and
            // the system starts the app that handles it.
            if (url.contains("weixin://wap/pay")) {
                Uri parse = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, parse);
                startActivity(intent);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // This flushes the main WebView's startup queue, the same as
            // LoginRedirectWebViewClient does.
            if (mWebView.getStartupMessage() != null) {
                for (BridgeMessage m : mWebView.getStartupMessage()) {
                    mWebView.dispatchMessage(m);
                }
                mWebView.setStartupMessage(null);
            }
        }
    }

    /**
     * 拨打电话弹窗
     */
    @SuppressLint("InflateParams")
    public void showDialPhoneDialog(final String phone) {
        // Confirms before dialling. The positive button uses ACTION_DIAL, which only opens the
        // dialer with the number filled in and does not place the call.
        new com.afollestad.materialdialogs.MaterialDialog.Builder(mContext)
                .content(String.format(getString(R.string.dial_phone_confirm_hint), phone))
                .title(R.string.common_dialog_title)
                .cancelable(true)
                .positiveColorRes(R.color.dominant_color)
                .positiveText(R.string.confirm).negativeColorRes(R.color.grey_text)
                .negativeText(R.string.cancel)
                .callback(new com.afollestad.materialdialogs.MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(com.afollestad.materialdialogs.MaterialDialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onNegative(com.afollestad.materialdialogs.MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }

    /**
     * 更新进度
     */
    private void updateProgress(int progress) {
        // Example: 40 shows the bar at 40; 100 fills it and hides it 500 ms later so the full bar
        // is briefly visible.
        if (progress != 100) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        mProgressBar.setProgress(progress);
        if (progress == 100) {
            // The Handler is bound to the calling thread's looper, which is the WebView callback
            // thread here, so hideProgressBar runs on that thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideProgressBar();
                }
            }, 500);
        }
    }

    /**
     * 隐藏Progress
     */
    private void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Gets save results from the image loader callback. A WeakReference lets a destroyed fragment
     * be collected, and such messages are then dropped. what 1 carries the saved path in obj; what
     * 2 means saving failed.
     */
    private static class ImageSaveHandler extends Handler {

        private WeakReference<HomePageFragment> fragmentReference;

        public ImageSaveHandler(HomePageFragment fragment) {
            fragmentReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentReference.get() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    String path = (String) msg.obj;
                    // An empty path is skipped, so the gallery is never given a blank file name.
                    if (!TextUtils.isEmpty(path)) {
                        fragmentReference.get().addImageToGallery(path);
                    }
                    break;
                case 2:
                    ToastUtils.showShort(fragmentReference.get().mContext, "二维码图片下载失败");
                    break;
            }

        }
    }
}
