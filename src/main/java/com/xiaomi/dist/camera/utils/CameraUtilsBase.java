/*
 * Declares an empty abstract class with no fields or methods, so it cannot be instantiated
 * directly.
 */
package com.xiaomi.dist.camera.utils;

public abstract class CameraUtilsBase {
}
