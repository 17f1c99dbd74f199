/*
 * Owns one GL buffer object generated in the constructor and fills it with 12 floats as static
 * data, leaving the array buffer binding at zero after each upload.
 */
package render;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class VertexBuffer {
    public final int[] bufferIds = {0};

    public VertexBuffer() {
        GLES20.glGenBuffers(1, this.bufferIds, 0);
    }

    public final void unbind() {
        GLES20.glBindBuffer(34962, 0);
    }

    // Uploads the first 12 floats of the given array.
    public final void upload(float[] vertices) {
        int length = vertices.length;
        // Negative exactly when length is below 12, since 12 itself is positive; e.g. length 9
        // gives -3 | 12, which is negative and throws.
        if ((length - 12 | 12) < 0) {
            throw new IndexOutOfBoundsException("off=0, len=12 out of bounds (size=" + length + ")");
        }
        Buffer put;
        // 48 bytes hold 12 four-byte floats in native order, so glBufferData later receives 12 * 4
        // = 48 bytes.
        FloatBuffer asFloatBuffer = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        put = asFloatBuffer.put(vertices, 0, 12);
        // put advanced the position to 12, and glBufferData reads from the current position, so it
        // goes back to 0.
        put.position(0);
        int[] ids = this.bufferIds;
        GLES20.glBindBuffer(34962, ids[0]);
        GLES20.glBufferData(34962, asFloatBuffer.capacity() * 4, asFloatBuffer, GLES20.GL_STATIC_DRAW);
        unbind();
    }
}
