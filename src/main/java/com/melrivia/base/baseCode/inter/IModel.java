package com.melrivia.base.baseCode.inter;

/**
 * Marker for the data side of a screen.
 */
public interface IModel {
}
