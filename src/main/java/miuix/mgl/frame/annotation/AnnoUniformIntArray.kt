/*
 * Int-array variant of AnnoUniformInt without the texture arguments, retained at runtime.
 */
package miuix.mgl.frame.annotation

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class AnnoUniformIntArray(
    val value: IntArray = [0],
    val type: String,
)
