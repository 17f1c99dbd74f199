/*
 * Lets an implementing object be handed to a function that converts it.
 */
package com.drariro.base.utils;

import java.util.function.Function;

/**
 * 对象扁平化接口。
 */
public interface IFlat<T> {

    /**
     * 类型转换。
     */
    default <R> R flatTo(Function<T, R> transform) {
        return transform.apply((T) this);
    }

}
