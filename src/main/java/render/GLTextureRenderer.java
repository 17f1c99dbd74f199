/*
 * Draws a texture into the current GL viewport through a shader program it builds itself, and can
 * pack the output as NV21 bytes inside an RGBA surface. renderTexture is the main entry point. It
 * picks flip, rotation, region crop and aspect handling from the surface usage and the rotation
 * fields, and fills mSTMatrix, mModelMatrix and mProjectMatrix. It then calls drawFrame one or
 * more times, which sets the shader mode through uniforms and issues the draw. The static matrix
 * helpers write into arrays the caller passes, and mScaleFactors is reused as scratch between
 * them. initProgram must run, with the GL context current, before any draw, because it links the
 * program and fills every handle field.
 */
package render;

import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.xiaomi.vtcamera.ConcatLogHelper;
import com.xiaomi.vtcamera.utils.VcsLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;


/**
 * Every matrix and the scale scratch array are per-instance and overwritten on each renderTexture
 * or drawPlain call, so one instance cannot serve two interleaved draws.
 */
public final class GLTextureRenderer {

    private static final String TAG = "GLTextureRenderer";

    /**
     * Each vertex is five floats: x, y, z, then u, v. The four vertices run bottom-left,
     * bottom-right, top-left, top-right, which GL_TRIANGLE_STRIP draws as two triangles covering
     * the [-1, 1] square. Here each corner samples the matching texture corner.
     */
    public static final float[] VERTICES_DEFAULT = {
        -1.0f, -1.0f, 0.0f,        0.0f, 0.0f,
         1.0f, -1.0f, 0.0f,        1.0f, 0.0f,
        -1.0f,  1.0f, 0.0f,        0.0f, 1.0f,
         1.0f,  1.0f, 0.0f,        1.0f, 1.0f,
    };

    /**
     * Same positions, but u is swapped between 0 and 1 at each corner, so the image is mirrored
     * left to right.
     */
    public static final float[] VERTICES_FLIP_H = {
        -1.0f, -1.0f, 0.0f,        1.0f, 0.0f,
         1.0f, -1.0f, 0.0f,        0.0f, 0.0f,
        -1.0f,  1.0f, 0.0f,        1.0f, 1.0f,
         1.0f,  1.0f, 0.0f,        0.0f, 1.0f,
    };

    /**
     * Same positions with v swapped between 0 and 1, so the image is mirrored top to bottom.
     */
    public static final float[] VERTICES_FLIP_V = {
        -1.0f, -1.0f, 0.0f,        0.0f, 1.0f,
         1.0f, -1.0f, 0.0f,        1.0f, 1.0f,
        -1.0f,  1.0f, 0.0f,        0.0f, 0.0f,
         1.0f,  1.0f, 0.0f,        1.0f, 0.0f,
    };

    /**
     * Both u and v are swapped. This equals a 180 degree turn and serves FLIP_BOTH.
     */
    public static final float[] VERTICES_ROTATE_180 = {
        -1.0f, -1.0f, 0.0f,        1.0f, 1.0f,
         1.0f, -1.0f, 0.0f,        0.0f, 1.0f,
        -1.0f,  1.0f, 0.0f,        1.0f, 0.0f,
         1.0f,  1.0f, 0.0f,        0.0f, 0.0f,
    };

    /**
     * Texture kinds the constructor accepts. They decide the sampler type and extensions in the
     * fragment shader and whether the texture binds to GL_TEXTURE_2D or GL_TEXTURE_EXTERNAL_OES.
     */
    private static final int TYPE_2D = 1;
    private static final int TYPE_OES = 2;
    private static final int TYPE_Y2Y = 3;

    /**
     * Compared with mConfig.renderTarget in initProgram. Any value other than RENDER_TARGET_RGBA
     * declares the fragment output as layout (yuv).
     */
    private static final int RENDER_TARGET_RGBA = 1;
    private static final int RENDER_TARGET_YUV = 2;

    /**
     * Flip codes act as bit flags: bit 0 is horizontal and bit 1 is vertical, so 3 is both. The
     * shader's uFlip tests use the same values, and renderTexture toggles the vertical bit with
     * XOR.
     */
    private static final int FLIP_NONE = 0;
    private static final int FLIP_H = 1;
    private static final int FLIP_V = 2;
    private static final int FLIP_BOTH = 3;

    /**
     * Only renderTarget is read from this object, to shape the fragment shader.
     */
    public final GLRenderEngine mConfig;
    public final ShaderProgram mShaderProgram;
    public final FloatBuffer mDefVertices;
    public final FloatBuffer mFlipHVertices;
    public final FloatBuffer mFlipVVertices;
    public final FloatBuffer mRotate180Vertices;

    /**
     * Column-major 4x4 arrays in android.opengl.Matrix layout, uploaded as uniforms by drawFrame
     * and drawPlain. Each draw entry point resets them to identity before building them.
     */
    public final float[] mProjectMatrix = new float[16];
    public final float[] mModelMatrix = new float[16];
    public final float[] mSTMatrix = new float[16];
    /**
     * Two-element output (x then y) shared by applyRegionMatrix and computeAspectScale. The second
     * call overwrites the first call's values, so renderTexture copies them into locals before the
     * aspect step.
     */
    public final float[] mScaleFactors = new float[2];

    public final int mTextureType;

    /**
     * Attribute and uniform locations filled by initProgram. They stay 0 until it runs, and
     * initProgram throws rather than leave any at -1.
     */
    public int maPositionHandle;
    public int maTextureHandle;
    public int muProjectMatrixHandle;
    public int muModelMatrixHandle;
    public int muSTMatrixHandle;
    public int muTextureHandle;
    public int muClearHandle;
    public int muYuvModeHandle;
    public int muSizeHandle;
    public int muFlipHandle;
    public int muPassHandle;

    /**
     * Angles in degrees and an orientation code, read only by renderTexture. Surface usage 0 uses
     * mDisplayOffset. Usages 1 and 3 sum mSensorRotation and mDeviceRotation and map mOrientation
     * to a flip: 2 gives both, 3 none, 4 horizontal, and any other value, including the default 1,
     * vertical.
     */
    public int mSensorRotation = 0;
    public int mDisplayOffset = 0;
    public int mDeviceRotation = 0;
    public int mOrientation = 1;

    /**
     * Rejects any texture type other than the three constants with IllegalArgumentException. The
     * four vertex buffers are built once here, so draws only reposition them. Linking the shader
     * waits for initProgram.
     */
    public GLTextureRenderer(GLRenderEngine config, int textureTarget) {
        if (textureTarget != TYPE_2D
            && textureTarget != TYPE_OES
            && textureTarget != TYPE_Y2Y) {
            throw new IllegalArgumentException("invalid texture type: "
                + TextureTarget.targetName(textureTarget));
        }
        mConfig = config;
        mTextureType = textureTarget;

        mShaderProgram = new ShaderProgram();
        mDefVertices = createFloatBuffer(VERTICES_DEFAULT);
        mFlipHVertices = createFloatBuffer(VERTICES_FLIP_H);
        mFlipVVertices = createFloatBuffer(VERTICES_FLIP_V);
        mRotate180Vertices = createFloatBuffer(VERTICES_ROTATE_180);
    }

    /**
     * Returns a direct, native-order buffer, because GLES reads a client-side attribute Buffer
     * straight from native memory. Each float takes 4 bytes, so the 20-float arrays above give 80
     * bytes. The position is reset to 0 so the first read starts at the first vertex.
     */
    public static FloatBuffer createFloatBuffer(float[] coords) {
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(coords);
        fb.position(0);
        return fb;
    }

