/*
 * Field annotation holding one float and a required type, retained at runtime.
 */
package miuix.mgl.frame.annotation

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class AnnoUniformFloat(
    val value: Float = 0F,
    val type: String,
)
