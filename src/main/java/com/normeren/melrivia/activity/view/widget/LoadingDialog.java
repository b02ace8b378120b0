/*
 * Shows a loading dialog with one line of text, falling back to the app's default loading string
 * when no message is given.
 */
package com.normeren.melrivia.activity.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.normeren.melrivia.activity.R;

/**
 * 说明：加载等待框
 */
public class LoadingDialog extends Dialog {

    private Context context;
    private TextView loadingTextView;
    /**
     * Kept so onCreate can show a message that was given before the view existed.
     */
    private String message;

    /**
     * @param context context
     * @param message message to show
     */
    public LoadingDialog(Context context, String message) {
        super(context, R.style.progress_dialog);
        this.context = context;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_dialog);
        loadingTextView = (TextView) findViewById(R.id.loadingTv);
        String defaultMessage = context.getString(R.string.app_loading);
        // Both null and an empty string fall back to the default.
        String showMessage = TextUtils.isEmpty(message) ? defaultMessage : message;
        loadingTextView.setText(showMessage);
    }

    /**
     * set loading message to show
     */
    public void setMessage(String message) {
        // loadingTextView is assigned only in onCreate, so both setMessage overloads need the
        // dialog to have been created first.
        loadingTextView.setText(message);
        this.message = message;
    }

    /**
     * set loading message to show
     */
    public void setMessage(int messageRes) {
        // Stores the resolved text, not the resource id, in message.
        String resolvedMessage = context.getResources().getString(messageRes);
        loadingTextView.setText(resolvedMessage);
        this.message = resolvedMessage;
    }
}
