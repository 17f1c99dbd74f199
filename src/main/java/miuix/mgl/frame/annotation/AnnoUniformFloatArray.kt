/*
 * Float-array variant of AnnoUniformFloat; its array defaults to one zero element.
 */
package miuix.mgl.frame.annotation

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class AnnoUniformFloatArray(
    val value: FloatArray = [0F],
    val type: String,
)
