/*
 * Declares an empty abstract base class with no fields or methods.
 */
package com.xiaomi.melmeza.client;

public abstract class MelmeZaClientBase
{

}
