/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.xiaomi.dist.camera.kit.setting;

public abstract class CameraSettingBase {
}
