/*
 * Declares an empty final class with no fields, methods or other members.
 */
package com.drariro.ui;

public final class DrariRoApplication_ComponentTreeDeps {
}
