/*
 * Launch screen that shows a splash image, swaps to a second image after about a second, checks
 * for app and web updates, and then routes to login, the home screen or the web view. initView
 * records the start time and calls updateContentView, which re-posts itself through SplashHandler
 * every 300 ms until a second has passed and then schedules checkVersion a second later.
 * checkVersion may show UpdateInfoDialog; if it does not, or when the user cancels that dialog,
 * routeNext chooses between gotoLogin and verifyToken from the stored token and version. The
 * started flag marks that routing has begun, so showError can tell a failed version check from a
 * failed token check.
 */
package com.normeren.melrivia.activity.ui.SignInPage;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.brivinex.wisdom.activity.qiakr_lib_manager.common.utils.AppInfoUtil;
import com.melrivia.base.baseCode.BaseVcActivity;
import com.melrivia.base.baseCode.bean.BaseObj;
import com.melrivia.base.net.callback.ResponseCallback;
import com.melrivia.base.net.request.RequestParams;
import com.melrivia.base.util.ToastUtils;
import com.melrivia.common_util.VersionUtil;
import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.b.ApiService;
import com.normeren.melrivia.activity.b.RequestHelper;
import com.normeren.melrivia.activity.ui.SignInPage.bean.UpdateInfoBean;
import com.normeren.melrivia.activity.ui.SignInPage.dialog.UpdateInfoDialog;
import com.normeren.melrivia.activity.ui.homePage.activity.HomeActivity;
import com.normeren.melrivia.activity.ui.webViewPage.WebViewActivity;
import com.normeren.melrivia.activity.util.FormatUtil;
import com.normeren.melrivia.activity.util.PreferenceUtil;

import io.reactivex.Observable;

import java.lang.ref.WeakReference;

public class SplashActivity extends BaseVcActivity {

	/**
	 * These are the two Message.what values SplashHandler dispatches on; any other value is
	 * ignored.
	 */
	private static final int MSG_UPDATE_CONTENT = 0x01;
	private static final int MSG_CHECK_UPDATE = 0x02;
	private long startTime;

	@BindView(R.id.splash_image_view)
	ImageView mSplashImageView;
	@BindView(R.id.adv_image_view)
	ImageView mAdvImageView;

