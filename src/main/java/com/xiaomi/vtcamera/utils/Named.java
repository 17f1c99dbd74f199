package com.xiaomi.vtcamera.utils;

import androidx.annotation.NonNull;

/**
 * Something that has a name.
 */
public interface Named {

    /**
     * Returns the name.
     */
    @NonNull
    String getName();

}
