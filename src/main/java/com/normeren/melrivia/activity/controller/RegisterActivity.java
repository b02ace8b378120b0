/*
 * Registers a new account from a phone number, an SMS code and an inviter's phone number. A tap on
 * the code button checks the phone field, starts a 60-second countdown that locks the button, and
 * asks RequestCenter to send the SMS. A tap on the sign button checks that all three fields are
 * filled and posts them to RequestCenter.register. On success it stores token, storeId, suid
 * (saved as supplierId) and bindStoreId in preferences, then opens WebViewActivity with the same
 * four values as extras. The countdown timer lives as long as the activity and is cancelled in
 * onDestroy.
 */
package com.normeren.melrivia.activity.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivinex.wisdom.activity.qiakr_lib_manager.common.utils.PrefsUtil;
import com.brivinex.wisdom.activity.qiakr_lib_manager.okhttp.exception.OkHttpException;
import com.brivinex.wisdom.activity.qiakr_lib_manager.okhttp.listener.ResponseCallback;
import com.brivinex.wisdom.activity.qiakr_lib_manager.okhttp.request.RequestParams;
import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.app.BaseActivity;
import com.normeren.melrivia.activity.network.api.RequestCenter;
import com.normeren.melrivia.activity.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneEdit, codeEdit, inviteEdit;
    private TextView getCodeView, signView,backView;
    /**
     * One timer instance for the whole activity: 60000 ms in total with a tick every 1000 ms, so
     * the code button shows a falling count of seconds.
     */
    private final RegisterCodeTimer codeTimer = new RegisterCodeTimer(60000, 1000);
    /**
     * These hold the last values read from the inputs: requestSmsCode fills getCodePhone, and
     * register fills the other three.
     */
    private String phone,code,getCodePhone,invitePhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();
    }

    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.login_phone_et);
        codeEdit = (EditText) findViewById(R.id.login_code_et);
        inviteEdit = (EditText) findViewById(R.id.customer_invite_et);
        getCodeView = (TextView) findViewById(R.id.login_get_code_tv);
        signView = (TextView) findViewById(R.id.login_sign_tv);
        backView = (TextView) findViewById(R.id.back_tv);

        getCodeView.setOnClickListener(this);
        signView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Handles the three listeners set in initViews. Any other id does nothing.
        switch (v.getId()) {
            case R.id.login_get_code_tv:
                requestSmsCode();
                break;
            case R.id.login_sign_tv:
                register();
                break;
            case R.id.back_tv:
                finish();
                break;
        }
    }

    /**
     * Drives the code button's label. Each tick disables the button and shows the whole seconds
     * left, cut down by integer division (59400 ms shows 59). Finish re-enables the button with a
     * retry label.
     */
    private class RegisterCodeTimer extends CountDownTimer {
        public RegisterCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeView.setClickable(false);
            getCodeView.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            getCodeView.setText("重新获取");
            getCodeView.setClickable(true);
        }
    }

    private void requestSmsCode() {
        getCodePhone = phoneEdit.getText().toString().trim();
        // A phone shorter than 11 characters is rejected before any request is made, so the
        // countdown does not start. Longer input passes this check.
        if (TextUtils.isEmpty(getCodePhone) || getCodePhone.length() < 11) {
            ToastUtil.show(this, R.string.login_input_empty);
            return;
        }

        // The countdown starts before the request goes out, so the button stays locked for the
        // full 60 s whether or not sending succeeds.
        codeTimer.start();
        RequestParams params = new RequestParams();
        params.put("phone",getCodePhone);
        params.put("type", "1");
        params.put("captcha", "YOUR_CAPTCHA_TOKEN");
        params.put("key", "YOUR_CAPTCHA_KEY");

        // On success only a toast is shown. On failure the toast shows the message carried by the
        // exception object the callback receives.
        RequestCenter.sendSmsCode(new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                ToastUtil.show(RegisterActivity.this,"短信已发送");
            }

            @Override
            public void onFailure(Object obj) {
                OkHttpException okHttpException = (OkHttpException)obj;
                ToastUtil.show(RegisterActivity.this,okHttpException.getEmsg().toString());
            }
        },params);
    }

    private void register() {
        phone = phoneEdit.getText().toString().trim();
        code = codeEdit.getText().toString().trim();
        invitePhone = inviteEdit.getText().toString().trim();
        // All three fields must be non-empty after trimming, including the inviter phone. No
        // length check is made on registration.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(invitePhone)) {
            ToastUtil.show(this, R.string.register_input_empty);
            return;
        }
        RequestParams param = new RequestParams();
        param.put("phone",phone);
        param.put("code",code);
        param.put("inviterPhone",invitePhone);

        RequestCenter.register(new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                JSONObject jsonObject = null;
                try {
                    // Expects the response to parse as JSON with a "result" object that holds
                    // token, storeId, suid and bindStoreId. A missing key throws JSONException,
                    // which is caught below, and navigation is skipped.
                    jsonObject = new JSONObject(obj.toString()).getJSONObject("result");
                    String token = jsonObject.getString("token");
                    String storeId = jsonObject.getString("storeId");
                    String supplierId = jsonObject.getString("suid");
                    String bindStoreId = jsonObject.getString("bindStoreId");
                    // All four values are read before the first put. A missing key therefore
                    // leaves preferences untouched rather than half-written.
                    PrefsUtil.put(RegisterActivity.this,"token",token);
                    PrefsUtil.put(RegisterActivity.this,"storeId",storeId);
                    PrefsUtil.put(RegisterActivity.this,"supplierId",supplierId);
                    PrefsUtil.put(RegisterActivity.this,"bindStoreId",bindStoreId);

                    Intent intent = new Intent(RegisterActivity.this,WebViewActivity.class);
                    intent.putExtra("token",token);
                    intent.putExtra("storeId",storeId);
                    intent.putExtra("supplierId",supplierId);
                    intent.putExtra("bindStoreId",bindStoreId);
                    // This activity is not finished after starting the web view, so it stays on
                    // the back stack.
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object obj) {
                OkHttpException okException = (OkHttpException)obj;
                // Only error code -3 shows the server's own message. Every other code shows a
                // generic poor-network toast.
                if(okException.getEcode()==-3){
                    ToastUtil.show(RegisterActivity.this,okException.getEmsg().toString());
                }else{
                    ToastUtil.show(RegisterActivity.this,"网络不佳，请检查网络是否连接");
                }
            }
        },param);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks, which would otherwise keep writing to the views of a
        // destroyed activity.
        codeTimer.cancel();
        super.onDestroy();
    }

}
