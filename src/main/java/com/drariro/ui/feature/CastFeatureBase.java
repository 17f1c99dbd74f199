/*
 * Empty abstract base class with no fields, constructors or methods.
 */
package com.drariro.ui.feature;

public abstract class CastFeatureBase {
}
