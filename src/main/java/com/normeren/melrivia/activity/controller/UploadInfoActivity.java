/*
 * Collects four verification photos: a store picture, a business license, and the front and back
 * of an ID card. It then submits their uploaded URLs. Tapping a slot records its kind in
 * uploadType and opens a chooser. The chosen or camera-taken image is cropped and uploaded, and
 * the upload callback stores a URL for that kind and shows it in the slot. The chain crosses
 * several activity results (1003 chooser, 1008 camera, 1004 crop), so uploadType, cameraImagePath
 * and cropImagePath must be set before each launch and are read back when the result arrives. The
 * next button submits only once all four URLs are set, then opens WebViewActivity.
 */
package com.normeren.melrivia.activity.controller;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brivinex.wisdom.activity.qiakr_lib_manager.common.upload.UploadListener;
import com.brivinex.wisdom.activity.qiakr_lib_manager.common.utils.ImageFileUtil;
import com.brivinex.wisdom.activity.qiakr_lib_manager.okhttp.callback.ResponseCallback;
import com.brivinex.wisdom.activity.qiakr_lib_manager.okhttp.exception.OkHttpException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.app.BaseActivity;
import com.normeren.melrivia.activity.network.api.ApiClient;
import com.normeren.melrivia.activity.util.ImageUploader;
import com.normeren.melrivia.activity.util.MenuItemsUtil;
import com.normeren.melrivia.activity.util.PermissionUtil;
import com.normeren.melrivia.activity.util.PrefsUtil;
import com.normeren.melrivia.activity.util.ToastUtil;

import java.io.File;
import java.util.HashMap;