    /**
     * Crops texture coordinates around the center so the source fills the region without
     * distortion. For a 1920x1080 source and a 1080x1920 region, originAspect is 1.778,
     * regionAspect 0.5625 and the ratio 3.16. The region is not wider, so scaleX = 0.5625 / 1.778
     * = 0.316 and scaleY = 1: only the middle 31.6% of the width is sampled. A 1080x1920 source in
     * a 1920x1080 region instead takes scaleX 1 and scaleY = ratio 0.316.
     */
    public static void applyAspectFitMatrix(float[] transform, int width, int height, int region_width, int region_height) {
		float originAspect = (float)width / (float)height;
		float regionAspect = (float)region_width / (float)region_height;
		float originRatio = originAspect / regionAspect;
		// Aspects within 1% of each other leave the transform untouched, which avoids a near-1
		// rescale that would only soften the image.
		if (Math.abs(originRatio - 1.0f) > 0.01f) {
			float scaleX = 1.0f;
			float scaleY = originRatio;
			if (!(regionAspect > originAspect)) {
				scaleX = regionAspect / originAspect;
				scaleY = 1.0f;
			}
			// translateM and scaleM post-multiply, so a coordinate passing through this transform
			// is shifted to the center, scaled, then shifted back. The scale therefore pivots on
			// (0.5, 0.5).
			Matrix.translateM(transform, 0, 0.5f, 0.5f, 0.0f);
			Matrix.scaleM(transform, 0, scaleX, scaleY, 1);
			Matrix.translateM(transform, 0, -0.5f, -0.5f, 0.0f);
		}
	}

    /**
     * Treats the Rect as insets from each edge in thousandths of the texture. Sampling is shrunk
     * to the kept fraction per axis, and that fraction is always written to scale. A null region,
     * or insets whose left+right or top+bottom reach 1000, leave the transform alone and write 1,
     * 1. Example: left 100 and right 100 give scaleX 0.8 and pivot 0.5, so u from 0 to 1 samples
     * 0.1 to 0.9.
     */
    public static void applyRegionMatrix(float[] transform, Rect region, float[] scale) {
        float scaleX = 1.0f;
        float scaleY = 1.0f;

        if (region != null) {
            int left = region.left;
            int top = region.top;
            int right = region.right;
            int bottom	= region.bottom;
            int maxValue = 1000;

            if (left + right < maxValue && top + bottom < maxValue) {
                float leftF = left / (float)maxValue;
                float topF = top / (float)maxValue;
                float rightF = right / (float)maxValue;
                float bottomF = bottom / (float)maxValue;

                scaleX = 1.0f - leftF - rightF;
                scaleY = 1.0f - topF - bottomF;

                // The pivot is the left inset plus half the kept width, and likewise for top. With
                // insets 100/100, leftF becomes 0.1 + 0.4 = 0.5.
                leftF += scaleX / 2;
                topF += scaleY / 2;
                Matrix.translateM(transform, 0, leftF, topF, 0.0f);
                Matrix.scaleM(transform, 0, scaleX, scaleY, 1);
                Matrix.translateM(transform, 0, -leftF, -topF, 0.0f);
            }
        }

        scale[0] = scaleX;
        scale[1] = scaleY;
    }

    /**
     * Returns the fraction of the region the whole source covers when fitted inside it, so each
     * output is at most 1. For a 1920x1080 source in a 1080x1920 region, scaleY = 0.5625 / 1.778 =
     * 0.316 and scaleX stays 1. For 1080x1920 into 1920x1080, scaleX = ratio 0.316. Aspects within
     * 1% give 1, 1.
     */
    public static void computeAspectScale(float[] scale, int width, int height, int region_width, int region_height) {
        float originAspect = (float)width / (float)height;
        float regionAspect = (float)region_width / (float)region_height;
        float originRatio = originAspect / regionAspect;

        float scaleX = 1.0f;
        float scaleY = 1.0f;
        if (Math.abs(originRatio - 1.0f) > 0.01f) {
            if (!(regionAspect > originAspect)) {
                scaleY = regionAspect / originAspect;
            } else {
                scaleX = originRatio;
            }
        }

        scale[0] = scaleX;
        scale[1] = scaleY;
    }

