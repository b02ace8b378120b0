package com.normeren.melrivia.activity.ui.homePage;

import com.melrivia.base.baseCode.bean.BaseObj;
import com.melrivia.base.baseCode.inter.IModel;
import com.melrivia.base.baseCode.inter.IPresenter;
import com.melrivia.base.baseCode.inter.IView;
import com.melrivia.base.net.request.RequestParams;

import io.reactivex.Observable;

/**
 * Contract for the home fragment: the presenter checks the stored login, the model asks the server
 * whether the token is still accepted, and the view closes itself when it is not.
 */
public interface HomeFragmentContract {
    interface View extends IView{
        void onTokenExpired();
    }

    interface Model extends IModel{
        Observable<BaseObj<Object>> checkToken(RequestParams params);
    }

    interface Presenter extends IPresenter<View>{
        void checkLogin();
    }
}
