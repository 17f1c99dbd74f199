/*
 * An empty abstract class that declares no members and cannot be instantiated directly.
 */
package com.xiaomi.dist.xntc.core.controller;

public abstract class PlaceholderControllerOne {
}
