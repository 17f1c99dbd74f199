/*
 * Abstract class in the init package that declares no fields, constructors or methods.
 */
package com.xiaomi.iot.spec.init;

public abstract class SpecInitLoader {
}
