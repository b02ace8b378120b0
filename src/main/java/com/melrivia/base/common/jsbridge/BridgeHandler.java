package com.melrivia.base.common.jsbridge;

/**
 * 网页通过桥调用的原生处理器
 */
public interface BridgeHandler {

    /**
     * @param data     网页传来的数据（JSON字符串）
     * @param function 回应网页的回调，网页没有要回应时也不为null
     */
    void handle(String data, CallBackFunction function);
}
