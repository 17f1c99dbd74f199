/*
 * A source-only marker for fields and parameters, with no effect at runtime.
 */
package com.xiaomi.mis.easyconnect

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
annotation class MisEasyConnectStage
