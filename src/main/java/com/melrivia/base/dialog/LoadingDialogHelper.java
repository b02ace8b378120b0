/*
 * Eagerly created singleton that returns a new KProgressHUD bound to the given Context on each
 * create call and keeps no dialog itself.
 */
package com.melrivia.base.dialog;

import android.content.Context;

import com.kaopiz.kprogresshud.KProgressHUD;

/**
 * 加载框工具：为页面创建 KProgressHUD
 */
public class LoadingDialogHelper {

    private static final LoadingDialogHelper INSTANCE = new LoadingDialogHelper();

    private LoadingDialogHelper() {
    }

    public static LoadingDialogHelper getInstance() {
        return INSTANCE;
    }

    public KProgressHUD create(Context context) {
        return KProgressHUD.create(context);
    }
}