public class UploadInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Slot kinds stored in uploadType. The upload callback and refreshImageViews both switch on
     * these, so a new slot needs a case in each.
     */
    private static final int TYPE_STORE_PICTURE = 1;
    private static final int TYPE_BUSINESS_LICENSE = 2;
    private static final int TYPE_ID_CARD_FRONT = 3;
    private static final int TYPE_ID_CARD_BACK = 4;
    private ImageView backImageView, storePictureImg, businessLicenseImg, idCardFrontImg, idCardBackImg;
    private TextView nextButtonText;
    private MaterialDialog loadingDialog;
    /**
     * Folder that receives the camera capture files and the crop output files.
     */
    private File uploadDir;
    /**
     * The four URL fields stay null until their upload succeeds, and they are what the next button
     * checks. cameraImagePath and cropImagePath carry file paths across the camera and crop round
     * trips.
     */
    private String storePictureUrl, businessLicenseUrl, idCardFrontUrl, idCardBackUrl, cameraImagePath, cropImagePath;
    private DisplayImageOptions displayOptions;
    /**
     * 0 until a slot is tapped. It matches none of the slot cases, so an upload finishing with 0
     * stores nothing.
     */
    private int uploadType = 0;   //1：店铺照片   2、营业执照    3、身份证正面   4、身份证反面
    /**
     * Height passed to getResizedUrl for every slot image; it is read from a dimension resource in
     * onCreate.
     */
    private int pictureHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_info);
        setLightStatusBar();  //浅色状态栏
        initViews();
        // The folder must exist before the camera and crop files are placed in it.
        uploadDir = new File(com.brivinex.wisdom.activity.qiakr_lib_manager.config.LibConfig.IMAGE_DIR);
        if (!uploadDir.exists()) {
            uploadDir.mkdirs();
        }

        // Shared by all four slots: a placeholder while loading, memory and disk caching, and
        // RGB_565, which uses 2 bytes per pixel instead of the 4 of ARGB_8888.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.bg_upload_image_empty)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
        //统一大图的尺寸
        pictureHeight = MenuItemsUtil.getDimension(this, R.dimen.large_picture_height);
    }

    //状态栏使用深色图标
    private void setLightStatusBar() {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older versions keep the
        // default status bar icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  //android 6.0
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    //拿到xml里的view
    private void initViews() {
        backImageView = findViewById(R.id.back_image_view);
        storePictureImg = findViewById(R.id.store_picture_img);
        businessLicenseImg = findViewById(R.id.business_license_img);
        idCardFrontImg = findViewById(R.id.id_card_positive_img);
        idCardBackImg = findViewById(R.id.id_card_back_img);
        nextButtonText = findViewById(R.id.next_btn_tv);
        storePictureImg.setOnClickListener(this);
        businessLicenseImg.setOnClickListener(this);
        idCardFrontImg.setOnClickListener(this);
        idCardBackImg.setOnClickListener(this);
        nextButtonText.setOnClickListener(this);
        backImageView.setOnClickListener(this);
    }

    //点击事件的switch选择
    @Override
    public void onClick(View v) {
        // Every click but back, next included, first requires storage permission. If it is not
        // granted the click is dropped and the user has to tap again. 109 is the permission
        // request code.
        if (v.getId() != R.id.back_image_view && !PermissionUtil.checkPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 109)) {
            return;
        }
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
            case R.id.store_picture_img:   //点击店铺图片
                uploadType = TYPE_STORE_PICTURE;
                openImageChooser();  //选择图片
                break;
            case R.id.business_license_img:     //点击营业执照
                uploadType = TYPE_BUSINESS_LICENSE;
                openImageChooser();
                break;
            case R.id.id_card_positive_img:     //点击ID正图
                uploadType = TYPE_ID_CARD_FRONT;
                openImageChooser();
                break;
            case R.id.id_card_back_img:     //点击ID副图
                uploadType = TYPE_ID_CARD_BACK;
                openImageChooser();
                break;
            case R.id.next_btn_tv:
                // A slot counts as done only once its upload callback has stored a URL. A failed
                // or empty-path upload leaves the slot empty, so this toast keeps showing until
                // every slot has been uploaded successfully.
                if (TextUtils.isEmpty(storePictureUrl) || TextUtils.isEmpty(businessLicenseUrl) || TextUtils.isEmpty(idCardFrontUrl) || TextUtils.isEmpty(idCardBackUrl)) {
                    ToastUtil.show(context, "照片未全部上传");
                } else {
                    submitAuthInfo();
                }
                break;
        }
    }

    // 提交图片
    private void submitAuthInfo() {
        // The stored token is sent as a form parameter alongside the four picture URLs.
        String token = PrefsUtil.getString(this, "token");
        HashMap<String, String> params = new HashMap<>();
        params.put("authShopSign", storePictureUrl);
        params.put("authShopLicense", businessLicenseUrl);
        params.put("authIdentityCardFront", idCardFrontUrl);
        params.put("authIdentityCardBack", idCardBackUrl);
        params.put("token", token);
        ApiClient.uploadAuthPictures(new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                // The flag is cleared only inside the success callback, so a failed submit leaves
                // it set.
                PrefsUtil.putBoolean(UploadInfoActivity.this, "needUploadAuthPic", false);  //上传照片成功后再保存
                // The token and store identifiers are read again from preferences and forwarded as
                // extras. This activity is not finished, so it stays on the back stack under
                // WebViewActivity.
                String token = PrefsUtil.getString(context, "token");
                String storeId = PrefsUtil.getString(context, "storeId");
                String supplierId = PrefsUtil.getString(context, "supplierId");
                String bindStoreId = PrefsUtil.getString(context, "bindStoreId");
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("token", token);
                intent.putExtra("storeId", storeId);
                intent.putExtra("supplierId", supplierId);
                intent.putExtra("bindStoreId", bindStoreId);
                startActivity(intent);
            }

            @Override
            public void onFailure(Object obj) {

                OkHttpException exception = (OkHttpException) obj;
                // Only error code -3 shows the exception's own message; every other code gets the
                // generic network toast.
                if (exception.getEcode() == -3) {
                    ToastUtil.show(UploadInfoActivity.this, exception.getEmsg().toString());
                } else ToastUtil.show(UploadInfoActivity.this, "网络不佳，请检查网络是否连接");
            }
        }, params);
    }

    //startactivityforresult去选择图片
    private void openImageChooser() {
        Intent intent = new Intent(this, ImageChooserActivity.class);
        // Request code 1003 routes the chooser's answer to handleChooserResult.
        intent.putExtra("type", 1);
        startActivityForResult(intent, 1003);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests 1003, 1008 and 1004 form one chain: chooser, then optionally camera, then crop.
        // Any other request code is ignored.
        switch (requestCode) {
            case 1003:
                handleChooserResult(resultCode, data);
                break;
            case 1008:
                handleCameraResult(resultCode, data);
                break;
            case 1004:
                handleCropResult(resultCode, data);
                break;
        }
    }

    // 处理调用相机和相册返回的数据
    private void handleChooserResult(int resultCode, Intent data) {
        // The chooser answers with the custom result code 1006 when the user picks the camera.
        // RESULT_OK means it returned a gallery file path under the "data" extra. If camera
        // permission is missing, the request is made and the chain ends, so the user has to tap
        // the slot again.
        if (resultCode == 1006) {  //调用相机
            if (!PermissionUtil.checkPermission(this, Manifest.permission.CAMERA, 104)) {
                return;
            }
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The timestamp gives each capture its own file, named temp_camera_ followed by the
            // current milliseconds, with no extension added.
            String cameraImageFileName = "temp_camera_" + String.valueOf(System.currentTimeMillis());
            File photo = new File(uploadDir, cameraImageFileName);
            Uri fileUri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {   //android 7.0以下
                fileUri = Uri.fromFile(photo);
                } else {
                fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", photo);   //android 7.0
            }
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            // With EXTRA_OUTPUT the camera writes to the given Uri instead of returning a path, so
            // the target path is kept here for handleCameraResult.
            cameraImagePath = photo.getPath();
            startActivityForResult(cameraIntent, 1008);

        } else if (resultCode == Activity.RESULT_OK) {  //调用相册
            String filePath = data.getStringExtra("data");
            File chooserImageFile = new File(filePath);
            Uri chooserFileUri = Uri.fromFile(chooserImageFile);
            cropImage(chooserFileUri);  //裁剪图片
        }
    }

    private void handleCameraResult(int resultCode, Intent data) {
        // A cancelled capture or a missing path stops the chain here without cropping or
        // uploading.
        if (resultCode == Activity.RESULT_OK && cameraImagePath != null) {
            File cameraImageFile = new File(cameraImagePath);
            Uri cameraImageUri = Uri.fromFile(cameraImageFile);
            cropImage(cameraImageUri);
        }
    }

    //裁剪图片 宽高都为image_crop_width
    private void cropImage(Uri sourceUri) {
        // Each crop gets a new timestamped .jpg name, so earlier crop files are not overwritten.
        String cropImageFileName = "temp_crop_" + String.valueOf(System.currentTimeMillis()) + ".jpg";  //裁剪成jpg格式的
        File cropImage = new File(uploadDir, cropImageFileName);
        Uri cropImageUri = Uri.fromFile(cropImage);
        // Kept for handleCropResult, which reads the cropped image from this path instead of from
        // the returned Intent.
        cropImagePath = cropImage.getPath();
        // The crop is bounded by image_crop_width for both width and height. It is started from
        // this activity, whose onActivityResult handles code 1004 as the crop result.
        new com.brivinex.wisdom.activity.qiakr_lib_manager.common.crop.ImageCrop(sourceUri)
                .output(cropImageUri)
                .withMaxSize(MenuItemsUtil.getDimension(context, R.dimen.image_crop_width), MenuItemsUtil.getDimension(context, R.dimen.image_crop_width))
                .withOptions(false, false)
                .start(this);
    }

    //裁剪完成后上传图片
    private void handleCropResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The dialog is built lazily and set to null after every finished upload, so each
            // upload shows a fresh one. It cannot be cancelled, which blocks taps until a callback
            // dismisses it.
            if (loadingDialog == null) {
                loadingDialog = new MaterialDialog.Builder(context)
                        .content(R.string.app_loading)
                        .progress(true, 0)
                        .cancelable(false)
                        .build();
            }
            loadingDialog.show();
            // If getRealPath gives back an empty string, the raw crop path is uploaded instead.
            String realPath = ImageFileUtil.getRealPath(context, cropImagePath);
            if (TextUtils.isEmpty(realPath)) realPath = cropImagePath;
            // Which slot the result fills is decided by uploadType when the callback runs, not
            // when the upload starts.
            new ImageUploader().upload(context, 0, realPath, uploadCallback, "avatar");

        }
    }

    //上传图片的回调
    private UploadListener uploadCallback = new UploadListener() {
        @Override
        public void onSuccess(String key, String path, String type) {
            // Success, error and failure all dismiss and drop the dialog first, so none of these
            // outcomes leaves the screen blocked.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            //如果图片上传空,就不能继续上传了.需要重新上传
            if (TextUtils.isEmpty(path)) {
                ToastUtil.show(context, "图片上传地址为空，请重新上传");
                return;
            }
            // Each case prefixes the returned path with the same fixed URL prefix to form the
            // stored URL. For example, a path a/b.jpg becomes that prefix followed by a/b.jpg.
            // Only the slot just filled is then redrawn.
            switch (uploadType) {   //1：店铺照片   2、营业执照    3、身份证正面   4、身份证反面
                case TYPE_STORE_PICTURE:
                    storePictureUrl ="https://cdn.upload-host.example/"+ path;
                    refreshImageViews();
                    break;
                case TYPE_BUSINESS_LICENSE:
                    businessLicenseUrl ="https://cdn.upload-host.example/"+ path;
                    refreshImageViews();
                    break;
                case TYPE_ID_CARD_FRONT:
                    idCardFrontUrl ="https://cdn.upload-host.example/"+ path;
                    refreshImageViews();
                    break;
                case TYPE_ID_CARD_BACK:
                    idCardBackUrl ="https://cdn.upload-host.example/"+ path;
                    refreshImageViews();
                    break;
            }
        }

        @Override
        public void onProgress(String key, String path, int percent) {
        }

        @Override
        public void onError(String key, String error) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            Toast.makeText(context, R.string.tip_upload_picture_fail, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailure(String key, String path, String type) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            Toast.makeText(context, R.string.tip_upload_picture_fail, Toast.LENGTH_SHORT).show();
        }
    };


    //加载图片到各个加照片框里,按照类型显示不同的图片
    private void refreshImageViews() {
        // Shows only the slot named by uploadType, requesting a URL resized to pictureHeight; the
        // other slots keep what they already show.
        switch (uploadType) {
            case TYPE_STORE_PICTURE:
                imageLoader.displayImage(MenuItemsUtil.getResizedUrl(storePictureUrl, pictureHeight), storePictureImg, displayOptions);
                break;
            case TYPE_BUSINESS_LICENSE:
                imageLoader.displayImage(MenuItemsUtil.getResizedUrl(businessLicenseUrl, pictureHeight), businessLicenseImg, displayOptions);
                break;
            case TYPE_ID_CARD_FRONT:
                imageLoader.displayImage(MenuItemsUtil.getResizedUrl(idCardFrontUrl, pictureHeight), idCardFrontImg, displayOptions);
                break;
            case TYPE_ID_CARD_BACK:
                imageLoader.displayImage(MenuItemsUtil.getResizedUrl(idCardBackUrl, pictureHeight), idCardBackImg, displayOptions);
                break;
        }
    }
}
