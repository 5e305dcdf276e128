/*
 * Defines an abstract base for objects drawn on a GL surface. It keeps a vertex array with its
 * FloatBuffer mirrors and VBO ids, a copy of the model matrix taken at draw time, a canvas
 * translation, optional padding and an axis-aligned bounding box. Drawing runs onDraw, then
 * drawBegin (push and translate when a canvas offset is set), then drawSelf (copy the global model
 * matrix), then drawEnd (pop). The rectangle getters, isEventIn and getCurrBox read that stored
 * matrix, so they return null or false until a draw with canTouch set, setModelMatrix or
 * setCurDrawMMatrix provides one. measureLocation and translateOffset edit vertices in place,
 * rebuild the box and buffer, and flag the VBO for two frames of re-upload.
 */
package com.gl.engine.view;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.c.a.f.shape.FboViewGroup;
import com.c.a.touch.BoundingBox;
import com.c.a.touch.PickState;
import com.zenveza.ColorUtil;
import com.zenveza.Vector3;
import com.nio.BufferUtils;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.bravotix.ShaderProgram;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * 绘制在gl绘制面板上的view基类
 */
public abstract class GLBaseView {

    /**
     * 渲染树是否支持绑定到fbo顶点缓存上, 默认为可以绑定
     */
    public static boolean ALLOW_FBO = true;


    /**
     * 当前绑定的顶点索引buffer的id
     */
    protected int vertexIndexBufferId;

    /**
     * 当前绑定的顶点buffer的id
     */
    protected int vertexBufferId;

    /**
     * 当前绑定的法向量buffer的id
     */
    protected int normalBufferId;

    /**
     * 当前绑定的纹理坐标buffer的id
     */
    protected int textCoordBufferId;

    /**
     * 当前视图的顶点数量
     */
    protected int vertexCount;

    /*顶点坐标数组*/
    float[] vertices;

    /**
     * Copies the 16 floats into this view's own array, so the caller may reuse its array
     * afterwards. A null array or one of the wrong length is ignored without error. The target
     * array is allocated on first use.
     */
    public void setModelMatrix(float[] mat) {
        if(mat == null || mat.length != 16){
            return;
        }
        if (modelMatrix == null) {
            modelMatrix = new float[16];
        }
        System.arraycopy(mat, 0, modelMatrix, 0, 16);
    }

    /**
     * Returns the box in GL units, not pixels. It is null when there are no vertices or no matrix.
     * Only two corners are mapped, so under a rotating matrix the result spans those two points
     * rather than the rotated shape.
     */
    public RectF getAABBRectF() {
        RectF rect = null;
        float[] topLeft;
        float[] corner;
        if (getVertics() != null && modelMatrix != null) {
            topLeft = new float[4];
            corner = new float[4];
            corner[0] = getLeft();
            corner[1] = getTop();
            // z stays 0 and w is 1, so the matrix's translation column is applied. With an
            // identity matrix, left -1 and top 1 map to (-1, 1).
            corner[3] = 1.0f;
            Matrix.multiplyMV(topLeft, 0, modelMatrix, 0, corner, 0);//topLeft为将实际坐标转换得到屏幕上的坐标
            float[] bottomRight = new float[4];
            // The opposite corner moves right by the unit width and down by the unit height. For
            // example, left -1, top 1 and both units 0.5 give (-0.5, 0.5) before mapping.
            // RectF.set stores the values as given and does not reorder them.
            corner[0] = getLeft() + getWidthUnit();
            corner[1] = getTop() - getHeightUnit();
            Matrix.multiplyMV(bottomRight, 0, modelMatrix, 0, corner, 0);
            rect = new RectF();
            rect.set(topLeft[0], topLeft[1], bottomRight[0],
                    bottomRight[1]);
        }
        return rect;
    }


    /**
     * 获取view在当前渲染矩阵的屏幕左起点坐标
     *
     * @return
     */
    public PointF getPointFAtLeftTop() {
        // Unlike getAABBRectF, this needs only a matrix and not the vertex array. The result is in
        // GL units.
        PointF point = null;
        if (modelMatrix != null) {
            float[] topLeft = new float[4];
            float[] corner = new float[4];
            corner[0] = getLeft();
            corner[1] = getTop();
            corner[3] = 1.0f;
            Matrix.multiplyMV(topLeft, 0, modelMatrix, 0, corner, 0);//topLeft为将实际坐标转换得到屏幕上的坐标
            point = new PointF(topLeft[0], topLeft[1]);
        }
        return point;
    }

    /**
     * 获取view在当前渲染矩阵的屏幕左起点像素坐标
     *
     * @return
     */
    public PointF getPixPointFAtLeftTop() {
        // Uses the same mapping as getPointFAtLeftTop, then converts each axis to pixels through
        // Camera.
        PointF point = null;
        if (modelMatrix != null) {
            float[] topLeft = new float[4];
            float[] corner = new float[4];
            corner[0] = getLeft();
            corner[1] = getTop();
            corner[3] = 1.0f;
            Matrix.multiplyMV(topLeft, 0, modelMatrix, 0, corner, 0);//topLeft为将实际坐标转换得到屏幕上的坐标
            point = new PointF(Camera.toPixelX(topLeft[0]), Camera.toPixelY(topLeft[1]));
        }
        return point;
    }

