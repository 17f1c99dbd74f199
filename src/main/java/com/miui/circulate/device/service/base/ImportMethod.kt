/*
 * Declares an annotation, kept at runtime and placed only on classes, that lists MethodCall
 * subclasses for reflection to read.
 */
package com.miui.circulate.device.service.base

import com.miui.circulate.device.service.method.MethodCall

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.reflect.KClass

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class ImportMethod(
    vararg val value: KClass<out MethodCall>
)
