/*
 * Empty abstract class with no members and no behaviour of its own.
 */
package com.miui.wifidisplay;

public abstract class CoverDisplayStub {
}
