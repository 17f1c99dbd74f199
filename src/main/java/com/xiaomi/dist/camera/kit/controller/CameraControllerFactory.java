/*
 * Declares a public class with no fields or methods.
 */
package com.xiaomi.dist.camera.kit.controller;

public class CameraControllerFactory {
}
