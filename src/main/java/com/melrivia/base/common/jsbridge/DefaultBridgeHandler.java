/*
 * Bridge handler that sends the received data straight back through the callback, and does nothing
 * when the callback is null.
 */
package com.melrivia.base.common.jsbridge;

/**
 * 网页未指定处理器名时使用的处理器：原样回应
 */
public class DefaultBridgeHandler implements BridgeHandler {

    @Override
    public void handle(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack(data);
        }
    }
}
