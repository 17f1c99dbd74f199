/*
 * Marks a function with a result key and a fallback String, kept only in source.
 */
package com.miui.circulate.rpc.idl

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.SOURCE)
annotation class StringReturn(val key: String, val onError: String)
