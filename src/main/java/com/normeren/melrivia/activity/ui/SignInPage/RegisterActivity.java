/*
 * Registration screen where the user enters a phone number, asks for an SMS code, and then submits
 * the phone, the code and an inviter's phone. onClick routes the three buttons by view id to
 * finish, sendSmsCode or submitRegister. sendSmsCode starts a shared 60-second countdown that
 * locks the get-code button. On success, submitRegister saves the returned token and ids to
 * preferences and opens WebViewActivity with the same values. onDestroy cancels the countdown so
 * its ticks stop touching the button once the activity is gone.
 */
package com.normeren.melrivia.activity.ui.SignInPage;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melrivia.base.baseCode.BaseVcActivity;
import com.melrivia.base.baseCode.bean.BaseObj;
import com.melrivia.base.net.callback.ResponseCallback;
import com.melrivia.base.net.request.RequestParams;
import com.melrivia.base.util.ToastUtils;
import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.b.ApiService;
import com.normeren.melrivia.activity.b.RequestHelper;
import com.normeren.melrivia.activity.ui.webViewPage.WebViewActivity;
import com.normeren.melrivia.activity.util.PreferenceUtil;

import io.reactivex.Observable;

public class RegisterActivity extends BaseVcActivity implements View.OnClickListener {
	private EditText phoneEt, codeEt, inviteEt;
	private TextView getCodeTv, signTv, backTv;

	private String phone, signPhone, signCode, inviterPhone;
	/**
	 * 60000 ms in 1000 ms steps gives roughly one tick per second for a minute. This single
	 * instance is shared by sendSmsCode and onDestroy.
	 */
	private final CodeCountDown countDownTimer = new CodeCountDown(60000, 1000);

	@Override
	protected int getLayoutId() {
		return R.layout.activity_register;
	}


	@Override
	protected void initImmersionBar() {
		mImmersionBar.fitsSystemWindows(true)
				.statusBarColor(R.color.dominant_color)
				.init();
	}

	@Override
	protected void initView() {
		phoneEt = (EditText) findViewById(R.id.login_phone_et);
		codeEt = (EditText) findViewById(R.id.login_code_et);
		inviteEt = (EditText) findViewById(R.id.customer_invite_et);
		getCodeTv = (TextView) findViewById(R.id.login_get_code_tv);
		signTv = (TextView) findViewById(R.id.login_sign_tv);
		backTv = (TextView) findViewById(R.id.back_tv);

		// Only these three views get listeners; any other id reaching onClick falls through to the
		// default case.
		getCodeTv.setOnClickListener(this);
		signTv.setOnClickListener(this);
		backTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_tv:
				finish();
				break;
			case R.id.login_get_code_tv:
				sendSmsCode();
				break;
			case R.id.login_sign_tv:
				submitRegister();
				break;
			default:
				break;
		}
	}


	//验证码的计时器
	private class CodeCountDown extends CountDownTimer {

		public CodeCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		/**
		 * Integer division truncates, so 59500 ms left shows 59 followed by the seconds suffix.
		 * The button is made unclickable again on every tick.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			getCodeTv.setClickable(false);
			getCodeTv.setText(millisUntilFinished / 1000 + "秒");
		}

		/**
		 * Restores a clickable button with a new label so the user can request another code.
		 */
		@Override
		public void onFinish() {
			getCodeTv.setText("重新获取");
			getCodeTv.setClickable(true);
		}
	}


	//发送短信验证码
	private void sendSmsCode() {
		phone = phoneEt.getText().toString().trim();

		// The check is on length alone: a 10-character entry is refused, while any entry of 11 or
		// more characters passes whatever its content.
		if (TextUtils.isEmpty(phone) || phone.length() < 11) {
			ToastUtils.showShort(RegisterActivity.this, R.string.login_input_empty);
			return;
		}

		// The countdown starts before the request is sent, so the button locks as soon as a long
		// enough number is entered.
		countDownTimer.start();
		final RequestParams params = new RequestParams(mContext);
		params.put("phone", phone);
		params.put("type", "1");
		params.put("captcha", "YOUR_CAPTCHA");
		params.put("key", "YOUR_CAPTCHA_KEY");

		// The request source builds the call from params only when RequestHelper applies it. On
		// success the user only gets a toast.
		addSubscription(RequestHelper.requestWithHud(false, mView,
				new RequestHelper.RequestSource<Object>() {
					@Override
					public Observable<BaseObj<Object>> apply(ApiService apiService) {
						return apiService.getVerifyCode(params.toMap());
					}
				}, new ResponseCallback<Object>() {
					@Override
					public void onSuccess(Object response) {
						ToastUtils.showCustomToast("短信已发送");
					}
				}));
	}



	//提交注册信息
	private void submitRegister() {
		signPhone = phoneEt.getText().toString().trim();
		signCode = codeEt.getText().toString().trim();
		inviterPhone = inviteEt.getText().toString().trim();

		// All three fields are required, the inviter's phone included, and any blank one stops the
		// submit with one shared message.
		if (TextUtils.isEmpty(signPhone) || TextUtils.isEmpty(signCode) || TextUtils.isEmpty(inviterPhone)) {
			ToastUtils.showShort(RegisterActivity.this, R.string.register_input_empty);
			return;
		}

		final RequestParams params = new RequestParams(mContext);
		params.put("phone", signPhone);
		params.put("code", signCode);
		params.put("inviterPhone", inviterPhone);

		addSubscription(RequestHelper.requestWithHud(false, mView,
				new RequestHelper.RequestSource<JSONObject>() {
					@Override
					public Observable<BaseObj<JSONObject>> apply(ApiService apiService) {
						return apiService.registerFromApp(params.toMap());
					}
				}, new ResponseCallback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject response) {
						// fastjson's getString returns null for a key absent from the response,
						// and such values are stored and passed as extras as they are.
						String token = response.getString("token");
						String storeId = response.getString("storeId");
						String supplierId = response.getString("suid");
						String bindStoreId = response.getString("bindStoreId");

						PreferenceUtil.putString(RegisterActivity.this, "token", token);
						PreferenceUtil.putString(RegisterActivity.this, "storeId", storeId);
						PreferenceUtil.putString(RegisterActivity.this, "supplierId", supplierId);
						PreferenceUtil.putString(RegisterActivity.this, "bindStoreId", bindStoreId);
						// A new account is marked as having no store of its own. SplashActivity
						// reads this flag on a later launch to choose WebViewActivity over
						// HomeActivity.
						PreferenceUtil.putBoolean(RegisterActivity.this, "haveOwnStore", false);
						Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
						intent.putExtra("token", token);
						intent.putExtra("storeId", storeId);
						intent.putExtra("supplierId", supplierId);
						intent.putExtra("bindStoreId", bindStoreId);
						// This activity is not finished, so going back from the web view returns
						// here.
						startActivity(intent);
					}
				}));
	}

	@Override
	protected void onDestroy() {
		// Cancelled before super so that no pending tick sets text on getCodeTv after destruction.
		countDownTimer.cancel();
		super.onDestroy();
	}
}
