/*
 * Single-method callback that receives one untyped value, which implementations cast themselves.
 */
package com.drariro.base.utils;

public interface Callback2 {
    void accept(Object value);
}