    /**
     * Gives the pixel rectangle used for hit testing, grown by padding that is stored in GL units.
     * Without padding it delegates to getAABBPixRectF. It returns null when there are no vertices,
     * or when padding is set but there is no matrix.
     */
    public RectF getAABBPixPaddingRectF() {
        RectF rect = null;
        float[] topLeft;
        float[] corner;
        if (getVertics() != null) {
            if (hasPadding) {
                if (modelMatrix != null) {
                    topLeft = new float[4];
                    corner = new float[4];
                    // Left moves left and top moves up, because y falls by the height toward the
                    // bottom. With left 0, top 0, units 1 and padding 0.1, the corners are (-0.1,
                    // 0.1) and (1.1, -1.1).
                    corner[0] = getLeft() - paddingLeft;
                    corner[1] = getTop() + paddingTop;
                    corner[3] = 1.0f;
                    Matrix.multiplyMV(topLeft, 0, modelMatrix, 0, corner, 0);
                    float[] bottomRight = new float[4];
                    corner[0] = getLeft() + getWidthUnit() + paddingRight;
                    corner[1] = getTop() - getHeightUnit() - paddingBottom;
                    Matrix.multiplyMV(bottomRight, 0, modelMatrix, 0, corner, 0);
                    rect = new RectF();
                    rect.set(Camera.toPixelX(topLeft[0]), Camera.toPixelY(topLeft[1]), Camera.toPixelX(bottomRight[0]),
                            Camera.toPixelY(bottomRight[1]));
                }
            } else {
                rect = getAABBPixRectF();
            }
        }
        return rect;
    }

    /**
     * Mirror of vertices, built or refilled by updateVerticsBuffer and uploaded by
     * updateBufferVBO.
     */
    FloatBuffer verticsBuffer;
    //纹理座标的顶点FloatBuffer
    FloatBuffer textCoordBuffer;
    // 法向量的顶点FloatBuffer
    protected FloatBuffer normalBuffer;
    /*布局的透明度*/
    protected float alpha = 1f;
    /**
     * Set by setRotate and setRotateByLine. Nothing in this class reads it.
     */
    protected float rotate = 0.0f;
    protected float colorR = 1.0f;//该矩形的颜色
    protected float colorG = 1.0f;
    protected float colorB = 1.0f;
    protected float paddingLeft;
    protected float paddingTop;
    protected float paddingRight;
    protected float paddingBottom;
    /*该view是否需要更新buffer*/
    protected byte vertexBufferUpdateFrames;
    protected boolean coordBufferNeedUpdate;
    /**
     * Four padded corners, each stored as x, y, z (12 floats). It is null whenever padding is
     * cleared.
     */
    protected float[] paddedVertices;
    /**
     * 是否存在颜色值
     */
    protected boolean hasColor = false;
    protected String shaderName;
    /**
     * Stays null until setModelMatrix, setCurDrawMMatrix or copyModelMatrix runs. After
     * setCurDrawMMatrix it is the caller's own array.
     */
    private float[] modelMatrix = null;
    /**
     * Only the translate-summing getters read it, to add the parent's canvas offset.
     */
    protected FboViewGroup parent;
    private int what;
    /**
     * Box in the vertices' own space. getCurrBox maps it through modelMatrix. It exists only after
     * updateBoundingBox has run with canTouch set.
     */
    BoundingBox aabbBox;
    /**
     * The canvas offset is applied as a matrix translate in drawBegin and does not touch the
     * vertices.
     */
    protected float translateCanvasX;
    protected float translateCanvasY;
    protected float translateCanvasZ;
    /**
     * True whenever a translateCanvasTo or translateCanvasOffset call leaves a nonzero axis among
     * those it checks.
     */
    protected boolean hasTransCanvas;
    protected boolean glWidgetView;
    /**
     * Records that drawBegin pushed a matrix, so drawEnd pops exactly once even if the canvas
     * offset changes during drawSelf.
     */
    private boolean transCanvasActive = false;
    private boolean hasPadding = false;

    /**
     * Unlike getAABBRectF, this does not check for vertices, only for a matrix. Both corners are
     * converted to pixels.
     */
    public RectF getAABBPixRectF() {
        RectF rect = null;
        float[] topLeft;
        float[] corner;
        if (modelMatrix != null) {
            topLeft = new float[4];
            corner = new float[4];
            corner[0] = getLeft();
            corner[1] = getTop();
            corner[3] = 1.0f;
            Matrix.multiplyMV(topLeft, 0, modelMatrix, 0, corner, 0);
            float[] bottomRight = new float[4];
            corner[0] = getLeft() + getWidthUnit();
            corner[1] = getTop() - getHeightUnit();
            Matrix.multiplyMV(bottomRight, 0, modelMatrix, 0, corner, 0);
            rect = new RectF();
            rect.set(Camera.toPixelX(topLeft[0]), Camera.toPixelY(topLeft[1]), Camera.toPixelX(bottomRight[0]),
                    Camera.toPixelY(bottomRight[1]));
        }
        return rect;
    }

    /**
     * A query with a side effect: each true result uses up one frame. Trace after a set to 2: the
     * first call decrements to 1 and returns true, the second decrements to 0 and returns true,
     * and the third sees 0 and returns false. Calling it twice in one frame spends both uploads.
     */
    public boolean isNeedUpdateVerBufferVbo() {
        boolean needsUpdate = vertexBufferUpdateFrames > 0;
        if (needsUpdate) {
            vertexBufferUpdateFrames--;
            needsUpdate = vertexBufferUpdateFrames >= 0;
        }
        return needsUpdate;
    }

