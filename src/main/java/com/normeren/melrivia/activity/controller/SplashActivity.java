/*
 * Shows a splash image, then an advertisement image, and then chooses the next screen from the
 * stored login state. A Handler holding a weak reference drives the timing. checkSplashTime
 * reschedules itself every 300 ms until at least 1000 ms have passed since initViews; it then
 * swaps the images and posts a navigate message 1000 ms later. checkLoginState then verifies the
 * stored token with the server, or opens LogoActivity. Both outcomes of the token check start a
 * new screen and finish the splash.
 */
package com.normeren.melrivia.activity.controller;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.brivinex.wisdom.activity.qiakr_lib_manager.common.utils.VersionUtil;
import com.brivinex.wisdom.activity.qiakr_lib_manager.okhttp.listener.ResponseCallback;
import com.brivinex.wisdom.activity.qiakr_lib_manager.okhttp.request.RequestParams;
import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.app.BaseActivity;
import com.normeren.melrivia.activity.network.api.RequestCenter;
import com.normeren.melrivia.activity.util.SharedPrefsUtil;
import com.normeren.melrivia.activity.util.ToastUtil;

import java.lang.ref.WeakReference;

/**
 * 开屏界面
 */
public class SplashActivity extends BaseActivity {
    /**
     * Message codes handled by SplashHandler: check the elapsed time again, or move on to the
     * login check.
     */
    private static final int MSG_CHECK_DELAY = 1;
    private static final int MSG_NAVIGATE = 2;

    private SplashHandler handler;
    /**
     * Set once in initViews. checkSplashTime measures elapsed time against it.
     */
    private long startTime;
    private ImageView splashImage, advImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        initViews();
    }

    private void initViews() {
        splashImage = (ImageView) findViewById(R.id.splash_image_view);
        advImage = (ImageView) findViewById(R.id.adv_image_view);

        handler = new SplashHandler(this);
        startTime = System.currentTimeMillis();
        checkSplashTime();
    }

    public void checkSplashTime() {
        long now = System.currentTimeMillis();
        // Polls instead of waiting once. The first call at 0 ms reschedules at about 300, 600 and
        // 900 ms, and the call near 1200 ms passes, so the splash shows for at least 1000 ms.
        if (now - startTime < 1000) {
            handler.sendEmptyMessageDelayed(MSG_CHECK_DELAY, 300);
        } else {
            // The visibility checks give the same end state whatever the starting state: the ad
            // image is visible and the splash image is gone.
            if (advImage.getVisibility() == View.GONE) {
                advImage.setVisibility(View.VISIBLE);
            }

            if (splashImage.getVisibility() == View.VISIBLE) {
                splashImage.setVisibility(View.GONE);
            }

            // The ad stays on screen for 1000 ms before the login check, about 2.2 s after start
            // in the trace above.
            handler.sendEmptyMessageDelayed(MSG_NAVIGATE, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending message, so a delayed check or navigation cannot fire
        // after teardown.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void checkLoginState() {
        String token = SharedPrefsUtil.getString(this,"token");
        // The flag defaults to true when it was never stored, so a token alone is not enough.
        // Auto-login needs a non-empty token and the flag explicitly stored as false.
        boolean needUploadAuthPic = SharedPrefsUtil.getBoolean(this,"needUploadAuthPic",true);
        if (token != null && token.length() > 0 && !needUploadAuthPic) {
            autoLogin(token);
        } else {
            gotoLogin();
        }
    }

    private void autoLogin(String token) {
        if(!TextUtils.isEmpty(token)){
            RequestParams params = new RequestParams();
            params.put("token",token);
            // The version name gets a "V" prefix and the manufacturer is lowercased before both go
            // out with the token and the OS release.
            params.put("appVersion","V"+ VersionUtil.getVersionName(mContext));
            params.put("appDevice",Build.MANUFACTURER.toLowerCase());
            params.put("systemVersion", Build.VERSION.RELEASE);

            RequestCenter.checkToken(new ResponseCallback() {
                @Override
                public void onSuccess(Object obj) {
                    // On success the extras are read again from preferences, not from the
                    // response. This token shadows the method's parameter.
                    String token = SharedPrefsUtil.getString(SplashActivity.this,"token");
                    String storeId = SharedPrefsUtil.getString(SplashActivity.this,"storeId");
                    String supplierId = SharedPrefsUtil.getString(SplashActivity.this,"supplierId");
                    String bindStoreId = SharedPrefsUtil.getString(SplashActivity.this,"bindStoreId");
                    Intent intent = new Intent(SplashActivity.this,WebViewActivity.class);
                    intent.putExtra("token",token);
                    intent.putExtra("storeId",storeId);
                    intent.putExtra("supplierId",supplierId);
                    intent.putExtra("bindStoreId",bindStoreId);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFailure(Object obj) {
                    // Every failure shows a re-login toast and opens LogoActivity, and the splash
                    // is finished here as well.
                    ToastUtil.show(SplashActivity.this,"长时间未使用，请重新登录");
                    Intent intent = new Intent(SplashActivity.this,LogoActivity.class);
                    startActivity(intent);
                    finish();
                }
            },params);
        }
    }

    private void gotoLogin() {
        Intent intent = new Intent(this, LogoActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Static, with only a weak reference to the activity, so queued messages do not keep the
     * activity alive. Once the activity is collected, messages are dropped.
     */
    private static class SplashHandler extends Handler {
        private WeakReference<SplashActivity> activityRef;

        public SplashHandler(SplashActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case MSG_CHECK_DELAY:
                    activity.checkSplashTime();
                    break;
                case MSG_NAVIGATE:
                    activity.checkLoginState();
                    break;
                default:
                    break;
            }
        }
    }
}
