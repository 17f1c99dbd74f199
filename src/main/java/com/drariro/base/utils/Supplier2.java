/*
 * Untyped supplier that returns one Object, which callers cast themselves.
 */
package com.drariro.base.utils;

public interface Supplier2 {
    Object get();
}
