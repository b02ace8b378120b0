package com.melrivia.base.baseCode;

/**
 * Base of the models: a plain holder the presenters keep their data side in.
 */
public class DisposableHolder {
}
