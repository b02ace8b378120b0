/*
 * Presenter for the photo-selection screen. It stores the given Activity, and its createModel
 * hands the BasePresenter base a SelectPhotoView built around this presenter.
 */
package com.normeren.melrivia.activity.ui.selectPhoto.presenter;

import android.app.Activity;
import android.content.Context;

import com.melrivia.base.baseCode.BasePresenter;
import com.melrivia.base.baseCode.inter.IModel;
import com.normeren.melrivia.activity.ui.selectPhoto.SelectPhotoContract;
import com.normeren.melrivia.activity.ui.selectPhoto.view.SelectPhotoView;

public class SelectPhotoPresenter extends BasePresenter<SelectPhotoContract.Model, SelectPhotoContract.SelectPhotoView> implements SelectPhotoContract.Presenter {

    private Context context;
    private Activity activity;

    @Override
    protected IModel createModel() {
        return newView();
    }

    public SelectPhotoPresenter(Activity activity) {
        // The one Activity fills both fields, since an Activity is also a Context.
        context = this.activity = activity;
    }

    protected SelectPhotoContract.Model newView() {
        return new SelectPhotoView(this);
    }

}
