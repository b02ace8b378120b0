/*
 * Signs a user in with a phone number and SMS code, and shows a user agreement page inside the
 * same screen. ButterKnife binds the views and the click handler. Each request goes through
 * RequestHelper.requestWithHud with an ApiService source and a success callback, and the result is
 * passed to addSubscription. After login, the returned manager fields are saved to preferences and
 * one of four screens opens, depending on store ownership, store-info completeness and audit
 * status. The screen also hides the keyboard when a tap lands outside the focused EditText, and
 * needs a second back press to exit.
 */
package com.normeren.melrivia.activity.ui.SignInPage;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.melrivia.base.baseCode.BaseVcActivity;
import com.melrivia.base.baseCode.bean.BaseObj;
import com.melrivia.base.net.callback.ResponseCallback;
import com.melrivia.base.net.request.RequestParams;
import com.melrivia.base.util.ToastUtils;
import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.app.Constants;
import com.normeren.melrivia.activity.b.ApiService;
import com.normeren.melrivia.activity.b.RequestHelper;
import com.normeren.melrivia.activity.ui.SignInPage.bean.ManagerBean;
import com.normeren.melrivia.activity.ui.homePage.activity.HomeActivity;
import com.normeren.melrivia.activity.ui.uploadDataPage.activity.UploadInfoActivity;
import com.normeren.melrivia.activity.ui.webViewPage.WebViewActivity;
import com.normeren.melrivia.activity.util.PreferenceUtil;

import im.delight.android.webview.AdvancedWebView;

import io.reactivex.Observable;

/**
 * 账号登录界面
 */
public class LogoActivity extends BaseVcActivity implements View.OnClickListener {
    @BindView(R.id.login_phone_et)
    EditText mLoginPhontEt;
    @BindView(R.id.login_code_et)
    EditText mLoginCodeEt;
    @BindView(R.id.login_get_code_tv)
    TextView mLoginGetCodeTv;
    @BindView(R.id.login_sign_tv)
    TextView mSignBtnTv;
    @BindView(R.id.agreement_ll)
    LinearLayout mAgreementLl;
    @BindView(R.id.customer_register_tv)
    TextView mCustomerRegisterTv;
    @BindView(R.id.login_rl)
    RelativeLayout mLoginPageRl;
    @BindView(R.id.back_image_view)
    ImageView mBackImage;
    /**
     * Loaded only when the agreement page is first opened, and released in onDestroy.
     */
    @BindView(R.id.agreement_webview)
    AdvancedWebView mWebView;
    @BindView(R.id.agreement_page_ll)
    LinearLayout mAgreementPageLl;

