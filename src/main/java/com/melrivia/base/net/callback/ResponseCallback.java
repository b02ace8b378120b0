package com.melrivia.base.net.callback;

/**
 * Receives the data of a request that succeeded.
 */
public interface ResponseCallback<T> {
    /**
     * There is no failure method; errors reach the caller some other way.
     */
    void onSuccess(T data);
}