    /**
     * The flag stays set until the caller clears it with setNeedUpdateCoordBufferVbo(false).
     */
    public boolean isNeedUpdateCoordBufferVbo() {
        return coordBufferNeedUpdate;
    }

    /**
     * Passing false does nothing, so a pending countdown keeps running. Passing true restarts the
     * countdown at 2 uploads.
     */
    public void setNeedUpdateVerBufferVbo(boolean needsUpdate) {
        if (needsUpdate) {
            vertexBufferUpdateFrames = 2;
        }
    }

    /**
     * 设置是否需要更新纹理坐标vbo
     *
     * @param needsUpdate
     */
    public void setNeedUpdateCoordBufferVbo(boolean needsUpdate) {
        coordBufferNeedUpdate = needsUpdate;
    }

    public int getVertexBufferId() {
        return vertexBufferId;
    }

    public void setVertexBufferId(int vertexBufferId) {
        this.vertexBufferId = vertexBufferId;
    }

    public int getVertexIndexBuffeId() {
        return vertexIndexBufferId;
    }

    public void setVertexIndexBuffeId(int vertexBufferId) {
        this.vertexIndexBufferId = vertexBufferId;
    }

    public int getNormalBufferId() {
        return normalBufferId;
    }

    public void setNormalBufferId(int id) {
        this.normalBufferId = id;
    }

    public int getTextcoordBufferid() {
        return textCoordBufferId;
    }

    public void setTextcoordBufferid(int id) {
        this.textCoordBufferId = id;
    }

    /**
     * Static, so it changes every view at once. It decides whether geometry edits flag VBO uploads
     * and whether onDestroy queues buffer ids for deletion.
     */
    public static void setCanBufferVbo(boolean allow) {
        ALLOW_FBO = allow;
    }

    public boolean isCanBufferVbo() {
        return ALLOW_FBO;
    }

    public int getVertexCount() {
        return vertexCount;
    }

    public void setVertexCount(int vertexCount) {
        this.vertexCount = vertexCount;
    }

    /**
     * Keeps a reference to the array, so measureLocation and translateOffset modify the caller's
     * array in place.
     */
    public void setVertices(float[] vertices) {
        this.vertices = vertices;
    }

    public float[] getVertics() {
        return vertices;
    }

    /**
     * 返回该视图的按照glPosition坐标点换算后顶点数组FloatBuffer
     *
     * @return vertics FloatBuffer
     */
    public FloatBuffer getVerticsBuffer() {
        return verticsBuffer;
    }

    public FloatBuffer getNormalBuffer() {
        return normalBuffer;
    }

    public void setNormalBuffer(FloatBuffer normalBuffer) {
        this.normalBuffer = normalBuffer;
    }

    public FloatBuffer getTextCoordBuffer() {
        return textCoordBuffer;
    }

    public void setTextCoordBuffer(FloatBuffer textCoordBuffer) {
        // The replaced buffer only has its position and limit reset by clear(); its contents stay.
        // The same buffer passed again is left untouched.
        if (this.textCoordBuffer != textCoordBuffer && this.textCoordBuffer != null) {
            this.textCoordBuffer.clear();
        }
        this.textCoordBuffer = textCoordBuffer;
    }

    public void setVerticsBuffer(FloatBuffer verticsBuffer) {
        if (this.verticsBuffer != verticsBuffer && this.verticsBuffer != null) {
            this.verticsBuffer.clear();
        }
        this.verticsBuffer = verticsBuffer;
    }

    /**
     * 生成一个BufferId
     *
     * @return
     */
    public int genBufferId() {
        int buffer[] = new int[1];
        GLES20.glGenBuffers(1, buffer, 0);
        return buffer[0];
    }

