/*
 * Tags a function with an integer method code, kept only in source.
 */
package com.miui.circulate.rpc.idl

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.SOURCE)
annotation class MethodCode(val value: Int)
