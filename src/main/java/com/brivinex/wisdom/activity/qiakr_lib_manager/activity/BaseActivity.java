/*
 * Base class for the app's activities. onCreate sets the subclass layout, passes this activity to
 * the application's addActivity, and reads the shared DAO master, DAO session and image loader. It
 * then calls initViews, initCustom, initData and initListeners in that order. If AppStateManager
 * reports status -1, it schedules a relaunch and ends the process. onDestroy passes the activity
 * to removeActivity. The keyboard helpers share one input method manager that is fetched on first
 * use.
 */
package com.brivinex.wisdom.activity.qiakr_lib_manager.activity;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.brivinex.wisdom.activity.qiakr_lib_manager.app.AppHolder;
import com.brivinex.wisdom.activity.qiakr_lib_manager.app.AppStateManager;
import com.brivinex.wisdom.activity.qiakr_lib_manager.app.BaseApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.AbstractDaoSession;

public abstract class BaseActivity<T extends BaseApplication> extends
		FragmentActivity {
	public Context mContext;
	public T mApp;
	/**
	 * ImageLoader图片异步加载引擎
	 */
	public ImageLoader mImageLoader;
	/**
	 * 数据库操作管理引擎
	 */
	public AbstractDaoMaster mDaoMaster;
	public AbstractDaoSession mDaoSession = null;
	public InputMethodManager mInputMethodManager = null;
	private Intent fragmentResultData = null;

	private View rootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A zero or negative id skips setContentView, which leaves the content setup to the
		// subclass.
		if (getLayoutId() > 0) {
			setContentView(getLayoutId());
		}
		mContext = this;
		mApp = (T) AppHolder.getApplication();
		mApp.addActivity(this);
		mDaoMaster = mApp.getDaoMaster();
		mDaoSession = mApp.getDaoSession();
		mImageLoader = ImageLoader.getInstance();

		// The hooks run after mApp, the DAO fields and the image loader are set, so any of them
		// can use these fields; initCustom is the only optional hook.
		initViews();
		initCustom();
		initData();
		initListeners();

		rootView = findViewById(android.R.id.content);

		// This check runs after all the init hooks, so they have already run once before a restart
		// is triggered.
		if (AppStateManager.getInstance().getAppStatus() == -1) {
			if (mApp != null) {
				mApp.handleRestart(getClass().getSimpleName());
			}
			// 尝试重启APP
			Intent intent = getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(getBaseContext().getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent restartIntent = PendingIntent.getActivity(
					getApplicationContext(), 0, intent,
					Intent.FLAG_ACTIVITY_NEW_TASK);
			AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// The RTC alarm fires 200 ms from now and opens the package's launch intent with
			// CLEAR_TOP. finish and System.exit then end this process, so the app starts again in
			// a new one.
			mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200,
					restartIntent); // 200毫秒钟后重启应用
			finish();
			System.exit(0);
		}
	}

	protected abstract int getLayoutId();

	protected abstract void initViews();

	protected abstract void initData();

	protected void initCustom() {
	}

	protected abstract void initListeners();

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	public void showSoftInput(EditText defaultFocus) {
		defaultFocus.requestFocus();
		// Fetched once and reused by hideSoftInput.
		if (mInputMethodManager == null) {
			mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		try {
			mInputMethodManager.showSoftInput(defaultFocus,
					InputMethodManager.SHOW_FORCED);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 隐藏输入法键盘
	 */
	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	public void hideSoftInput() {
		if (mInputMethodManager == null) {
			mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		// With no focused view there is no window token, so nothing is hidden.
		View focusedView = getCurrentFocus();
		if (null != focusedView) {
			mInputMethodManager.hideSoftInputFromWindow(
					focusedView.getWindowToken(), 0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the addActivity call made in onCreate.
		mApp.removeActivity(this);
	}

	/**
	 * Returns null until setFragmentResultData is called.
	 */
	public Intent getFragmentResultData() {
		return fragmentResultData;
	}

	public void setFragmentResultData(Intent fragmentResultData) {
		this.fragmentResultData = fragmentResultData;
	}
}
