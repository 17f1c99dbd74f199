/*
 * Empty abstract class with no members or behavior of its own.
 */
package com.xiaomi.melmeza.mylibrary.manager;

public abstract class ManagerBaseOne {}
