/*
 * Builds and owns one GL program: link compiles a vertex and a fragment shader, links them, stores
 * the result in programId and deletes the shader objects. programId starts at 0 and is set to 0
 * after a failed link or a release, while a failed compile leaves it unchanged; use and
 * uniformLocation throw on 0, and attribLocation logs and returns -1. All calls need the GL
 * context current, with link before use.
 */
package render;

import android.opengl.GLES20;

import com.miui.circulate.log.Logger;

public final class ShaderProgram {
    public int programId = 0;

    /**
     * Returns the new shader id, or 0 when creation or compilation fails.
     */
    public final int compileShader(int type, String source) {
        int glCreateShader = GLES20.glCreateShader(type);
        if (glCreateShader == 0) {
            // logGlErrors throws if a GL error is pending, so this return of 0 is reached only
            // when creation failed without a queued error.
            GlUtils.logGlErrors("GLShaderProgram", "Creating shader");
            return 0;
        }
        GLES20.glShaderSource(glCreateShader, source);
        GLES20.glCompileShader(glCreateShader);
        int[] compileStatus = {0};
        GLES20.glGetShaderiv(glCreateShader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] != 1) {
            // The info log is read before glDeleteShader because it belongs to the shader object
            // being deleted.
            String glGetShaderInfoLog = GLES20.glGetShaderInfoLog(glCreateShader);
            GLES20.glDeleteShader(glCreateShader);
            Logger.error("GLShaderProgram", "Error compiling shader: " + glGetShaderInfoLog);
            return 0;
        }
        // Throws GLException, or OutOfMemoryGlException for 1285, if an error is still pending
        // after a successful compile.
        GlUtils.checkGlError("compileShader");
        return glCreateShader;
    }

    /**
     * Unlike uniformLocation this never throws: programId 0 logs and gives -1, and GL also returns
     * -1 for a name that is not an active attribute.
     */
    public final int attribLocation(String name) {
        if (this.programId == 0) {
            Logger.error("GLShaderProgram", String.format("Can't get location of %s on an invalid program.", name));
            return -1;
        }
        return GLES20.glGetAttribLocation(this.programId, name);
    }

    public final void release() {
        // Sets 0 afterwards so a repeated call deletes nothing.
        int programId = this.programId;
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            this.programId = 0;
        }
    }

    public final void link(String vertexSource, String fragmentSource) {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        // If either compile returned 0 no program is made; both ids still reach glDeleteShader
        // below, which GL ignores for id 0.
        if (vertexShader != 0 && fragmentShader != 0) {
            int glCreateProgram = GLES20.glCreateProgram();
            // Each logGlErrors call throws on a pending error, ending link at that step.
            GlUtils.logGlErrors("GLShaderProgram", "Creating program");
            GLES20.glAttachShader(glCreateProgram, vertexShader);
            GlUtils.logGlErrors("GLShaderProgram", "Attach vertex shader");
            GLES20.glAttachShader(glCreateProgram, fragmentShader);
            GlUtils.logGlErrors("GLShaderProgram", "Attach fragment shader");
            GLES20.glLinkProgram(glCreateProgram);
            int[] linkStatus = {0};
            GLES20.glGetProgramiv(glCreateProgram, GLES20.GL_LINK_STATUS, linkStatus, 0);
            // On link failure the log is read before deleting the program, and 0 is stored so use
            // and uniformLocation reject it.
            if (linkStatus[0] != 1) {
                String glGetProgramInfoLog = GLES20.glGetProgramInfoLog(glCreateProgram);
                GLES20.glDeleteProgram(glCreateProgram);
                glCreateProgram = 0;
                Logger.error("GLShaderProgram", "Error linking program: " + glGetProgramInfoLog);
            }
            this.programId = glCreateProgram;
            // Shaders attached to a linked program are only flagged here and freed by GL along
            // with the program.
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
            GlUtils.logGlErrors("GLShaderProgram", "Linking program");
            return;
        }
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        Logger.error("GLShaderProgram", "Aborting program creation.");
    }

    /**
     * Returns a location of 0 or more; throws if programId is 0 or the name is not an active
     * uniform, for instance one the shader compiler dropped as unused.
     */
    public final int uniformLocation(String name) {
        if (this.programId == 0) {
            throw new RuntimeException("The program has been released");
        }
        int glGetUniformLocation = GLES20.glGetUniformLocation(this.programId, name);
        if (glGetUniformLocation >= 0) {
            return glGetUniformLocation;
        }
        throw new RuntimeException("Could not locate uniform '" + name + "' in program");
    }

    /**
     * Throws on programId 0 before binding; after glUseProgram, any pending GL error makes
     * logGlErrors throw.
     */
    public final void use() {
        if (this.programId == 0) {
            throw new RuntimeException("The program has been released");
        }
        GLES20.glUseProgram(this.programId);
        GlUtils.logGlErrors("GLShaderProgram", "glUseProgram");
    }
}
