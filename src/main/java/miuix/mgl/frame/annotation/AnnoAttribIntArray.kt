/*
 * Field annotation, kept at runtime, holding an int array with a component count and offset.
 */
package miuix.mgl.frame.annotation

/**
 * The array defaults to one zero element, and both counts default to zero.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class AnnoAttribIntArray(
    val value: IntArray = [0],
    val componentCount: Int = 0,
    val componentOffset: Int = 0,
    val type: String
)
