/*
 * Empty abstract base type that declares no state or behavior.
 */
package com.drariro.ui.floating;

public abstract class FloatViewBase {
}
