package render;

/**
 * Thrown when the EGL context is lost (make-current fails with EGL_CONTEXT_LOST or a draw leaves
 * a GL error), so the caller can drop the frame and rebuild its GL state.
 */
public class ContextLostException extends Exception {
    public ContextLostException() {
        super("GL context lost");
    }
}
