/*
 * Field annotation, readable by reflection at runtime, holding one float with a component count
 * and offset.
 */
package miuix.mgl.frame.annotation

/**
 * Only type lacks a default; the numeric arguments all default to zero.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class AnnoAttribFloat(
    val value: Float = 0F,
    val componentCount: Int = 0,
    val componentOffset: Int = 0,
    val type: String,
)
