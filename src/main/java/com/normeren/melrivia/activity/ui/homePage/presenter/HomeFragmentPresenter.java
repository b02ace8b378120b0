/*
 * Decides whether the user must sign in again. A server token check runs only when a non-empty
 * token is saved in preferences. The model's checkToken response goes to an observer. Any code
 * other than "0" shows a toast, opens LogoActivity and calls the view's onTokenExpired.
 */
package com.normeren.melrivia.activity.ui.homePage.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melrivia.base.baseCode.BaseObserver;
import com.melrivia.base.baseCode.BasePresenter;
import com.melrivia.base.baseCode.bean.BaseObj;
import com.melrivia.base.net.request.RequestParams;
import com.melrivia.base.util.ToastUtils;
import com.normeren.melrivia.activity.ui.SignInPage.LogoActivity;
import com.normeren.melrivia.activity.ui.homePage.HomeFragmentContract;
import com.normeren.melrivia.activity.ui.homePage.model.HomeFragmentModel;
import com.normeren.melrivia.activity.util.PreferenceUtil;

/**
 * Presenter for the home fragment that checks, each time the page resumes, whether the stored login
 * token is still accepted by the server.
 */
public class HomeFragmentPresenter extends BasePresenter<HomeFragmentContract.Model, HomeFragmentContract.View>
	implements HomeFragmentContract.Presenter{
   /**
    * Holds the Activity passed to the constructor, which is used for preference reads, request
    * parameters, toasts and starting the login screen.
    */
   private Context context;
	public HomeFragmentPresenter(Activity activity){
		this.context=activity;
	}
	@Override
	protected HomeFragmentContract.Model createModel() {
		return new HomeFragmentModel(this) {
		};
	}

	@Override
	public void checkLogin() {
		// With no saved token (null or empty string) no request is sent and nothing happens.
		if (!TextUtils.isEmpty(PreferenceUtil.getString(context,"token"))){
			RequestParams requestParams = new RequestParams(context);
			// The subscription is passed to addDisposable so that the base presenter tracks it.
			addDisposable(mModel.checkToken(requestParams).subscribeWith(new BaseObserver<BaseObj<Object>,
				HomeFragmentContract.View>(mView) {
				@Override
				public void onNext(BaseObj<Object> result) {
					// a non-zero code means the stored token is no longer valid
					if (!"0".equals(result.getCode())){
						ToastUtils.showShort(context,"长时间未使用，请重新登录");
						Intent intent=new Intent(context, LogoActivity.class);
						context.startActivity(intent);
						// The view is told only after the login screen has been started.
						mView.onTokenExpired();
					}
				}
			}));
		}
	}
}
