/*
 * Empty abstract class with no members, so a subclass inherits nothing from it.
 */
package com.xiaomi.dist.file.service.client;

public abstract class FSClientBase {
}
