/*
 * Generic holder of one server reply with the payload typed by T; code is a String, so success is
 * tested as "0".equals(getCode()), which also handles a missing code.
 */
package com.melrivia.base.baseCode.bean;

/**
 * The server's answer: {code, message, data}; code "0" means success.
 */
public class BaseObj<T> {
    private String code;
    private String message;
    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
