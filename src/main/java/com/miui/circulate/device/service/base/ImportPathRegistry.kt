/*
 * Declares an annotation, kept at runtime and usable only on classes, that names
 * PathOperationRegistry implementations for reflective lookup.
 */
package com.miui.circulate.device.service.base

import com.miui.circulate.device.service.path.PathOperationRegistry

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.reflect.KClass

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class ImportPathRegistry(
    vararg val value: KClass<out PathOperationRegistry>
)
