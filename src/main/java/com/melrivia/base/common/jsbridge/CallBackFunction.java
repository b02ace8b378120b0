/*
 * Callback that carries one string reply across the bridge, in either direction.
 */
package com.melrivia.base.common.jsbridge;

/**
 * 桥的回调：原生回应网页，或网页回应原生
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