    /**
     * Builds a fragment shader matched to the texture type and render target, plus a fixed vertex
     * shader, links them and caches every location. Each lookup that returns -1 throws
     * IllegalStateException. GLSL compilers may drop uniforms the shader never reads, so a shader
     * edit that stops using one of these names makes this method throw.
     */
    public void initProgram() {
        StringBuilder sbFragment = new StringBuilder();
        sbFragment.append("#version 300 es\n");
        // External textures, including the Y2Y sampler, need the ESSL3 external image extension.
        if (mTextureType == TYPE_OES || mTextureType == TYPE_Y2Y) {
            sbFragment.append("#extension GL_OES_EGL_image_external_essl3 : require\n");
        }
        // The YUV target extension provides both the Y2Y sampler type and the layout (yuv) output
        // qualifier, so either case needs it.
        if (mTextureType == TYPE_Y2Y || mConfig.renderTarget == RENDER_TARGET_YUV) {
            sbFragment.append("#extension GL_EXT_YUV_target : require\n");
        }
        sbFragment.append("precision highp float;\n");
        if (mTextureType == TYPE_2D) {
            sbFragment.append("uniform sampler2D sTexture;\n");
        } else if (mTextureType == TYPE_OES) {
            sbFragment.append("uniform samplerExternalOES sTexture;\n");
        } else if (mTextureType == TYPE_Y2Y) {
            // This sampler hands the shader raw Y, U, V values in r, g, b instead of converted
            // RGB.
            sbFragment.append("uniform __samplerExternal2DY2YEXT sTexture;\n");
        }
        sbFragment.append("uniform mat4 uSTMatrix;\n");
        sbFragment.append("uniform int uYuv;\n");
        sbFragment.append("uniform int uPass;\n");
        sbFragment.append("uniform int uClear;");
        sbFragment.append("uniform vec2 uSize;\n");
        sbFragment.append("uniform int uFlip;\n");
        sbFragment.append("in vec2 vTextureCoord;\n");
        if (mConfig.renderTarget == RENDER_TARGET_RGBA) {
            sbFragment.append("out vec4 fragColor;\n");
        } else {
            sbFragment.append("layout (yuv) out vec4 fragColor;\n");
        }
        // GLSL indexes columns first, so uSTMatrix[0][0] and [0][1] are the first column. After a
        // turn by angle a, that column holds cos a and sin a times the scale, and the larger
        // magnitude decides the quarter turn. A 90 degree turn gives column (0, 1), so x = 1 and
        // the result is 90.
        sbFragment.append(
                  "int getRotation() {\n"
                + "  float x = uSTMatrix[0][1];\n"
                + "  float y = uSTMatrix[0][0];\n"
                + "  if (abs(x) > abs(y)) {\n"
                + "    return x > 0.0 ? 90 : 270;\n"
                + "  } else {\n"
                + "    return y > 0.0 ? 0 : 180;\n"
                + "  }\n"
                + "}\n");
        // Returns the sampled area as origin (the translation column) and extent in texture units.
        // For quarter turns the extent sits in the off-diagonal entries, because the diagonal is
        // zero there. Extents can be negative when the matrix mirrors, and any other rotation
        // value returns the full texture.
        sbFragment.append(
                "vec4 getCrop(int rotation) {\n"
                + "  if (rotation == 0) {\n"
                + "    return vec4(uSTMatrix[3][0], uSTMatrix[3][1], uSTMatrix[0][0], uSTMatrix[1][1]);\n"
                + "  } else if (rotation == 90) {\n"
                + "    return vec4(uSTMatrix[3][0], uSTMatrix[3][1], uSTMatrix[1][0], uSTMatrix[0][1]);\n"
                + "  } else if (rotation == 180) {\n"
                + "    return vec4(uSTMatrix[3][0], uSTMatrix[3][1], uSTMatrix[0][0], uSTMatrix[1][1]);\n"
                + "  } else if (rotation == 270) {\n"
                + "    return vec4(uSTMatrix[3][0], uSTMatrix[3][1], uSTMatrix[1][0], uSTMatrix[0][1]);\n"
                + "  } else {\n"
                + "    return vec4(0.0, 0.0, 1.0, 1.0);\n"
                + "  }\n"
                + "}\n");

        // For RGB sources, getRgba returns the sample. getY, getU and getV convert with full-range
        // BT.601 weights, adding 0.5 to chroma, and clamp to [0, 1]. With uClear set they return
        // black: RGBA 0,0,0,1, Y 0 and chroma 0.5.
        if (mTextureType == TYPE_2D || mTextureType == TYPE_OES) {
            sbFragment.append(
                      "vec4 getRgba(vec2 texCoord) {\n"
                    + "  if (uClear == 1) {\n"
                    + "    return vec4(0.0, 0.0, 0.0, 1.0);\n"
                    + "  }\n"
                    + "  return texture(sTexture, texCoord);\n"
                    + "}\n");
            sbFragment.append(
                      "float getY(vec2 texCoord) {\n"
                    + "  if (uClear == 1) {\n"
                    + "    return 0.0;\n"
                    + "  }\n"
                    + "  vec3 pix = texture(sTexture, texCoord).rgb;\n"
                    + "  return clamp(0.299 * pix.r + 0.587 * pix.g + 0.114 * pix.b, 0.0, 1.0);\n"
                    + "}\n");
            sbFragment.append(
                      "float getU(vec2 texCoord) {\n"
                    + "  if (uClear == 1) {\n"
                    + "    return 0.5;\n"
                    + "  }\n"
                    + "  vec3 pix = texture(sTexture, texCoord).rgb;\n"
                    + "  return clamp(-0.16874 * pix.r - 0.33126 * pix.g + 0.5 * pix.b + 0.5, 0.0, 1.0);\n"
                    + "}\n");
            sbFragment.append(
                      "float getV(vec2 texCoord) {\n"
                    + "  if (uClear == 1) {\n"
                    + "    return 0.5;\n"
                    + "  }\n"
                    + "  vec3 pix = texture(sTexture, texCoord).rgb;\n"
                    + "  return clamp(0.5 * pix.r - 0.41869 * pix.g - 0.08131 * pix.b + 0.5, 0.0, 1.0);\n"
                    + "}\n");
            sbFragment.append(
                      "vec4 getYuv(vec2 texCoord) {\n"
                    + "  if (uClear == 1) {\n"
                    + "    return vec4(0.0, 0.5, 0.5, 1.0);\n"
                    + "  }\n"
                    + "  return vec4(getY(texCoord), getU(texCoord), getV(texCoord), 0.0);\n"
                    + "}\n");
        } else if (mTextureType == TYPE_Y2Y) {
            // For Y2Y sources the sample already carries Y, U, V in r, g, b, so the plane getters
            // read channels directly. getRgba converts back with the extension's yuv_2_rgb under
            // itu_601_full_range.
            sbFragment.append(
                      "vec4 getRgba(vec2 texCoord) {\n"
                    + "  if (uClear == 1) {\n"
                    + "    return vec4(0.0, 0.0, 0.0, 1.0);\n"
                    + "  }\n"
                    + "  vec3 yuvColor = texture(sTexture, texCoord).rgb;\n"
                    + "  return vec4(yuv_2_rgb(yuvColor, itu_601_full_range), 1.0);\n"
                    + "}\n");
            sbFragment.append(
                      "float getY(vec2 texCoord) {\n"
                    + "  if (uClear == 1) {\n"
                    + "    return 0.0;\n"
                    + "  }\n"
                    + "  vec3 pix = texture(sTexture, texCoord).rgb;\n"
                    + "  return pix.r;\n"
                    + "}\n");
            sbFragment.append(
                      "float getU(vec2 texCoord) {\n"
                    + "  if (uClear == 1) {\n"
                    + "    return 0.5;\n"
                    + "  }\n"
                    + "  vec3 pix = texture(sTexture, texCoord).rgb;\n"
                    + "  return pix.g;\n"
                    + "}\n");
            sbFragment.append(
                      "float getV(vec2 texCoord) {\n"
                    + "  if (uClear == 1) {\n"
                    + "    return 0.5;\n"
                    + "  }\n"
                    + "  vec3 pix = texture(sTexture, texCoord).rgb;\n"
                    + "  return pix.b;\n"
                    + "}\n");
            sbFragment.append(
                      "vec4 getYuv(vec2 texCoord) {\n"
                    + "  if (uClear == 1) {\n"
                    + "    return vec4(0.0, 0.5, 0.5, 1.0);\n"
                    + "  }\n"
                    + "  vec3 yuvColor = texture(sTexture, texCoord).rgb;\n"
                    + "  return vec4(yuvColor, 1.0);\n"
                    + "}\n");
        }

        // uYuv picks the output: 0 RGBA, 3 raw YUV, 1 single-pass NV21 with Y rows then VU rows,
        // and 2 one NV21 plane per draw chosen by uPass. Each NV21 output pixel packs four bytes,
        // Y0..Y3 or V,U,V,U, sampled texelOffset apart; texelOffset is crop extent / uSize, one
        // NV21 column, and is negative on horizontal-flip bits. Mode 1 at rotation 0 with crop
        // (0,0,1,1): chromaH 0.667, cropY 1. At vy 0.8, Y samples y = 1 - 0.2*1.5 = 0.7. At vy
        // 0.2, VU samples 1 + (0.2-0.333)*3 = 0.6. Vertical flip moves the Y rows to the other
        // end.
        sbFragment.append(
                  "void main() {\n"
                + "  if (uYuv == 1) {\n"
                + "    int rotation = getRotation();\n"
                + "    vec4 crop = getCrop(rotation);\n"
                + "    if (rotation == 270) {\n"
                + "      float chromaH = crop.z * 2.0 / 3.0;\n"
                + "      float direction = (uFlip == 1 || uFlip == 3) ? -1.0 : 1.0;\n"
                + "      vec2 texelOffset = vec2(0.0, direction * crop.w / uSize.y);\n"
                + "      if (uFlip == 2 || uFlip == 3) {\n"
                + "        float cropX = crop.x;\n"
                + "        if (vTextureCoord.x <= cropX + chromaH) {\n"
                + "          vec2 texCoord = vec2(cropX + (vTextureCoord.x - cropX) * 3.0 / 2.0, vTextureCoord.y);\n"
                + "          float y0 = getY(texCoord);\n"
                + "          float y1 = getY(texCoord + texelOffset);\n"
                + "          float y2 = getY(texCoord + texelOffset * 2.0);\n"
                + "          float y3 = getY(texCoord + texelOffset * 3.0);\n"
                + "          fragColor = vec4(y0, y1, y2, y3);\n"
                + "        } else {\n"
                + "          vec2 texCoord = vec2(cropX + (vTextureCoord.x - (cropX + chromaH)) * 3.0, vTextureCoord.y);\n"
                + "          float v0 = getV(texCoord);\n"
                + "          float u0 = getU(texCoord + texelOffset);\n"
                + "          float v1 = getV(texCoord + texelOffset * 2.0);\n"
                + "          float u1 = getU(texCoord + texelOffset * 3.0);\n"
                + "          fragColor = vec4(v0, u0, v1, u1);\n"
                + "        }\n"
                + "      } else {\n"
                + "        float cropX = crop.x + crop.z;\n"
                + "        if (vTextureCoord.x >= cropX - chromaH) {\n"
                + "          vec2 texCoord = vec2(cropX + (vTextureCoord.x - cropX) * 3.0 / 2.0, vTextureCoord.y);\n"
                + "          float y0 = getY(texCoord);\n"
                + "          float y1 = getY(texCoord + texelOffset);\n"
                + "          float y2 = getY(texCoord + texelOffset * 2.0);\n"
                + "          float y3 = getY(texCoord + texelOffset * 3.0);\n"
                + "          fragColor = vec4(y0, y1, y2, y3);\n"
                + "        } else {\n"
                + "          vec2 texCoord = vec2(cropX + (vTextureCoord.x - (cropX - chromaH)) * 3.0, vTextureCoord.y);\n"
                + "          float v0 = getV(texCoord);\n"
                + "          float u0 = getU(texCoord + texelOffset);\n"
                + "          float v1 = getV(texCoord + texelOffset * 2.0);\n"
                + "          float u1 = getU(texCoord + texelOffset * 3.0);\n"
                + "          fragColor = vec4(v0, u0, v1, u1);\n"
                + "        }\n"
                + "      }\n"
                + "    } else if (rotation == 180) {\n"
                + "      float chromaH = crop.w * 2.0 / 3.0;\n"
                + "      float direction = (uFlip == 1 || uFlip == 3) ? -1.0 : 1.0;\n"
                + "      vec2 texelOffset = vec2(direction * crop.z / uSize.x, 0.0);\n"
                + "      if (uFlip == 2 || uFlip == 3) {\n"
                + "        float cropY = crop.y;\n"
                + "        if (vTextureCoord.y >= cropY + chromaH) {\n"
                + "          vec2 texCoord = vec2(vTextureCoord.x, cropY + (vTextureCoord.y - cropY) * 3.0 / 2.0);\n"
                + "          float y0 = getY(texCoord);\n"
                + "          float y1 = getY(texCoord + texelOffset);\n"
                + "          float y2 = getY(texCoord + texelOffset * 2.0);\n"
                + "          float y3 = getY(texCoord + texelOffset * 3.0);\n"
                + "          fragColor = vec4(y0, y1, y2, y3);\n"
                + "        } else {\n"
                + "          vec2 texCoord = vec2(vTextureCoord.x, cropY + (vTextureCoord.y - (cropY + chromaH)) * 3.0);\n"
                + "          float v0 = getV(texCoord);\n"
                + "          float u0 = getU(texCoord + texelOffset);\n"
                + "          float v1 = getV(texCoord + texelOffset * 2.0);\n"
                + "          float u1 = getU(texCoord + texelOffset * 3.0);\n"
                + "          fragColor = vec4(v0, u0, v1, u1);\n"
                + "        }\n"
                + "      } else {\n"
                + "        float cropY = crop.y + crop.w;\n"
                + "        if (vTextureCoord.y <= cropY - chromaH) {\n"
                + "          vec2 texCoord = vec2(vTextureCoord.x, cropY + (vTextureCoord.y - cropY) * 3.0 / 2.0);\n"
                + "          float y0 = getY(texCoord);\n"
                + "          float y1 = getY(texCoord + texelOffset);\n"
                + "          float y2 = getY(texCoord + texelOffset * 2.0);\n"
                + "          float y3 = getY(texCoord + texelOffset * 3.0);\n"
                + "          fragColor = vec4(y0, y1, y2, y3);\n"
                + "        } else {\n"
                + "          vec2 texCoord = vec2(vTextureCoord.x, cropY +  (vTextureCoord.y - (cropY - chromaH)) * 3.0);\n"
                + "          float v0 = getV(texCoord);\n"
                + "          float u0 = getU(texCoord + texelOffset);\n"
                + "          float v1 = getV(texCoord + texelOffset * 2.0);\n"
                + "          float u1 = getU(texCoord + texelOffset * 3.0);\n"
                + "          fragColor = vec4(v0, u0, v1, u1);\n"
                + "        }\n"
                + "      }\n"
                + "    } else if (rotation == 90) {\n"
                + "      float chromaH = crop.z * 2.0 / 3.0;\n"
                + "      float direction = (uFlip == 1 || uFlip == 3) ? -1.0 : 1.0;\n"
                + "      vec2 texelOffset = vec2(0.0, direction * crop.w / uSize.y);\n"
                + "      if (uFlip == 2 || uFlip == 3) {\n"
                + "        float cropX = crop.x;\n"
                + "        if(vTextureCoord.x >= cropX + chromaH) {\n"
                + "          vec2 texCoord = vec2(cropX + (vTextureCoord.x - cropX) * 3.0 / 2.0, vTextureCoord.y);\n"
                + "          float y0 = getY(texCoord);\n"
                + "          float y1 = getY(texCoord + texelOffset);\n"
                + "          float y2 = getY(texCoord + texelOffset * 2.0);\n"
                + "          float y3 = getY(texCoord + texelOffset * 3.0);\n"
                + "          fragColor = vec4(y0, y1, y2, y3);\n"
                + "        } else {\n"
                + "          vec2 texCoord = vec2(cropX + (vTextureCoord.x - (cropX + chromaH)) * 3.0, vTextureCoord.y);\n"
                + "          float v0 = getV(texCoord);\n"
                + "          float u0 = getU(texCoord + texelOffset);\n"
                + "          float v1 = getV(texCoord + texelOffset * 2.0);\n"
                + "          float u1 = getU(texCoord + texelOffset * 3.0);\n"
                + "          fragColor = vec4(v0, u0, v1, u1);\n"
                + "        }\n"
                + "      } else {\n"
                + "        float cropX = crop.x + crop.z;\n"
                + "        if(vTextureCoord.x <= cropX - chromaH) {\n"
                + "          vec2 texCoord = vec2(cropX + (vTextureCoord.x - cropX) * 3.0 / 2.0, vTextureCoord.y);\n"
                + "          float y0 = getY(texCoord);\n"
                + "          float y1 = getY(texCoord + texelOffset);\n"
                + "          float y2 = getY(texCoord + texelOffset * 2.0);\n"
                + "          float y3 = getY(texCoord + texelOffset * 3.0);\n"
                + "          fragColor = vec4(y0, y1, y2, y3);\n"
                + "        } else {\n"
                + "          vec2 texCoord = vec2(cropX + (vTextureCoord.x - (cropX - chromaH)) * 3.0, vTextureCoord.y);\n"
                + "          float v0 = getV(texCoord);\n"
                + "          float u0 = getU(texCoord + texelOffset);\n"
                + "          float v1 = getV(texCoord + texelOffset * 2.0);\n"
                + "          float u1 = getU(texCoord + texelOffset * 3.0);\n"
                + "          fragColor = vec4(v0, u0, v1, u1);\n"
                + "        }\n"
                + "      }\n"
                + "    } else {\n"
                + "      float chromaH = crop.w * 2.0 / 3.0;\n"
                + "      float direction = (uFlip == 1 || uFlip == 3) ? -1.0 : 1.0;\n"
                + "      vec2 texelOffset = vec2(direction * crop.z / uSize.x, 0.0);\n"
                + "      if (uFlip == 2 || uFlip == 3) {\n"
                + "        float cropY = crop.y;\n"
                + "        if (vTextureCoord.y <= cropY + chromaH) {\n"
                + "          vec2 texCoord = vec2(vTextureCoord.x, cropY + (vTextureCoord.y - cropY) * 3.0 / 2.0);\n"
                + "          float y0 = getY(texCoord);\n"
                + "          float y1 = getY(texCoord + texelOffset);\n"
                + "          float y2 = getY(texCoord + texelOffset * 2.0);\n"
                + "          float y3 = getY(texCoord + texelOffset * 3.0);\n"
                + "          fragColor = vec4(y0, y1, y2, y3);\n"
                + "        } else {\n"
                + "          vec2 texCoord = vec2(vTextureCoord.x, cropY + (vTextureCoord.y - (cropY + chromaH)) * 3.0);\n"
                + "          float v0 = getV(texCoord);\n"
                + "          float u0 = getU(texCoord + texelOffset);\n"
                + "          float v1 = getV(texCoord + texelOffset * 2.0);\n"
                + "          float u1 = getU(texCoord + texelOffset * 3.0);\n"
                + "          fragColor = vec4(v0, u0, v1, u1);\n"
                + "        }\n"
                + "      } else {\n"
                + "        float cropY = crop.y + crop.w;\n"
                + "        if (vTextureCoord.y >= cropY - chromaH) {\n"
                + "          vec2 texCoord = vec2(vTextureCoord.x, cropY + (vTextureCoord.y - cropY) * 3.0 / 2.0);\n"
                + "          float y0 = getY(texCoord);\n"
                + "          float y1 = getY(texCoord + texelOffset);\n"
                + "          float y2 = getY(texCoord + texelOffset * 2.0);\n"
                + "          float y3 = getY(texCoord + texelOffset * 3.0);\n"
                + "          fragColor = vec4(y0, y1, y2, y3);\n"
                + "        } else {\n"
                + "          vec2 texCoord = vec2(vTextureCoord.x, cropY + (vTextureCoord.y - (cropY - chromaH)) * 3.0);\n"
                + "          float v0 = getV(texCoord);\n"
                + "          float u0 = getU(texCoord + texelOffset);\n"
                + "          float v1 = getV(texCoord + texelOffset * 2.0);\n"
                + "          float u1 = getU(texCoord + texelOffset * 3.0);\n"
                + "          fragColor = vec4(v0, u0, v1, u1);\n"
                + "        }\n"
                + "      }\n"
                + "    }\n"
                + "  } else if (uYuv == 2) {\n"
                + "    vec2 texelOffset;\n"
                + "    float direction = (uFlip == 1 || uFlip == 3) ? -1.0 : 1.0;\n"
                + "    int rotation = getRotation();\n"
                + "    vec4 crop = getCrop(rotation);\n"
                + "    if (rotation == 270) {\n"
                + "      texelOffset = vec2(0.0, direction * crop.w / uSize.y);\n"
                + "    } else if (rotation == 180) {\n"
                + "      texelOffset = vec2(direction * crop.z / uSize.x, 0.0);\n"
                + "    } else if (rotation == 90) {\n"
                + "      texelOffset = vec2(0.0, direction * crop.w / uSize.y);\n"
                + "    } else {\n"
                + "      texelOffset = vec2(direction * crop.z / uSize.x, 0.0);\n"
                + "    }\n"
                + "    if (uPass == 1) {\n"
                + "      float y0 = getY(vTextureCoord);\n"
                + "      float y1 = getY(vTextureCoord + texelOffset);\n"
                + "      float y2 = getY(vTextureCoord + texelOffset * 2.0);\n"
                + "      float y3 = getY(vTextureCoord + texelOffset * 3.0);\n"
                + "      fragColor = vec4(y0, y1, y2, y3);\n"
                + "    } else if (uPass == 2) {\n"
                + "      float v0 = getV(vTextureCoord);\n"
                + "      float u0 = getU(vTextureCoord + texelOffset);\n"
                + "      float v1 = getV(vTextureCoord + texelOffset * 2.0);\n"
                + "      float u1 = getU(vTextureCoord + texelOffset * 3.0);\n"
                + "      fragColor = vec4(v0, u0, v1, u1);\n"
                + "    } else {\n"
                + "      fragColor = vec4(0.0, 0.5, 0.5, 1.0);\n" // should not happen
                + "    }\n"
                + "  } else if (uYuv == 3) {\n"
                + "    fragColor = getYuv(vTextureCoord);\n"
                + "  } else {\n"
                + "    fragColor = getRgba(vTextureCoord);\n"
                + "  }\n"
                + "}\n");

        // Positions go through projection and model matrices, and texture coordinates through
        // uSTMatrix. All cropping, rotating and aspect handling of the sampled area is therefore
        // done per vertex and interpolated across the quad.
        StringBuilder sbVertex = new StringBuilder();
        sbVertex.append("#version 300 es\n");
        sbVertex.append("uniform mat4 uProjectMatrix;\n");
        sbVertex.append("uniform mat4 uModelMatrix;\n");
        sbVertex.append("uniform mat4 uSTMatrix;\n");
        sbVertex.append("in vec4 aPosition;\n");
        sbVertex.append("in vec4 aTextureCoord;\n");
        sbVertex.append("out vec2 vTextureCoord;\n");
        sbVertex.append(
                  "void main() {\n"
                + "  gl_Position = uProjectMatrix * uModelMatrix * aPosition;\n"
                + "  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n"
                + "}\n");

        // Linking must come before the lookups, since locations exist only on a linked program.
        // Each lookup logs pending GL errors under its own label so a failure can be traced to one
        // name.
        mShaderProgram.link(sbVertex.toString(), sbFragment.toString());
        maPositionHandle = mShaderProgram.attribLocation("aPosition");
        GlUtils.logGlErrors(TAG, "glGetAttribLocation aPosition");
        if (maPositionHandle == -1) {
            throw new IllegalStateException("Could not get attrib location for aPosition");
        }
        maTextureHandle = mShaderProgram.attribLocation("aTextureCoord");
        GlUtils.logGlErrors(TAG, "glGetAttribLocation aTextureCoord");
        if (maTextureHandle == -1) {
            throw new IllegalStateException("Could not get attrib location for aTextureCoord");
        }

        muTextureHandle = mShaderProgram.uniformLocation("sTexture");
        GlUtils.logGlErrors(TAG, "glGetUniformLocation sTexture");
        if (muTextureHandle == -1) {
            throw new IllegalStateException("Could not get uniform location for sTexture");
        }

        muProjectMatrixHandle = mShaderProgram.uniformLocation("uProjectMatrix");
        GlUtils.logGlErrors(TAG, "glGetUniformLocation uProjectMatrix");
        if (muProjectMatrixHandle == -1) {
            throw new IllegalStateException("Could not get uniform location for uProjectMatrix");
        }
        muModelMatrixHandle = mShaderProgram.uniformLocation("uModelMatrix");
        GlUtils.logGlErrors(TAG, "glGetUniformLocation uModelMatrix");
        if (muModelMatrixHandle == -1) {
            throw new IllegalStateException("Could not get uniform location for uModelMatrix");
        }
        muSTMatrixHandle = mShaderProgram.uniformLocation("uSTMatrix");
        GlUtils.logGlErrors(TAG, "glGetUniformLocation uSTMatrix");
        if (muSTMatrixHandle == -1) {
            throw new IllegalStateException("Could not get uniform location for uSTMatrix");
        }
        muYuvModeHandle = mShaderProgram.uniformLocation("uYuv");
        GlUtils.logGlErrors(TAG, "glGetUniformLocation uYuv");
        if (muYuvModeHandle == -1) {
            throw new IllegalStateException("Could not get uniform location for uYuv");
        }
        muClearHandle = mShaderProgram.uniformLocation("uClear");
        GlUtils.logGlErrors(TAG, "glGetUniformLocation uClear");
        if (muClearHandle == -1) {
            throw new IllegalStateException("Could not get uniform location for uClear");
        }
        muSizeHandle = mShaderProgram.uniformLocation("uSize");
        GlUtils.logGlErrors(TAG, "glGetUniformLocation uSize");
        if (muSizeHandle == -1) {
            throw new IllegalStateException("Could not get uniform location for uSize");
        }
        muFlipHandle = mShaderProgram.uniformLocation("uFlip");
        GlUtils.logGlErrors(TAG, "glGetUniformLocation uFlip");
        if (muFlipHandle == -1) {
            throw new IllegalStateException("Could not get uniform location for uFlip");
        }
        muPassHandle = mShaderProgram.uniformLocation("uPass");
        GlUtils.logGlErrors(TAG, "glGetUniformLocation uPass");
        if (muPassHandle == -1) {
            throw new IllegalStateException("Could not get uniform location for uPass");
        }
    }

