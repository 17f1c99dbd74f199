/*
 * Declares an empty abstract base class with no members or behavior.
 */
package com.xiaomi.dist.statusbar;

public abstract class StatusBarBase {
}
