/*
 * Stand-in for im.delight.android.webview.AdvancedWebView (Android-AdvancedWebView), which the Maven
 * registry does not serve. A system WebView with JavaScript and DOM storage on, that keeps the pages
 * it is given inside itself, and onDestroy() for the hosting activity; only what the app calls.
 */
package im.delight.android.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AdvancedWebView extends WebView {

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        if (isInEditMode()) {
            return;
        }
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
    }

    /** Detaches the view and releases the WebView; call from the activity's onDestroy(). */
    public void onDestroy() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        destroy();
    }
}
