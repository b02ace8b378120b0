/*
 * Model side of the photo-selection screen: it extends DisposableHolder, keeps the presenter that
 * created it and adds no behaviour of its own.
 */
package com.normeren.melrivia.activity.ui.selectPhoto.view;

import com.melrivia.base.baseCode.DisposableHolder;
import com.normeren.melrivia.activity.ui.selectPhoto.SelectPhotoContract;
import com.normeren.melrivia.activity.ui.selectPhoto.presenter.SelectPhotoPresenter;

public class SelectPhotoView extends DisposableHolder implements SelectPhotoContract.Model {

    private SelectPhotoPresenter presenter;

    public SelectPhotoView(SelectPhotoPresenter presenter) {
        this.presenter = presenter;
    }


}
