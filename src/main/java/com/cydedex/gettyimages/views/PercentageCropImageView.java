package com.cydedex.gettyimages.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that fills itself with its image, cropping what overflows (like centre-crop), and
 * places the crop window vertically by a percentage of the vertical overflow: 0 shows the top of
 * the image, 0.5 its middle, 1 its bottom. The horizontal overflow is always split evenly. The
 * transitions pass 0, matching the lists' drawees, whose focus point is at the top centre.
 */
public class PercentageCropImageView extends ImageView {

    private final Matrix mCropMatrix = new Matrix();
    private float mCropYCenterOffsetPct = 0.5f;

    public PercentageCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * @param cropYCenterOffsetPct 0..1, the share of the vertical overflow cut off above the
     *                             visible part. Values outside are clamped.
     */
    public void setCropYCenterOffsetPct(float cropYCenterOffsetPct) {
        mCropYCenterOffsetPct = Math.max(0f, Math.min(1f, cropYCenterOffsetPct));
        updateCropMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        updateCropMatrix();
        return changed;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateCropMatrix();
    }

    private void updateCropMatrix() {
        Drawable drawable = getDrawable();
        // Also reached from the super constructor, before the fields are set.
        if (drawable == null || mCropMatrix == null) {
            return;
        }
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        if (viewWidth <= 0 || viewHeight <= 0 || drawableWidth <= 0 || drawableHeight <= 0) {
            return;
        }

        float scale = Math.max((float) viewWidth / drawableWidth, (float) viewHeight / drawableHeight);
        // Both overflows are zero or negative: the scaled image is at least the view's size.
        float dx = (viewWidth - drawableWidth * scale) * 0.5f;
        float dy = (viewHeight - drawableHeight * scale) * mCropYCenterOffsetPct;
        mCropMatrix.setScale(scale, scale);
        mCropMatrix.postTranslate(Math.round(dx), Math.round(dy));
        setImageMatrix(mCropMatrix);
        invalidate();
    }
}
