/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.drariro.ui.service;

public abstract class BaseProjectionService {
}
