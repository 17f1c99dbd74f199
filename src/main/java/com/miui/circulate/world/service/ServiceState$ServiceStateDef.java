/*
 * Source-retained annotation with no members, absent at runtime.
 */
package com.miui.circulate.world.service;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ServiceState$ServiceStateDef {}