	private SplashHandler handler;
	/**
	 * False until routeNext first runs, and never reset afterwards.
	 */
	private boolean started = false;
	private UpdateInfoDialog updateInfoDialog;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_welcome;
	}


	@Override
	protected void initImmersionBar() {
		mImmersionBar.fitsSystemWindows(true)
				.statusBarColor(R.color.white)
				.statusBarDarkFont(true, 0.1f)
				.init();
	}

	@Override
	protected void initView() {
		handler = new SplashHandler(this);
		startTime = System.currentTimeMillis();
		updateContentView();
	}

	/**
	 * Polls instead of posting one delayed message. With the 300 ms step, checks fall at about 0,
	 * 300, 600, 900 and 1200 ms, so the swap happens near 1.2 s and the version check about a
	 * second after that. The visibility tests make repeated swaps harmless.
	 */
	public void updateContentView() {
		long costTime = System.currentTimeMillis() - startTime;
		if (costTime >= 1000) {
			if (mAdvImageView.getVisibility() == View.GONE) {
				mAdvImageView.setVisibility(View.VISIBLE);
			}
			if (mSplashImageView.getVisibility() == View.VISIBLE) {
				mSplashImageView.setVisibility(View.GONE);
			}
			handler.sendEmptyMessageDelayed(MSG_CHECK_UPDATE, 1000);
		} else {
			handler.sendEmptyMessageDelayed(MSG_UPDATE_CONTENT, 300);
		}
	}

	/**
	 * Static, with a weak reference, so queued delayed messages do not keep a finished activity
	 * reachable; once the activity is collected, messages are dropped.
	 */
	private static class SplashHandler extends Handler {

		private WeakReference<SplashActivity> activityRef;

		public SplashHandler(SplashActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SplashActivity activity = activityRef.get();
			if (activity != null) {
				switch (msg.what) {
					case MSG_UPDATE_CONTENT:
						activity.updateContentView();
						break;
					case MSG_CHECK_UPDATE:
						activity.checkVersion();
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * With no stored token, the current version is saved and the user goes to login. An empty
	 * token also goes to login. A non-empty token goes to login once when the stored appVersion
	 * differs from the running version and forceRelogin is still true (true when unset); that flag
	 * is then cleared and the version saved. Example: stored 1.0, running 1.1 and forceRelogin
	 * unset force one login, and the next launch reaches verifyToken.
	 */
	private void routeNext() {
		started = true;
		String token = PreferenceUtil.getString2(this, "token");
		if (token != null) {
			if (token.length() > 0) {
				if (FormatUtil.nullToEmpty(PreferenceUtil.getString2(mContext, "appVersion")).compareTo(AppInfoUtil.getVersionName(mContext)) != 0
						&& PreferenceUtil.getBoolean2(mContext, "forceRelogin", true)) {
					PreferenceUtil.putBoolean(mContext, "forceRelogin", false);
					PreferenceUtil.putString(mContext, "appVersion", AppInfoUtil.getVersionName(mContext));
					gotoLogin();
				} else {
					verifyToken(token);
				}
			} else {
				gotoLogin();
			}
		} else {
			PreferenceUtil.putString(mContext, "appVersion", AppInfoUtil.getVersionName(mContext));
			gotoLogin();
		}
	}


	private void checkVersion() {
		final RequestParams params = new RequestParams(mContext);
		params.put("platform", "android");

		addSubscription(RequestHelper.requestWithHud(false, mView,
				new RequestHelper.RequestSource<UpdateInfoBean>() {
					@Override
					public Observable<BaseObj<UpdateInfoBean>> apply(ApiService apiService) {
						return apiService.getCurrentVersion(params.toMap());
					}
				}, new ResponseCallback<UpdateInfoBean>() {
					@Override
					public void onSuccess(final UpdateInfoBean response) {
						// The first successful check seeds appUpdateVersion and webVersion from
						// the server, or with 0.0.0 when the server sends none; later checks leave
						// saved values alone.
						if (TextUtils.isEmpty(PreferenceUtil.getString2(mContext, "appUpdateVersion"))) {
							if (!TextUtils.isEmpty(response.getAppVersion())) {
								PreferenceUtil.putString(mContext, "appUpdateVersion", response.getAppVersion());
							} else {
								PreferenceUtil.putString(mContext, "appUpdateVersion", "0.0.0");
							}
						}

						if (TextUtils.isEmpty(PreferenceUtil.getString2(mContext, "webVersion"))) {
							if (!TextUtils.isEmpty(response.getWebVersion())) {
								PreferenceUtil.putString(mContext, "webVersion", response.getWebVersion());
							} else {
								PreferenceUtil.putString(mContext, "webVersion", "0.0.0");
							}
						}

						if (VersionUtil.compareVersion(PreferenceUtil.getString2(mContext, "appUpdateVersion"), AppInfoUtil.getVersionName(getApplicationContext())) == 1) {
							PreferenceUtil.putString(mContext, "appUpdateVersion", AppInfoUtil.getVersionName(getApplicationContext()));
						}

						// At most one dialog is shown, checked in order: type 0 for
						// forceAppVersion against the running version, 1 for appVersion against
						// the stored appUpdateVersion, and 2 for webVersion against the stored
						// webVersion. An empty server field skips its test, and if nothing
						// matches, routing continues at once.
						if (!TextUtils.isEmpty(response.getForceAppVersion()) && VersionUtil.compareVersion(AppInfoUtil.getVersionName(getApplicationContext()), response.getForceAppVersion()) == 1) {
							showUpdateDialog(0, response);
						} else if (!TextUtils.isEmpty(response.getAppVersion()) && VersionUtil.compareVersion(PreferenceUtil.getString2(mContext, "appUpdateVersion"), response.getAppVersion()) == 1) {
							showUpdateDialog(1, response);
						} else if (!TextUtils.isEmpty(response.getWebVersion()) && VersionUtil.compareVersion(PreferenceUtil.getString2(mContext, "webVersion"), response.getWebVersion()) == 1) {
							showUpdateDialog(2, response);
						} else {
							routeNext();
						}
					}
				}));
	}

	//版本检查失败时照常进入下一步，登录校验失败时回到登录页
	@Override
	public void showError(String msg, String type) {
		super.showError(msg, type);
		// routeNext sets started at its first line, so an error before routing begins continues
		// the normal path, and one after it sends the user to login.
		if (!started) {
			routeNext();
		} else {
			gotoLogin();
		}
	}


	/**
	 * setCancelable(false) blocks back and outside taps, so the listener is the only way out.
	 * Confirm opens a store chooser without dismissing the dialog here, while cancel closes it and
	 * continues routing.
	 */
	private void showUpdateDialog(final int type, final UpdateInfoBean version) {
		updateInfoDialog = new UpdateInfoDialog(mContext, R.style.pop_window_dialog, type, version);
		updateInfoDialog.setUpdateListener(new UpdateInfoDialog.OnUpdateChoiceListener() {
			@Override
			public void onConfirm() {
				// A market: URI asks for the store listing of this package; createChooser lets the
				// user pick which app opens it.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(Intent.createChooser(marketIntent, "打开"));
			}

			@Override
			public void onCancel() {
				updateInfoDialog.dismiss();
				routeNext();
			}
		});
		updateInfoDialog.setCancelable(false);
		updateInfoDialog.show();
	}

	private void verifyToken(final String token) {
		if (!TextUtils.isEmpty(token)) {
			final RequestParams params = new RequestParams(mContext);

			addSubscription(RequestHelper.requestSilently(false, mView,
					new RequestHelper.RequestSource<Object>() {
						@Override
						public Observable<BaseObj<Object>> apply(ApiService apiService) {
							return apiService.getLoginAccount(params.toMap());
						}
					}, new ResponseCallback<Object>() {
						@Override
						public void onSuccess(Object response) {
							// Only a response whose string form is "0" counts as a valid login.
							// The stored haveOwnStore flag, false when unset, then picks
							// HomeActivity with skipType 0; otherwise WebViewActivity gets the
							// stored token and ids. Any other response shows a message and opens
							// LogoActivity. In every branch the splash is finished.
							if ("0".equals(String.valueOf(response))) {
								final String token = PreferenceUtil.getString2(SplashActivity.this, "token");
								final String storeId = PreferenceUtil.getString2(SplashActivity.this, "storeId");
								final String supplierId = PreferenceUtil.getString2(SplashActivity.this, "supplierId");
								final String bindStoreId = PreferenceUtil.getString2(SplashActivity.this, "bindStoreId");
								if (PreferenceUtil.getBoolean2(SplashActivity.this, "haveOwnStore", false)) {
									Intent intent = new Intent(mContext, HomeActivity.class);
									intent.putExtra("skipType", 0);
									startActivity(intent);
									finish();
								} else {
									Intent intent = new Intent(SplashActivity.this, WebViewActivity.class);
									intent.putExtra("token", token);
									intent.putExtra("storeId", storeId);
									intent.putExtra("supplierId", supplierId);
									intent.putExtra("bindStoreId", bindStoreId);
									startActivity(intent);
									finish();
								}
							} else {
								ToastUtils.showShort(SplashActivity.this, "长时间未使用，请重新登录");
								Intent intent = new Intent(SplashActivity.this, LogoActivity.class);
								startActivity(intent);
								finish();
							}
						}
					}));
		}
	}


	/**
	 * finish removes the splash from the back stack, so going back from login does not return
	 * here.
	 */
	private void gotoLogin() {
		startActivity(new Intent(this, LogoActivity.class));
		finish();
	}

	@Override
	protected void onDestroy() {
		// Drops pending MSG_UPDATE_CONTENT and MSG_CHECK_UPDATE messages so that no image swap or
		// version check runs after destruction.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
