package com.cydedex.gettyimages.views.frescozoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchyInflater;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;

/**
 * Drawee that can be pinched to zoom (1x to 4x) and panned while zoomed. The zoom is a matrix
 * applied when drawing; panning keeps the image over the view where it is larger than the view,
 * and centred where it is not. Taps go to the tap listener. A new controller resets the zoom.
 */
public class ZoomableDraweeView extends DraweeView<GenericDraweeHierarchy> {

    private static final float MAX_SCALE = 4f;

    private final Matrix mTransform = new Matrix();
    private final float[] mValues = new float[9];
    private final RectF mImageBounds = new RectF();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    private GestureDetector.SimpleOnGestureListener mTapListener;
    private boolean mAllowTouchInterceptionWhileZoomed = false;

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fit-centre unless the layout says otherwise, so that the whole image shows unzoomed.
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        GenericDraweeHierarchyInflater.updateBuilder(builder, context, attrs);
        setHierarchy(builder.build());

        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                float factor = newScale / scale;
                mTransform.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                limitTransform();
                invalidate();
                return true;
            }
        });

        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!isZoomed()) {
                    return false;
                }
                mTransform.postTranslate(-distanceX, -distanceY);
                limitTransform();
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return mTapListener != null && mTapListener.onSingleTapUp(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return mTapListener != null && mTapListener.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return mTapListener != null && mTapListener.onDoubleTap(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mTapListener != null) {
                    mTapListener.onLongPress(e);
                }
            }
        });
    }

    /**
     * When true, a parent (a pager, say) may still take over the touches while the image is
     * zoomed; when false, the view keeps them for panning. A pinch in progress is always kept.
     */
    public void setAllowTouchInterceptionWhileZoomed(boolean allowTouchInterceptionWhileZoomed) {
        mAllowTouchInterceptionWhileZoomed = allowTouchInterceptionWhileZoomed;
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener tapListener) {
        mTapListener = tapListener;
    }

    @Override
    public void setController(DraweeController draweeController) {
        mTransform.reset();
        invalidate();
        super.setController(draweeController);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        boolean keepTouches = mScaleDetector.isInProgress() || (isZoomed() && !mAllowTouchInterceptionWhileZoomed);
        if (keepTouches && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.concat(mTransform);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    private float getScale() {
        mTransform.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    private boolean isZoomed() {
        return getScale() > 1.001f;
    }

    /**
     * Moves the transformed image back so it covers the view along each axis where it is larger
     * than the view, and centres it along each axis where it is not.
     */
    private void limitTransform() {
        getHierarchy().getActualImageBounds(mImageBounds);
        if (mImageBounds.isEmpty()) {
            mImageBounds.set(0, 0, getWidth(), getHeight());
        }
        mTransform.mapRect(mImageBounds);
        float dx = offset(mImageBounds.left, mImageBounds.right, getWidth());
        float dy = offset(mImageBounds.top, mImageBounds.bottom, getHeight());
        mTransform.postTranslate(dx, dy);
    }

    private static float offset(float start, float end, float viewSize) {
        if (end - start <= viewSize) {
            return (viewSize - (end - start)) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }
}
