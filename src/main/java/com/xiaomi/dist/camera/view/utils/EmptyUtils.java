/*
 * Holds a single static method that does nothing when called.
 */
package com.xiaomi.dist.camera.view.utils;

/**
 * 空Utils
 */
public abstract class EmptyUtils {
    public static void noOp() {
    }
}
