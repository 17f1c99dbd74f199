/*
 * Declares an empty abstract holder type with no members or behaviour.
 */
package com.xiaomi.dist.camera.kit;

public abstract class AbstractCameraHolder {
}
