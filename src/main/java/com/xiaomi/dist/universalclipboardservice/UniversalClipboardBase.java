/*
 * Declares an empty abstract base type with no members or behavior.
 */
package com.xiaomi.dist.universalclipboardservice;

public abstract class UniversalClipboardBase
{
}
