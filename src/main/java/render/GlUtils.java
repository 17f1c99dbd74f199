/*
 * Helpers that read GL and EGL error state after calls and turn it into exceptions or log lines.
 * checkGlError reads a single GL error, checkGlErrors reads until none is left, and
 * checkEglMakeCurrent reads the EGL error after a makeCurrent call. The two log methods log every
 * pending error and then throw IllegalStateException carrying the last one, so they return
 * normally only when no error was pending.
 */
package render;

import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLException;

import com.xiaomi.vtcamera.MessageBuilder;
import com.miui.circulate.log.Logger;

import java.util.Locale;


public abstract class GlUtils {

    /**
     * Thrown by checkGlError for code 1285, so callers can catch that case apart from other
     * GLException codes.
     */
    public static final class OutOfMemoryGlException extends GLException {
        public OutOfMemoryGlException(int error, String message) {
            super(error, message);
        }
    }

    public static final void checkEglMakeCurrent() throws ContextLostException {
        int eglGetError = EGL14.eglGetError();
        if (eglGetError == EGL14.EGL_CONTEXT_LOST) {
            throw new ContextLostException();
        }
        // After the lost-context case, any code other than 12288 throws IllegalStateException with
        // the code in hex, e.g. 0x3002.
        if (eglGetError != 12288) {
            throw new IllegalStateException("EGLDraw error: makeCurrent -> 0x" + Integer.toHexString(eglGetError));
        }
    }

    public static final void checkGlError(String operation) {
        int glGetError = GLES20.glGetError();
        if (glGetError != 0) {
            // Only one error is read, so further queued GL errors remain for the next check.
            throw glGetError == 1285 ? new OutOfMemoryGlException(glGetError, operation) : new GLException(glGetError, operation + " glError 0x" + Integer.toHexString(glGetError));
        }
    }

    public static final void checkGlErrors(String operation) throws ContextLostException {
        boolean hasError = false;
        boolean outOfMemory = false;
        int lastError = 0;
        int error;
        // Reads until glGetError returns 0; a code other than 1285 takes precedence, so with both
        // kinds pending it throws IllegalStateException with the last non-1285 code, and with only
        // 1285 it throws ContextLostException. Example: 1285 then 1282 with operation "draw" gives
        // "GLDraw error: draw -> 0x502".
        while (true) {
            error = GLES20.glGetError();
            if (error == 0) {
                break;
            }
            if (error == 1285) {
                outOfMemory = true;
            } else {
                hasError = true;
                lastError = error;
            }
        }
        if (hasError) {
            throw new IllegalStateException(operation.length() == 0 ? MessageBuilder.newBuilder("GLDraw error: 0x").append(Integer.toHexString(lastError)).toString() : "GLDraw error: " + operation + " -> 0x" + Integer.toHexString(lastError));
        }
        if (outOfMemory) {
            throw new ContextLostException();
        }
    }

    public static final void logEglErrors(String operation) {
        int lastError = 0;
        do {
            int eglGetError = EGL14.eglGetError();
            // 12288 ends the loop; reaching it after at least one logged error throws with the
            // last code, e.g. errors 0x3003 then success gives "eglError: 0x3003".
            if (eglGetError == 12288) {
                if (lastError == 0) {
                    return;
                }
                throw new IllegalStateException(String.format("eglError: 0x%04x", Integer.valueOf(lastError)));
            }
            if (operation.isEmpty()) {
                Logger.e("GLRenderEngine", String.format(Locale.US, "EGL error 0x%04x", Integer.valueOf(eglGetError)));
            } else {
                Logger.e("GLRenderEngine", String.format(Locale.US, "EGL error: %s -> 0x%04x", operation, Integer.valueOf(eglGetError)));
            }
            lastError = eglGetError;
        } while (true);
    }

    /**
     * Same log-then-throw loop as logEglErrors, but it reads GL errors until 0 and logs under the
     * caller's tag.
     */
    public static final void logGlErrors(String tag, String operation) {
        int lastError = 0;
        do {
            int glGetError = GLES20.glGetError();
            if (glGetError == 0) {
                if (lastError == 0) {
                    return;
                }
                throw new IllegalStateException(String.format("glError: 0x%04x", Integer.valueOf(lastError)));
            }
            if (operation.isEmpty()) {
                Logger.e(tag, String.format(Locale.US, "GL error 0x%04x", Integer.valueOf(glGetError)));
            } else {
                Logger.e(tag, String.format(Locale.US, "GL error: %s -> 0x%04x", operation, Integer.valueOf(glGetError)));
            }
            lastError = glGetError;
        } while (true);
    }
}
