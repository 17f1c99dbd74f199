/*
 * Declares an empty interface; an instance is handed to handlers through performCreate when they
 * attach.
 */
package com.drariro.kit.upgrade;

public interface AttachListener {
}
