package com.normeren.melrivia.activity.ui.homePage;

import com.melrivia.base.baseCode.bean.BaseObj;
import com.melrivia.base.baseCode.inter.IModel;
import com.melrivia.base.baseCode.inter.IPresenter;
import com.melrivia.base.baseCode.inter.IView;
import com.melrivia.base.net.request.RequestParams;

import io.reactivex.w;

/**
 * Contract for the home fragment: the presenter loads the data, the model requests it, and the
 * view shows it.
 */
public interface HomeFragmentContract {
    interface HomeFragmentViewContract extends IView{
        void showHomeData();
    }

    interface HomeFragmentModelContract extends IModel{
        w<BaseObj<Object>> requestHomeData(RequestParams params);
    }

    interface Presenter extends IPresenter<HomeFragmentViewContract>{
        void loadData();
    }
}
