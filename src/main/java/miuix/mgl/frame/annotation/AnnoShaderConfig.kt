/*
 * Class-level runtime annotation that groups two shader ids with blend, draw-mode and clear
 * settings.
 */
package miuix.mgl.frame.annotation

/**
 * Only vertexShader and fragmentShader are required; the int settings default to -1001, the same
 * default the texture arguments of AnnoUniformInt use, and clearColor defaults to a single zero.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class AnnoShaderConfig(
    val vertexShader: Int,
    val fragmentShader: Int,
    val useDefaultAttrib: Boolean = true,
    val needBlend: Boolean = false,
    val drawMode: Int = -1001,
    val sfactor: Int = -1001,
    val dfactor: Int = -1001,
    val blendMode: Int = -1001,
    val needClear: Boolean = false,
    val clearMask: Int = 16384,
    val clearColor: FloatArray = [0F],
)
