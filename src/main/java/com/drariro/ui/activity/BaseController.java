/*
 * Abstract base type with no members and no behavior of its own.
 */
package com.drariro.ui.activity;

public abstract class BaseController {
}
