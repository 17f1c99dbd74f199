/*
 * Runtime-visible field annotation giving a report name and whether the item is required, true by
 * default.
 */
package com.xiaomi.magicwand

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class ReportItem(val name: String, val required: Boolean = true)
