/*
 * Marks a class, retained at runtime so reflection can detect it.
 */
package com.miui.circulate.rpc.idl

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Packed
