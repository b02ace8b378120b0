/*
 * Checked exception holding an int error code and an untyped error object, read back through
 * getEcode and getEmsg; getMessage stays null.
 */
package com.brivinex.wisdom.activity.qiakr_lib_manager.okhttp.exception;

/**
 * 自定义异常类
 */
public class OkHttpException extends Exception {
	private static final long serialVersionUID = 1L;

	private int ecode;

	private Object errmsg;

	public OkHttpException(int ecode, Object errmsg) {
		this.ecode = ecode;
		this.errmsg = errmsg;
	}

	public int getEcode() {
		return ecode;
	}

	public Object getEmsg() {
		return errmsg;
	}

}
