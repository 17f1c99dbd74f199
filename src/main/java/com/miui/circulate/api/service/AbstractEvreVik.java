/*
 * Declares an empty abstract base type with no members or behaviour of its own.
 */
package com.miui.circulate.api.service;

public abstract class AbstractEvreVik {
}
