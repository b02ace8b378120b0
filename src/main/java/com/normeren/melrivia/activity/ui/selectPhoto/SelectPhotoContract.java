/*
 * Groups the model, presenter and view interfaces of the photo-picking screen; each extends its
 * base interface and adds no methods.
 */
package com.normeren.melrivia.activity.ui.selectPhoto;

import com.melrivia.base.baseCode.inter.IModel;
import com.melrivia.base.baseCode.inter.IPresenter;
import com.melrivia.base.baseCode.inter.IView;

public interface SelectPhotoContract {

    interface Model extends IModel {

    }

    interface Presenter extends IPresenter<SelectPhotoView> {

    }

    interface SelectPhotoView extends IView {

    }
}
