/*
 * Source-retained annotation with one string value, absent from class files.
 */
package com.miui.circulate.world.service;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MeasureTime {

    String value();
}
