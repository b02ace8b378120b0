package com.melrivia.base.common.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The bridge's message parsing and callback routing, driven as the page script drives it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BridgeWebViewTest {

    private BridgeWebView webView;
    private WebViewClient client;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new BridgeWebView(activity, null);
        client = webView.getWebViewClient();
    }

    /** What the page script does: signal the queue, then hand it back encoded when native fetches it. */
    private void pageSends(String queueJson) {
        // The signal URL must be consumed rather than navigated to, and native must react by
        // loading JS_FETCH_QUEUE.
        assertTrue(client.shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/"));
        assertEquals(BridgeWebView.JS_FETCH_QUEUE, shadowOf(webView).getLastLoadedUrl());
        // The queue arrives percent-encoded after the function name, so the bridge must decode it
        // exactly once.
        assertTrue(client.shouldOverrideUrlLoading(webView, "yy://return/_fetchQueue/" + Uri.encode(queueJson)));
    }

    @Test
    public void pageCallReachesHandlerWithExactDataAndItsAnswerGoesBack() {
        client.onPageFinished(webView, "https://mall.shop.example/");
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("WebViewJavascriptBridgeReady"));
        final List<String> got = new ArrayList<>();
        webView.registerHandler("JSBridgeDownloadImage", new BridgeHandler() {
            @Override
            public void handle(String data, CallBackFunction function) {
                got.add(data);
                function.onCallBack("{\"result\":\"it's 100%\"}");
            }
        });
        // base64 carries '+' and '/', which a second decode would spoil
        pageSends("[{\"handlerName\":\"JSBridgeDownloadImage\",\"callbackId\":\"cb_1\","
                + "\"data\":\"{\\\"image\\\":\\\"data:image/png;base64,a+b/c=\\\"}\"}]");
        // Exact equality shows that the '+' and '/' survived and that the nested escaped JSON came
        // through as one plain string.
        assertEquals("{\"image\":\"data:image/png;base64,a+b/c=\"}", got.get(0));
        String js = shadowOf(webView).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:WebViewJavascriptBridge._handleMessageFromNative('"));
        assertTrue(js, js.contains("\"responseId\":\"cb_1\""));
        assertTrue(js, js.contains("it\\'s 100\\u0025"));
    }

    @Test
    public void unnamedMessageGoesToDefaultHandlerAndUnknownNameToNone() {
        client.onPageFinished(webView, "https://mall.shop.example/");
        final List<String> got = new ArrayList<>();
        webView.setDefaultHandler(new BridgeHandler() {
            @Override
            public void handle(String data, CallBackFunction function) {
                got.add(data);
            }
        });
        pageSends("[{\"data\":\"plain\"},{\"handlerName\":\"NoSuchHandler\",\"data\":\"x\"}]");
        // A single entry shows that the unnamed message reached the default handler and the
        // unknown name was routed nowhere.
        assertEquals(1, got.size());
        assertEquals("plain", got.get(0));
        // a page that answers nothing useful does not break the bridge
        pageSends("not json");
        // A return for a function with no pending callback is still consumed.
        assertTrue(client.shouldOverrideUrlLoading(webView, "yy://return/unknownFunction/1"));
        // Ordinary page links are not intercepted.
        assertTrue(!client.shouldOverrideUrlLoading(webView, "https://mall.shop.example/a"));
    }
}
