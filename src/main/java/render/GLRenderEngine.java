package render;

import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Size;
import android.view.Surface;

import com.xiaomi.vtcamera.utils.VcsLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Renders the camera's SurfaceTexture (an OES texture) into a set of output surfaces on its own
 * GL thread. Every GL call runs on glHandler; the public methods post to it and, where the caller
 * reads the result, wait for it.
 */
public final class GLRenderEngine {
    private static final String TAG = "GLRenderEngine";

    /** Messages on glHandler. 6 and 7 are also sent directly by CameraServerActivity. */
    private static final int MSG_RENDER = 1;
    private static final int MSG_BLUR_ON = 6;
    private static final int MSG_BLUR_OFF = 7;
    private static final int MSG_ENABLE_SURFACES = 8;

    /** Texture type OES of GLTextureRenderer. */
    private static final int TEXTURE_OES = 2;

    /** When set, codec targets scale to fit inside (scaling type 1) instead of cropping. */
    public static boolean scalingEnabled = false;

    public final HandlerThread glThread;
    public final Handler glHandler;
    public SurfaceTexture surfaceTexture;
    /** Region of the input texture that is drawn; null draws all of it. */
    public Rect cropRect;
    /** GLTextureRenderer's render target: 1 RGBA, 2 YUV. */
    public int renderTarget = 1;

    /** Per output pixel format: the display rotation handed to the renderer. */
    public final Pass rgbaPass = new Pass();
    public final Pass nv21Pass = new Pass();
    public final Pass yuvPass = new Pass();

    private final ArrayList<Output> outputs = new ArrayList<>();
    private final float[] texMatrix = new float[16];
    private GLTextureRenderer renderer;
    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLConfig eglConfig;
    private EGLSurface pbufferSurface = EGL14.EGL_NO_SURFACE;
    private int textureId = 0;
    private int inputWidth;
    private int inputHeight;
    private volatile boolean blurred = false;

    public static final class Pass {
        public volatile int displayRotation = 0;
    }

    public static final class SurfaceConfig {
        public final Surface surface;
        public final int width;
        public final int height;
        public final int pixelFormat;
        public final int degrees;
        public final int flip;
        /** The renderer's surface usage (0 to 3). */
        public final int glTarget;
        public final int scalingType;

        public SurfaceConfig(Builder builder) {
            surface = builder.surface;
            width = builder.width;
            height = builder.height;
            pixelFormat = builder.pixelFormat;
            degrees = builder.degrees;
            flip = builder.flip;
            glTarget = builder.glTarget;
            scalingType = builder.scalingType;
        }

        public static final class Builder {
            public Surface surface;
            public int width;
            public int height;
            public int pixelFormat = PixelFormat.RGBA_8888;
            public int degrees;
            public int flip;
            public int glTarget;
            public int scalingType;

            public Builder setSurface(Surface surface) {
                this.surface = surface;
                return this;
            }

            public Builder setWidth(int width) {
                this.width = width;
                return this;
            }

            public Builder setHeight(int height) {
                this.height = height;
                return this;
            }

            public Builder setSize(Size size) {
                if (size != null) {
                    width = size.getWidth();
                    height = size.getHeight();
                }
                return this;
            }

            public Builder setPixelFormat(int pixelFormat) {
                this.pixelFormat = pixelFormat;
                return this;
            }

            public Builder setDegrees(int degrees) {
                this.degrees = degrees;
                return this;
            }

            public Builder setFlip(int flip) {
                this.flip = flip;
                return this;
            }
        }
    }

    private static final class Output {
        final SurfaceConfig config;
        EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
        boolean enabled = true;

        Output(SurfaceConfig config) {
            this.config = config;
        }
    }

