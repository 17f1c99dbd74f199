// Stand-in for the vendor GL library's renderer type: a GLSurfaceView renderer.
package render;

import android.opengl.GLSurfaceView;

public interface MiRenderer extends GLSurfaceView.Renderer {
}