    /**
     * 更新顶点索引数据
     *
     * @param ib
     * @param vertexBufferId
     * @param addFboBuffer
     */
    public void updateBufferVBO(ShortBuffer ib, int vertexBufferId, boolean addFboBuffer) {
        // Uploads index data. The previous element-array binding is read first and restored at the
        // end, so code that depends on it is not disturbed. The size is capacity times 2 bytes,
        // because each short is 2 bytes: for example, 6 indices give 12 bytes. The whole capacity
        // is sent, whatever the buffer's position.
        if (ib != null) {
            int[] binbuf = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_ELEMENT_ARRAY_BUFFER_BINDING, binbuf, 0);
            // 将顶点缓冲占内存区域与缓冲Id绑定
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, vertexBufferId);
            // When true, glBufferData allocates fresh storage of that size. When false,
            // glBufferSubData overwrites from offset 0, which needs storage at least that large
            // already allocated for the id.
            if (addFboBuffer) {
                GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER,
                        ib.capacity() << 1, ib, GLES20.GL_STATIC_DRAW);
            } else {
                GLES20.glBufferSubData(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0, ib.capacity() << 1, ib);
            }
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, binbuf[0]);
        }
    }

    /**
     * 更新数据
     *
     * @param vb
     * @param vertexBufferId
     * @param addFboBuffer
     */
    public void updateBufferVBO(FloatBuffer vb, int vertexBufferId, boolean addFboBuffer) {
        // Float version of the upload: 4 bytes per float, so a quad of 12 floats sends 48 bytes.
        // It uses the same save, bind, upload and restore order on the array-buffer binding.
        if (vb != null) {
            int[] binbuf = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_ARRAY_BUFFER_BINDING, binbuf, 0);
            // 将顶点缓冲占内存区域与缓冲Id绑定
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);
            if (addFboBuffer) {
                GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,
                        vb.capacity() << 2, vb, GLES20.GL_STATIC_DRAW);
            } else {
                GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, vb.capacity() << 2, vb);
            }
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, binbuf[0]);
        }
    }

    /**
     * 设置顶点坐标数组
     */
    public void updateVerticsBuffer() {
        // vertices
        if (vertices != null) {
            // The first call allocates from the array. Later calls reuse the buffer, so a
            // replacement array must fit its capacity, or put throws BufferOverflowException. The
            // position is rewound afterwards so the next put and any upload start at 0.
            if (verticsBuffer == null) {
                verticsBuffer = BufferUtils.createFloatBuffer(vertices);
            } else {
                verticsBuffer.put(
                        vertices);
                verticsBuffer.position(0);
            }
        }
    }

    /**
     * 更新纹理坐标
     *
     * @param textureCoord
     */
    public void updateTextCoordBuffer(float[] textureCoord) {
        // 初始化纹理坐标顶点FloatBuffer
        if (textureCoord != null) {
            // Creates the buffer on the first call and refills it in place afterwards, with the
            // same capacity rule as updateVerticsBuffer. A null array is ignored.
            if (textCoordBuffer == null) {
                textCoordBuffer = BufferUtils.createFloatBuffer(textureCoord);
            } else {
                textCoordBuffer.put(textureCoord);
                textCoordBuffer.position(0);
            }
        }
    }

    /**
     * 获取该view当前绘制的模型矩阵
     *
     * @return 模型矩阵
     */
    public float[] getCurDrawMMatrix() {
        // Returns the internal array itself, not a copy. Writing to it changes hit testing.
        return modelMatrix;
    }

    /**
     * Builds a readable dump of the 16 entries, or a null marker when no matrix is stored.
     */
    public String getCurDrawMMatrixString() {
        String mStr = "";
        if (modelMatrix == null) {
            mStr = "mat = [ null ]";
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append("mat = [ ");
            for (float m : modelMatrix) {
                sb.append(m).append(",");
            }
            sb.append(" ]");
            mStr = sb.toString();
        }
        return mStr;
    }

    public void setCurDrawMMatrix(float[] draw) {
        // Unlike setModelMatrix, this stores the caller's array itself. Later changes to that array change
        // this view's matrix.
        modelMatrix = draw;
    }

    /**
     * 复制当前的模型矩阵 为该view最后渲染矩阵
     */
    public void copyModelMatrix() {
        // Only touchable views take the global model matrix, so an untouchable view keeps its last
        // matrix, or null, for the rect getters. It must run while the matrix stack holds this
        // view's transform, which is why drawSelf calls it after drawBegin's translate. If
        // setCurDrawMMatrix shared an array, this writes into that array.
        if (canTouch) {
            if (modelMatrix == null) {
                modelMatrix = new float[16];
            }
            System.arraycopy(GlMatrixManager.modelMatrix, 0, modelMatrix, 0, 16);
        }
    }

    /**
     * 将自己的着色器参数派驻至fbo里执行对应的着色顶点和片断着色器
     */
    public void dispatchShaderParam() {

    }

    /**
     * Empty hook in this class. Subclasses may override it and the other dispatch and update hooks
     * below.
     */
    public void dispatchSpecialShaderParam(int handlerMat, ShaderProgram program) {

    }

    /**
     * 绘制GLBaseView 里的fbo顶点缓冲集合到fbo顶点缓冲中
     */
    public void onDispatchFboDraw() {

    }

    public void onUpdate() {
    }

    public void dispatchCurrentViewFboDraw(boolean draw) {
    }

    public void dispatchFboDraw(boolean draw, int x, int y, int width, int height) {
    }

    /**
     * 重载
     *
     * @return
     */
    @Override
    public GLBaseView clone() {
        // Returns null in this class.
        return null;
    }

    /***
     * 该view不支持自定义顶点坐标重载该方法,支持自定义顶点坐标,请在该方法之前调用setVertices(float []vertices)
     *
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public void onLayoutChangeAt(float x, float y, float width, float height) {
        // 布局为自定义顶点坐标
        if (vertices == null) {
            // Without custom vertices, layout handles it, and layout does nothing in this class.
            // Otherwise x and y are the pixel target for the top-left corner, and width and height
            // are pixel sizes. These become a GL-unit offset and a scale ratio for
            // measureLocation.
            layout(x, y, width, height);
        } else {
            // 当前view的左顶点x
            float dleft = Camera.toPixelX(getLeft());
            // 当前view的左顶点y
            float dtop = Camera.toPixelY(getTop());
            // 需要偏移的像素值
            float dx = x - dleft;
            // Pixel offset from the current corner. For example, a current left of 100 px and a
            // target x of 150 give dx = 50 px before conversion.
            float dy = y - dtop;
            // 当前的顶点缩放
            float scalex = width / this.getWidth();
            // getWidth and getHeight return 0 in this class, so subclasses must return nonzero
            // sizes or the ratios become infinite or NaN. A target of 200 over a current 100 gives
            // a scale of 2.
            float scaley = height / this.getHeight();

            // 像素偏移转换为单位长度
            dx = Camera.pixelsToGl(dx);
            // dy is negated before conversion, so a larger pixel y (a move down) becomes a
            // negative GL y shift.
            dy = Camera.pixelsToGl(-dy);
            measureLocation(
                    getLeft(),
                    getTop(),
                    dx, dy, scalex, scaley);
        }
    }


    /**
     * Scales each vertex about (oldLeft, oldTop), then shifts it by dx and dy. The stride is 3,
     * and z is untouched. For example, x 1, oldLeft 0, scalex 2 and dx 0.5 give 2.5.
     */
    public void measureLocation(float oldLeft, float oldTop, float dx, float dy, float scalex,
                                float scaley) {
        // 当前顶点缩放
        float[] currentVertices = getVertics();
        if (currentVertices != null) {
            for (short i = 0; i < currentVertices.length; i += 3) {
                float x = currentVertices[i];// 顶点左x
                float y = currentVertices[i + 1];// 顶点左y
                currentVertices[i] = (x - oldLeft) * scalex + dx + oldLeft;
                currentVertices[i + 1] = (y - oldTop) * scaley + dy + oldTop;
            }
            // 改变当前的宽度
            setWidth((int) (getWidth() * scalex + 0.5f));

            // 改变当前的高度
            setHeight((int) (getHeight() * scaley + 0.5f));

            setWidthUnit(getWidthUnit() * scalex);
            setHeightUnit(getHeightUnit() * scaley);
            // Padding is in GL units, so it scales with the view.
            if (hasPadding) {
                paddingLeft *= scalex;
                paddingTop *= scaley;
                paddingRight *= scalex;
                paddingBottom *= scaley;
            }
            // The box is rebuilt after the unit sizes and padding change, because padded corners
            // are computed from getLeft, getTop and the unit sizes.
            updateBoundingBox();
            updateVerticsBuffer();
            if (isCanBufferVbo()) {
                // Buffer id 0 means no GL buffer was ever generated, so views that were never
                // uploaded are not flagged.
                if (getVertexBufferId() != 0) {
                    setNeedUpdateVerBufferVbo(true);
                }

            }
        }
    }

    /**
     * 重置顶点坐标数据
     *
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public void layout(float x, float y, float width, float height) {
    }

    /**
     * 重置顶点坐标数据
     *
     * @param rect
     */
    public void layout(RectF rect) {
        // A null rect is ignored. Otherwise its position and size go to the four-argument layout.
        if (rect != null) {
            layout(rect.left, rect.top, rect.width(),
                    rect.height());
        }

    }

    /**
     * 绘制当前视图
     */
    public void onDraw() {
        // Invisible views skip all three steps, so their stored matrix is not refreshed while
        // hidden.
        if (isVisible()) {
            drawBegin();
            drawSelf();
            drawEnd();
        }
    }

    public abstract float getLeft();

    public abstract float getTop();

    public boolean isHasTransCanvas() {
        return hasTransCanvas;
    }

    /**
     * 绘制当前矩形内容开始之前的处理
     * 整个绘制过程会经历 drawBegin->drawSelf->drawEnd
     */
    public void drawBegin() {
        // Saves the matrix stack, then translates by the canvas offset.
        // ShaderManager.refreshCurrent is called after the matrix changes, and again in drawEnd
        // after popping.
        if (hasTransCanvas) {
            float tx = translateCanvasX;
            float ty = translateCanvasY;
            float tz = translateCanvasZ;
            transCanvasActive = true;
            GlMatrixManager.pushMatrix();
            GlMatrixManager.translate(tx, ty, tz);
            ShaderManager.refreshCurrent();
        }
    }

    /**
     * 绘制当前矩形内容结束后之后的处理
     * 整个绘制过程会经历 drawBegin->drawSelf->drawEnd
     */
    public void drawEnd() {
        // Pops only when drawBegin pushed, which keeps pushMatrix and popMatrix balanced.
        if (transCanvasActive) {
            transCanvasActive = false;
            GlMatrixManager.popMatrix();
            // 刷新当前着色器
            ShaderManager.refreshCurrent();
        }

    }

    /**
     * 具体绘制顶点的事情
     * 整个绘制过程会经历 drawBegin->drawSelf->drawEnd
     */
    public void drawSelf() {
        /*复制渲染的model matrix*/
        copyModelMatrix();
    }

    /**
     * Adds this view's X offset to whatever the parent reports, repeating up the chain. For
     * example, 10 on this view plus 5 on a parent with no parent gives 15.
     */
    public float getSuperTranslateCanvasX() {
        return parent != null ? translateCanvasX + parent.getSuperTranslateCanvasX()
                : translateCanvasX;
    }

    public float getSuperTranslateCanvasY() {
        return parent != null ? translateCanvasY + parent.getSuperTranslateCanvasY()
                : translateCanvasY;
    }


    public float getTranslateCanvasX() {
        return translateCanvasX;
    }

    public float getTranslateCanvasY() {
        return translateCanvasY;
    }

    public float getTranslateCanvasZ() {
        return translateCanvasZ;
    }

    /**
     * 移除canvas平移值
     */
    public void setTranslateCanvasDefaultValue() {
        // Clearing the flag stops drawBegin from pushing or translating.
        translateCanvasX = 0;
        translateCanvasY = 0;
        translateCanvasZ = 0;
        hasTransCanvas = false;
    }

    /**
     * Leaves Z unchanged. The flag checks only X and Y, so when both are 0 a stored Z is not
     * applied by drawBegin.
     */
    public void translateCanvasTo(float offx, float offy) {
        translateCanvasX = offx;
        translateCanvasY = offy;
        hasTransCanvas = translateCanvasX != 0 || translateCanvasY != 0;
    }

    /**
     * 标记还个view需要平移多大的值--真实距离
     *
     * @param offx 标记还个view需要平移多大的值
     * @param offy 标记还个view需要平移多大的值
     * @param offz 标记还个view需要平移多大的值
     */
    public void translateCanvasTo(float offx, float offy, float offz) {
        // Any nonzero axis enables the translate in drawBegin.
        translateCanvasX = offx;
        translateCanvasY = offy;
        translateCanvasZ = offz;
        hasTransCanvas = translateCanvasX != 0 || translateCanvasY != 0 || translateCanvasZ != 0;
    }

    /**
     * Adds to X and Y but resets Z to 0. For example, X 3 with offx -3 and Y 0 gives all zeros, so
     * the flag turns off.
     */
    public void translateCanvasOffset(float offx, float offy) {
        translateCanvasX += offx;
        translateCanvasY += offy;
        translateCanvasZ = 0;
        hasTransCanvas = translateCanvasX != 0 || translateCanvasY != 0;
    }

    /**
     * Adds to all three axes. The flag is true while any axis is nonzero.
     */
    public void translateCanvasOffset(float offx, float offy, float offz) {
        translateCanvasX += offx;
        translateCanvasY += offy;
        translateCanvasZ += offz;
        hasTransCanvas = translateCanvasX != 0 || translateCanvasY != 0 || translateCanvasZ != 0;
    }


    /**
     * 移动当前视图view的顶点坐标, 顶点数据发生变化后会刷新顶点缓冲
     *
     * @param offx
     * @param offy
     * @param offz
     */
    public void translateOffset(float offx, float offy, float offz) {
        // Moves every vertex in place by the offsets, stride 3. It then does the same box, buffer
        // and VBO refresh as measureLocation.
        float[] currentVertices = getVertics();
        if (currentVertices != null) {
            for (short i = 0; i < currentVertices.length; i += 3) {
                float x = currentVertices[i];
                float y = currentVertices[i + 1];
                float z = currentVertices[i + 2];
                currentVertices[i] = x + offx;
                currentVertices[i + 1] = y + offy;
                currentVertices[i + 2] = z + offz;
            }
            updateBoundingBox();
            updateVerticsBuffer();
            if (isCanBufferVbo()) {
                if (getVertexBufferId() != 0) {
                    setNeedUpdateVerBufferVbo(true);
                }

            }
        }
    }

    public void translateTo(float offx, float offy, float offz) {
    }

    public void translateTo(float x, float y) {
    }

    public GLBaseView getTouchedView(float x, float y) {
        // Returns this view only when it is visible and isEventIn hits. Otherwise it returns null.
        return isVisible() ? (isEventIn(x, y) ? this : null) : null;
    }

    /**
     * 重载
     *
     * @param x 手机屏幕像素点x
     * @param y 手机屏幕像素点y
     * @return 在矩形内则为true
     */
    public boolean isEventIn(float x, float y) {
        // Needs visibility, touchability and a stored matrix, so a view that has never been drawn
        // or given a matrix is never hit. RectF.contains counts the left and top edges as inside
        // and the right and bottom edges as outside.
        boolean in = false;
        if (visible && canTouch && modelMatrix != null) {
            RectF rect = getAABBPixPaddingRectF();
            if (rect != null) {
                in = rect.contains(x, y);
            }
        }
        return in;

    }

    /**
     * 触摸事件处理
     *
     * @param currentState 当前触摸事件状态
     * @return 是否命中该视图的包围盒
     */
    public boolean onTouchEvent(PickState currentState) {
        // A press tests the matrix-mapped box with hitsBounds. With no press, no move and an
        // active drag, it tests with hitsCameraBounds. Otherwise it reports no hit.
        boolean isHits = false;
        if (isVisible()) {
            if (canTouch) {
                if (currentState.isPressed()) {
                    isHits = currentState.hitsBounds(getCurrBox());
                } else if (!currentState.isMoving()) {
                    if (currentState.isDragging()) {
                        isHits = currentState.hitsCameraBounds(getCurrBox());
                    }
                }
            }
        }
        return isHits;
    }

    /**
     * Makes onDestroy run only once.
     */
    private boolean destroyed = false;

    /*填写销毁的方法*/
    public void onDestroy() {
        // Drops the matrix, box, arrays and buffers, and hides the view and disables touch, so
        // later hit tests fail. The vertex, normal and texture-coordinate buffer ids are handed to
        // GlMatrixManager's deletion queue rather than deleted here, and only while ALLOW_FBO is
        // true. onDettach runs last.
        if (!destroyed) {
            modelMatrix = null;
            setVisible(false);
            setCanTouch(false);
            if (aabbBox != null) {
                aabbBox = null;
            }
            vertices = null;
            if (verticsBuffer != null) {
                verticsBuffer.clear();
                verticsBuffer = null;
            }
            if (textCoordBuffer != null) {
                textCoordBuffer.clear();
                textCoordBuffer = null;
            }
            if (normalBuffer != null) {
                normalBuffer.clear();
                normalBuffer = null;
            }
            /*回收vbo id*/
            if (isCanBufferVbo()) {
                GlMatrixManager.queueBufferDeletion(vertexBufferId);
                GlMatrixManager.queueBufferDeletion(normalBufferId);
                GlMatrixManager.queueBufferDeletion(textCoordBufferId);
            }
            dispatchDettach();
            destroyed = true;

        }
    }

    /**
     * Public entry that forwards to the onAttach hook. dispatchDettach does the same for
     * onDettach.
     */
    public void dispatchAttach() {
        onAttach();
    }

    protected void onAttach() {
    }

    public void dispatchDettach() {
        onDettach();

    }

    protected void onDettach() {

    }


    private Object tag;

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }


    protected boolean canTouch = true;

    public boolean isCanTouch() {
        return canTouch;
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    protected boolean visible = true;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    /**
     * 返回AABB碰撞包围体盒子
     *
     * @return bounds
     */
    public BoundingBox getCurrBox() {
        // Null until both a box and a matrix exist. Otherwise it is the local box mapped through
        // the stored matrix.
        BoundingBox bounds = null;
        if (aabbBox != null) {
            if (modelMatrix != null) {
                bounds = aabbBox.transform(this.modelMatrix);
            }
        }
        return bounds;
    }

    public float[] getCurMMatrix() {
        return modelMatrix;
    }

    /**
     * 生成AABB包围体 世界范围内
     */
    public void updateBoundingBox() {
        // Does nothing for untouchable views. With padding, the box encloses the four padded
        // corners instead of the vertices. The box is built once and reset in place afterwards.
        if (canTouch) {
            if (hasPadding) {
                updatePaddedVertices(vertices);
            }
            float[] boxVertices = hasPadding && paddedVertices != null ? paddedVertices : vertices;
            if (aabbBox == null) {
                aabbBox = new BoundingBox(boxVertices);
            } else aabbBox.resetToEnclose(boxVertices);
        }
    }

    /**
     * Same as the no-argument version, but it encloses the given array unless padded corners
     * replace it.
     */
    public void updateBoundingBox(float[] vertices) {
        if (canTouch) {
            if (hasPadding) {
                updatePaddedVertices(vertices);
            }

            if (hasPadding && paddedVertices != null) {
                vertices = paddedVertices;
            }
            if (aabbBox == null) {
                aabbBox = new BoundingBox(vertices);
            } else aabbBox.resetToEnclose(vertices);
        }
    }

    /**
     * Writes the corners top-right, top-left, bottom-right, bottom-left, each as x, y, z. With
     * left 0, top 0, units 1 and padding 0.1 they are (1.1, 0.1), (-0.1, 0.1), (1.1, -1.1) and
     * (-0.1, -1.1), with z from getZ.
     */
    private void updatePaddedVertices(float[] vertices) {
        if (hasPadding) {
            if (paddedVertices == null) {
                paddedVertices = new float[12];
            }
            paddedVertices[0] = getLeft() + getWidthUnit() + paddingRight;
            paddedVertices[1] = getTop() + paddingTop;
            paddedVertices[2] = getZ();
            paddedVertices[3] = (getLeft() - paddingLeft);
            paddedVertices[4] = paddedVertices[1];
            paddedVertices[5] = paddedVertices[2];
            paddedVertices[6] = paddedVertices[0];
            paddedVertices[7] = (getTop() - getHeightUnit() - paddingBottom);
            paddedVertices[8] = paddedVertices[2];
            paddedVertices[9] = paddedVertices[3];
            paddedVertices[10] = paddedVertices[7];
            paddedVertices[11] = paddedVertices[2];
        }
    }

    /**
     * 当前视图的命名
     */
    String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns 0 in this class. This value fills the z entries of the padded corners.
     */
    public float getZ() {
        return 0;
    }

    public float getRight() {
        return getLeft() + getWidthUnit();
    }

    /**
     * y grows upward in this space, so the bottom is the top minus the unit height.
     */
    public float getBottom() {
        return getTop() - getHeightUnit();
    }

    public float getCenterX() {
        return getLeft() + getWidthUnit() / 2;
    }

    /**
     * @return 获得该view的竖向中心y坐标
     */
    public float getCenterY() {
        return getTop() - getHeightUnit() / 2;
    }

    /**
     * The size getters return 0 and the setters do nothing in this class. Subclasses must override
     * them, or rectangles collapse to a point and onLayoutChangeAt divides by zero.
     */
    public float getWidth() {
        return 0;
    }

    public float getHeight() {
        return 0;
    }

    public void setWidth(int width) {

    }

    public void setWidthUnit(float widthUnit) {
    }

    public void setHeight(int height) {
    }

    public void setHeightUnit(float heightUnit) {
    }

    /**
     * @return 获得该view的单位高度
     */
    public float getHeightUnit() {
        return 0;
    }

    /**
     * @return 获得该view的单位宽度
     */
    public float getWidthUnit() {
        return 0;
    }

    /**
     * Clamps to the range 0 to 1. For example, -0.5 becomes 0 and 1.2 becomes 1. NaN passes
     * through, since both comparisons are false.
     */
    public void setAlpha(float alpha) {
        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > 1f) {
            alpha = 1f;
        }
        this.alpha = alpha;
    }

    public void setShaderName(String shaderName) {
        this.shaderName = shaderName;
    }

    protected Vector3 scale;
    protected Vector3 rotateStart;
    protected Vector3 rotateEnd;

    /**
     * A plain rotation clears any axis line that setRotateByLine stored.
     */
    public void setRotate(float rotate) {
        this.rotate = rotate;
        rotateStart = null;
        rotateEnd = null;
    }

    /**
     * Stores the vector references as given, without copying them.
     */
    public void setRotateByLine(Vector3 start, Vector3 end, float rotate) {
        rotateStart = start;
        rotateEnd = end;
        this.rotate = rotate;
    }

    public void setScale(Vector3 v) {
        this.scale = v;
    }

    public String getShaderName() {
        return shaderName;
    }

    public float getAlpha() {
        return alpha;
    }

    public boolean isGLWidgetView() {
        return glWidgetView;
    }

    public void setGLWidgetView(boolean glWidgetView) {
        this.glWidgetView = glWidgetView;
    }

    /**
     * Color 0 only clears hasColor and keeps the previous components. Otherwise the first three
     * entries filled by ColorUtil.setColor become R, G and B, and the fourth is not kept.
     */
    public void setColorARGB(int color) {
        if (color == 0) {
            hasColor = false;
        } else {
            float[] argb = new float[4];
            ColorUtil.setColor(argb, color);
            this.colorR = argb[0];
            this.colorG = argb[1];
            this.colorB = argb[2];
            hasColor = (true);
        }
    }

    public void setColorRGB(float colorR, float colorG, float colorB) {
        // All-zero input is treated as no color, and the previous components are kept.
        if (colorR == 0 && colorG == 0 && colorB == 0) {
            hasColor = false;
        } else {
            this.colorR = colorR;
            this.colorG = colorG;
            this.colorB = colorB;
            hasColor = (true);
        }
    }

    public void setPadding(float padding) {
        // Padding is given in pixels and stored in units. It does not take effect on the box until
        // the next updateBoundingBox.
        hasPadding = padding != 0;
        if (hasPadding) {
            // All four sides get the same converted value.
            padding = Camera.pixelsToGl(padding);
            paddingBottom = paddingRight = paddingTop = paddingLeft = padding;
        } else {
            // Clearing the padded corners makes updateBoundingBox fall back to the real vertices.
            paddedVertices = null;
        }

    }

    public void setPadding(float left, float top, float right, float bottom) {
        // Any nonzero side enables padding. Sides given as 0 still convert to 0.
        hasPadding = left != 0 || top != 0 || right != 0 || bottom != 0;
        if (hasPadding) {
            paddingLeft = Camera.pixelsToGl(left);
            paddingTop = Camera.pixelsToGl(top);
            paddingRight = Camera.pixelsToGl(right);
            paddingBottom = Camera.pixelsToGl(bottom);
        } else {
            paddedVertices = null;
        }

    }

    public boolean isDestroied() {
        return destroyed;
    }

    public boolean isAllowDrawFromParent() {
        return allowDrawFromParent;

    }

    /**
     * Only read through its getter. Nothing in this class acts on it.
     */
    private boolean allowDrawFromParent = true;

    public void setIsAllowDrawFromParent(boolean allowDrawFromParent) {
        this.allowDrawFromParent = allowDrawFromParent;

    }

    /**
     * 是否在当前屏幕窗体内 如果返回true 则表示该元素在当前窗口内
     *
     * @param isGlBuild         是否已经构建模型 如果已经存在
     * @param superAlsoCompared 叠加父亲的偏移值
     * @param measureAxis       测量轴: 0 两个轴, 1 x轴, 2 y轴
     * @return 是否在当前屏幕窗体内
     */
    public boolean isWindowVisible(boolean isGlBuild, boolean superAlsoCompared, int measureAxis) {
        // 如果构建出模型矩阵
        if (isGlBuild) {
            // 将模型转移到眼睛作用域
            Vector3 topLeft = GlMatrixManager.getModelPoint(
                    getLeft() + getTranslateCanvasX(),
                    getTop() + getTranslateCanvasY(),
                    getZ());

            // With a built matrix, the top-left corner plus this view's own canvas offset goes to
            // eye space through GlMatrixManager.getModelPoint. It is then tested against a
            // viewport centered on the origin. For example, with a view width of 10 the x bounds
            // are -5 and 5, so x -6 with unit width 0.5 ends at -5.5 and is rejected.
            if (measureAxis == 0
                    || measureAxis == 1) {
                if (topLeft.x + this.getWidthUnit() < -Camera.getViewWidth() / 2f) {
                    return false;
                }
                if (topLeft.x > Camera.getViewWidth() / 2f) {
                    return false;
                }
            }
            if (measureAxis == 0
                    || measureAxis == 2) {
                if (topLeft.y < -Camera.getViewHeight() / 2f) {
                    return false;
                }
                if (topLeft.y - this.getHeightUnit() > Camera.getViewHeight() / 2f) {
                    return false;
                }
            }
        } else {
            // Without a matrix, it uses the stored coordinates plus either this view's offset or
            // the sum over its parents, as superAlsoCompared selects.
            if (measureAxis == 0
                    || measureAxis == 1) {
                float tx = superAlsoCompared ? this.getSuperTranslateCanvasX()
                        : this.getTranslateCanvasX();
                if (this.getRight() + tx < -Camera.getViewWidth() / 2f) {
                    return false;
                }
                if (tx + this.getLeft() > Camera.getViewWidth() / 2f) {
                    return false;
                }
            }
            if (measureAxis == 0
                    || measureAxis == 2) {
                float ty = superAlsoCompared ? this.getSuperTranslateCanvasY()
                        : this.getTranslateCanvasY();
                if (this.getTop() + ty < -Camera.getViewHeight() / 2f) {
                    return false;
                }
                if (ty + this.getBottom() > Camera.getViewHeight() / 2f) {
                    return false;
                }
            }
        }
        // Reached when no tested edge lies outside. A measureAxis other than 0, 1 or 2 skips every
        // test and always returns true.
        return true;
    }
}
