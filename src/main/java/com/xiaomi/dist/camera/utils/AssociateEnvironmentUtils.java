/*
 * Declares an empty public class with no fields, methods or constructors of its own.
 */
package com.xiaomi.dist.camera.utils;

public class AssociateEnvironmentUtils {
}
