/*
 * Declares an empty public class with no fields or methods.
 */
package com.xiaomi.dist.camera.utils;

public class CameraConstance {
}
