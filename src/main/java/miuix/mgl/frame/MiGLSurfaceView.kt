/*
 * A GLSurfaceView that requests an OpenGL ES 3 context while it is being constructed, builds its
 * renderer by reflection from the subclass's type argument, and draws only when a frame is
 * requested. Frame rate requests go to a c_2 that is built the first time one arrives. That c_2
 * gets the view, lambdas that read renderMode and call requestRender each time they run, and a
 * flag supplier that always returns false. The lifecycle callbacks only log.
 */
package miuix.mgl.frame

import android.content.Context
import android.graphics.PixelFormat
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import java.lang.reflect.ParameterizedType

import miuix.mgl.frame.extension.c_2

import mgllog.MglLogger

import render.MiRenderer

open class MiGLSurfaceView<R : MiRenderer>
@Throws(IllegalAccessException::class, InstantiationException::class)
constructor(context: Context, attrs: AttributeSet?) : GLSurfaceView(context, attrs), DefaultLifecycleObserver {
    private val renderModeSupplier: () -> Int = { renderMode }
    private val renderRequester: () -> Unit = { requestRender() }
    private val extensionFlagSupplier: () -> Boolean = { false }
    private val rendererControlLazy = lazy {
        c_2(this, renderModeSupplier, renderRequester, extensionFlagSupplier)
    }
    private val rendererControlImpl: c_2 by rendererControlLazy

    init {
        // This runs inside the superclass constructor, so an override of initRenderer runs before
        // the subclass's own property initializers.
        initRenderer()
    }

    @Throws(IllegalAccessException::class, InstantiationException::class)
    constructor(context: Context) : this(context, null as AttributeSet?)

    override fun onResume(owner: LifecycleOwner) {
        MglLogger.log(TAG, "onResume: ")
    }

    override fun onPause(owner: LifecycleOwner) {
        MglLogger.log(TAG, "onPause: ")
    }

    fun getMiRenderer(): R? {
        return null
    }

    // Instantiates the renderer class given as the subclass's type argument.
    @Throws(IllegalAccessException::class, InstantiationException::class)
    protected open fun initRenderer() {
        // GLSurfaceView rejects this call once setRenderer has run, so it must come first.
        setEGLContextClientVersion(3)
        val renderType = javaClass.genericSuperclass
        // This is a ParameterizedType only for a subclass such as Foo :
        // MiGLSurfaceView<BarRenderer>. A plain MiGLSurfaceView instance sees GLSurfaceView here
        // and gets no renderer. newInstance needs an accessible no-arg constructor.
        if (renderType is ParameterizedType) {
            @Suppress("UNCHECKED_CAST")
            val render = (renderType.actualTypeArguments[0] as Class<*>).newInstance() as R
            setMiRenderer(render)
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Claiming ACTION_DOWN makes the view receive the rest of the gesture. Every other action
        // falls through to super.
        if (event?.actionMasked == MotionEvent.ACTION_DOWN) {
            return true
        }
        return super.onTouchEvent(event)
    }

    fun setMiRenderer(renderer: R) {
        setRenderer(renderer)
        // This must follow setRenderer, because GLSurfaceView forwards the mode to the GL thread
        // that setRenderer starts.
        renderMode = RENDERMODE_WHEN_DIRTY
    }

    fun setSupportAlpha() {
        // 透明通道
        setEGLConfigChooser(8, 8, 8, 8, 16, 0)

        // 设置成半透明
        holder.setFormat(PixelFormat.TRANSLUCENT)
        // Uses 8 bits per RGBA channel, a 16-bit depth buffer and no stencil. The translucent
        // format, with the surface placed above the window, lets the alpha show what is behind.
        setZOrderOnTop(true)
    }

    open fun setTargetFrameRate(fps: Float) {
        // The first call here is what builds the c_2.
        rendererControlImpl.e(fps)
    }


    companion object {
        private const val TAG = "MiGLSurfaceView"
    }
}
