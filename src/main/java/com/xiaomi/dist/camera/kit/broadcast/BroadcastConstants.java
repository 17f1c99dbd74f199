/*
 * Declares a public class with no constants, fields or methods.
 */
package com.xiaomi.dist.camera.kit.broadcast;

public class BroadcastConstants {}
