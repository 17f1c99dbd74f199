/*
 * Marker annotation that is kept only in source and declares no members.
 */
package com.miui.circulate.world.service.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface BindTag$BindTagDef {}
