/*
 * Empty abstract base type with no fields or methods of its own.
 */
package com.xiaomi.dist.camera.view;

public abstract class AbstractViewBase {
}
