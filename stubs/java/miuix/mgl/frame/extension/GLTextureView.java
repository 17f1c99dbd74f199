// Stand-in for the vendor GL library's GL texture view: a TextureView that keeps its renderer,
// render mode and EGL settings; this host has no EGL, so a requested render draws nothing.
package miuix.mgl.frame.extension;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.TextureView;

public class GLTextureView extends TextureView {
    private GLSurfaceView.Renderer renderer;
    private int renderMode = 1;
    private int eglContextClientVersion;
    private int[] eglConfig;

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getRenderMode() {
        return renderMode;
    }

    /** 0 renders only when requested, 1 continuously. */
    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public void setEGLContextClientVersion(int version) {
        eglContextClientVersion = version;
    }

    public void setEGLConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
        eglConfig = new int[]{red, green, blue, alpha, depth, stencil};
    }

    public void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    /** requestRender */
    public void v() {
    }
}
