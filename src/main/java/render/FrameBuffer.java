/*
 * Wraps one GL framebuffer object and one color texture, both generated in the constructor, so it
 * must be built on a thread whose GL context is current. allocate sizes the texture as an RGB
 * image with linear filtering and edge clamping, attaches it to the framebuffer and records the
 * completeness status, leaving framebuffer and texture bindings at zero. bind and unbind then
 * switch drawing into and out of it, and release deletes both GL objects.
 */
package render;

import android.opengl.GLES20;

import com.xiaomi.vtcamera.MessageBuilder;
import com.miui.circulate.log.Logger;

public final class FrameBuffer {
    public final int framebufferId;
    /**
     * Starts at a value other than 36053, so a buffer that was never allocated does not look
     * complete.
     */
    public int status = 36061;
    public int width = 0;
    public int height = 0;
    public final int textureId;

    public FrameBuffer() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        this.textureId = textures[0];
        int[] framebuffers = new int[1];
        GLES20.glGenFramebuffers(1, framebuffers, 0);
        this.framebufferId = framebuffers[0];
    }

    public final void bind() {
        GLES20.glBindFramebuffer(36160, this.framebufferId);
    }

    public final void unbind() {
        GLES20.glBindFramebuffer(36160, 0);
    }

    /**
     * Calling this again re-specifies the texture storage at the new size on the same texture and
     * framebuffer ids.
     */
    public final void allocate(int width, int height) {
        this.height = height;
        this.width = width;
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, this.textureId);
        GLES20.glTexImage2D(3553, 0, GLES20.GL_RGB, width, height, 0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(3553, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(3553, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(3553, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(3553, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Throws IllegalStateException if any GL error is pending, so a failed texture allocation
        // stops before the texture is attached.
        GlUtils.logGlErrors("GLFramebuffer", "Allocating Fbo texture");
        bind();
        GLES20.glFramebufferTexture2D(36160, 36064, 3553, this.textureId, 0);
        // Checked while the framebuffer is still bound, because glCheckFramebufferStatus reports
        // on the framebuffer bound to that target.
        this.status = GLES20.glCheckFramebufferStatus(36160);
        unbind();
        GLES20.glBindTexture(3553, 0);
        int status = this.status;
        if (status != 36053) {
            Logger.e("GLFramebuffer", MessageBuilder.newBuilder("Frame buffer is not complete. Error: ").append(status).toString());
        }
    }

    public final void release() {
        GLES20.glDeleteFramebuffers(1, new int[]{this.framebufferId}, 0);
        GLES20.glDeleteTextures(1, new int[]{this.textureId}, 0);
    }
}
