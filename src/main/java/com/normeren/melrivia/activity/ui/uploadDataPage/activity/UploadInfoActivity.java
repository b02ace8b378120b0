/*
 * Runs the screen where a store uploads its verification material: a business license, both sides
 * of an identity card, an optional store photo, and bank account details. On start it picks the
 * screen's mode from an audit status, taken from the launching intent's "status" extra or fetched
 * from the server. Depending on the mode, it may prefill fields from earlier submitted data and
 * error messages. Tapping an image slot records the slot in imageType, opens an image chooser and
 * uploads the chosen files; the shared upload listener then writes the returned URL into that
 * slot's field and draws a preview. The next button checks the required fields, submits everything
 * and moves on to ExamineActivity.
 */
package com.normeren.melrivia.activity.ui.uploadDataPage.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.brivinex.wisdom.activity.qiakr_lib_manager.constants.Constants;
import com.brivinex.wisdom.activity.qiakr_lib_manager.common.upload.UploadListener;
import com.melrivia.base.baseCode.BaseVcActivity;
import com.melrivia.base.baseCode.bean.BaseObj;
import com.melrivia.base.net.callback.ResponseCallback;
import com.melrivia.base.net.request.RequestParams;
import com.melrivia.base.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.b.ApiService;
import com.normeren.melrivia.activity.b.RequestHelper;
import com.normeren.melrivia.activity.model.ImageItem;
import com.normeren.melrivia.activity.ui.SignInPage.ExamineActivity;
import com.normeren.melrivia.activity.ui.homePage.activity.HomeActivity;
import com.normeren.melrivia.activity.ui.utilPage.ImageChooserActivity;
import com.normeren.melrivia.activity.ui.webViewPage.WebViewActivity;
import com.normeren.melrivia.activity.util.PermissionUtil;
import com.normeren.melrivia.activity.util.FormatUtil;
import com.normeren.melrivia.activity.util.PreferenceUtil;
import com.normeren.melrivia.activity.util.ImageUploader;
import com.brivinex.wisdom.activity.qiakr_lib_manager.common.utils.ScreenUtils;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传店铺认证资料：营业执照、身份证正反面、银行账户信息
 */
public class UploadInfoActivity extends BaseVcActivity implements View.OnClickListener {

    @BindView(R.id.skip_tv)
    TextView mSkipTv;
    @BindView(R.id.business_license_img)
    ImageView mBusinessLicenseImg;
    @BindView(R.id.id_card_positive_img)
    ImageView mIdCardPositiveImg;
    @BindView(R.id.id_card_back_img)
    ImageView mIdCardBackImg;
    @BindView(R.id.store_picture_img)
    ImageView mStorePictureImg;
    @BindView(R.id.business_license_err_tv)
    TextView mBusinessLicenseErrTv;
    @BindView(R.id.code_hint_err_tv)
    TextView mCodeHintErrTv;
    /**
     * Holds the account holder name, sent as authBankUsername and prefilled from the same key when
     * earlier data loads.
     */
    @BindView(R.id.name_tv)
    EditText mNameEt;
    /**
     * Shows the chosen bank. Its text is set only by the picker's confirm button or by prefilled
     * data, and that text is what gets submitted as authBankName.
     */
    @BindView(R.id.select_bank_tv)
    TextView mBankSelectTv;
    @BindView(R.id.select_bank_ll)
    LinearLayout mBankSelectLl;
    @BindView(R.id.bank_account_err_tv)
    TextView mBankAccountErrTv;
    @BindView(R.id.sub_branch_tv)
    EditText mSubBranchEt;
    @BindView(R.id.account_number_tv)
    EditText mAccountNumberEt;
    @BindView(R.id.next_btn_tv)
    TextView mNextBtnTv;
    @BindView(R.id.back_image_view)
    ImageView mBackImg;
    @BindView(R.id.title_img)
    ImageView mTitleImg;
    @BindView(R.id.title_info)
    TextView mTitleInfoTv;

