/*
 * Draws a camera's external OES texture through a beauty smoothing shader. init compiles and links
 * the program and looks up its attribute and uniform locations, so it must run first, on a thread
 * with a current GL context. setBeautyLevel, setTextureTransformMatrix and onInputSizeChanged only
 * store values. onDrawFrame uploads them as uniforms on every call and draws the quad as a
 * four-vertex triangle strip.
 */
package net.calritix.camerapreview.magiccamera.filter.base;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Draws the camera's external (OES) texture, smoothing it by a beauty level: 0 plain, up to 6
 * strongest. The smoothing blends each pixel with the mean of its ring of neighbours, less where
 * they differ much (edges stay sharp). Use on the GL thread.
 */
public class MagicCameraInputFilter {
    /**
     * Positions pass through unchanged, and each texture coordinate is multiplied by
     * textureTransform before the fragment stage samples it.
     */
    private static final String VERTEX = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "uniform mat4 textureTransform;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "  textureCoordinate = (textureTransform * inputTextureCoordinate).xy;\n"
            + "  gl_Position = position;\n"
            + "}\n";
    /**
     * The eight ring samples lie four texel steps from the pixel, 0.785398 rad (45 degrees) apart.
     * Weight example: strength 0.5 and a colour distance of 0.15 give smoothstep 0.5, so w = 0.5 *
     * (1 - 0.5) = 0.25.
     */
    private static final String FRAGMENT = ""
            + "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES inputImageTexture;\n"
            + "uniform vec2 singleStepOffset;\n"
            + "uniform float strength;\n"
            + "void main() {\n"
            + "  vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "  if (strength > 0.0) {\n"
            + "    vec3 sum = vec3(0.0);\n"
            + "    for (int i = 0; i < 8; i++) {\n"
            + "      float a = float(i) * 0.785398;\n"
            + "      sum += texture2D(inputImageTexture, textureCoordinate + singleStepOffset * 4.0 * vec2(cos(a), sin(a))).rgb;\n"
            + "    }\n"
            + "    vec3 blur = sum / 8.0;\n"
            + "    float w = strength * (1.0 - smoothstep(0.05, 0.25, distance(c.rgb, blur)));\n"
            + "    c.rgb = mix(c.rgb, blur, w);\n"
            + "  }\n"
            + "  gl_FragColor = c;\n"
            + "}\n";

    private int program;
    private int position;
    private int textureCoordinate;
    private int textureTransform;
    private int inputImageTexture;
    private int singleStepOffset;
    private int strengthLocation;
    /**
     * setTextureTransformMatrix must be called before drawing, because this starting all-zero
     * matrix maps every texture coordinate to (0, 0).
     */
    private float[] transform = new float[16];
    private float strength;
    private float stepX;
    private float stepY;

    public void init() {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
        GLES20.glLinkProgram(program);
        position = GLES20.glGetAttribLocation(program, "position");
        textureCoordinate = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        textureTransform = GLES20.glGetUniformLocation(program, "textureTransform");
        inputImageTexture = GLES20.glGetUniformLocation(program, "inputImageTexture");
        singleStepOffset = GLES20.glGetUniformLocation(program, "singleStepOffset");
        strengthLocation = GLES20.glGetUniformLocation(program, "strength");
    }

    public void setBeautyLevel(int level) {
        // Level 3 gives 0.5, and levels above 6 give 1. Levels of 0 or less give a strength of 0
        // or below, which the shader's strength > 0.0 test turns into a plain copy.
        strength = Math.min(level, 6) / 6f;
    }

    public void setTextureTransformMatrix(float[] matrix) {
        // Only the array reference is kept, so later changes the caller makes to it show up in the
        // next draw.
        transform = matrix;
    }

    public void onInputSizeChanged(int width, int height) {
        // One texel's size in texture coordinates: a width of 720 gives 1/720. While these stay 0,
        // the ring collapses onto the pixel itself and no smoothing happens.
        stepX = 1f / width;
        stepY = 1f / height;
    }

    /**
     * Returns -1 when there is no texture to draw.
     */
    public int onDrawFrame(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // -1 is the no-texture value that MagicBaseView and OpenGlUtils also use.
        if (textureId == -1)
            return -1;
        GLES20.glUseProgram(program);
        // glVertexAttribPointer reads from the buffer's current position, so both buffers are
        // rewound first.
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(position);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(textureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordinate);
        GLES20.glUniformMatrix4fv(textureTransform, 1, false, transform, 0);
        GLES20.glUniform2f(singleStepOffset, stepX, stepY);
        GLES20.glUniform1f(strengthLocation, strength);
        // The sampler uniform is pointed at unit 0 below, so the texture must be bound on this
        // unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniform1i(inputImageTexture, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(textureCoordinate);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        // 1 tells the caller a frame was drawn.
        return 1;
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
