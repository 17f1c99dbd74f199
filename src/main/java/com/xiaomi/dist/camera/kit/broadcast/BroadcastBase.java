/*
 * Declares an abstract public class with no fields, constructors or methods.
 */
package com.xiaomi.dist.camera.kit.broadcast;

public abstract class BroadcastBase {}
