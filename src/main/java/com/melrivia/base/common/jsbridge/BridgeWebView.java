package com.melrivia.base.common.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带JS桥的WebView
 * 网页 → 原生：网页把消息放入队列并跳转 yy://__QUEUE_MESSAGE__/，原生取队列，网页以 yy://return/_fetchQueue/&lt;消息JSON&gt; 交回
 * 原生 → 网页：javascript:WebViewJavascriptBridge._handleMessageFromNative('&lt;消息JSON&gt;')
 * 页面加载完成（桥脚本注入）前发送的消息存在 startupMessage 中，加载完成后统一发送
 */
public class BridgeWebView extends WebView {

    public static final String BRIDGE_JS = "WebViewJavascriptBridge.js";
    static final String YY_SCHEME = "yy://";
    static final String YY_RETURN_DATA = YY_SCHEME + "return/";
    static final String JS_FETCH_QUEUE = "javascript:WebViewJavascriptBridge._fetchQueue();";
    static final String JS_HANDLE_MESSAGE = "javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');";
    /**
     * The third call, made at millis T, gets the id JAVA_CB_3_T; the pre-incremented counter alone
     * keeps ids distinct within one view.
     */
    private static final String CALLBACK_ID_FORMAT = "JAVA_CB_%s";

    /**
     * Holds callbacks keyed by callback id while a page answer is awaited, and by JS function
     * name, such as _fetchQueue, for loadUrl return values; each entry is removed when its answer
     * arrives.
     */
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private BridgeHandler defaultHandler = new DefaultBridgeHandler();
    /**
     * Set to null after the first page finish, and from then on queueMessage dispatches at once.
     */
    private List<BridgeMessage> startupMessage = new ArrayList<>();
    private long uniqueId = 0;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // 默认的Client：跳转地址在此解码一次（子类自行解码后再交给父类）
        setWebViewClient(new BridgeWebViewClient(this) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, Uri.decode(url));
            }
        });
    }

    public List<BridgeMessage> getStartupMessage() {
        return startupMessage;
    }

    public void setStartupMessage(List<BridgeMessage> startupMessage) {
        this.startupMessage = startupMessage;
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored, and registering a name again replaces the earlier handler.
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /**
     * 调用网页注册的处理器
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        doSend(handlerName, data, callBack);
    }

    private void doSend(String handlerName, String data, CallBackFunction callBack) {
        BridgeMessage m = new BridgeMessage();
        if (!TextUtils.isEmpty(data)) {
            m.setData(data);
        }
        if (callBack != null) {
            String callbackId = String.format(CALLBACK_ID_FORMAT, ++uniqueId + "_" + System.currentTimeMillis());
            responseCallbacks.put(callbackId, callBack);
            m.setCallbackId(callbackId);
        }
        if (!TextUtils.isEmpty(handlerName)) {
            m.setHandlerName(handlerName);
        }
        queueMessage(m);
    }

    private void queueMessage(BridgeMessage m) {
        // Before the first page finish the bridge script may not be loaded yet, so messages wait
        // here.
        if (startupMessage != null) {
            startupMessage.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    /**
     * 把消息交给网页
     */
    public void dispatchMessage(BridgeMessage m) {
        // 消息放在JS单引号字符串里，网页端再JSON.parse；“%”写成\u0025，免得javascript:地址被解码
        String messageJson = m.toJson()
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("%", "\\u0025")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
        // Backslashes are doubled before the other escapes add their own, so "it's" becomes it\'s
        // and not it\\'s; raw U+2028 and U+2029 would end a JS string literal.
        final String javascriptCommand = String.format(JS_HANDLE_MESSAGE, messageJson);
        // WebView calls belong on the UI thread; from any other thread the load is posted to this
        // view and runs later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            loadUrl(javascriptCommand);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    loadUrl(javascriptCommand);
                }
            });
        }
    }

    /**
     * 网页以 yy://return/&lt;函数名&gt;/&lt;数据&gt; 交回数据（地址已解码）
     */
    void handlerReturnData(String url) {
        String rest = url.substring(YY_RETURN_DATA.length());
        int slash = rest.indexOf('/');
        String functionName = slash < 0 ? rest : rest.substring(0, slash);
        String data = slash < 0 ? null : rest.substring(slash + 1);
        CallBackFunction f = responseCallbacks.remove(functionName);
        if (f != null) {
            f.onCallBack(data);
        }
    }

    /**
     * 取网页消息队列并分发：回应交给等待的回调，请求交给注册的处理器
     */
    void flushMessageQueue() {
        // Off the main thread this returns without fetching anything.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            return;
        }
        loadUrl(JS_FETCH_QUEUE, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                List<BridgeMessage> list = BridgeMessage.toArrayList(data);
                for (BridgeMessage m : list) {
                    String responseId = m.getResponseId();
                    // This is the page's answer to an earlier callHandler, and removing its
                    // callback makes it fire at most once.
                    if (!TextUtils.isEmpty(responseId)) {
                        // 网页对原生调用的回应
                        CallBackFunction function = responseCallbacks.remove(responseId);
                        if (function != null) {
                            function.onCallBack(m.getResponseData());
                        }
                        continue;
                    }
                    // 网页对原生的调用
                    final String callbackId = m.getCallbackId();
                    CallBackFunction responseFunction;
                    // The reply carries the page's callbackId as its responseId so the page can
                    // match it, and it goes through queueMessage like any other outgoing message.
                    if (!TextUtils.isEmpty(callbackId)) {
                        responseFunction = new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                                BridgeMessage response = new BridgeMessage();
                                response.setResponseId(callbackId);
                                response.setResponseData(data);
                                queueMessage(response);
                            }
                        };
                    } else {
                        // Without a callbackId the handler still gets a non-null function, and
                        // whatever it passes back is dropped.
                        responseFunction = new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                                // 网页不需要回应
                            }
                        };
                    }
                    // A name with no registered handler finds nothing, so that request is dropped
                    // and never answered.
                    BridgeHandler handler = TextUtils.isEmpty(m.getHandlerName())
                            ? defaultHandler : messageHandlers.get(m.getHandlerName());
                    if (handler != null) {
                        handler.handle(m.getData(), responseFunction);
                    }
                }
            }
        });
    }

    /**
     * 执行JS并等待网页以 yy://return/&lt;函数名&gt;/ 交回结果
     */
    public void loadUrl(String jsUrl, CallBackFunction returnCallback) {
        loadUrl(jsUrl);
        // javascript:WebViewJavascriptBridge._fetchQueue(); reduces to _fetchQueue, the key
        // handlerReturnData looks up; a second call before the answer comes replaces the first
        // callback.
        String functionName = jsUrl.replace("javascript:WebViewJavascriptBridge.", "")
                .replaceAll("\\(.*\\);?$", "");
        responseCallbacks.put(functionName, returnCallback);
    }
}
