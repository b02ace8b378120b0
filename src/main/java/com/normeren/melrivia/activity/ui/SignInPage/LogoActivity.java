package com.normeren.melrivia.activity.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivinex.wisdom.activity.qiakr_lib_manager.okhttp.exception.OkHttpException;
import com.brivinex.wisdom.activity.qiakr_lib_manager.okhttp.listener.ResponseCallback;
import com.brivinex.wisdom.activity.qiakr_lib_manager.okhttp.request.RequestParams;
import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.app.BaseActivity;
import com.normeren.melrivia.activity.network.api.RequestCenter;
import com.normeren.melrivia.activity.util.AppManager;
import com.normeren.melrivia.activity.util.SharedPrefsUtil;
import com.normeren.melrivia.activity.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号登录界面
 */
public class LogoActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneEdit, codeEdit;
    private TextView getCodeView, loginView, registerView;
    private final LoginCodeTimer codeTimer = new LoginCodeTimer(60000, 1000);
    private boolean exitPending = false;
    private String phone,code,getCodePhone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_sign);
        initViews();
    }

    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.login_phone_et);
        codeEdit = (EditText) findViewById(R.id.login_code_et);
        getCodeView = (TextView) findViewById(R.id.login_get_code_tv);
        loginView = (TextView) findViewById(R.id.login_sign_tv);
        registerView = (TextView) findViewById(R.id.customer_register_tv);

        getCodeView.setOnClickListener(this);
        loginView.setOnClickListener(this);
        registerView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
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
        }

    }

    private void login() {
        phone = phoneEdit.getText().toString().trim();
        code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            ToastUtil.show(this, R.string.login_input_empty_hint);
            return;
        }
        RequestParams param = new RequestParams();
        param.put("phone",phone);
        param.put("code",code);

        RequestCenter.login(new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(obj.toString()).getJSONObject("result");
                    String token = jsonObject.getString("token");
                    String storeId = jsonObject.getString("storeId");
                    String supplierId = jsonObject.getString("suid");
                    String bindStoreId = jsonObject.getString("bindStoreId");
                    boolean needUploadAuthPic = jsonObject.getBoolean("needUploadAuthPic");
                    SharedPrefsUtil.put(LogoActivity.this,"token",token);
                    SharedPrefsUtil.put(LogoActivity.this,"storeId",storeId);
                    SharedPrefsUtil.put(LogoActivity.this,"supplierId",supplierId);
                    SharedPrefsUtil.put(LogoActivity.this,"bindStoreId",bindStoreId);
                    SharedPrefsUtil.put(LogoActivity.this,"needUploadAuthPic",needUploadAuthPic);

                    if(needUploadAuthPic){
                        Intent intentUpLoad = new Intent(LogoActivity.this,UploadInfoActivity.class);
                        startActivity(intentUpLoad);
                    }else{
                        Intent intent = new Intent(LogoActivity.this,WebViewActivity.class);
                        intent.putExtra("token",token);
                        intent.putExtra("storeId",storeId);
                        intent.putExtra("supplierId",supplierId);
                        intent.putExtra("bindStoreId",bindStoreId);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object obj) {
                OkHttpException okException = (OkHttpException)obj;
                if(okException.getEcode()==-3){
                    ToastUtil.show(LogoActivity.this,okException.getEmsg().toString());
                }else{
                    ToastUtil.show(LogoActivity.this,"网络不佳，请检查网络是否连接");
                }
            }
        },param);
    }

    private void requestSmsCode() {
        getCodePhone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(getCodePhone) || getCodePhone.length() < 11) {
            ToastUtil.show(this, R.string.login_input_empty);
            return;
        }

        codeTimer.start();
        RequestParams params = new RequestParams();
        params.put("phone",getCodePhone);
        params.put("type", "1");
        params.put("captcha", "YOUR_CAPTCHA_TOKEN");
        params.put("key", "YOUR_CAPTCHA_KEY");

        RequestCenter.sendSmsCode(new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                ToastUtil.show(LogoActivity.this,"短信已发送");
            }

            @Override
            public void onFailure(Object obj) {
                OkHttpException okHttpException = (OkHttpException)obj;
                ToastUtil.show(LogoActivity.this,okHttpException.getEmsg().toString());
            }
        },params);
    }

    private class LoginCodeTimer extends CountDownTimer {
        public LoginCodeTimer(long millisInFuture, long countDownInterval) {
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

    // 点击输入框外部时隐藏软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isOutsideEditText(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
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
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
        } else {
            AppManager.getInstance().exit();
        }
    }


}
