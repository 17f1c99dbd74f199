/*
 * Field annotation holding an int, a required type and a source id, retained at runtime.
 */
package miuix.mgl.frame.annotation

/**
 * The four filter-named arguments share the -1001 default that AnnoShaderConfig also uses.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class AnnoUniformInt(
    val value: Int = 0,
    val type: String,
    val textureSrcId: Int = 0x0,
    val minGLLinear: Int = -1001,
    val magGLLinear: Int = -1001,
    val sGlLinear: Int = -1001,
    val tGLLinear: Int = -1001,
)