    /**
     * Same 60-second, one-second-tick countdown for the code button as on the registration screen.
     */
    private final LoginCodeTimer codeTimer = new LoginCodeTimer(60000, 1000);
    /**
     * Set by the first back press on the login page. Nothing in this class resets it, so every
     * later back press exits.
     */
    private boolean exitPending = false;
    private String phone,code,getCodePhone;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_sign;
    }

    @Override
    protected void initImmersionBar() {
        mImmersionBar.fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.1f)
                .init();
    }

    @Override
    @OnClick({R.id.login_get_code_tv, R.id.login_sign_tv, R.id.agreement_ll, R.id.customer_register_tv,
            R.id.back_image_view, R.id.agreement_page_ll})
    public void onClick(View v) {
        // agreement_page_ll is listed in @OnClick but has no case here, so a tap on it does
        // nothing.
        switch (v.getId()) {
            case R.id.login_get_code_tv:
                requestSmsCode();
                break;
            case R.id.login_sign_tv:
                login();
                break;
            case R.id.customer_register_tv:
                Intent intentRegister = new Intent(this,RegisterActivity.class);
                startActivity(intentRegister);
                break;
            case R.id.agreement_ll:
                showAgreementPage(true);
                break;
            case R.id.back_image_view:
                showAgreementPage(false);
                break;
        }

    }

    //用户协议页面：打开时加载协议网页
    private void showAgreementPage(boolean show) {
        // Loads only while the WebView has no URL, so reopening the page keeps the page already
        // loaded. The melrivia.baseUrl system property, when set, replaces Constants.BASE_URL as
        // the base.
        if (show && TextUtils.isEmpty(mWebView.getUrl())) {
            mWebView.loadUrl(System.getProperty("melrivia.baseUrl", Constants.BASE_URL) + "/agreement.html");
        }
        // The two layouts always swap: exactly one of the agreement page and the login form is
        // visible.
        mAgreementPageLl.setVisibility(show ? View.VISIBLE : View.GONE);
        mLoginPageRl.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void login() {
        phone = mLoginPhontEt.getText().toString().trim();
        code = mLoginCodeEt.getText().toString().trim();
        // Only emptiness is checked here. The 11-character minimum applies only to the SMS
        // request.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            ToastUtils.showShort(this, R.string.login_input_empty_hint);
            return;
        }
        final RequestParams param = new RequestParams(mContext);
        param.put("phone",phone);
        param.put("code",code);

        addSubscription(RequestHelper.requestWithHud(true, mView,
                new RequestHelper.RequestSource<ManagerBean>() {
                    @Override
                    public Observable<BaseObj<ManagerBean>> apply(ApiService apiService) {
                        return apiService.loginWithPhone(param.toMap());
                    }
                }, new ResponseCallback<ManagerBean>() {
                    @Override
                    public void onSuccess(ManagerBean manager) {
                        String token = manager.getToken();
                        // Ids go through String.valueOf so they fit putString and the intent
                        // extras; a storeId of 12 is stored as "12".
                        String storeId = String.valueOf(manager.getStoreId());
                        String supplierId = String.valueOf(manager.getSuid());
                        String bindStoreId = String.valueOf(manager.getBindStoreId());
                        PreferenceUtil.putString(LogoActivity.this,"token",token);
                        PreferenceUtil.putString(LogoActivity.this,"storeId",storeId);
                        PreferenceUtil.putString(LogoActivity.this,"supplierId",supplierId);
                        PreferenceUtil.putString(LogoActivity.this,"bindStoreId",bindStoreId);
                        PreferenceUtil.putBoolean(LogoActivity.this,"haveOwnStore",manager.isHaveOwnStore());

                        // Checked in order. No own store opens the web view with the ids. An own
                        // store with incomplete info opens StoreInfoActivity. Complete info with
                        // audit status 1 opens UploadInfoActivity. Anything else opens
                        // HomeActivity with skipType 0; for example, own store, complete info and
                        // status 2 reaches HomeActivity.
                        if(!manager.isHaveOwnStore()){
                            Intent intent = new Intent(LogoActivity.this,WebViewActivity.class);
                            intent.putExtra("token",token);
                            intent.putExtra("storeId",storeId);
                            intent.putExtra("supplierId",supplierId);
                            intent.putExtra("bindStoreId",bindStoreId);
                            startActivity(intent);
                        }else if(!manager.isCompleteStoreInfo()){
                            Intent intentStoreInfo = new Intent(LogoActivity.this,StoreInfoActivity.class);
                            intentStoreInfo.putExtra("haveChoseCategory",manager.isHaveChoseCategory());
                            startActivity(intentStoreInfo);
                        }else if(manager.getAuditStatus() == 1){
                            Intent intentUpLoad = new Intent(LogoActivity.this,UploadInfoActivity.class);
                            intentUpLoad.putExtra("status",manager.getAuditStatus());
                            startActivity(intentUpLoad);
                        }else{
                            Intent intentHome = new Intent(LogoActivity.this,HomeActivity.class);
                            intentHome.putExtra("skipType",0);
                            startActivity(intentHome);
                        }
                        // Every branch finishes the login screen, so going back from the next
                        // screen does not return here.
                        finish();
                    }
                }));
    }

    private void requestSmsCode() {
        getCodePhone = mLoginPhontEt.getText().toString().trim();
        // Same rule as registration: empty or shorter than 11 characters is rejected, and the
        // countdown does not start.
        if (TextUtils.isEmpty(getCodePhone) || getCodePhone.length() < 11) {
            ToastUtils.showShort(this, R.string.login_input_empty);
            return;
        }

        // Started before the request, so the button stays locked for 60 s whatever the result.
        codeTimer.start();
        final RequestParams params = new RequestParams(mContext);
        params.put("phone",getCodePhone);
        params.put("type", "1");
        params.put("captcha", "YOUR_CAPTCHA_TOKEN");
        params.put("key", "YOUR_CAPTCHA_KEY");

        // Only success is handled here, with a toast. The params are final so the source below can
        // read them when the request runs.
        addSubscription(RequestHelper.requestWithHud(false, mView,
                new RequestHelper.RequestSource<Object>() {
                    @Override
                    public Observable<BaseObj<Object>> apply(ApiService apiService) {
                        return apiService.getVerifyCode(params.toMap());
                    }
                }, new ResponseCallback<Object>() {
                    @Override
                    public void onSuccess(Object obj) {
                        ToastUtils.showShort(LogoActivity.this,"短信已发送");
                    }
                }));
    }

    /**
     * Each tick disables the button and shows the truncated seconds left (59400 ms shows 59).
     * Finish restores a clickable retry label.
     */
    private class LoginCodeTimer extends CountDownTimer {
        public LoginCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mLoginGetCodeTv.setClickable(false);
            mLoginGetCodeTv.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            mLoginGetCodeTv.setText("重新获取");
            mLoginGetCodeTv.setClickable(true);
        }
    }

    // 点击输入框外部时隐藏软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked for hiding the keyboard and is then dispatched normally. Any
        // other action goes to the window first and falls back to onTouchEvent when the window
        // does not consume it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isOutsideEditText(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v is non-null here, because isOutsideEditText returns true only for a
                    // non-null EditText.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Compares the touch point with the view's rectangle in window coordinates, using strict
     * bounds, so a touch exactly on an edge counts as outside. For example, an EditText at
     * (40,200) sized 300×80 spans x 40..340 and y 200..280, so a touch at (40,250) returns true. A
     * null or non-EditText focus returns false.
     */
    public boolean isOutsideEditText(View view, MotionEvent ev) {
        if (view != null && view instanceof EditText) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back first closes the agreement page if it is open. On the login page the first press
        // only shows a toast, and the next press calls the inherited exitApp.
        if (mAgreementPageLl.getVisibility() == View.VISIBLE) {
            showAgreementPage(false);
        } else if (!exitPending) {
            exitPending = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
        } else {
            exitApp();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown and releases the WebView before the base class teardown runs.
        codeTimer.cancel();
        mWebView.onDestroy();
        super.onDestroy();
    }


}
