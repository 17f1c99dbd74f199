/*
 * Integer counterpart of AnnoAttribFloat, kept at runtime so field reflection can read it.
 */
package miuix.mgl.frame.annotation

/**
 * type is the only argument without a default.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class AnnoAttribInt(
    val value: Int = 0,
    val componentCount: Int = 0,
    val componentOffset: Int = 0,
    val type: String,
)
