package com.melrivia.base.baseCode;

/**
 * The event hosts receive through EventBus when they set useEventBus.
 */
public class MessageEvent {
}
