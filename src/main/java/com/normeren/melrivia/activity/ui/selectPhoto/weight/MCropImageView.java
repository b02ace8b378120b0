/*
 * Shows one picture in a view measured from its smaller side, lets the user pan and pinch-zoom it
 * through one shared Matrix, and renders the visible area to a Bitmap. One-finger drags go through
 * a GestureDetector that slows the picture near the edges, and pinches go through a
 * ScaleGestureDetector. On release, a scale outside its bounds springs back in ten Handler frames,
 * and ValueAnimators slide the picture back into place. onGlobalLayout fits the picture whenever
 * an image setter or one of three reset modes sets needsInit, and in fixed mode layout trims the
 * box to 4:3 or 3:4. A 3x3 grid shows while the picture moves and hides 400 ms after its last
 * redraw.
 */
package com.normeren.melrivia.activity.ui.selectPhoto.weight;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;

import com.normeren.melrivia.activity.ui.selectPhoto.util.PhotoBitmapLoader;

public class MCropImageView extends AppCompatImageView implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Shared by the gesture listeners, the spring-back Handler and the edge animators; each writer
     * changes it and then hands it to setImageMatrix so the view redraws.
     */
    private Matrix imageMatrix;

    /**
     * These are the spring-back bounds checked on release; onGlobalLayout sets minScale to the
     * fitted scale and may change maxScale, and every reset and image setter first puts maxScale
     * back to 3.
     */
    private float minScale = 1;
    private float maxScale = 3;
    /**
     * Holds the cumulative pinch factor from the previous onScale event, so each event applies
     * only the change since then.
     */
    private float lastScaleFactor = 1;
    private int touchSlop = -1;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    /**
     * Set when the picture must be refitted, and cleared by onGlobalLayout once the view has a
     * size.
     */
    private boolean needsInit;

    // 缩放中心
    private float focusX;
    private float focusY;

    // 拖拽越界时减速使用
    private static int edgeDivider = 3;
    /**
     * A drag is braked once a gap opens: with offset a third of the view side, the step is divided
     * by (int)(gap * edgeResistance / offset) + 1.
     */
    private static float edgeResistance = 9;

    private ValueAnimator animator;

    /**
     * Number of spring-back frames, also passed as the delay in milliseconds between them.
     */
    private static int animationSteps = 10;
    private int animationFrame;
    /**
     * Message what codes that tell the final frame which bound to write exactly.
     */
    private static int zoomMaxCode = 0;
    private static int zoomMinCode = 1;

    private static int gridRows = 3;
    private static int gridColumns = 3;
    private Paint gridPaint;
    private boolean showGrid;

    private boolean isLandscape = false;
    private boolean isFullScreenAdjust = false;
    /**
     * Set only by resetToInside; onGlobalLayout then fits the whole picture, and snapToBounds
     * keeps its centred margins instead of pulling edges to the view edges.
     */
    private boolean isCenterInside = false;

    private LruCache<String, Bitmap> bitmapCache;

    public MCropImageView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        scaleDetector = new ScaleGestureDetector(context, scaleListener);
        gestureDetector = new GestureDetector(context, gestureListener);

        needsInit = true;
        imageMatrix = new Matrix();
        // MATRIX makes the view draw through imageMatrix instead of fitting the drawable itself.
        setScaleType(ScaleType.MATRIX);

        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(Color.WHITE);
        gridPaint.setStrokeWidth(dpToPx(context, 0.5f));

        // Sized in bytes, an eighth of the heap, so the least recently viewed pictures are dropped.
        bitmapCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public MCropImageView(Context context) {
        this(context, null);
    }

    public MCropImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /// 处理触摸事件（手势拖动及缩放）

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is claimed: once the first finger is down the parent may not intercept, the
        // grid is hidden at the start and end, and the detectors see each event after these state
        // changes.
        if (touchSlop < 0) {
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }

        // Extra fingers report ACTION_POINTER_DOWN and ACTION_POINTER_UP, so these cases fire only
        // for the first finger down and for the last finger up or a cancel.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // 手指按下时，禁止父元素拦截事件
                getParent().requestDisallowInterceptTouchEvent(true);
                showGrid = false;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // 重置手势状态
                lastScaleFactor = 1;
                animationFrame = 0;
                showGrid = false;
                invalidate();

                // 缩放越界时回弹，否则平移归位
                float scale = getScale();
                // Example: released at scale 4 with maxScale 3, the ratio 0.75 is split into ten
                // factors of 0.75^(1/10), about 0.972, and the first is sent at once; a scale
                // already in range only needs its position corrected.
                if (scale > maxScale) {
                    sendZoomMessage(computeZoomStep(maxScale / scale, animationSteps), zoomMaxCode, 0);
                } else if (scale < minScale) {
                    sendZoomMessage(computeZoomStep(minScale / scale, animationSteps), zoomMinCode, 0);
                } else {
                    snapToBounds();
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }
            default:
                break;
        }

        // GestureDetector goes first, and the scale detector sees an event only when that call
        // returns false, as for a scroll with more than one finger that falls through to the
        // default onScroll.
        if (! gestureDetector.onTouchEvent(event)) {
            scaleDetector.onTouchEvent(event);
        }
        return true;
    }

    private ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // A finger added or lifted mid-pinch begins a new gesture, whose factor starts again at 1.
            lastScaleFactor = 1;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (getDrawable() == null || imageMatrix == null) return true;
            showGrid = true;

            // Because onScale returns false, the detector keeps measuring from the start of the
            // gesture, so the factor is cumulative and only the change since lastScaleFactor is
            // applied: cumulative 1.2 then 1.3 posts 1.2 and then 1.1. The focus is stored so a
            // later spring-back scales about the same point.
            float scaleFactor = scaleDetector.getScaleFactor();
            float scale = scaleFactor - lastScaleFactor;
            if (scaleFactor != 1 && scale != 0) {
                imageMatrix.postScale(1 + scale, 1 + scale,
                        focusX = scaleDetector.getFocusX(), focusY = scaleDetector.getFocusY());
                setImageMatrix(imageMatrix);
            }
            lastScaleFactor = scaleFactor;
            return false;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    };

    /// 处理拖动事件

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true marks the down as handled, so onTouchEvent does not pass it on to the
            // scale detector.
            return true;
        }

        // Pans with one finger, dividing the step on each axis by a growing amount as a gap opens
        // at an edge. Distances are the previous position minus the current one, so the matrix is
        // translated by their negation.
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // 触控点为1个且前后相同（不包括放大缩小时触发的变化）
            if (e1.getPointerCount() != e2.getPointerCount() || e1.getPointerCount() != 1) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            showGrid = true;
            RectF rect = getMatrixRectF();

            // 边缘判定
            float left = rect.left;
            float top = rect.top;
            // This equals rect.right minus the view width: positive when the picture overhangs the
            // right edge, negative when a gap shows there; bottom works the same way against the
            // height.
            float right = rect.right + left - rect.left - getWidth();
            float bottom = rect.bottom + top - rect.top - getHeight();
            int offsetX = getWidth() / edgeDivider;
            int offsetY = getHeight() / edgeDivider;

            // 根据超出边缘程度进行减速
            if (left > 0 && right > 0) {
                // Gap on the left and overhang on the right: only a rightward drag (negative
                // distanceX) widens the gap. Example: width 900 gives offsetX 300 and 9/300 = 0.03
                // per pixel, so a 100 px gap divides the step by (int)3 + 1 = 4, and at 300 px the
                // step is zeroed.
                if (distanceX < 0) {
                    if (left < offsetX) {
                        distanceX /= (int) (left * (edgeResistance / offsetX)) + 1;
                    } else {
                        distanceX = 0;
                    }
                }
            } else if (right < 0 && left < 0) {
                // Mirror case: a gap on the right slows only a leftward drag.
                if (distanceX > 0) {
                    if (right > -offsetX) {
                        distanceX /= (int) (-right * (edgeResistance / offsetX)) + 1;
                    } else {
                        distanceX = 0;
                    }
                }
            } else if (left > 0 && right < 0) {
                // Picture narrower than the view: a drag that moves its centre further from the
                // view centre is divided by that distance times the same rate.
                int centerX = getWidth() / 2;
                float centerF = (rect.right - rect.left) / 2;
                float center = rect.left + centerF;
                boolean isLeft = center >= centerX;

                if (distanceX < 0 && isLeft) {
                    distanceX /= (int) ((edgeResistance / offsetX) * (center - centerX)) + 1;
                } else if (distanceX > 0 && ! isLeft) {
                    distanceX /= (int) ((edgeResistance / offsetX) * (centerX - center)) + 1;
                }
            }

            // The same rules apply vertically, with offsetY a third of the height.
            if (top > 0 && bottom > 0) {
                if (distanceY < 0) {
                    if (top < offsetY) {
                        distanceY /= (int) (top * (edgeResistance / offsetY)) + 1;
                    } else {
                        distanceY = 0;
                    }
                }
            } else if (bottom < 0 && top < 0) {
                if (distanceY > 0) {
                    if (bottom > -offsetY) {
                        distanceY /= (int) (-bottom * (edgeResistance / offsetY)) + 1;
                    } else {
                        distanceY = 0;
                    }
                }
            } else if (top > 0 && bottom < 0) {
                int centerY = getHeight() / 2;
                float centerF = (rect.bottom - rect.top) / 2;
                float center = rect.top + centerF;
                boolean isTop = center >= centerY;

                if (distanceY < 0 && isTop) {
                    distanceY /= (int) ((edgeResistance / offsetY) * (center - centerY)) + 1;
                } else if (distanceY > 0 && ! isTop) {
                    distanceY /= (int) ((edgeResistance / offsetY) * (centerY - center)) + 1;
                }
            }

            // 平移
            imageMatrix.postTranslate(-distanceX, -distanceY);
            setImageMatrix(imageMatrix);
            return true;
        }
    };

    // 缩放及平移归位
    private Handler animationHandler = new Handler() {
        // While frames remain, each message multiplies the scale by the stored step about the last
        // focus and re-sends itself after animationSteps ms. After the tenth, it writes the exact
        // bound into both scale entries, clearing rounding drift, and snaps the position.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) return;

            if (animationFrame < animationSteps) {
                float step = (float) msg.obj;
                imageMatrix.postScale(step, step, focusX, focusY);
                setImageMatrix(imageMatrix);
                animationFrame ++;
                sendZoomMessage(step, msg.what, animationSteps);
            } else if (animationFrame >= animationSteps) {
                float[] value = new float[9];
                imageMatrix.getValues(value);
                animationFrame = 0;

                if (msg.what == zoomMaxCode) {
                    value[Matrix.MSCALE_X] = maxScale;
                    value[Matrix.MSCALE_Y] = maxScale;
                } else if (msg.what == zoomMinCode) {
                    value[Matrix.MSCALE_X] = minScale;
                    value[Matrix.MSCALE_Y] = minScale;
                }

                imageMatrix.setValues(value);
                setImageMatrix(imageMatrix);
                snapToBounds();
            }
        }
    };

    /**
     * Slides the picture back on each axis. Without isCenterInside, an edge that has come inside
     * the view is pulled to the view edge; with it, the target is the centred margin, e.g. a 600
     * px wide picture in a 1000 px view gets insetHor 200, so its left goes to 200 or its right to
     * 800.
     */
    private void snapToBounds() {
        // 平移归位
        RectF rectF = getMatrixRectF();
        float left = 0;
        float top = 0;
        float width = rectF.right- rectF.left;
        float height = rectF.bottom - rectF.top;
        int insetHor = (int) ((getWidth() - width) / 2);
        insetHor = insetHor > 0 ? insetHor : 0;

        if (rectF.left >= (isCenterInside ? insetHor : 0)) {
            left = rectF.left;
            animateTranslate(left, isCenterInside ? insetHor : 0, true);
        }
        if (rectF.right <= (isCenterInside ? getWidth() - insetHor : getWidth())) {
            left = rectF.left;
            animateTranslate(left, isCenterInside ? getWidth() - insetHor - width : getWidth() - width, true);
        }

        int insetVer = (int) ((getHeight() - height) / 2);
        insetVer = insetVer > 0 ? insetVer : 0;

        if (rectF.top >= (isCenterInside ? insetVer : 0)) {
            top = rectF.top;
            animateTranslate(top, isCenterInside ? insetVer : 0, false);
        }
        if (rectF.bottom <= (isCenterInside ?  getHeight() - insetVer : getHeight())) {
            top = rectF.top;
            animateTranslate(top, isCenterInside ? getHeight() - insetVer - height : getHeight() - height, false);
        }
    }

    /**
     * Each frame reads the current matrix and overwrites only one translation entry, so a
     * horizontal and a vertical slide running together keep each other's axis.
     */
    private void animateTranslate(float from, float to, final boolean horizontal) {
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(200);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                float[] floats = new float[9];
                imageMatrix.getValues(floats);
                int position = (horizontal ? Matrix.MTRANS_X : Matrix.MTRANS_Y);
                floats[position] = value;
                imageMatrix.setValues(floats);
                setImageMatrix(imageMatrix);
            }
        });
        animator.start();
    }

    /**
     * Passes the smaller of the two specs for both sides, e.g. a 1080x1920 space measures from the
     * 1080 spec on both axes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthSize > heightSize) {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * With isFullScreenAdjust, a box laid out at the origin is trimmed about its centre. A
     * landscape picture takes 1/8 of the height off top and bottom, and a portrait one takes 1/8
     * of the width off each side, so 1080x1080 becomes 1080x810 or 810x1080.
     */
    @Override
    public void layout(int l, int t, int r, int b) {
        if (isFullScreenAdjust && l == 0 && t == 0) {
            float widthRatio = isLandscape ? 1F + (1F / 4F) : 1F - (1F / 4F);

            int width = r - l;
            int height = b - t;

            if (widthRatio > 1F) {
                // 宽度 >= 高度，以高度为基准
                int offsetHalf = (int) ((widthRatio - 1F) * height / 2.0F);
                t += offsetHalf;
                b -= offsetHalf;

            } else if (widthRatio < 1F){
                // 高度 > 宽度，以宽度为基准
                int offsetHalf = (int) ((1F - widthRatio) * width / 2.0F);
                l += offsetHalf;
                r -= offsetHalf;
            }
        }
        super.layout(l, t, r, b);
    }

    /**
     * 重置图像适应屏幕，图像保真，
     * */
    public void resetToInside() {
        // Selects the fit mode for the next onGlobalLayout, which requestLayout brings on;
        // resetToCenter and resetToFixed differ only in the two flags.
        isCenterInside = true;
        isFullScreenAdjust = false;
        imageMatrix.reset();
        needsInit = true;
        maxScale = 3;
        requestLayout();
    }

    /**
     * 重置图像适应屏幕，图像裁剪，
     * */
    public void resetToCenter() {
        isCenterInside = false;
        isFullScreenAdjust = false;
        imageMatrix.reset();
        needsInit = true;
        maxScale = 3;
        requestLayout();
    }

    /**
     * 重置图像适应屏幕，裁切框按图片横竖调整为 4:3 或 3:4
     * */
    public void resetToFixed() {
        isCenterInside = false;
        isFullScreenAdjust = true;
        imageMatrix.reset();
        needsInit = true;
        maxScale = 3;
        requestLayout();
    }

    // 图片复位
    @Override
    public void onGlobalLayout() {

        // Runs once per reset; needsInit is set again by the reset methods and image setters to
        // refit the picture. Before the view has a size, the fit waits for the layout pass.
        if (! needsInit || getWidth() == 0 || getHeight() == 0) return;
        // Centres the drawable by its intrinsic size using integer halves, then scales it about
        // the view centre by the inside-fit or cover ratio, which also becomes minScale.
        needsInit = false;

        imageMatrix.reset();
        float scale;
        int width = getWidth();
        int height = getHeight();
        Drawable drawable = getDrawable();

        if (drawable != null) {
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            isLandscape = intrinsicWidth > intrinsicHeight;

            float xOffset = (width - intrinsicWidth) / 2;
            float yOffset = (height - intrinsicHeight) / 2;
            // These are the cover and inside ratios; for example, 4000x3000 in 1080x1080 gives
            // 0.36 and 0.27.
            float maxScale = Math.max((float) width / (float) intrinsicWidth, (float) height / (float) intrinsicHeight);
            float minScale = Math.min((float) width / (float) intrinsicWidth, (float) height / (float) intrinsicHeight);

            scale = isCenterInside ? minScale : maxScale;
            imageMatrix.postTranslate(xOffset, yOffset);
            imageMatrix.postScale(this.minScale = scale, this.minScale = scale, width / 2, height / 2);
            setImageMatrix(imageMatrix);

            // The local maxScale is the cover ratio, and this.maxScale is the field reset to 3. A
            // cover ratio of 3 or more raises the limit to floor(minScale)+2: in cover mode,
            // 200x100 in 1080 gives 10.8 and so 12. A ratio below 1, as 0.36 above, sets it to 1;
            // otherwise it stays 3.
            if (maxScale >= this.maxScale) {
                this.maxScale = (int) Math.floor(this.minScale) + 2;
            } else if (maxScale < 1) {
                this.maxScale = 1;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 监听 View 层级布局的改变
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Drops pending spring-back frames and the grid-hide task, unregisters the layout listener
     * with the call for the API level, and empties the bitmap cache.
     */
    @Override
    @SuppressWarnings("deprecation")
    protected void onDetachedFromWindow() {
        if (animationHandler != null) {
            animationHandler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
        // Remove this as a global layout listener
        if (Build.VERSION.SDK_INT >= 16) {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }

        if (bitmapCache != null) {
            bitmapCache.evictAll();
        }
    }

    /**
     * Gives the picture bounds in view coordinates, as the drawable's intrinsic rectangle mapped
     * through imageMatrix, or an empty rectangle at the origin when there is no drawable.
     */
    private RectF getMatrixRectF() {
        RectF rectF = new RectF();
        Drawable drawable = getDrawable();

        if (drawable != null) {
            rectF.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            imageMatrix.mapRect(rectF);
        }

        return rectF;
    }

    /**
     * Writes one uniform scale and the translation straight into the matrix, leaving the other
     * entries as they are, and applies it without snapping.
     */
    public void setTransform(float xLocation, float yLocation, float xScale) {
        float[] floats = new float[9];
        imageMatrix.getValues(floats);
        floats[Matrix.MSCALE_X] = xScale;
        floats[Matrix.MSCALE_Y] = xScale;
        floats[Matrix.MTRANS_X] = xLocation;
        floats[Matrix.MTRANS_Y] = yLocation;
        imageMatrix.setValues(floats);
        setImageMatrix(imageMatrix);
    }

    /**
     * 获取图像当前的平移坐标（相对于裁切框，或View）
     * @return x轴坐标，y轴坐标
     * */
    public float[] getLocation() {
        // Translation entries of the matrix, which give the picture's top-left corner in view
        // pixels.
        float[] array = new float[9];
        imageMatrix.getValues(array);
        return new float[] { array[Matrix.MTRANS_X], array[Matrix.MTRANS_Y]};
    }

    /**
     * Only the horizontal scale entry is read; every change in this class scales both axes alike,
     * so it stands for the whole scale.
     */
    private float getScale() {
        float[] array = new float[9];
        imageMatrix.getValues(array);
        return array[Matrix.MSCALE_X];
    }

    private float[] getTransition() {
        float[] array = new float[9];
        imageMatrix.getValues(array);
        return new float[] { array[Matrix.MTRANS_X], array[Matrix.MTRANS_Y]};
    }

    /**
     * Computes the per-frame factor as the steps-th root of the total ratio, so applying it steps
     * times reaches the ratio; zero steps give 1.
     */
    private static float computeZoomStep(double currScale, double steps) {
        return steps == 0 ? 1F : (float) Math.pow(currScale, 1 / steps);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showGrid) {
            canvas.save();
            drawGrid(canvas);
            canvas.restore();
        }
    }

    /**
     * Splits the part of the picture inside the view into thirds with two horizontal and two
     * vertical lines, keyed 1-2 and 3-4. It also pushes the hide task back to 400 ms after this
     * draw.
     */
    private void drawGrid(Canvas canvas) {
        RectF rect = getMatrixRectF();
        float left = rect.left <= 0 ? 0 : rect.left;
        float top =  rect.top <= 0 ? 0 : rect.top;
        float right = rect.right >= getWidth() ? getWidth() : rect.right;
        float bottom = rect.bottom >= getHeight() ? getHeight() : rect.bottom;
        float width = right - left;
        float height = bottom - top;

        SparseArray<float[]> lines = new SparseArray<>();

        for (int i = 1; i < gridRows; i ++) {
            lines.append(i, new float[] { left, top + (height / gridRows) * i, right, top + (height / gridRows) * i});
        }

        for (int i = 1; i < gridColumns; i ++) {
            lines.append(gridRows - 1 + i, new float[] { left + (width / gridColumns) * i, top, left + (width / gridColumns) * i, bottom});
        }

        for (int i = 0; i < lines.size(); i ++) {
            float[] lineTemp = lines.valueAt(i);
            canvas.drawLine(lineTemp[0], lineTemp[1], lineTemp[2], lineTemp[3], gridPaint);
        }

        animationHandler.removeCallbacks(hideGridTask);
        animationHandler.postDelayed(hideGridTask, 400);
    }

    private Runnable hideGridTask = new Runnable() {
        @Override
        public void run() {
            showGrid = false;
            invalidate();
        }
    };

    /**
     * Sets needsInit and calls onGlobalLayout directly, so a view that already has a size fits the
     * new picture at once and an unsized one waits for layout. A path that loads nothing leaves
     * the current picture.
     */
    public synchronized void setImagePath(String imagePath) {
        if (imagePath == null || imagePath.equals("")) return;

        // Cached by path; the cache drops the least recently viewed once it holds an eighth of the
        // heap, and evictAll on detach frees the rest.
        Bitmap bitmap = bitmapCache.get(imagePath);
        if (bitmap == null){
            bitmap = PhotoBitmapLoader.loadBitmap(getContext(), imagePath);
            if (bitmap != null) {
                bitmapCache.put(imagePath, bitmap);
            }
        }

        if (bitmap != null) {
            needsInit = true;
            maxScale = 3;
            setImageBitmap(bitmap);
            onGlobalLayout();
        }
    }

    @Deprecated
    public void setImageRes(int res) {
        setImageResource(res);
        needsInit = true;
        maxScale = 3;
        onGlobalLayout();
    }

    public Bitmap captureBitmap() {
        return captureBitmapOnColor(Color.WHITE);
    }

    /**
     * 影像裁切输出 Bitmap
     * @param bgColor 当该参数不为 Color.Transparent 时，图片将带有背景
     * */
    public Bitmap captureBitmapOnColor(int bgColor) {
        // The output has the view's current size, with bgColor under the picture, so any area the
        // picture leaves empty keeps that colour.
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(bgColor);
        // Re-runs layout at the origin at the measured size, so the fixed-ratio box is trimmed once
        // before drawing into the bitmap, not again from an already trimmed size.
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        draw(canvas);
        return bitmap;
    }

    private void sendZoomMessage(float step, int what, long delay) {
        Message msg = new Message();
        msg.obj = step;
        msg.what = what;
        animationHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * Rounds half up, so 0.5 dp at density 3 is 1.5 + 0.5 = 2 px.
     */
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) ((dp * displayMetrics.density) + 0.5f);
    }
}
