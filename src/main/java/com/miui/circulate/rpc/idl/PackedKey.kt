/*
 * Names a field with a string key, retained at runtime for reflection.
 */
package com.miui.circulate.rpc.idl

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class PackedKey(val value: String)
