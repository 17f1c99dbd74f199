/*
 * Empty abstract base type with no members of its own.
 */
package com.xiaomi.dist.camera.kit.data;

public abstract class CameraDataTypeB {
}
