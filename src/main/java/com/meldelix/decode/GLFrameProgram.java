/*
 * Draws planar YUV420 frames with GLES2 in a fixed order of calls: buildProgram compiles and links
 * the shaders on the GL thread, buildTextures uploads the Y, U and V planes into three luminance
 * textures, and drawFrame samples them on a triangle-strip quad. drawFrame draws nothing until a
 * link has succeeded and one frame has been uploaded. Each instance takes three consecutive
 * texture units from its position, so instances with different positions do not share units.
 * createBuffers swaps the quad so a frame can fill part of the view.
 */
package com.meldelix.decode;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GLES2 program that draws one planar YUV420 frame: the Y, U and V planes go into three
 * luminance textures and the fragment shader turns them into RGB on a quad.
 */
public class GLFrameProgram {
    private static final String TAG = "GLFrameProgram";

    /** The full-view quad as a triangle strip: bottom left, bottom right, top left, top right. */
    public static float[] squareVertices = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};

    /**
     * Texture coordinates matched corner by corner to squareVertices, with t flipped (1 at the
     * bottom corners, 0 at the top): the first row of each plane lands at t=0, so it is drawn at
     * the top and the image stays upright.
     */
    private static final float[] coordVertices = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};

    private static final String VERTEX_SHADER = "attribute vec4 vPosition;\n"
            + "attribute vec2 a_texCoord;\n"
            + "varying vec2 tc;\n"
            + "void main() {\n"
            + "  gl_Position = vPosition;\n"
            + "  tc = a_texCoord;\n"
            + "}\n";

    /**
     * Each luminance texel comes back in .r scaled to 0..1; U and V are centred on zero by
     * subtracting 0.5 before the conversion to RGB, and alpha is fixed at 1.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "uniform sampler2D tex_y;\n"
            + "uniform sampler2D tex_u;\n"
            + "uniform sampler2D tex_v;\n"
            + "varying vec2 tc;\n"
            + "void main() {\n"
            + "  float y = texture2D(tex_y, tc).r;\n"
            + "  float u = texture2D(tex_u, tc).r - 0.5;\n"
            + "  float v = texture2D(tex_v, tc).r - 0.5;\n"
            + "  gl_FragColor = vec4(y + 1.403 * v, y - 0.344 * u - 0.714 * v, y + 1.770 * u, 1.0);\n"
            + "}\n";

    /** Which texture units this program uses: unit mWinPosition * 3 + 0..2. */
    private final int mWinPosition;
    /**
     * Holds the program name; only isProgramBuilt tells whether the link succeeded, and drawFrame
     * checks that flag.
     */
    private int mProgram;
    private int mPositionHandle, mCoordHandle, mYHandle, mUHandle, mVHandle;
    /**
     * -1 means no texture yet; texture() creates one on the first upload, and drawFrame waits for
     * mTextureY to be set.
     */
    private int mTextureY = -1, mTextureU = -1, mTextureV = -1;
    /**
     * Size of the last upload; both start at 0, and a different size makes all three textures be
     * recreated.
     */
    private int mVideoWidth, mVideoHeight;
    private FloatBuffer mVertexBuffer;
    private final FloatBuffer mCoordBuffer = floatBuffer(coordVertices);
    private boolean isProgramBuilt = false;

    /**
     * position picks the texture units: position 1 uses units 3, 4 and 5.
     */
    public GLFrameProgram(int position) {
        mWinPosition = position;
        mVertexBuffer = floatBuffer(squareVertices);
    }

    public boolean isProgramBuilt() {
        return isProgramBuilt;
    }

    /** Compiles and links the shaders; must run on the GL thread. */
    public void buildProgram() {
        // loadShader only logs a compile error, so a bad shader surfaces as the link failure
        // checked below.
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, vertex);
        GLES20.glAttachShader(mProgram, fragment);
        GLES20.glLinkProgram(mProgram);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(mProgram, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(mProgram));
            // After a failed link isProgramBuilt stays false, so drawFrame keeps returning early
            // and a later buildProgram call can try again.
            GLES20.glDeleteProgram(mProgram);
            return;
        }
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition");
        mCoordHandle = GLES20.glGetAttribLocation(mProgram, "a_texCoord");
        mYHandle = GLES20.glGetUniformLocation(mProgram, "tex_y");
        mUHandle = GLES20.glGetUniformLocation(mProgram, "tex_u");
        mVHandle = GLES20.glGetUniformLocation(mProgram, "tex_v");
        // Set last, so drawFrame never runs with handles from a half-built program.
        isProgramBuilt = true;
    }

    /** Uploads the three planes; the textures are made again only when the frame size changes. */
    public void buildTextures(ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height) {
        // Going from 1280x720 to 640x360 makes sizeChanged true, and all three textures are
        // deleted and regenerated.
        boolean sizeChanged = width != mVideoWidth || height != mVideoHeight;
        if (sizeChanged) {
            mVideoWidth = width;
            mVideoHeight = height;
        }
        mTextureY = texture(mTextureY, sizeChanged, y, width, height);
        // In YUV420 each chroma plane is half the width and half the height of Y: for 1280x720, U
        // and V are 640x360 each; integer division turns an odd width such as 641 into 320.
        mTextureU = texture(mTextureU, sizeChanged, u, width / 2, height / 2);
        mTextureV = texture(mTextureV, sizeChanged, v, width / 2, height / 2);
    }

    /**
     * Reuses id unless there is none or remake is set; the old texture is deleted before a new one
     * is generated, so GL names are not piled up. The plane is uploaded on every call either way.
     */
    private int texture(int id, boolean remake, ByteBuffer plane, int w, int h) {
        if (id < 0 || remake) {
            if (id >= 0) {
                GLES20.glDeleteTextures(1, new int[]{id}, 0);
            }
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            id = ids[0];
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
        // One unsigned byte per texel, read as .r in the shader; plane must hold at least w*h
        // bytes.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0, GLES20.GL_LUMINANCE,
                GLES20.GL_UNSIGNED_BYTE, plane);
        // A non-mipmap minifying filter keeps the texture complete, because no mipmaps are ever
        // generated.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // GLES2 requires clamp-to-edge wrapping for non-power-of-two textures such as 1280x720.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return id;
    }

    /** Draws the last uploaded frame on the current quad. */
    public void drawFrame() {
        if (!isProgramBuilt || mTextureY < 0) {
            return;
        }
        GLES20.glUseProgram(mProgram);
        // Stride 8 bytes: two floats per vertex.
        GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 8, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        GLES20.glVertexAttribPointer(mCoordHandle, 2, GLES20.GL_FLOAT, false, 8, mCoordBuffer);
        GLES20.glEnableVertexAttribArray(mCoordHandle);
        // The sampler uniform takes the unit index, not the GL_TEXTURE constant: at position 1, Y
        // is bound to GL_TEXTURE3 and tex_y is set to 3.
        bind(GLES20.GL_TEXTURE0 + mWinPosition * 3, mTextureY, mYHandle, mWinPosition * 3);
        bind(GLES20.GL_TEXTURE1 + mWinPosition * 3, mTextureU, mUHandle, mWinPosition * 3 + 1);
        bind(GLES20.GL_TEXTURE2 + mWinPosition * 3, mTextureV, mVHandle, mWinPosition * 3 + 2);
        // Four vertices as a triangle strip give the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glFinish();
        // The attribute arrays are disabled again, so other programs in the same context do not
        // inherit them.
        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mCoordHandle);
    }

    /**
     * glUniform1i applies to the program in use, which drawFrame sets with glUseProgram before
     * calling this.
     */
    private void bind(int unit, int texture, int handle, int index) {
        GLES20.glActiveTexture(unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(handle, index);
    }

    /** The quad to draw on, as four x,y corners (see squareVertices). */
    public void createBuffers(float[] vertices) {
        // Corners must follow the order of coordVertices; for example {-1,-1, 0,-1, -1,0, 0,0}
        // draws into the bottom-left quarter.
        mVertexBuffer = floatBuffer(vertices);
    }

    private static FloatBuffer floatBuffer(float[] values) {
        // Four bytes per float, in a direct buffer with native byte order as GL client arrays
        // need; position is reset to 0 so GL reads from the first value.
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(values);
        b.position(0);
        return b;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e(TAG, "shader " + type + " failed: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }
}