    /**
     * Slot codes stored in imageType; the upload listener and showPreviewImages both switch on
     * them to pick the URL field and ImageView an upload belongs to. The starting value 0 matches
     * no slot.
     */
    private static final int TYPE_STORE_PICTURE = 1;
    private static final int TYPE_BUSINESS_LICENSE = 2;
    private static final int TYPE_ID_CARD_FRONT = 3;
    private static final int TYPE_ID_CARD_BACK = 4;

    /**
     * Rebuilt each time the picker opens; the dialog's button listeners dismiss whichever instance
     * this field holds at that moment.
     */
    private Dialog bankPickerDialog;
    private File imageDir;

    /**
     * Used only for previews drawn after an upload; images prefilled by loadAuthInfo are drawn
     * without these options.
     */
    private DisplayImageOptions imageOptions;
    /**
     * Built lazily when images come back from the chooser and set to null by any upload callback,
     * so the next batch builds a fresh one.
     */
    private MaterialDialog progressDialog;

    /**
     * Server URLs per slot, null until a successful upload sets them; loadAuthInfo prefills the
     * other three but never this store photo field.
     */
    private String storePictureUrl;// 门店照片
    private String idCardFrontUrl;// 身份证正面
    private String idCardBackUrl;// 身份证背面
    private String businessLicenseUrl;// 营业执照
    private String cachedImageUrl;
    private String cachedImageName;
    /**
     * Bank names for the picker wheel, created in initAuthData and filled by loadBankList; the
     * picker refuses to open while it is empty.
     */
    private List<String> bankNames;

    /**
     * Set when a slot is tapped and read when an upload finishes, so a result always goes to
     * whichever slot was tapped last.
     */
    private int imageType = 0;
    /**
     * Target height in pixels passed to FormatUtil.getResizedImageUrl for previews; 0 until
     * initView sets it.
     */
    private int pictureHeight = 0;

    /**
     * pendingBank follows the wheel while the picker is open, and selectedBank takes its value
     * only on confirm, so cancelling leaves the earlier choice shown.
     */
    private String selectedBank = "";
    private String pendingBank = "";

