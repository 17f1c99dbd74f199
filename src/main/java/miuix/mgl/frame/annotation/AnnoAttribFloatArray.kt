/*
 * Runtime-visible field annotation holding a float array with a component count and offset.
 */
package miuix.mgl.frame.annotation

/**
 * The array defaults to a single zero element, and type must always be given.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class AnnoAttribFloatArray(
    val value: FloatArray = [0F],
    val componentCount: Int = 0,
    val componentOffset: Int = 0,
    val type: String,
)