    public GLRenderEngine() {
        glThread = new HandlerThread(TAG);
        glThread.start();
        glHandler = new Handler(glThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_RENDER:
                        drawFrame();
                        break;
                    case MSG_BLUR_ON:
                        blurred = true;
                        break;
                    case MSG_BLUR_OFF:
                        blurred = false;
                        break;
                    case MSG_ENABLE_SURFACES:
                        enableSurfaces((Surface[]) msg.obj, msg.arg1 == 1);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /** Creates the EGL context and the input texture of width x height; a second call only resizes. */
    public void init(final int width, final int height) {
        runAndWait(() -> {
            inputWidth = width;
            inputHeight = height;
            if (surfaceTexture == null) {
                setupGl();
            }
            if (surfaceTexture != null) {
                surfaceTexture.setDefaultBufferSize(width, height);
            }
        });
    }

    /** Replaces all outputs; null or an empty list removes them. Returns whether every output was set up. */
    public boolean setTargets(final List<SurfaceConfig> configs) {
        final boolean[] result = {true};
        runAndWait(() -> {
            releaseOutputs();
            if (configs == null) {
                return;
            }
            for (SurfaceConfig config : configs) {
                Output output = new Output(config);
                output.eglSurface = createWindowSurface(config.surface);
                if (output.eglSurface == EGL14.EGL_NO_SURFACE) {
                    result[0] = false;
                    continue;
                }
                outputs.add(output);
            }
        });
        return result[0];
    }

    /** Adds one RGBA output drawn with the renderer's surface usage 1. */
    public void addOutputSurface(Surface surface, int width, int height) {
        final SurfaceConfig.Builder builder = new SurfaceConfig.Builder()
                .setSurface(surface).setWidth(width).setHeight(height);
        builder.glTarget = 1;
        final SurfaceConfig config = new SurfaceConfig(builder);
        runAndWait(() -> {
            Output output = new Output(config);
            output.eglSurface = createWindowSurface(surface);
            if (output.eglSurface != EGL14.EGL_NO_SURFACE) {
                outputs.add(output);
            }
        });
    }

    /** Adds surface as an RGBA output the frames are also drawn into; a surface already drawn into stays as it is. */
    public void setPictureSurface(Surface surface, int width, int height) {
        final SurfaceConfig config = new SurfaceConfig(new SurfaceConfig.Builder()
                .setSurface(surface).setWidth(width).setHeight(height));
        runAndWait(() -> {
            for (Output output : outputs) {
                if (output.config.surface == surface) {
                    return;
                }
            }
            Output output = new Output(config);
            output.eglSurface = createWindowSurface(surface);
            if (output.eglSurface != EGL14.EGL_NO_SURFACE) {
                outputs.add(output);
            }
        });
    }

    public void setMirrorMode(final int mirrorMode) {
        glHandler.post(() -> {
            if (renderer != null) {
                renderer.mOrientation = mirrorMode;
            }
        });
    }

    /** Rotation of the camera stream (sensor side). */
    public void setOrientation(final int orientation) {
        glHandler.post(() -> {
            if (renderer != null) {
                renderer.mSensorRotation = orientation;
            }
        });
    }

    /** Rotation of the device, added to the stream rotation. */
    public void setDeviceOrientation(final int orientation) {
        glHandler.post(() -> {
            if (renderer != null) {
                renderer.mDeviceRotation = orientation;
            }
        });
    }

    /** Offset subtracted from the display rotation of preview outputs. */
    public void setRotationOffset(final int offset) {
        glHandler.post(() -> {
            if (renderer != null) {
                renderer.mDisplayOffset = offset;
            }
        });
    }

    public void setRenderTargetType(int type) {
        renderTarget = type;
    }

    /** Outputs show black instead of the camera frame until disableBlur. */
    public void enableBlur() {
        glHandler.sendEmptyMessage(MSG_BLUR_ON);
    }

    public void disableBlur() {
        glHandler.sendEmptyMessage(MSG_BLUR_OFF);
    }

    /** Called when the input texture has a new frame. */
    public void requestRender() {
        if (Thread.currentThread() == glThread) {
            drawFrame();
        } else {
            glHandler.sendEmptyMessage(MSG_RENDER);
        }
    }

    /** Returns once every message posted before it has run. */
    public void waitForIdle() {
        runAndWait(() -> { });
    }

    /** Releases the outputs, the texture and the EGL context; the thread stays for init. */
    public void release() {
        runAndWait(this::releaseGl);
    }

    /** Releases GL and ends the GL thread after the pending messages. */
    public void quit() {
        glHandler.post(this::releaseGl);
        glThread.quitSafely();
    }

    private void runAndWait(Runnable task) {
        if (Thread.currentThread() == glThread) {
            task.run();
            return;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        boolean posted = glHandler.post(() -> {
            try {
                task.run();
            } finally {
                latch.countDown();
            }
        });
        if (!posted) {
            VcsLog.warn(TAG, "GL thread has quit");
            return;
        }
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void setupGl() {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (eglDisplay == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            GlUtils.logEglErrors("eglInitialize");
            return;
        }
        int[] attribs = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT | EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(eglDisplay, attribs, 0, configs, 0, 1, numConfigs, 0) || numConfigs[0] == 0) {
            GlUtils.logEglErrors("eglChooseConfig");
            return;
        }
        eglConfig = configs[0];
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        eglContext = EGL14.eglCreateContext(eglDisplay, eglConfig, EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        int[] pbufferAttribs = {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE};
        pbufferSurface = EGL14.eglCreatePbufferSurface(eglDisplay, eglConfig, pbufferAttribs, 0);
        EGL14.eglMakeCurrent(eglDisplay, pbufferSurface, pbufferSurface, eglContext);

        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        surfaceTexture = new SurfaceTexture(textureId);

        renderer = new GLTextureRenderer(this, TEXTURE_OES);
        renderer.initProgram();
    }

    private EGLSurface createWindowSurface(Surface surface) {
        if (surface == null || !surface.isValid() || eglDisplay == EGL14.EGL_NO_DISPLAY) {
            return EGL14.EGL_NO_SURFACE;
        }
        int[] surfaceAttribs = {EGL14.EGL_NONE};
        EGLSurface eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, eglConfig, surface, surfaceAttribs, 0);
        if (eglSurface == null) {
            GlUtils.logEglErrors("eglCreateWindowSurface");
            return EGL14.EGL_NO_SURFACE;
        }
        return eglSurface;
    }

    private void enableSurfaces(Surface[] surfaces, boolean enable) {
        if (surfaces == null) {
            return;
        }
        for (Output output : outputs) {
            for (Surface surface : surfaces) {
                if (surface != null && surface == output.config.surface) {
                    output.enabled = enable;
                }
            }
        }
    }

    private Pass passFor(int pixelFormat) {
        if (pixelFormat == ImageFormat.NV21) {
            return nv21Pass;
        }
        if (pixelFormat == ImageFormat.YUV_420_888) {
            return yuvPass;
        }
        return rgbaPass;
    }

    private void drawFrame() {
        if (surfaceTexture == null || renderer == null) {
            return;
        }
        EGL14.eglMakeCurrent(eglDisplay, pbufferSurface, pbufferSurface, eglContext);
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(texMatrix);
        for (Output output : outputs) {
            if (!output.enabled) {
                continue;
            }
            SurfaceConfig config = output.config;
            try {
                EGL14.eglMakeCurrent(eglDisplay, output.eglSurface, output.eglSurface, eglContext);
                GlUtils.checkEglMakeCurrent();
                if (blurred) {
                    GLES20.glViewport(0, 0, config.width, config.height);
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                } else {
                    int rotation = (passFor(config.pixelFormat).displayRotation + config.degrees) % 360;
                    renderer.renderTexture(textureId, texMatrix, inputWidth, inputHeight, cropRect,
                            config.width, config.height, config.pixelFormat, config.flip, rotation,
                            config.glTarget, config.scalingType);
                }
                EGL14.eglSwapBuffers(eglDisplay, output.eglSurface);
            } catch (ContextLostException e) {
                VcsLog.errorWithThrowable(TAG, "drawFrame: context lost", e);
                return;
            } catch (RuntimeException e) {
                VcsLog.errorWithThrowable(TAG, "drawFrame failed for " + config.surface, e);
            }
        }
    }

    private void releaseOutputs() {
        for (Output output : outputs) {
            if (output.eglSurface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(eglDisplay, output.eglSurface);
            }
        }
        outputs.clear();
    }

    private void releaseGl() {
        if (eglDisplay == EGL14.EGL_NO_DISPLAY) {
            return;
        }
        releaseOutputs();
        EGL14.eglMakeCurrent(eglDisplay, pbufferSurface, pbufferSurface, eglContext);
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
        EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        if (pbufferSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(eglDisplay, pbufferSurface);
            pbufferSurface = EGL14.EGL_NO_SURFACE;
        }
        EGL14.eglDestroyContext(eglDisplay, eglContext);
        eglContext = EGL14.EGL_NO_CONTEXT;
        EGL14.eglTerminate(eglDisplay);
        eglDisplay = EGL14.EGL_NO_DISPLAY;
    }
}
