package com.normeren.melrivia.activity.ui.webViewPage;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.melrivia.base.common.jsbridge.BridgeWebView;
import com.normeren.melrivia.activity.R;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The web page's side of a web host, as the bridge script acts for it (the WebView runs no JS here). */
final class Page {
    final BridgeWebView webView;

    /**
     * The host layout must hold a view with id webView of type BridgeWebView, or this cast or a
     * later call fails.
     */
    Page(Activity host) {
        webView = (BridgeWebView) host.findViewById(R.id.webView);
    }

    /** The page has loaded: the host's client injects the bridge and flushes what waited for it. */
    Page finished() {
        webView.getWebViewClient().onPageFinished(webView, webView.getUrl());
        return this;
    }

    /** The page calls a native handler: it signals its queue, then hands the queue back encoded. */
    boolean navigate(String url) {
        return webView.getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    void call(String handlerName, String data) {
        JSONObject message = new JSONObject();
        message.put("handlerName", handlerName);
        message.put("data", data);
        // The callback id is "cb_" plus the handler name, so tests can match a reply's responseId
        // against it.
        message.put("callbackId", "cb_" + handlerName);
        // The queue signal goes first; the second URL then carries the queued message as a
        // URL-encoded JSON array of one.
        navigate("yy://__QUEUE_MESSAGE__/");
        navigate("yy://return/_fetchQueue/" + Uri.encode("[" + message.toJSONString() + "]"));
    }

    /** The last script native ran in the page. */
    String lastScript() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** The message native last handed the page, as the page's JSON.parse reads it. */
    JSONObject lastMessage() {
        String script = lastScript();
        // The script passes the message as one single-quoted string; the text between the first
        // "('" and the last "')" is taken.
        String literal = script.substring(script.indexOf("('") + 2, script.lastIndexOf("')"));
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            if (c == '\\' && literal.charAt(i + 1) == 'u') {
                text.append((char) Integer.parseInt(literal.substring(i + 2, i + 6), 16));
                i += 5;
            } else if (c == '\\') {
                // Any other escape keeps the char after the backslash as it is, so \' gives ' and
                // \\ gives \.
                text.append(literal.charAt(++i));
            } else {
                text.append(c);
            }
        }
        return JSONObject.parseObject(text.toString());
    }

    /** Runs the main looper until the condition holds (background calls finish on it), or for the given time. */
    static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        await(condition, 10_000);
    }

    /**
     * Returns quietly at the deadline without failing, so callers assert the condition again
     * afterwards. Each pass moves the main looper's clock 100 ms and sleeps 20 ms of real time for
     * background threads.
     */
    static void await(java.util.function.BooleanSupplier condition, long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