    /**
     * Decides the screen mode. It starts at 1 and stays 1 if the status extra or the server
     * response does not supply a value.
     */
    private int auditStatus = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_info;
    }

    @Override
    protected void initImmersionBar() {
        // Lays content out below a white status bar with dark status icons.
        mImmersionBar
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.1f)
                .init();
    }

    @Override
    protected void initView() {
        // initAuthData runs before imageOptions and pictureHeight are set. This is fine because
        // previews are only drawn after an upload completes.
        initAuthData();
        // Makes sure the shared image directory exists; mkdirs also creates missing parents, and
        // its result is ignored.
        imageDir = new File(Constants.IMAGE_DIR);
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        // Preview options: a placeholder while loading, memory and disk caching, RGB_565 to use
        // two bytes per pixel instead of ARGB_8888's four, and stretching to the view's exact
        // size.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.bg_upload_image_empty)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

        // Converts the large_picture_height dimension resource to pixels for the resized preview
        // URL.
        pictureHeight = FormatUtil.getPixelDimension(this, R.dimen.large_picture_height);
    }

    /**
     * Chooses the mode from the status extra when present, else asks the server. Its three
     * branches repeat the ones in loadAuditStatus's callback, so a change to one should be copied
     * to the other. Any status other than 1 to 4 leaves the layout's default state.
     */
    private void initAuthData() {
        // Created before loadBankList runs, so the list exists before any response adds to it.
        bankNames = new ArrayList<>();

        Intent intent = getIntent();
        if (intent.hasExtra("status")) {
            auditStatus = intent.getIntExtra("status", 1);
            // Status 1: shows the upload hint with a check mark and shows the skip link; no
            // earlier data is loaded.
            if (auditStatus == 1) {
                this.mTitleInfoTv.setText(getString(R.string.upload_info_hint));
                this.mTitleImg.setImageDrawable(getDrawable(R.mipmap.green_check_mark));
                this.mSkipTv.setVisibility(View.VISIBLE);
            } else if (auditStatus == 3) {
                loadAuthInfo();
                loadErrorMessages();
                this.mTitleInfoTv.setText(getString(R.string.upload_info_err));
                this.mTitleImg.setImageDrawable(getDrawable(R.mipmap.ic_warning));
                this.mSkipTv.setVisibility(View.GONE);
            } else if (auditStatus == 2 || auditStatus == 4) {
                loadAuthInfo();
                this.mTitleInfoTv.setVisibility(View.GONE);
                this.mTitleImg.setVisibility(View.GONE);
                this.mSkipTv.setVisibility(View.GONE);
                this.mNextBtnTv.setVisibility(View.GONE);
            }
        } else {
            // Without the extra, the server reply sets the mode once it arrives; until then the
            // layout's default state is shown.
            loadAuditStatus();
        }
        // The bank list loads in every mode, independently of the status requests.
        loadBankList();
    }

    @Override
    @OnClick({R.id.back_image_view,
            R.id.business_license_img,
            R.id.id_card_positive_img,
            R.id.id_card_back_img,
            R.id.store_picture_img,
            R.id.skip_tv,
            R.id.next_btn_tv,
            R.id.select_bank_tv,
            R.id.select_bank_ll,
            R.id.sub_branch_tv
    })
    public void onClick(View view) {
        // Every click but back only acts once storage permission is confirmed; otherwise the
        // click is dropped. 109 is the request code passed to PermissionUtil.
        if (view.getId() == R.id.back_image_view || PermissionUtil.checkPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 109)) {
            switch (view.getId()) {
                case R.id.back_image_view:
                    finish();
                    break;
                case R.id.skip_tv:
                    // These login values are only used in the branch that opens WebViewActivity.
                    String token = PreferenceUtil.getString2(this, "token");
                    String storeId = PreferenceUtil.getString2(this, "storeId");
                    String supplierId = PreferenceUtil.getString2(this, "supplierId");
                    String bindStoreId = PreferenceUtil.getString2(this, "bindStoreId");

                    // haveOwnStore defaults to false, so a missing preference leads to the web
                    // page.
                    boolean haveOwnStore = PreferenceUtil.getBoolean2(this, "haveOwnStore", false);
                    if (haveOwnStore) {// 直接打开首页
                        Intent intent = new Intent(mContext, HomeActivity.class);
                        // CLEAR_TOP pops activities that sit above an existing instance of the
                        // target in the task; this screen finishes in either branch.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("skipType", 0);
                        startActivity(intent);
                        finish();
                    } else {// 打开网页页面
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("token", token);
                        intent.putExtra("storeId", storeId);
                        intent.putExtra("supplierId", supplierId);
                        intent.putExtra("bindStoreId", bindStoreId);
                        startActivity(intent);
                        finish();
                    }
                    break;
                case R.id.store_picture_img:
                    // The slot is recorded before the chooser opens because the upload listener
                    // later reads imageType to know where the returned URL goes.
                    imageType = TYPE_STORE_PICTURE;
                    openImageChooser();
                    break;
                case R.id.business_license_img:
                    imageType = TYPE_BUSINESS_LICENSE;
                    openImageChooser();
                    break;
                case R.id.id_card_positive_img:
                    imageType = TYPE_ID_CARD_FRONT;
                    openImageChooser();
                    break;
                case R.id.id_card_back_img:
                    imageType = TYPE_ID_CARD_BACK;
                    openImageChooser();
                    break;
                case R.id.select_bank_tv:
                case R.id.select_bank_ll:
                    // The bank row and its label both open the same picker.
                    showBankPicker();
                    break;
                case R.id.next_btn_tv:
                    // The store photo is not part of this check, so it can be submitted without
                    // one. The bank is checked through the label's text, which prefilled values
                    // also satisfy.
                    if (!TextUtils.isEmpty(businessLicenseUrl) &&
                            !TextUtils.isEmpty(idCardFrontUrl) &&
                            !TextUtils.isEmpty(idCardBackUrl) &&
                            !TextUtils.isEmpty(mNameEt.getText().toString()) &&
                            !TextUtils.isEmpty(mBankSelectTv.getText().toString()) &&
                            !TextUtils.isEmpty(mSubBranchEt.getText().toString()) &&
                            !TextUtils.isEmpty(mAccountNumberEt.getText().toString())) {
                        submitAuthInfo();
                    } else {
                        ToastUtils.showShort(mContext, "资料未填写完整");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fetches the audit status for the stored storeId, then applies the same mode branches as
     * initAuthData.
     */
    private void loadAuditStatus() {
        String storeId = PreferenceUtil.getString2(this, "storeId");
        RequestParams params = new RequestParams(mContext);
        params.put("storeId", storeId);
        addDisposable(RequestHelper.requestWithHud(false, mView, new RequestHelper.RequestSource<JSONObject>() {
            @Override
            public Observable<BaseObj<JSONObject>> apply(ApiService apiService) {
                return apiService.getAuthStatus(params.getParams());
            }
        }, new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // When the key is missing, the current value (1 by default) is kept and the status
                // 1 branch runs.
                if (data.containsKey("auditStatusInt")) {
                    auditStatus = data.getInteger("auditStatusInt");
                }

                if (auditStatus == 1) {
                    UploadInfoActivity.this.mTitleInfoTv.setText(getString(R.string.upload_info_hint));
                    UploadInfoActivity.this.mTitleImg.setImageDrawable(getDrawable(R.mipmap.green_check_mark));
                    UploadInfoActivity.this.mSkipTv.setVisibility(View.VISIBLE);
                } else if (auditStatus == 3) {
                    loadAuthInfo();
                    loadErrorMessages();
                    UploadInfoActivity.this.mTitleInfoTv.setText(getString(R.string.upload_info_err));
                    UploadInfoActivity.this.mTitleImg.setImageDrawable(getDrawable(R.mipmap.ic_warning));
                    UploadInfoActivity.this.mSkipTv.setVisibility(View.GONE);
                } else if (auditStatus == 2 || auditStatus == 4) {
                    loadAuthInfo();
                    UploadInfoActivity.this.mTitleInfoTv.setVisibility(View.GONE);
                    UploadInfoActivity.this.mTitleImg.setVisibility(View.GONE);
                    UploadInfoActivity.this.mSkipTv.setVisibility(View.GONE);
                    UploadInfoActivity.this.mNextBtnTv.setVisibility(View.GONE);
                }
            }
        }));
    }

    /**
     * Puts no parameters of its own. It prefills the license, both card sides and the four bank
     * fields from whichever keys the response has.
     */
    private void loadAuthInfo() {
        RequestParams params = new RequestParams(mContext);
        addDisposable(RequestHelper.requestWithHud(false, mView, new RequestHelper.RequestSource<JSONObject>() {
            @Override
            public Observable<BaseObj<JSONObject>> apply(ApiService apiService) {
                return apiService.getAuthInfo(params.getParams());
            }
        }, new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // A null or empty response leaves every field untouched.
                if (data == null || data.isEmpty()) {
                    return;
                }

                if (data.containsKey("authShopLicense")) {
                    // The URL is stored as well as displayed, so the next button's check passes
                    // without uploading again.
                    businessLicenseUrl = data.getString("authShopLicense");
                    // Drawn with the image loader's default options rather than imageOptions, and
                    // without a resized URL.
                    mImageLoader.displayImage(data.getString("authShopLicense"), mBusinessLicenseImg);
                }

                if (data.containsKey("authIdentityCardFront")) {
                    idCardFrontUrl = data.getString("authIdentityCardFront");
                    mImageLoader.displayImage(data.getString("authIdentityCardFront"), mIdCardPositiveImg);
                }

                if (data.containsKey("authIdentityCardBack")) {
                    idCardBackUrl = data.getString("authIdentityCardBack");
                    mImageLoader.displayImage(data.getString("authIdentityCardBack"), mIdCardBackImg);
                }

                if (data.containsKey("authBankUsername")) {
                    mNameEt.setText(FormatUtil.nullToEmpty(data.getString("authBankUsername")));
                }

                if (data.containsKey("authBankName")) {
                    // A server value can name a bank that is not in bankNames; selectedBank is
                    // left unchanged here.
                    mBankSelectTv.setText(FormatUtil.nullToEmpty(data.getString("authBankName")));
                }

                if (data.containsKey("authBankBranchName")) {
                    mSubBranchEt.setText(FormatUtil.nullToEmpty(data.getString("authBankBranchName")));
                }

                if (data.containsKey("authBankNumber")) {
                    mAccountNumberEt.setText(FormatUtil.nullToEmpty(data.getString("authBankNumber")));
                }
            }
        }));
    }

    /**
     * A message is only shown when it is non-blank after trimming (a null one counts as blank), and
     * it is wrapped in the upload_err_info_hint format string.
     */
    private void loadErrorMessages() {
        RequestParams params = new RequestParams(mContext);
        addDisposable(RequestHelper.requestWithHud(false, mView, new RequestHelper.RequestSource<JSONObject>() {
            @Override
            public Observable<BaseObj<JSONObject>> apply(ApiService apiService) {
                return apiService.getLatestAuditLog(params.getParams());
            }
        }, new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (data == null || data.isEmpty()) {
                    return;
                }

                // Each message goes to its section's error label; the identity card message goes
                // to the label bound to code_hint_err_tv.
                if (data.containsKey("shopLicenseErrMsg")) {
                    // A blank message leaves the label with its layout text.
                    if (FormatUtil.nullToEmpty(data.getString("shopLicenseErrMsg")).trim().length() > 0) {
                        mBusinessLicenseErrTv.setText(String.format(getString(R.string.upload_err_info_hint),
                                FormatUtil.nullToEmpty(data.getString("shopLicenseErrMsg"))));
                    }
                }

                if (data.containsKey("identityCardErrMsg")) {
                    if (FormatUtil.nullToEmpty(data.getString("identityCardErrMsg")).trim().length() > 0) {
                        mCodeHintErrTv.setText(String.format(getString(R.string.upload_err_info_hint),
                                FormatUtil.nullToEmpty(data.getString("identityCardErrMsg"))));
                    }
                }

                if (data.containsKey("bankInfoErrMsg")) {
                    if (FormatUtil.nullToEmpty(data.getString("bankInfoErrMsg")).trim().length() > 0) {
                        mBankAccountErrTv.setText(String.format(getString(R.string.upload_err_info_hint),
                                FormatUtil.nullToEmpty(data.getString("bankInfoErrMsg"))));
                    }
                }
            }
        }));
    }

    /**
     * Results are appended to bankNames, which starts empty once per initAuthData call. Until this
     * succeeds the picker shows a toast instead of opening.
     */
    private void loadBankList() {
        RequestParams params = new RequestParams(mContext);
        addDisposable(RequestHelper.requestWithHud(false, mView, new RequestHelper.RequestSource<JSONArray>() {
            @Override
            public Observable<BaseObj<JSONArray>> apply(ApiService apiService) {
                return apiService.getSupportBankList(params.getParams());
            }
        }, new ResponseCallback<JSONArray>() {
            @Override
            public void onSuccess(JSONArray data) {
                // Each element is converted with String.valueOf, so entries that are not strings
                // still produce a name.
                for (Object bank : data) {
                    bankNames.add(String.valueOf(bank));
                }
            }
        }));
    }

    /**
     * Sends the four image URLs and the four bank fields; storePictureUrl is null here if no store
     * photo was uploaded.
     */
    private void submitAuthInfo() {
        RequestParams params = new RequestParams(mContext);
        params.put("authShopSign", storePictureUrl);
        params.put("authShopLicense", businessLicenseUrl);
        params.put("authIdentityCardFront", idCardFrontUrl);
        params.put("authIdentityCardBack", idCardBackUrl);
        params.put("authBankUsername", mNameEt.getText().toString());
        params.put("authBankName", mBankSelectTv.getText().toString());
        params.put("authBankBranchName", mSubBranchEt.getText().toString());
        params.put("authBankNumber", mAccountNumberEt.getText().toString());
        addDisposable(RequestHelper.requestWithHud(false, mView, new RequestHelper.RequestSource<Object>() {
            @Override
            public Observable<BaseObj<Object>> apply(ApiService apiService) {
                return apiService.updateStoreAuth(params.getParams());
            }
        }, new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                // On success the user moves to ExamineActivity and this screen closes.
                Intent intent = new Intent(mContext, ExamineActivity.class);
                startActivity(intent);
                finish();
            }
        }));
    }

    private void showBankPicker() {
        if (bankNames.size() == 0) {
            ToastUtils.showShort(mContext, "未获取到银行信息");
        } else {
            // A new dialog and view are built on every call, so nothing carries over from an
            // earlier opening.
            bankPickerDialog = new Dialog(mContext, R.style.pop_window_dialog);
            View view = View.inflate(mContext, R.layout.dialog_wheelview, null);
            TextView titleTextView = view.findViewById(R.id.title_tv);
            TextView finishTextView = view.findViewById(R.id.right_tv);
            TextView cancelTextView = view.findViewById(R.id.left_tv);
            final WheelView wheelView = view.findViewById(R.id.wheelview);
            // Non-cyclic, so the wheel stops at the first and last bank.
            wheelView.setCyclic(false);
            // Primes pendingBank with the first name, the wheel's starting item, so confirming
            // without scrolling selects that bank.
            pendingBank = bankNames.get(0);
            wheelView.setAdapter(new ArrayWheelAdapter<String>(bankNames));
            wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    UploadInfoActivity.this.pendingBank = bankNames.get(index);
                }
            });
            cancelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel leaves selectedBank and the label as they were.
                    bankPickerDialog.dismiss();
                }
            });
            finishTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UploadInfoActivity.this.selectedBank = UploadInfoActivity.this.pendingBank;
                    UploadInfoActivity.this.mBankSelectTv.setText(UploadInfoActivity.this.selectedBank);
                    bankPickerDialog.dismiss();
                }
            });
            titleTextView.setText("开户银行");

            bankPickerDialog.setContentView(view);
            // The window is adjusted after setContentView and before show: it spans the full
            // screen width and sits at the bottom.
            Window window = bankPickerDialog.getWindow();
            window.setWindowAnimations(R.style.window_animation);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ScreenUtils.getScreenWidth(mContext);
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            bankPickerDialog.show();
        }
    }

    private void openImageChooser() {
        Intent intent = new Intent(this, ImageChooserActivity.class);
        // Both extras are read by ImageChooserActivity; 1025 is the request code that
        // onActivityResult matches.
        intent.putExtra("type", 1);
        intent.putExtra("multi_choice", true);// 是否多选
        startActivityForResult(intent, 1025);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the chooser's request code is handled; any other result is ignored after the
        // superclass call.
        switch (requestCode) {
            case 1025: {
                uploadSelectedImages(resultCode, data);
            }
            break;

            default:
                break;
        }
    }

    /**
     * resultCode is not checked; whether anything uploads depends only on the returned intent
     * being non-null.
     */
    private void uploadSelectedImages(int resultCode, Intent data) {
        if (null != data) {
            // The chosen images come back as a serialized list under the "data" extra.
            List<ImageItem> images = (List<ImageItem>) data.getSerializableExtra("data");
            // Built once and reused until an upload callback clears it; it is not cancelable, so
            // it stays up until a callback dismisses it.
            if (progressDialog == null) {
                progressDialog = new MaterialDialog.Builder(mContext)
                        .content(R.string.app_loading)
                        .progress(true, 0)
                        .cancelable(false)
                        .build();
            }
            progressDialog.show();
            // Each image starts its own upload with the same listener, and every result is written
            // to the slot currently held in imageType.
            for (ImageItem item : images) {
                new ImageUploader().uploadPath(mContext, 0, item.url, uploadListener, "avatar");
            }
        }
    }

    /**
     * Redraws only the slot named by imageType from its URL field, using a URL from FormatUtil
     * sized to pictureHeight and the imageOptions set in initView.
     */
    private void showPreviewImages() {
        switch (imageType) {
            case TYPE_STORE_PICTURE: {
                mImageLoader.displayImage(FormatUtil.getResizedImageUrl(storePictureUrl, pictureHeight),
                        mStorePictureImg, imageOptions);
            }
            break;
            case TYPE_BUSINESS_LICENSE: {
                mImageLoader.displayImage(FormatUtil.getResizedImageUrl(businessLicenseUrl, pictureHeight),
                        mBusinessLicenseImg, imageOptions);
            }
            break;
            case TYPE_ID_CARD_FRONT: {
                mImageLoader.displayImage(FormatUtil.getResizedImageUrl(idCardFrontUrl, pictureHeight),
                        mIdCardPositiveImg, imageOptions);
            }
            break;
            case TYPE_ID_CARD_BACK: {
                mImageLoader.displayImage(FormatUtil.getResizedImageUrl(idCardBackUrl, pictureHeight),
                        mIdCardBackImg, imageOptions);
            }
            break;

            // With imageType 0, before any slot was tapped, nothing is drawn.
            default:
                break;
        }
    }

    /**
     * A single listener is shared by all uploads and uses imageType to route each result.
     */
    private UploadListener uploadListener = new UploadListener() {
        // Progress is not shown per file; the indeterminate dialog covers the whole batch.
        @Override
        public void onProgress(String file, String keyName, int percent) {
        }

        // Retry and failure are handled the same way: the progress dialog is closed and cleared,
        // and the slot keeps its previous URL.
        @Override
        public void onRetry(String file, String keyName) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            Toast.makeText(mContext, R.string.tip_upload_picture_fail, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailure(String file, String keyName, String exception) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            Toast.makeText(mContext, R.string.tip_upload_picture_fail, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(String file, String keyName, String value) {
            // The first callback to arrive closes the dialog for the whole batch.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // An empty key name yields no URL, so the slot keeps its earlier value and the user is
            // asked to upload again.
            if (TextUtils.isEmpty(keyName)) {
                ToastUtils.showShort(mContext, "图片上传地址为空，请重新上传");
            } else {
                switch (UploadInfoActivity.this.imageType) {
                    case TYPE_STORE_PICTURE: {
                        // Each slot URL is where the returned key name is served. These
                        // fields are what the next button checks and what submitAuthInfo sends.
                        storePictureUrl = ImageUploader.urlOf(keyName);
                        showPreviewImages();
                    }
                    break;
                    case TYPE_BUSINESS_LICENSE: {
                        businessLicenseUrl = ImageUploader.urlOf(keyName);
                        showPreviewImages();
                    }
                    break;
                    case TYPE_ID_CARD_FRONT: {
                        idCardFrontUrl = ImageUploader.urlOf(keyName);
                        showPreviewImages();
                    }
                    break;
                    case TYPE_ID_CARD_BACK: {
                        idCardBackUrl = ImageUploader.urlOf(keyName);
                        showPreviewImages();
                    }
                    break;

                    // With imageType 0 the returned key name is dropped and no preview is drawn.
                    default:
                        break;
                }
            }
        }
    };
}
