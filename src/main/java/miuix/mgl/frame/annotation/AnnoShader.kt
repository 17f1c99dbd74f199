/*
 * Marker for fields that takes no arguments and stays visible to reflection at runtime.
 */
package miuix.mgl.frame.annotation

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class AnnoShader()
