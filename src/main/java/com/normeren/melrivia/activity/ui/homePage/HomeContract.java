/*
 * Declares the home activity's view, model and presenter roles, with the presenter typed to that
 * view; none of them adds methods.
 */
package com.normeren.melrivia.activity.ui.homePage;

import com.melrivia.base.baseCode.inter.IModel;
import com.melrivia.base.baseCode.inter.IPresenter;
import com.melrivia.base.baseCode.inter.IView;

public interface HomeContract {
    interface HomeViewContract extends IView{
    }

    interface HomeModelContract extends IModel{
    }

    interface Presenter extends IPresenter<HomeViewContract>{
    }
}
