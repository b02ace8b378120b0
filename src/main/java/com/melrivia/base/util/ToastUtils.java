/*
 * Shows short, long or custom-duration Toasts from text or string resource ids, each gated by the
 * public showToast flag. It also shows a centred Toast built from a custom layout, and that one
 * appears even when the flag is false.
 */
package com.melrivia.base.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.normeren.melrivia.activity.R;
import com.melrivia.base.constants.BaseApplication;

public class ToastUtils {
    private ToastUtils() {
        /* cannot be instantiated */
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Setting this to false silences every method here except showCustomToast.
     */
    public static boolean showToast = true;

    /**
     * 短时间显示Toast
     *
     * @param context
     * @param message
     */
    public static void showShort(Context context, CharSequence message) {
        if (showToast) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 短时间显示Toast
     *
     * @param context
     * @param message
     */
    public static void showShort(Context context, int message) {
        if (showToast) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 长时间显示Toast
     *
     * @param context
     * @param message
     */
    public static void showLong(Context context, CharSequence message) {
        if (showToast) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 长时间显示Toast
     *
     * @param context
     * @param message
     */
    public static void showLong(Context context, int message) {
        if (showToast) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 自定义显示Toast时间
     *
     * @param context
     * @param message
     * @param duration
     */
    public static void showWithDuration(Context context, CharSequence message, int duration) {
        // duration goes straight to Toast.makeText, so it is expected to be Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        if (showToast) {
            Toast.makeText(context, message, duration).show();
        }
    }

    /**
     * 自定义显示Toast时间
     *
     * @param context
     * @param message
     * @param duration
     */
    public static void showResWithDuration(Context context, int message, int duration) {
        if (showToast) {
            Toast.makeText(context, message, duration).show();
        }
    }

    /**
     * 自定义Toast
     *
     * @param str
     */
    public static void showCustomToast(String str) {
        // Uses the application instance instead of a caller context, so no context argument is
        // needed; showToast is not checked.
        Toast toast = new Toast(BaseApplication.getInstance());
        View view = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.otherui_activity_toast, null);
        TextView tv = view.findViewById(R.id.tv_tips);
        // If the layout has no tv_tips view, the toast is shown without the text.
        if (tv != null) {
            tv.setText(str);
        }
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
