package com.miui.circulate.api.service;

import android.util.ArraySet;

import java.util.Collection;

public abstract class SetUtils {

    /**
     * 创建一个新的ArraySet
     * @param initCollection 填充的初始数据
     * @param <T> collection的元素类型
     * @return ArraySet
     */
    public static <T extends Object> ArraySet<T> newArraySet(Collection<T> initCollection) {
        // Copies the collection into a new ArraySet, so duplicate elements collapse.
        return new ArraySet<>(initCollection);
    }
}
