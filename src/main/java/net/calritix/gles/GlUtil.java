/*
 * Shared GL helpers for the filters and EglCore: building programs from shader sources, making
 * native-order direct float buffers for vertex data, and checking errors. GL errors are drained
 * and logged, while EGL errors throw.
 */
package net.calritix.gles;

import android.opengl.EGL14;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GL helpers. Errors are logged: they happen on the recording thread, which goes on.
 */
public class GlUtil {
    private static final String TAG = "GlUtil";

    public static void checkGlError(String op) {
        int error;
        // glGetError returns one pending flag per call, so looping drains them all. Without the
        // loop, stale errors would be reported under a later operation.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    static void checkEglError(String op) {
        int error = EGL14.eglGetError();
        // EGL failures, unlike GL ones, stop the caller with a RuntimeException.
        if (error != EGL14.EGL_SUCCESS) {
            throw new RuntimeException(op + ": EGL error 0x" + Integer.toHexString(error));
        }
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertexSource));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
        GLES20.glLinkProgram(program);
        checkGlError("glLinkProgram");
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        checkGlError("glCompileShader " + type);
        return shader;
    }

    public static FloatBuffer floatBuffer(float[] values) {
        // Four bytes per float, in a direct native-order buffer that GL can read from native
        // memory. Rewinding to 0 makes the first read start at element 0.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        buffer.position(0);
        return buffer;
    }
}