    /**
     * Draws the whole texture unchanged as RGBA into (0, 0, width, height) with identity matrices.
     * Every mode uniform is zeroed, so the shader takes the getRgba path. It resets all three
     * matrices, discarding any left by renderTexture. Unlike drawFrame, it binds the program and
     * texture itself.
     */
    public void drawPlain(int texture, int width, int height) throws ContextLostException {
        GlUtils.logGlErrors(TAG, "drawTexture start");

        Matrix.setIdentityM(mProjectMatrix, 0);
        Matrix.setIdentityM(mModelMatrix, 0);
        Matrix.setIdentityM(mSTMatrix, 0);

        GLES20.glViewport(0, 0, width, height);
        mShaderProgram.use();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // OES and Y2Y textures must bind to the external target, matching the samplerExternalOES
        // or Y2Y sampler the shader declares. The sampler is pointed at unit 0 by the uniform set
        // below.
        if (mTextureType == TYPE_OES || mTextureType == TYPE_Y2Y) {
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        }

        // The stride is 20 bytes, five floats per vertex. Setting the buffer position to 0 and
        // then 3 before each pointer call chooses where each attribute starts, because GLES reads
        // a client Buffer from its current position.
        final FloatBuffer vertices = mDefVertices;
        int vertexStride = 20;
        vertices.position(0);
        GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false, vertexStride, vertices);
        GlUtils.logGlErrors(TAG, "glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(maPositionHandle);
        GlUtils.logGlErrors(TAG, "glEnableVertexAttribArray maPositionHandle");
        vertices.position(3);
        GLES20.glVertexAttribPointer(maTextureHandle, 2, GLES20.GL_FLOAT, false, vertexStride, vertices);
        GlUtils.logGlErrors(TAG, "glVertexAttribPointer maTextureHandle");
        GLES20.glEnableVertexAttribArray(maTextureHandle);
        GlUtils.logGlErrors(TAG, "glEnableVertexAttribArray maTextureHandle");

        GLES20.glUniformMatrix4fv(muProjectMatrixHandle, 1, false, mProjectMatrix, 0);
        GLES20.glUniformMatrix4fv(muModelMatrixHandle, 1, false, mModelMatrix, 0);
        GLES20.glUniformMatrix4fv(muSTMatrixHandle, 1, false, mSTMatrix, 0);
        GLES20.glUniform1i(muTextureHandle, 0);
        GLES20.glUniform1i(muYuvModeHandle, 0);
        GLES20.glUniform1i(muPassHandle, 0);
        GLES20.glUniform2f(muSizeHandle, 0, 0);
        GLES20.glUniform1i(muFlipHandle, 0);
        GLES20.glUniform1i(muClearHandle, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GlUtils.checkGlErrors("glDrawArrays");

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Issues one draw using the program, texture, viewport and matrices the caller already set; it
     * binds none of them. The flip picks the vertex array. The pixel format and pass set the mode:
     * NV21 pass 0 is single-pass mode 1, pass 1 the Y plane, pass 2 the VU plane, and any other
     * pass throws. YUV_420_888 uses mode 3 and RGBA_8888 mode 0; other formats throw. The width
     * and height factors shrink uSize to match a shrunk quad.
     */
    public void drawFrame(int viewWidth, int viewHeight,
                           int pixelFormat, int pass,
                           float drawWidthFactor, float drawHeightFactor, int flip,
                           boolean clear) {
        final FloatBuffer vertices;
        // Flip values outside 1 to 3, including FLIP_NONE, fall through to the unmirrored
        // vertices.
        if (flip == FLIP_H) {
            vertices = mFlipHVertices;
        } else if (flip == FLIP_V) {
            vertices = mFlipVVertices;
        } else if (flip == FLIP_BOTH) {
            vertices = mRotate180Vertices;
        } else {
            vertices = mDefVertices;
        }

        int vertexStride = 20;
        vertices.position(0);
        GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false, vertexStride, vertices);
        GlUtils.logGlErrors(TAG, "glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(maPositionHandle);
        GlUtils.logGlErrors(TAG, "glEnableVertexAttribArray maPositionHandle");
        vertices.position(3);
        GLES20.glVertexAttribPointer(maTextureHandle, 2, GLES20.GL_FLOAT, false, vertexStride, vertices);
        GlUtils.logGlErrors(TAG, "glVertexAttribPointer maTextureHandle");
        GLES20.glEnableVertexAttribArray(maTextureHandle);
        GlUtils.logGlErrors(TAG, "glEnableVertexAttribArray maTextureHandle");

        GLES20.glUniformMatrix4fv(muProjectMatrixHandle, 1, false, mProjectMatrix, 0);
        GLES20.glUniformMatrix4fv(muModelMatrixHandle, 1, false, mModelMatrix, 0);
        GLES20.glUniformMatrix4fv(muSTMatrixHandle, 1, false, mSTMatrix, 0);
        GLES20.glUniform1i(muTextureHandle, 0);

        if (pixelFormat == ImageFormat.NV21) {
            if (pass == 0) {
                GLES20.glUniform1i(muYuvModeHandle, 1);
                GLES20.glUniform1i(muPassHandle, 0);
                // uSize holds the NV21 image size the view stands for: 4 bytes per RGBA pixel
                // across, and the 1.5 rows per image row of NV21 give height viewHeight*2/3. For a
                // 320x720 view this is 1280x480, since 1280*480*1.5 = 921600 = 320*720*4. Note
                // that viewHeight*2/3 is integer division done before the float factor is applied.
                GLES20.glUniform2f(muSizeHandle, viewWidth * 4 * drawWidthFactor, viewHeight * 2 / 3 * drawHeightFactor);
                GLES20.glUniform1i(muFlipHandle, flip);
                GLES20.glUniform1i(muClearHandle, clear ? 1 : 0);
            } else if (pass == 1) {
                // Modes 1 and 2 share the same uSize and flip uniforms. Here the shader writes
                // only the plane named by uPass, and the caller places each plane's rectangle
                // through the model matrix.
                GLES20.glUniform1i(muYuvModeHandle, 2); // Y data
                GLES20.glUniform1i(muPassHandle, 1);
                GLES20.glUniform2f(muSizeHandle, viewWidth * 4 * drawWidthFactor, viewHeight * 2 / 3 * drawHeightFactor);
                GLES20.glUniform1i(muFlipHandle, flip);
                GLES20.glUniform1i(muClearHandle, clear ? 1 : 0);
            } else if (pass == 2) {
                GLES20.glUniform1i(muYuvModeHandle, 2); // VU data
                GLES20.glUniform1i(muPassHandle, 2);
                GLES20.glUniform2f(muSizeHandle, viewWidth * 4 * drawWidthFactor, viewHeight * 2 / 3 * drawHeightFactor);
                GLES20.glUniform1i(muFlipHandle, flip);
                GLES20.glUniform1i(muClearHandle, clear ? 1 : 0);
            } else {
                throw new IllegalArgumentException("pass must be either 1 or 2");
            }
        } else if (pixelFormat == ImageFormat.YUV_420_888) {
            // For YUV_420_888, uFlip is 0, so any flip comes only from the mirrored vertex array,
            // not from sample stepping.
            GLES20.glUniform1i(muYuvModeHandle, 3); // YUV data
            GLES20.glUniform1i(muPassHandle, 0);
            GLES20.glUniform2f(muSizeHandle, 0, 0);
            GLES20.glUniform1i(muFlipHandle, 0);
            GLES20.glUniform1i(muClearHandle, clear ? 1 : 0);
        } else if (pixelFormat == PixelFormat.RGBA_8888) {
            GLES20.glUniform1i(muYuvModeHandle, 0);
            GLES20.glUniform1i(muPassHandle, 0);
            GLES20.glUniform2f(muSizeHandle, 0, 0);
            GLES20.glUniform1i(muFlipHandle, 0);
            GLES20.glUniform1i(muClearHandle, clear ? 1 : 0);
        } else {
            throw new IllegalStateException("unknown pixel format: " + pixelFormat);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Builds the three matrices according to surfaceUsage, binds the program and texture,
     * optionally fills a background, then maps the quad into pixel space and draws. scaleType 0
     * crops the source to fill the view through the texture matrix. Any other scaleType keeps the
     * whole source and shrinks the quad by computeAspectScale factors, filling the rest with a
     * background. Only surfaceUsage 1, 2 and 3 can take the second path.
     */
    public void renderTexture(
            final int texture, final float[] texMatrix,
            final int width, final int height, Rect region,
            final int viewWidth, final int viewHeight,
            final int pixelFormat, final int flip, final int displayRotation,
            final int surfaceUsage, final int scaleType) throws ContextLostException {
        GlUtils.logGlErrors(TAG, "drawTexture start");

        boolean needBackground = false;
        int flipType = FLIP_NONE;
        float maxScaleX = 1.0f;
        float maxScaleY = 1.0f;

        // Each case starts from identity matrices, so nothing carries over from the previous
        // frame.
        switch (surfaceUsage) {
            case 0: {
                Matrix.setIdentityM(mProjectMatrix, 0);
                Matrix.setIdentityM(mModelMatrix, 0);
                Matrix.setIdentityM(mSTMatrix, 0);
                // XOR toggles only the vertical bit: flip 0 becomes 2, 1 becomes 3, 2 becomes 0
                // and 3 becomes 1.
                flipType = flip ^ FLIP_V;

                // The region crop runs first, and the aspect step then uses the cropped size. With
                // width 1920 and scaleX 0.8, scaledWidth is 1536. The int casts truncate.
                applyRegionMatrix(mSTMatrix, region, mScaleFactors);
                float scaleX = mScaleFactors[0];
                float scaleY = mScaleFactors[1];
                int scaledWidth = (int)(width * scaleX);
                int scaledHeight = (int)(height * scaleY);

                applyAspectFitMatrix(mSTMatrix, scaledWidth, scaledHeight, viewWidth, viewHeight);

                // Normalizes to 0..359 and negates the relative angle. With displayRotation 90 and
                // offset 0: (90 + 360) % 360 = 90, then (360 - 90) % 360 = 270. Displayed rotation
                // 0 yields 0. The inner +360 keeps the value non-negative only while
                // displayRotation - mDisplayOffset is at least -360.
                int rotate = (360 - (displayRotation - mDisplayOffset + 360) % 360) % 360;
                // Because of post-multiplication, this rotation about the center acts on texture
                // coordinates before the aspect and region transforms written earlier.
                Matrix.translateM(mSTMatrix, 0, 0.5f, 0.5f, 0.0f);
                Matrix.rotateM(mSTMatrix, 0, rotate, 0.0f, 0.0f, 1.0f);
                Matrix.translateM(mSTMatrix, 0, -0.5f, -0.5f, 0.0f);
                break;
            }
            case 1: {
                Matrix.setIdentityM(mProjectMatrix, 0);
                Matrix.setIdentityM(mModelMatrix, 0);
                Matrix.setIdentityM(mSTMatrix, 0);

                // The combined angle is negated below so the sampled image turns back by the sum
                // of both rotations.
                int combine = (mSensorRotation + mDeviceRotation);

                // mOrientation picks the vertex flip here, instead of deriving it from the flip
                // argument as usages 0 and 2 do.
                if (mOrientation == 2) {
                    flipType = FLIP_BOTH;
                } else if (mOrientation == 3) {
                    flipType = FLIP_NONE;
                } else if (mOrientation == 4) {
                    flipType = FLIP_H;
                } else {
                    flipType = FLIP_V;
                }

                applyRegionMatrix(mSTMatrix, region, mScaleFactors);
                float scaleX = mScaleFactors[0];
                float scaleY = mScaleFactors[1];
                int scaledWidth = (int)(width * scaleX);
                int scaledHeight = (int)(height * scaleY);

                // Adding 720 keeps the modulo non-negative for combined angles up to 720. With
                // sensor 90 and device 0, (720 - 90) % 360 = 270. With sensor 270 and device 90,
                // 360 % 360 = 0.
                int rotate = (-combine + 720) % 360;
                Matrix.translateM(mSTMatrix, 0, 0.5f, 0.5f, 0.0f);
                Matrix.rotateM(mSTMatrix, 0, rotate, 0.0f, 0.0f, 1.0f);
                Matrix.translateM(mSTMatrix, 0, -0.5f, -0.5f, 0.0f);

                // apply scaling transformation, as well as extra cropping/rotating
                if (Math.abs(rotate) % 180 == 90) {
                    // swap width-height for post-rotation
                    if (scaleType == 0) {
                        // After a quarter turn the source's width runs along the view's height, so
                        // the cropped width and height are passed swapped.
                        applyAspectFitMatrix(mSTMatrix, scaledHeight, scaledWidth, viewWidth, viewHeight);
                    } else {
                        // For the fit path, the shrunk quad needs the uncovered view area filled
                        // first, and the fractions become the quad size.
                        needBackground = true;
                        computeAspectScale(mScaleFactors, scaledHeight, scaledWidth, viewWidth, viewHeight);
                        maxScaleX = mScaleFactors[0];
                        maxScaleY = mScaleFactors[1];
                    }
                } else {
                    if (scaleType == 0) {
                        applyAspectFitMatrix(mSTMatrix, scaledWidth, scaledHeight, viewWidth, viewHeight);
                    } else {
                        needBackground = true;
                        computeAspectScale(mScaleFactors, scaledWidth, scaledHeight, viewWidth, viewHeight);
                        maxScaleX = mScaleFactors[0];
                        maxScaleY = mScaleFactors[1];
                    }
                }
                break;
            }
            case 2: {
                Matrix.setIdentityM(mProjectMatrix, 0);
                Matrix.setIdentityM(mModelMatrix, 0);
                Matrix.setIdentityM(mSTMatrix, 0);
                // Takes only the vertical scale s (index 5) and offset t (index 13) of the
                // column-major texMatrix, mapping v to s*(1 - v) + t. This mirrors v within the
                // same range, so s = 1 and t = 0 give 1 - v. A null texMatrix keeps the identity.
                if (texMatrix != null) {
                    mSTMatrix[5] = -texMatrix[5];
                    mSTMatrix[13] = texMatrix[5] + texMatrix[13];
                }
                flipType = flip ^ FLIP_V;

                applyRegionMatrix(mSTMatrix, region, mScaleFactors);
                float scaleX = mScaleFactors[0];
                float scaleY = mScaleFactors[1];
                int scaledWidth = (int)(width * scaleX);
                int scaledHeight = (int)(height * scaleY);

                // For NV21 the aspect target is the packed NV21 image (view width * 4 by view
                // height * 2/3), not the RGBA view pixels, so the fit matches the bytes' layout.
                if (pixelFormat == ImageFormat.NV21) {
                    if (scaleType == 0) {
                        applyAspectFitMatrix(mSTMatrix, scaledWidth, scaledHeight, viewWidth * 4, viewHeight * 2 / 3);
                    } else {
                        needBackground = true;
                        computeAspectScale(mScaleFactors, scaledWidth, scaledHeight, viewWidth * 4, viewHeight * 2 / 3);
                        maxScaleX = mScaleFactors[0];
                        maxScaleY = mScaleFactors[1];
                    }
                } else {
                    if (scaleType == 0) {
                        applyAspectFitMatrix(mSTMatrix, scaledWidth, scaledHeight, viewWidth, viewHeight);
                    } else {
                        needBackground = true;
                        computeAspectScale(mScaleFactors, scaledWidth, scaledHeight, viewWidth, viewHeight);
                        maxScaleX = mScaleFactors[0];
                        maxScaleY = mScaleFactors[1];
                    }
                }
                break;
            }
            case 3: {
                Matrix.setIdentityM(mProjectMatrix, 0);
                Matrix.setIdentityM(mModelMatrix, 0);
                Matrix.setIdentityM(mSTMatrix, 0);
                if (texMatrix != null) {
                    mSTMatrix[5] = -texMatrix[5];
                    mSTMatrix[13] = texMatrix[5] + texMatrix[13];
                }

                // Same mOrientation-to-flip mapping as usage 1.
                if (mOrientation == 2) {
                    flipType = FLIP_BOTH;
                } else if (mOrientation == 3) {
                    flipType = FLIP_NONE;
                } else if (mOrientation == 4) {
                    flipType = FLIP_H;
                } else {
                    flipType = FLIP_V;
                }

                applyRegionMatrix(mSTMatrix, region, mScaleFactors);
                float scaleX = mScaleFactors[0];
                float scaleY = mScaleFactors[1];
                int scaledWidth = (int)(width * scaleX);
                int scaledHeight = (int)(height * scaleY);

                // The rotation follows the region crop in code order, so on coordinates it applies
                // before the crop. The aspect step comes after and sees swapped sizes for quarter
                // turns.
                int combine = (mSensorRotation + mDeviceRotation);
                int rotate = (-combine + 720) % 360;
                Matrix.translateM(mSTMatrix, 0, 0.5f, 0.5f, 0.0f);
                Matrix.rotateM(mSTMatrix, 0, rotate, 0.0f, 0.0f, 1.0f);
                Matrix.translateM(mSTMatrix, 0, -0.5f, -0.5f, 0.0f);

                // apply scaling transformation, as well as extra cropping/rotating
                if (pixelFormat == ImageFormat.NV21) {
                    // NV21 needs both the packed target size and the width/height swap for quarter
                    // turns, giving four combinations here.
                    if (Math.abs(rotate) % 180 == 90) {
                        // swap width-height for post-rotation
                        if (scaleType == 0) {
                            applyAspectFitMatrix(mSTMatrix, scaledHeight, scaledWidth, viewWidth * 4, viewHeight * 2 / 3);
                        } else {
                            needBackground = true;
                            computeAspectScale(mScaleFactors, scaledHeight, scaledWidth, viewWidth * 4, viewHeight * 2 / 3);
                            maxScaleX = mScaleFactors[0];
                            maxScaleY = mScaleFactors[1];
                        }
                    } else {
                        if (scaleType == 0) {
                            applyAspectFitMatrix(mSTMatrix, scaledWidth, scaledHeight, viewWidth * 4, viewHeight * 2 / 3);
                        } else {
                            needBackground = true;
                            computeAspectScale(mScaleFactors, scaledWidth, scaledHeight, viewWidth * 4, viewHeight * 2 / 3);
                            maxScaleX = mScaleFactors[0];
                            maxScaleY = mScaleFactors[1];
                        }
                    }
                } else {
                    if (Math.abs(rotate) % 180 == 90) {
                        // swap width-height for post-rotation
                        if (scaleType == 0) {
                            applyAspectFitMatrix(mSTMatrix, scaledHeight, scaledWidth, viewWidth, viewHeight);
                        } else {
                            needBackground = true;
                            computeAspectScale(mScaleFactors, scaledHeight, scaledWidth, viewWidth, viewHeight);
                            maxScaleX = mScaleFactors[0];
                            maxScaleY = mScaleFactors[1];
                        }
                    } else {
                        if (scaleType == 0) {
                            applyAspectFitMatrix(mSTMatrix, scaledWidth, scaledHeight, viewWidth, viewHeight);
                        } else {
                            needBackground = true;
                            computeAspectScale(mScaleFactors, scaledWidth, scaledHeight, viewWidth, viewHeight);
                            maxScaleX = mScaleFactors[0];
                            maxScaleY = mScaleFactors[1];
                        }
                    }
                }
                break;
            }
            // Unknown usages are logged and drawn with identity matrices and a vertical flip, with
            // no region, rotation or aspect handling.
            default: {
                ConcatLogHelper.log("Unknown use case: ", surfaceUsage, TAG);
                Matrix.setIdentityM(mProjectMatrix, 0);
                Matrix.setIdentityM(mModelMatrix, 0);
                Matrix.setIdentityM(mSTMatrix, 0);
                flipType = FLIP_V;
                break;
            }
        }

        // The viewport, program and texture are set once here. Every drawFrame call below relies
        // on them instead of setting them again.
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        mShaderProgram.use();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        if (mTextureType == TYPE_OES || mTextureType == TYPE_Y2Y) {
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        }

        // RGBA output clears to transparent black. YUV formats instead draw the quad with clear
        // set, so NV21 gets Y 0 and chroma 0.5 in both plane areas. The projection and model
        // matrices are still identity here, so the [-1, 1] quad covers the whole viewport. That is
        // why this step runs before orthoM.
        if (needBackground) {
            if (pixelFormat == PixelFormat.RGBA_8888) {
                GLES20.glClearColor(0f, 0f, 0f, 0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            } else {
                // fill black background for YUV stream
                drawFrame(viewWidth, viewHeight, pixelFormat, 0, 1.0f, 1.0f, flipType, true);
            }
            GlUtils.checkGlErrors("drawBackground");
        }

        // orthoM replaces the projection with one mapping pixel coordinates 0..viewWidth by
        // 0..viewHeight to clip space. The model matrix then moves the [-1, 1] quad to a centre
        // and scales it by half-extents, giving a pixel rectangle.
        Matrix.orthoM(mProjectMatrix, 0, 0,viewWidth, 0, viewHeight, 0, 100);

        if (needBackground) {
            // The fitted picture size in view pixels. One of the two factors is 1 after
            // computeAspectScale.
            float realWidth = viewWidth * maxScaleX;
            float realHeight = viewHeight * maxScaleY;
            if (pixelFormat == ImageFormat.NV21) {
                // The Y rectangle is centered within the upper two-thirds of the view. With a
                // 320x720 view and maxScaleY 0.5: realHeight 360, halfHeight 120, and moveY = 480
                // - 120 + 120 = 480, so Y spans rows 360 to 600 of the 240 to 720 band. moveX is
                // 160, since maxScaleX is 1 here.
                if (maxScaleY < 1.0f) {
                    // Y plane in the upper two thirds, VU plane in the lower third
                    float halfWidth = realWidth * 0.5f;
                    float halfHeight = realHeight * 2.0f / 3.0f * 0.5f;
                    float moveX = 0.0f + halfWidth + (viewWidth - realWidth) / 2.0f;
                    float moveY = viewHeight * 2.0f / 3.0f - realHeight * 2.0f / 3.0f / 2.0f + halfHeight;
                    Matrix.translateM(mModelMatrix, 0, moveX, moveY, 0.0f);
                    Matrix.scaleM(mModelMatrix, 0, halfWidth, halfHeight, 1.0f);
                    drawFrame(viewWidth, viewHeight, pixelFormat, 1, maxScaleX, maxScaleY, flipType, false);

                    // The VU rectangle is centered in the lower third. In the same example,
                    // halfHeight = 360 / 3 / 2 = 60 and moveY = 60 + (240 - 120) / 2 = 120,
                    // spanning rows 60 to 180 of the 0 to 240 band. The model matrix is reset
                    // first so the Y plane's placement does not compound.
                    halfHeight = realHeight / 3.0f * 0.5f;
                    Matrix.setIdentityM(mModelMatrix, 0);
                    moveY = halfHeight + (viewHeight / 3.0f - realHeight / 3.0f) / 2.0f;
                    Matrix.translateM(mModelMatrix, 0, moveX, moveY, 0.0f);
                    Matrix.scaleM(mModelMatrix, 0, halfWidth, halfHeight, 1.0f);
                    drawFrame(viewWidth, viewHeight, pixelFormat, 2, maxScaleX, maxScaleY, flipType, false);
                } else if (maxScaleY == 1.0f) {
                    float halfWidth = realWidth * 0.5f;
                    float halfHeight = realHeight * 0.5f;
                    float moveX = 0.0f + halfWidth + (viewWidth - realWidth) / 2.0f;
                    float moveY = 0.0f + halfHeight + (viewHeight - realHeight) / 2.0f;
                    Matrix.translateM(mModelMatrix, 0, moveX, moveY, 0.0f);
                    Matrix.scaleM(mModelMatrix, 0, halfWidth, halfHeight, 1.0f);
                    drawFrame(viewWidth, viewHeight, pixelFormat, 0, maxScaleX, maxScaleY, flipType, false);
                } else {
                    VcsLog.error(TAG, "scaleY must be in range of [0.0, 1.0]");
                }
            } else {
                // Non-NV21 formats draw one centered rectangle of the fitted size.
                float halfWidth = realWidth * 0.5f;
                float halfHeight = realHeight * 0.5f;
                float moveX = 0.0f + halfWidth + (viewWidth - realWidth) / 2.0f;
                float moveY = 0.0f + halfHeight + (viewHeight - realHeight) / 2.0f;
                Matrix.translateM(mModelMatrix, 0, moveX, moveY, 0.0f);
                Matrix.scaleM(mModelMatrix, 0, halfWidth, halfHeight, 1.0f);
                drawFrame(viewWidth, viewHeight, pixelFormat, 0, maxScaleX, maxScaleY, flipType, false);
            }
        } else {
            // With no background, the quad covers the whole viewport. For 320x720 it is centered
            // at (160, 360) with half-extents 160 and 360, so it spans 0..320 by 0..720.
            float halfWidth = viewWidth * 0.5f;
            float halfHeight = viewHeight * 0.5f;
            Matrix.translateM(mModelMatrix, 0, halfWidth, halfHeight, 0.0f);
            Matrix.scaleM(mModelMatrix, 0, halfWidth, halfHeight, 1.0f);
            drawFrame(viewWidth, viewHeight, pixelFormat, 0, maxScaleX, maxScaleY, flipType, false);
        }

        GlUtils.checkGlErrors("drawTexture end");
    }

    /**
     * Frees the shader program. Textures passed to the draw methods belong to the caller and are
     * left untouched.
     */
    public void release() {
        if (mShaderProgram != null) {
            mShaderProgram.release();
        }
    }

}
