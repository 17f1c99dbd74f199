/*
 * Marks a function with a result key and a fallback Long, kept only in source.
 */
package com.miui.circulate.rpc.idl

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.SOURCE)
annotation class LongReturn(val key: String, val onError: Long)
