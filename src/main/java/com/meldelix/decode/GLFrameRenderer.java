/*
 * Renders planar YUV 4:2:0 video frames on a GLSurfaceView through GLFrameProgram, with zoom and
 * panning done by moving and resizing the GL viewport. update(w, h) fits the quad to the view's
 * aspect ratio and allocates the Y, U and V buffers; the byte-array update overloads fill them and
 * request a render. onDrawFrame uploads the planes, draws, then recomputes the viewport from the
 * zoom, offset and pan state that setScaleOffset, screenDoubleClick and screenMove change. That
 * state is shared between caller threads and the GL thread under synchronized(this), and pan edges
 * are reported through the Handler as message codes 1 to 4.
 */
package com.meldelix.decode;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLFrameRenderer implements GLSurfaceView.Renderer {

    private static final String TAG = null;
    /**
     * offset is multiplied by 4 to get the viewport origin shift and by 4*4/2 = 8 to get the extra
     * width and height, so the enlarged viewport stays centred.
     */
    private static final int OFFSET_FACTOR = 4;

    private GLSurfaceView mTargetSurface;
    private GLFrameProgram mFrameProgram = new GLFrameProgram(0);
    private int mVideoWidth, mVideoHeight;
    private int mScreenWidth, mScreenHeight;

    private int maxOffset = 0;
    private int direct = 0;
    /**
     * Pan step applied on each draw; it is zeroed when a right or top edge is reached or a zoom
     * limit clamps.
     */
    private int xy = 0;
    /**
     * Last viewport origin, so each draw continues the pan from where the previous one stopped.
     */
    private int oldX = 0;
    private int oldY = 0;

    private int offset = 0, zoom = 0;//zoom——-1:ZOOM_OUT 0:normal 1:ZOOM_IN

    private int screenW = 0,screenH = 0;
    /**
     * One-shot edge flags: screenMove arms all four, and each is cleared after its Handler message
     * is sent so an edge is reported once per move.
     */
    private boolean bRight = false, bLeft = false, bTop = false, bBottom = false;
    private Handler mHandler;
    private boolean isZoomIn = true, isZoomOut = false;


    public boolean getZoom(){
        // True while a zoom is active and the zoom-in limit has not yet been hit.
        return zoom != 0 && isZoomIn;
    }

    public boolean getOffset(){
        // True when no zoom is applied.
        return offset == 0;
    }

    public void setMoveHandler(Handler handler){
        mHandler = handler;
    }
//构造函数
    public GLFrameRenderer(GLSurfaceView surface, Handler handler)
    {
        mTargetSurface = surface;
        mHandler = handler;
    }

    public GLFrameRenderer(GLSurfaceView surface)
    {
        mTargetSurface = surface;
    }

    public void setViewSize(int width, int height)
    {
        mScreenWidth = width;
        mScreenHeight = height;
    }
    
    private ByteBuffer yPlane, uPlane, vPlane;
    
    /**
     * 重写GLSurfaceView.Renderer的onDrawFrame，进行实际的渲染。
     */
    @Override
	public void onDrawFrame(GL10 gl)
    {
        synchronized (this)
        {
            // yPlane stays null until update(w, h) has allocated the planes, so nothing is drawn
            // before the video size is known.
            if (yPlane != null) {
                // reset position, have to be done
                yPlane.position(0);
                uPlane.position(0);
                vPlane.position(0);
                mFrameProgram.buildTextures(yPlane, uPlane, vPlane, mVideoWidth, mVideoHeight);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                mFrameProgram.drawFrame();
                // Runs after drawFrame, so the viewport computed here applies to the next frame
                // drawn.
                changeGLViewport(gl);
            }
        }
    }

    /**
     * 更改当前窗口视图
     */
    private void changeGLViewport(GL10 gl) {
        switch (zoom) {
            case -1:
                // maxOffset is only assigned 0 in this class, so this keeps zooming out while
                // offset is positive and otherwise pins offset at 0.
                if (offset * OFFSET_FACTOR > maxOffset) {
                    isZoomOut = true;
                } else {
                    isZoomOut = false;
                    offset = -maxOffset / OFFSET_FACTOR;
                    xy = 0;
                }
                break;
            case 1:
                // Caps offset at 3/8 of the view size, e.g. a 1080x1920 view allows at most
                // min(405, 720) = 405; going beyond clamps it and clears isZoomIn so
                // setScaleOffset stops growing it.
                int maxOffsetX = (mScreenWidth * 3 - maxOffset * 2) / 8;
                int maxOffsetY = (mScreenHeight * 3 - maxOffset * 2) / 8;
                if (maxOffsetX >= offset && maxOffsetY >= offset) {
                    isZoomIn = true;
                } else {
                    isZoomIn = false;
                    xy = 0;
                    offset = Math.min(maxOffsetX, maxOffsetY);
                }
                break;
            default:
                // With no zoom the method returns before glViewport, leaving the current viewport
                // as it is.
                zoom = 0;
                offset = 0;
                return;
        }
        int x, y;
        // Worked example with maxOffset 0 and offset 5: w = h = -20 and width = screenW + 40, so
        // the viewport spans -20 to screenW + 20, enlarging the picture evenly on both sides.
        int w = maxOffset - offset * OFFSET_FACTOR;
        int h = maxOffset - offset * OFFSET_FACTOR;
        int width = screenW
                + offset * OFFSET_FACTOR * OFFSET_FACTOR / 2 + maxOffset * 2;
        int height = screenH
                + offset * OFFSET_FACTOR * OFFSET_FACTOR / 2 + maxOffset * 2;
        switch (direct) {
            case 2:// DIRECT_LEFT:
                if (oldX < 0) {
                    // Moves the origin towards 0 by xy per draw, e.g. oldX -20 with xy 8 gives
                    // -12, then -4, then 0, and the next draw sends message 2.
                    x = Math.min(0, oldX + xy);
                } else {
                    x = 0;
                    if (bLeft) {
                        bLeft = false;
                        // mHandler must be set through the two-argument constructor or
                        // setMoveHandler before a pan reaches an edge, since it is used here
                        // without a check.
                        mHandler.sendEmptyMessage(2);
                    }
                }
                oldX = x;
                y = h;
                break;
            case 1:// DIRECT_RIGHT:
                if (oldX == w) {
                    x = w;
                    xy = 0;
                    if (bRight) {
                        bRight = false;
                        mHandler.sendEmptyMessage(1);
                    }
                } else {
                    // Moves the origin down towards w, the fully shifted position, by xy per draw.
                    x = Math.max(w, oldX - xy);
                }
                oldX = x;
                y = h;
                break;
            case 4:// DIRECT_TOP:
                if (oldY == h) {
                    y = h;
                    xy = 0;
                    if (bTop) {
                        bTop = false;
                        mHandler.sendEmptyMessage(4);
                    }
                } else {
                    y = Math.max(h, oldY - xy);
                }
                oldY = y;
                x = w;
                break;
            case 3:// DIRECT_BOTTOM:
                if (oldY < 0) {
                    y = Math.min(0, oldY + xy);
                } else {
                    y = 0;
                    if (bBottom) {
                        bBottom = false;
                        mHandler.sendEmptyMessage(3);
                    }
                }
                oldY = y;
                x = w;
                break;
            default:
                x = w;
                y = h;
                oldX = x;
                oldY = y;
                break;
        }
        gl.glViewport(x, y, width, height);
    }

    /**
     * 改变渲染尺寸
     * 重写GLSurfaceView.Renderer的onSurfaceChanged，参数width，height即新的屏幕尺寸。
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
    	Log.d(TAG, "GLFrameRenderer :: onSurfaceChanged");
    	// Keeps a zero height from being stored as the screen size.
    	if (height == 0) { 
            height = 1;
        }
        screenW = width;
        screenH = height;
        // Dropping the offset ends any zoom, since the viewport was computed for the old size.
        offset = 0;
        //窗口大小
        GLES20.glViewport(0, 0, width, height);
    }

    /**
     * 重写GLSurfaceView.Renderer的onSurfaceCreated，在需要时构建着色器程序。
     */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		Log.d(TAG, "GLFrameRenderer :: onSurfaceCreated");
        /*
         * Create the OpenGL ES program and carry the vertex shader
         * and fragment shader to it.
         */
        if (!mFrameProgram.isProgramBuilt())
        {
        	mFrameProgram.buildProgram();
    		Log.d(TAG, "GLFrameRenderer :: buildProgram done");  	
        }

	}

    public void setScaleOffset(float scale) {
        synchronized (this) {
            // Scales above 3 and exactly 1 return before requestRender, so no frame is requested
            // for them.
            if (scale > 3) {
                return;
            }
            if (scale == 1) {
                return;
            } else if (scale > 1) {
                zoom = 1;
                isZoomOut = true;
                if (isZoomIn) {
                    // Each gesture step grows the zoom by 5 units of offset; zooming out shrinks
                    // it by 5 and resets to normal once it goes below 0.
                    offset += 5;
                }
            } else if (scale < 1 && isZoomOut) {
                zoom = -1;
                offset -= 5;
                if (offset < 0) {
                    isZoomOut = false;
                    offset = 0;
                    zoom = 0;
                }
            }
        }
        mTargetSurface.requestRender();
    }

    public void screenDoubleClick() {
        synchronized (this) {
            if (offset != 0) {
                zoom = 0;
                offset = 0;
                isZoomIn = true;
                isZoomOut = false;
            } else {
                // Worked example for a 1080x1920 view with maxOffset 0: -(int)40.5 = -40 and
                // -(int)72 = -72, so offset becomes -40, giving a viewport at 160 that is screenW
                // - 320 wide.
                int maxOffsetX = -(int) ((mScreenWidth * 0.3 - maxOffset * 2) / 8);
                int maxOffsetY = -(int) ((mScreenHeight * 0.3 - maxOffset * 2) / 8);
                offset = Math.max(maxOffsetX, maxOffsetY);
                zoom = 1;
                isZoomIn = true;
                isZoomOut = true;
            }
        }
        mTargetSurface.requestRender();
    }

    public void screenMove(int xy, int direct) {
        synchronized (this) {
            // Panning only applies while zoomed; otherwise any pending step and direction are
            // cleared.
            if (offset == 0) {
                this.xy = 0;
                this.direct = 0;
            } else {
                bBottom = true;
                bLeft = true;
                bRight = true;
                bTop = true;
                this.xy = xy;
                this.direct = direct;
            }
        }
        mTargetSurface.requestRender();
    }


    /**
     * 更新视频帧
     */
    public void update(byte[] ydata, byte[] udata, byte[] vdata)
    {
        synchronized (this)
        {
            // Requires update(w, h) to have allocated the planes first, and each array must fit
            // its plane, or ByteBuffer.put throws BufferOverflowException.
            yPlane.clear();
            uPlane.clear();
            vPlane.clear();
            yPlane.put(ydata, 0, ydata.length);
            uPlane.put(udata, 0, udata.length);
            vPlane.put(vdata, 0, vdata.length);
        }		
		// request to render
		mTargetSurface.requestRender();
	}

    @SuppressLint("NewApi")
    public void update(byte[] buffer, int frameSize) {
        synchronized (this) {
            // Expects one contiguous frame of Y, then U, then V. For 640x480, frameSize 307200
            // gives uvSize 76800, with U at 307200 and V at 384000.
            int uvSize = frameSize / 4;
            if (yPlane != null) {
                yPlane.clear();
                yPlane.put(buffer, 0, frameSize);
            }
            if (uPlane != null) {
                uPlane.clear();
                uPlane.put(buffer, frameSize, uvSize);
            }
            if (vPlane != null) {
                vPlane.clear();
                vPlane.put(buffer, frameSize + uvSize, uvSize);
            }
        }
        // request to render
        mTargetSurface.requestRender();
    }

    public void update(int w, int h)
    {
        // 视频的宽高
    	if (w > 0 && h > 0) {
    		if (mScreenWidth > 0 && mScreenHeight > 0) {
                // 视图层的高宽比
    			float f1 = 1f * mScreenHeight / mScreenWidth;
    			// 视频的高宽比
    			float f2 = 1f * h / w;
    			if (f1 == f2) {
    			    //相等说明视图层与输出视频的宽高比相等，即长宽一致
    				mFrameProgram.createBuffers(GLFrameProgram.squareVertices);
    			}
                else if (f1 < f2) {//视频较窄，按比例缩小顶点的宽度
    				float widScale = f1 / f2;
    				mFrameProgram.createBuffers(new float[] { -widScale, -1.0f, widScale, -1.0f, -widScale, 1.0f, widScale, 1.0f });
    			} else {//视频较宽，按比例缩小顶点的高度
    				float heightScale = f2 / f1;
    				mFrameProgram.createBuffers(new float[] { -1.0f, -heightScale, 1.0f, -heightScale, -1.0f, heightScale, 1.0f, heightScale });
                }
            }
            
            
    		// The planes are reallocated only when the video size changes, and under the same lock
    		// onDrawFrame holds, so a draw never sees a mix of old and new planes.
    		if (w != mVideoWidth || h != mVideoHeight) {
    			this.mVideoWidth = w;
    			this.mVideoHeight = h;
    			int yarraySize = w * h;
    			int uvarraySize = yarraySize/4;
    			synchronized (this) {
    				yPlane = ByteBuffer.allocate(yarraySize);
	    			uPlane = ByteBuffer.allocate(uvarraySize);
	    			vPlane = ByteBuffer.allocate(uvarraySize);
    			}    			
    		}	
		}
	}

    public void updateState(Drawable background){
        mTargetSurface.setBackgroundDrawable(background);
    }
}
