/*
 * Declares a Future whose value can also be delivered to registered IObserver callbacks; hasData
 * tells whether a value has been set yet.
 */
package com.drariro.base.utils;

import java.util.concurrent.Future;

/**
 * 既可以等待任务结束，也可以添加回调接口来获取结果的异步任务结果。
 * @param <T> 结构
 */
public interface ObservableFuture<T> extends Future<T> {

    void deleteListener(IObserver<T> obs);

    void addListener(IObserver<T> obs);

    void addListener(IObserver<T> obs, boolean execImmediately);

    void deleteListeners();

    boolean hasData();

    interface IObserver<T> {
        void onUpdate(ObservableFuture<T> sender, T data);
    }

}
