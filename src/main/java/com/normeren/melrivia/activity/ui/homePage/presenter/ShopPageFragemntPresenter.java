/*
 * Presenter for the shop home page: it fills four icon grids from string arrays and opens store
 * web pages from them, loads store data and passes it to the view, and shares or saves a QR image.
 * Store ids and the token are read from preferences once, in the constructor, and every web URL is
 * built from them by buildWebUrl. The request methods cache storeName, license and checkAll, which
 * later clicks read, so those clicks depend on the matching request having succeeded first. Saving
 * a QR image runs in steps: load the bitmap, write it to disk, post a message to MessageHandler,
 * then insert or scan it into the gallery.
 */
package com.normeren.melrivia.activity.ui.homePage.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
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
import android.view.View;
import android.widget.AdapterView;

import com.brivinex.wisdom.activity.qiakr_lib_manager.model.SavedImage;
import com.melrivia.base.adapter.CommonAdapter;
import com.melrivia.base.adapter.ViewHolder;
import com.melrivia.base.baseCode.BaseObserver;
import com.melrivia.base.baseCode.BasePresenter;
import com.melrivia.base.baseCode.bean.BaseObj;
import com.melrivia.base.baseCode.inter.IModel;
import com.melrivia.base.net.request.RequestParams;
import com.melrivia.base.util.ShareUtils;
import com.melrivia.base.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.app.Constants;
import com.normeren.melrivia.activity.model.StoreAmountInfoMode;
import com.normeren.melrivia.activity.model.StoreInfoModel;
import com.normeren.melrivia.activity.model.StoreManageStatus;
import com.normeren.melrivia.activity.ui.homePage.ShopFragmentContract;
import com.normeren.melrivia.activity.ui.homePage.model.ShopFragmentModel;
import com.normeren.melrivia.activity.ui.webViewPage.ManagerWebViewActivity;
import com.normeren.melrivia.activity.util.BitmapSaver;
import com.normeren.melrivia.activity.util.PermissionUtil;
import com.normeren.melrivia.activity.util.PreferenceUtil;
import com.normeren.melrivia.activity.util.media.MediaScanCompletedListener;
import com.normeren.melrivia.activity.view.widget.CustomGridView;
import com.normeren.melrivia.activity.view.widget.dialog.ImageShareDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ShopPageFragemntPresenter extends BasePresenter<ShopFragmentContract.Model, ShopFragmentContract.View> implements ShopFragmentContract.Presenter {

    /**
     * Message codes that saveBitmapToFile puts in Message.what and MessageHandler switches on.
     */
    public static final int SAVE_SUCCESS = 1;
    public static final int SAVE_FAILED = 2;

    private Context context;
    private MessageHandler messageHandler;
    /**
     * Token and ids are snapshots taken from preferences in the constructor; a later change to the
     * stored values is not seen until a new presenter is built.
     */
    private String token;
    private String storeId;
    private String supplierId;
    private String bindStoreId;
    /**
     * Null until requestStoreInfo succeeds; the store-manage URL writes it into the query as is,
     * so a click before that request succeeds sends the text null.
     */
    private String storeName;
    /**
     * Both flags are false until requestManageStatus succeeds, so the cashier tool refuses to open
     * before then.
     */
    private boolean license;
    private boolean checkAll;
    private CustomGridView manageGrid;
    private CustomGridView toolGrid;
    private CustomGridView recommendGrid;
    private CustomGridView functionGrid;
    private CommonAdapter manageAdapter;
    private CommonAdapter recommendAdapter;
    private CommonAdapter toolAdapter;
    private CommonAdapter functionAdapter;
    private ImageShareDialog shareDialog;

    /**
     * Icons are indexed by grid position in each adapter's convert, so each title array must have
     * no more entries than its icon array; the matching click handlers rely on the same order.
     */
    private int[] manageIcons = {
            R.mipmap.ic_shop_manage,
            R.mipmap.ic_goods_manage,
            R.mipmap.ic_customer_manage,
            R.mipmap.ic_order_manage,
    };
    private int[] recommendIcons = {
            R.mipmap.ic_manager_recommend,
    };
    private int[] toolIcons = {
            R.mipmap.ic_offline_cashier,
    };
    private int[] functionIcons = {
            R.mipmap.main_ic_shop_self_purchase,
            R.mipmap.main_ic_shop_market,
            R.mipmap.main_ic_shop_customer_purchase,
            R.mipmap.main_ic_shop_self_goods,
            R.mipmap.main_ic_shop_customer_manager,
            R.mipmap.main_ic_shop_free,
            R.mipmap.main_ic_shop_guarantee,
    };

    /**
     * The function adapter keeps this very list, so refreshFunctions clears and refills it in
     * place rather than replacing it; a new list would not reach the adapter.
     */
    private List<String> functionTitles = new ArrayList<>();

    /**
     * The context must be an Activity: the share and save paths cast it back to Activity for the
     * share and permission calls. The handler is created here, so it is bound to the Looper of the
     * thread that builds the presenter.
     */
    public ShopPageFragemntPresenter(Activity context,CustomGridView manageGrid, CustomGridView recommendGrid, CustomGridView functionGrid, CustomGridView toolGrid ) {
        this.context = context;
        messageHandler = new MessageHandler(this);
        this.manageGrid = manageGrid;
        this.recommendGrid = recommendGrid;
        this.functionGrid = functionGrid;
        this.toolGrid = toolGrid;
        token = PreferenceUtil.getString2(this.context, "token");
        storeId = PreferenceUtil.getString2(this.context, "storeId");
        supplierId = PreferenceUtil.getString2(this.context, "supplierId");
        bindStoreId = PreferenceUtil.getString2(this.context, "bindStoreId");
        initAdapters();
    }

    /**
     * Builds all four grids; titles come from resources and icons from the arrays above, matched
     * by position.
     */
    private void initAdapters() {
        List<String> manageTitles = Arrays.asList(context.getResources().getStringArray(R.array.shop_manage_item));
        manageAdapter = new CommonAdapter<String>(context, R.layout.item_store_manage_group, manageTitles) {
            @Override
            protected void convert(int position, ViewHolder viewHolder, String item) {
                viewHolder.setText(R.id.item_name_tv, item);
                viewHolder.setImageResource(R.id.item_iv, manageIcons[position]);
            }
        };
        manageGrid.setAdapter(manageAdapter);

        manageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every case opens ManagerWebViewActivity with skipType 2 and the page URL in
                // webUrl; only the URL and the set of id extras differ.
                String url;
                Intent intent;
                switch (position) {
                    case 0:
                        boolean hasInfo = PreferenceUtil.getBoolean2(context, "hasInfo", false);
                        boolean hasAddr = PreferenceUtil.getBoolean2(context, "hasAddr", false);
                        // Store management adds the cached profile flags and storeName to the URL
                        // and, unlike the other cases, passes only bindStoreId as an id extra (the
                        // store and supplier ids still travel in the URL). With storeId 12 and
                        // supplierId 7 the query begins storeId=12&supplierId=7&hasInfo=….
                        url = buildWebUrl("https://mall.shop.example/mall/store/storeManage?") + "&hasInfo=" + hasInfo + "&hasAddr=" + hasAddr + "&storeName=" + storeName;
                        intent = new Intent(context, ManagerWebViewActivity.class);
                        intent.putExtra("skipType", 2);
                        intent.putExtra("token", token);
                        intent.putExtra("bindStoreId", bindStoreId);
                        intent.putExtra("webUrl", url);
                        context.startActivity(intent);
                        break;
                    case 1:
                        url = buildWebUrl("https://mall.shop.example/mall/product/manage?");
                        intent = new Intent(context, ManagerWebViewActivity.class);
                        intent.putExtra("skipType", 2);
                        intent.putExtra("token", token);
                        intent.putExtra("storeId", storeId);
                        intent.putExtra("supplierId", supplierId);
                        intent.putExtra("bindStoreId", bindStoreId);
                        intent.putExtra("webUrl", url);
                        context.startActivity(intent);
                        break;
                    case 2:
                        url = buildWebUrl("https://mall.shop.example/mall/member/memberList?");
                        intent = new Intent(context, ManagerWebViewActivity.class);
                        intent.putExtra("skipType", 2);
                        intent.putExtra("token", token);
                        intent.putExtra("storeId", storeId);
                        intent.putExtra("supplierId", supplierId);
                        intent.putExtra("bindStoreId", bindStoreId);
                        intent.putExtra("webUrl", url);
                        context.startActivity(intent);
                        break;
                    case 3:
                        // The order list adds storeOwner=1 after the ids, e.g.
                        // …orderList?storeId=12&supplierId=7&storeOwner=1.
                        url = buildWebUrl("https://mall.shop.example/mall/order/orderList?") + "&storeOwner=1";
                        intent = new Intent(context, ManagerWebViewActivity.class);
                        intent.putExtra("skipType", 2);
                        intent.putExtra("token", token);
                        intent.putExtra("storeId", storeId);
                        intent.putExtra("supplierId", supplierId);
                        intent.putExtra("bindStoreId", bindStoreId);
                        intent.putExtra("webUrl", url);
                        context.startActivity(intent);
                        break;
                }
            }
        });

        List<String> customerTitles = Arrays.asList(context.getResources().getStringArray(R.array.shop_customer_recommend));
        recommendAdapter = new CommonAdapter<String>(context, R.layout.item_store_manage_group, customerTitles) {
            @Override
            protected void convert(int position, ViewHolder viewHolder, String item) {
                viewHolder.setText(R.id.item_name_tv, item);
                viewHolder.setImageResource(R.id.item_iv, recommendIcons[position]);
            }
        };
        recommendGrid.setAdapter(recommendAdapter);

        recommendGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The recommend grid has one entry; positions other than 0 do nothing.
                switch (position) {
                    case 0:
                        openRecommendPage();
                        break;
                }
            }
        });

        // The function grid starts with the partial title set; refreshFunctions swaps in the full
        // set once the license is known.
        functionTitles.addAll(Arrays.asList(context.getResources().getStringArray(R.array.shop_part_function_title)));

        // Details are indexed by position like the icons, so the details array and the seven icons
        // must cover the longer of the two title arrays.
        final List<String> detailItem = Arrays.asList(context.getResources().getStringArray(R.array.shop_function_detail));
        functionAdapter = new CommonAdapter<String>(context, R.layout.item_store_function_group, functionTitles) {
            @Override
            protected void convert(int position, ViewHolder viewHolder, String item) {
                viewHolder.setText(R.id.item_name_tv, item);
                viewHolder.setImageResource(R.id.item_iv, functionIcons[position]);
                viewHolder.setText(R.id.item_detail_tv, detailItem.get(position));
            }
        };
        // The function grid is display-only
        functionGrid.setClickable(false);
        functionGrid.setEnabled(false);
        functionGrid.setAdapter(functionAdapter);

        List<String> marketTitles = Arrays.asList(context.getResources().getStringArray(R.array.market_tool_title));
        toolAdapter = new CommonAdapter<String>(context, R.layout.item_store_manage_group, marketTitles) {
            @Override
            protected void convert(int position, ViewHolder viewHolder, String item) {
                viewHolder.setText(R.id.item_name_tv, item);
                viewHolder.setImageResource(R.id.item_iv, toolIcons[position]);
            }
        };
        toolGrid.setAdapter(toolAdapter);

        toolGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // license is set only by requestManageStatus; until that succeeds a toast
                        // is shown here in place of the cashier page.
                        if (license) {
                            openCashierPage();
                        } else {
                            ToastUtils.showCustomToast("通过店铺认证后，才能使用");
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void requestShareQrCode() {
        // The four request methods follow one pattern: the HUD shows on subscribe and is dismissed
        // in doFinally whether the call succeeds, fails or is disposed; code "0" means success and
        // any other code goes to showError with the server message.
        RequestParams requestParams = new RequestParams(context);
        addDisposable(mModel.fetchStoreMallPic(requestParams)
                .doOnSubscribe(disposable -> mView.showHUD(""))
                .doFinally(() -> mView.dismissHUD())
                .subscribeWith(new BaseObserver(mView) {

                    @Override
                    public void onNext(Object t) {
                        handleResponse((BaseObj<Object>) t);

                    }

                    public void handleResponse(BaseObj<Object> obj) {
                        if ("0".equals(obj.getCode())){
                            Map map = (Map) obj.getData();
                            // A success without an image entry in the data map shows nothing and
                            // reports no error.
                            if (map != null && !map.isEmpty() && map.containsKey("image")){
                                String imageUrl = map.get("image").toString();
                                showShareDialog(imageUrl);
                            }
                        }else {
                            mView.showError(obj.getMessage(),obj.getCode());
                        }

                    }
                })
        );
    }

    @Override
    public void requestStoreQrCode() {
        RequestParams requestParams = new RequestParams(context);
        addDisposable(mModel.fetchOfficialAccountPic(requestParams)
                .doOnSubscribe(disposable -> mView.showHUD(""))
                .doFinally(() -> mView.dismissHUD())
                .subscribeWith(new BaseObserver(mView) {

                    @Override
                    public void onNext(Object t) {
                        handleResponse((BaseObj<Object>) t);
                    }

                    public void handleResponse(BaseObj<Object> obj) {
                        if ("0".equals(obj.getCode())){
                            Map map = (Map) obj.getData();
                            if (map != null && !map.isEmpty() && map.containsKey("image")){
                                String imageUrl = map.get("image").toString();
                                showShareDialog(imageUrl);
                            }
                        }else {
                            mView.showError(obj.getMessage(),obj.getCode());
                        }

                    }
                })
        );

    }

    @Override
    public void requestStoreInfo() {
        RequestParams requestParams = new RequestParams(context);
        addDisposable(mModel.fetchStoreInfo(requestParams)
                .doOnSubscribe(disposable -> mView.showHUD(""))
                .doFinally(() -> mView.dismissHUD())
                .subscribeWith(new BaseObserver(mView) {

                    @Override
                    public void onNext(Object t) {
                        handleResponse((BaseObj<StoreInfoModel>) t);

                    }

                    public void handleResponse(BaseObj<StoreInfoModel> obj) {
                        if ("0".equals(obj.getCode())) {
                            // Caches the store name for the store-management URL before handing
                            // the store to the view.
                            StoreInfoModel.Store store = obj.getData().getStore();
                            storeName = store.getName();
                            mView.showStoreInfo(store);
                        } else {
                            mView.showError(obj.getMessage(), obj.getCode());
                        }
                    }
                })
        );

    }

    @Override
    public void requestManageStatus() {
        RequestParams requestParams = new RequestParams(context);
        addDisposable(mModel.fetchManageStatus(requestParams)
                .doOnSubscribe(disposable -> mView.showHUD(""))
                .doFinally(() -> mView.dismissHUD())
                .subscribeWith(new BaseObserver(mView) {

                    @Override
                    public void onNext(Object t) {
                        handleResponse((BaseObj<StoreManageStatus>) t);

                    }

                    public void handleResponse(BaseObj<StoreManageStatus> obj) {
                        if ("0".equals(obj.getCode())) {
                            StoreManageStatus storeManageStatus = obj.getData();
                            // Caches both flags for the cashier tool: license gates it and
                            // checkAll chooses its page.
                            checkAll = storeManageStatus.isCheckAll();
                            license = storeManageStatus.isLicense();
                            mView.showManageStatus(storeManageStatus);
                        } else {
                            mView.showError(obj.getMessage(), obj.getCode());
                        }
                    }
                })
        );

    }

    @Override
    public void requestAmountInfo() {
        RequestParams requestParams = new RequestParams(context);
        addDisposable(mModel.fetchAmountInfo(requestParams)
                .subscribeWith(new BaseObserver(mView) {

                    @Override
                    public void onNext(Object t) {
                        handleResponse((BaseObj<StoreAmountInfoMode>) t);

                    }

                    public void handleResponse(BaseObj<StoreAmountInfoMode> obj) {
                        if ("0".equals(obj.getCode())) {
                            StoreAmountInfoMode amountInfo = obj.getData();
                            mView.showAmountInfo(amountInfo);
                        } else {
                            mView.showError(obj.getMessage(), obj.getCode());
                        }
                    }
                })
        );
    }

    @Override
    public void openSpreadMemberPage() {
        // The public open methods below build the same intent as the grid clicks, each for a
        // different page.
        String url = buildWebUrl("https://mall.shop.example/mall/member/spreadMember?");
        Intent intent = new Intent(context, ManagerWebViewActivity.class);
        intent.putExtra("skipType", 2);
        intent.putExtra("token", token);
        intent.putExtra("storeId", storeId);
        intent.putExtra("supplierId", supplierId);
        intent.putExtra("bindStoreId", bindStoreId);
        intent.putExtra("webUrl", url);
        context.startActivity(intent);

    }

    @Override
    public void openStoreSettingPage() {
        String url = buildWebUrl("https://mall.shop.example/mall/store/storeSetting?");
        Intent intent = new Intent(context, ManagerWebViewActivity.class);
        intent.putExtra("skipType", 2);
        intent.putExtra("token", token);
        intent.putExtra("storeId", storeId);
        intent.putExtra("supplierId", supplierId);
        intent.putExtra("bindStoreId", bindStoreId);
        intent.putExtra("webUrl", url);
        context.startActivity(intent);
        // The view is told only after startActivity has been called.
        mView.onStoreSettingOpened();
    }

    @Override
    public void openMemberListPage() {
        String url = buildWebUrl("https://mall.shop.example/mall/member/memberList?");
        Intent intent = new Intent(context, ManagerWebViewActivity.class);
        intent.putExtra("skipType", 2);
        intent.putExtra("token", token);
        intent.putExtra("storeId", storeId);
        intent.putExtra("supplierId", supplierId);
        intent.putExtra("bindStoreId", bindStoreId);
        intent.putExtra("webUrl", url);
        context.startActivity(intent);
    }

    @Override
    public void openRedPacketPage() {
        String url = buildWebUrl("https://mall.shop.example/mall5/redPacket.html#/index?");
        Intent intent = new Intent(context, ManagerWebViewActivity.class);
        intent.putExtra("skipType", 2);
        intent.putExtra("token", token);
        intent.putExtra("storeId", storeId);
        intent.putExtra("supplierId", supplierId);
        intent.putExtra("bindStoreId", bindStoreId);
        intent.putExtra("webUrl", url);
        context.startActivity(intent);
    }

    private void openRecommendPage() {
        String url = buildWebUrl("https://mall.shop.example/mall/storeKeeper/recommend?");
        Intent intent = new Intent(context, ManagerWebViewActivity.class);
        intent.putExtra("skipType", 2);
        intent.putExtra("token", token);
        intent.putExtra("storeId", storeId);
        intent.putExtra("supplierId", supplierId);
        intent.putExtra("bindStoreId", bindStoreId);
        intent.putExtra("webUrl", url);
        context.startActivity(intent);
    }

    private void openCashierPage() {
        // When checkAll is true the payment info page opens, otherwise the cashier settings page;
        // with the default false the settings page is chosen.
        String url = checkAll ? buildWebUrl("https://mall.shop.example/mall/storeKeeper/paymentInfo?") : buildWebUrl("https://mall.shop.example/mall/storeKeeper/cashierSet?");
        Intent intent = new Intent(context, ManagerWebViewActivity.class);
        intent.putExtra("skipType", 2);
        intent.putExtra("token", token);
        intent.putExtra("storeId", storeId);
        intent.putExtra("supplierId", supplierId);
        intent.putExtra("bindStoreId", bindStoreId);
        intent.putExtra("webUrl", url);
        context.startActivity(intent);
    }

    @Override
    public void refreshFunctions(boolean license) {
        // Clearing first means the list holds exactly one resource array afterwards, never both.
        functionTitles.clear();
        if (license) {
            List<String> functionTitles1 = Arrays.asList(context.getResources().getStringArray(R.array.shop_function_title));
            functionTitles.addAll(functionTitles1);
            // The adapter shares the list, so it only needs to be told to redraw.
            functionAdapter.notifyDataSetChanged();
        } else {
            List<String> functionTitles1 = Arrays.asList(context.getResources().getStringArray(R.array.shop_part_function_title));
            functionTitles.addAll(functionTitles1);
            functionAdapter.notifyDataSetChanged();
        }

    }

    private void showShareDialog(String imageUrl) {
        // Each call makes a new dialog and overwrites the field; the listener callbacks dismiss
        // whatever the field holds when they run.
        shareDialog = new ImageShareDialog(context, R.style.pop_window_dialog,imageUrl);
        shareDialog.setShareListener(new ImageShareDialog.ShareActionListener() {
            @Override
            public void shareToFriend() {
                ShareUtils.shareImageToWeixin((Activity) context, imageUrl);
                shareDialog.dismiss();
            }

            @Override
            public void shareToCircle() {
                ShareUtils.shareImageToWeixinCircle((Activity) context, imageUrl);
                shareDialog.dismiss();
            }

            @Override
            public void saveImage() {
                // The dialog stays open when permissions are missing; checkPermissions gets
                // request code 101, and the Activity's permission callback is left to act on the
                // reply.
                String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                if (PermissionUtil.checkPermissions((Activity) context, permission, 101)){
                    saveQrImage(imageUrl);
                    shareDialog.dismiss();
                }
            }
        });
        shareDialog.show();
    }

    @Override
    public void saveQrImage(String imageUrl) {
        saveAndScanImage(imageUrl);
    }


    /**
     * Does nothing when permissions are not granted. Otherwise it starts the asynchronous load and
     * save, then asks the media scanner to rescan storage at once, without waiting for the save.
     */
    private void saveAndScanImage(String imageUrl) {
        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (PermissionUtil.checkPermissions((Activity) context, permission, 101)) {
            saveBitmapToFile(imageUrl);
            // From KitKat on, the public Pictures directory is scanned and a scan-file broadcast
            // is sent for external storage; on older versions a media-mounted broadcast asks for a
            // rescan of the whole volume.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                String[] paths = {file.getAbsolutePath()};
                MediaScannerConnection.scanFile(context.getApplicationContext(), paths, null,
                        new MediaScanCompletedListener());
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                intent.setData(uri);
                context.sendBroadcast(intent);
            } else {
                Uri uri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, uri));
            }
        }
    }


    /**
     * The bitmap is loaded through the shared ImageLoader instance, and onLoadingComplete runs
     * when the load finishes; a failed load never reaches that method, so no message is sent.
     */
    private void saveBitmapToFile(String imageUrl) {
        ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The current time in milliseconds is the file name, so a second save yields a new
                // file rather than overwriting; with time 123 the path handed to the gallery is
                // DOWNLOAD_DIR + "123.jpg".
                String time = String.valueOf(System.currentTimeMillis());
                SavedImage save = BitmapSaver.saveBitmap(loadedImage, Constants.DOWNLOAD_DIR, time);
                String picName = Constants.DOWNLOAD_DIR + time + ".jpg";
                // Hand the result back to the main thread
                Message msg = messageHandler.obtainMessage();
                msg.obj = picName;
                // A null SavedImage means the save failed and yields SAVE_FAILED. The name is still
                // attached but the handler ignores it in that case.
                if (save != null) {
                    // SAVE_SUCCESS and SAVE_FAILED are the values the handler switches on; any other
                    // value is ignored.
                    msg.what = SAVE_SUCCESS;
                } else {
                    msg.what = SAVE_FAILED;
                }
                msg.sendToTarget();
                // The superclass callback is called only after the message is posted.
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
        });

    }


    /**
     * Shows the success toast before inserting. The row records the saved file's path in DATA with
     * the current time as DATE_TAKEN (from Android 10 the file is scanned in instead). Nothing
     * happens when context is null.
     */
    public void insertImageToGallery(String fileName) {
        // The toast appears before the insert or scan, whatever their outcome.
        if (context != null){
            ToastUtils.showShort(context, "二维码图片已下载至相册");
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From Android 10 MediaStore refuses a file path from apps; the saved file is scanned in instead
                MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{fileName}, null, new MediaScanCompletedListener());
                return;
            }
            values.put(MediaStore.MediaColumns.DATA, fileName);
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    // Holds the presenter weakly so a pending message does not leak it
    private static class MessageHandler extends Handler {

        /**
         * The message may arrive after the screen is gone; get() then returns null and the message
         * is dropped.
         */
        private WeakReference<ShopPageFragemntPresenter> presenterRef;

        public MessageHandler(ShopPageFragemntPresenter presenter) {
            presenterRef = new WeakReference<ShopPageFragemntPresenter>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            // get() is called again in each branch; the first check is the one that guards against
            // a cleared reference.
            if (presenterRef.get() != null) {
                switch (msg.what) {
                    case SAVE_SUCCESS:
                        String name = (String) msg.obj;
                        // An empty or null name is skipped, so no gallery row is made without a
                        // path.
                        if (!TextUtils.isEmpty(name)) {
                            presenterRef.get().insertImageToGallery(name);
                        }
                        break;
                    case SAVE_FAILED:
                        // The toast reads the context field directly from the presenter the
                        // reference still holds.
                        ToastUtils.showShort(presenterRef.get().context, "二维码图片下载失败");
                        break;
                }
            }
        }
    }

    // Appends the store and supplier ids as query parameters
    private String buildWebUrl(String url){
        // Values are concatenated as they are, with no encoding; a null id becomes the text null.
        // Callers pass a base ending in ?, and some add more parameters that start with &.
        return url + "storeId=" + storeId + "&supplierId=" + supplierId;
    }

    @Override
    protected IModel createModel() {
        return createShopModel();
    }

    protected ShopFragmentContract.Model createShopModel() {
        // The model gets this presenter as its constructor argument.
        return new ShopFragmentModel(this);
    }
}
