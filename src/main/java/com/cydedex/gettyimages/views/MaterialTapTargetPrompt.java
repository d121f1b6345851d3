package com.cydedex.gettyimages.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An onboarding prompt that points at a target view. show() lays a translucent overlay over the
 * whole activity, with a ring around the target and a primary and a secondary text next to it. A
 * tap anywhere hides it; the listener learns whether the tap was on the target. dismiss() hides
 * it without a tap.
 */
public class MaterialTapTargetPrompt {

    public interface OnHidePromptListener {
        /**
         * Called as the prompt hides, before its view is removed. event is null for dismiss().
         */
        void onHidePrompt(MotionEvent event, boolean tappedTarget);

        /**
         * Called once the prompt's view is removed.
         */
        void onHidePromptComplete();
    }

    /**
     * The overlay. Its parent is null while the prompt is not shown.
     */
    public View mView;

    private final Activity mActivity;
    private final View mTarget;
    private final OnHidePromptListener mListener;

    private MaterialTapTargetPrompt(Builder builder) {
        mActivity = builder.mActivity;
        mTarget = builder.mTarget;
        mListener = builder.mListener;
        mView = new PromptView(mActivity, builder.mPrimaryText, builder.mSecondaryText);
    }

    /**
     * Adds the overlay to the activity's decor view, unless it is already shown.
     */
    public void show() {
        if (mView.getParent() != null) {
            return;
        }
        ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
        decorView.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Hides a shown prompt as a tap would, with no event and tappedTarget false. Does nothing when
     * the prompt is not shown.
     */
    public void dismiss() {
        if (mView.getParent() != null) {
            hide(null, false);
        }
    }

    private void hide(MotionEvent event, boolean tappedTarget) {
        if (mListener != null) {
            mListener.onHidePrompt(event, tappedTarget);
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        if (mListener != null) {
            mListener.onHidePromptComplete();
        }
    }

    public static class Builder {
        private final Activity mActivity;
        private View mTarget;
        private String mPrimaryText;
        private String mSecondaryText;
        private OnHidePromptListener mListener;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setTarget(View target) {
            mTarget = target;
            return this;
        }

        public Builder setPrimaryText(String primaryText) {
            mPrimaryText = primaryText;
            return this;
        }

        public Builder setSecondaryText(String secondaryText) {
            mSecondaryText = secondaryText;
            return this;
        }

        public Builder setOnHidePromptListener(OnHidePromptListener listener) {
            mListener = listener;
            return this;
        }

        public MaterialTapTargetPrompt create() {
            return new MaterialTapTargetPrompt(this);
        }
    }

    /**
     * Translucent full-screen overlay. The texts go below the target when the target is in the
     * upper half of the screen and above it otherwise; without a laid-out target they are centred.
     */
    private class PromptView extends FrameLayout implements ViewTreeObserver.OnPreDrawListener {
        private final LinearLayout mTexts;
        private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Rect mTargetBounds = new Rect();
        private final Rect mLastBounds = new Rect();
        private final int[] mLocation = new int[2];
        private final float mRingMargin;

        PromptView(Context context, String primaryText, String secondaryText) {
            super(context);
            setBackgroundColor(0xDD1A237E);
            setWillNotDraw(false);
            mRingPaint.setColor(0x66FFFFFF);
            mRingMargin = dp(12);

            mTexts = new LinearLayout(context);
            mTexts.setOrientation(LinearLayout.VERTICAL);
            int padding = (int) dp(24);
            mTexts.setPadding(padding, padding, padding, padding);

            TextView primary = new TextView(context);
            primary.setText(primaryText);
            primary.setTextColor(Color.WHITE);
            primary.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            primary.setTypeface(Typeface.DEFAULT_BOLD);
            mTexts.addView(primary);

            TextView secondary = new TextView(context);
            secondary.setText(secondaryText);
            secondary.setTextColor(0xFFE8EAF6);
            secondary.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mTexts.addView(secondary);

            addView(mTexts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        private float dp(float value) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
        }

        /**
         * Target bounds in this view's coordinates; empty when there is no laid-out target.
         */
        private void updateTargetBounds() {
            if (mTarget == null || mTarget.getWidth() == 0 || mTarget.getParent() == null) {
                mTargetBounds.setEmpty();
                return;
            }
            mTarget.getLocationInWindow(mLocation);
            int left = mLocation[0];
            int top = mLocation[1];
            getLocationInWindow(mLocation);
            left -= mLocation[0];
            top -= mLocation[1];
            mTargetBounds.set(left, top, left + mTarget.getWidth(), top + mTarget.getHeight());
        }

        /**
         * The target may be laid out, or scrolled into view (a pager's page), after the prompt is shown: before each
         * frame the prompt follows it.
         */
        @Override
        public boolean onPreDraw() {
            mLastBounds.set(mTargetBounds);
            updateTargetBounds();
            if (!mTargetBounds.equals(mLastBounds)) {
                requestLayout();
                invalidate();
            }
            return true;
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            getViewTreeObserver().addOnPreDrawListener(this);
        }

        @Override
        protected void onDetachedFromWindow() {
            getViewTreeObserver().removeOnPreDrawListener(this);
            super.onDetachedFromWindow();
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            updateTargetBounds();
            int height = mTexts.getMeasuredHeight();
            int textsTop;
            if (mTargetBounds.isEmpty()) {
                textsTop = (getHeight() - height) / 2;
            } else if (mTargetBounds.centerY() < getHeight() / 2) {
                textsTop = (int) (mTargetBounds.bottom + mRingMargin);
            } else {
                textsTop = Math.max(0, (int) (mTargetBounds.top - mRingMargin) - height);
            }
            mTexts.layout(0, textsTop, getWidth(), textsTop + height);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (!mTargetBounds.isEmpty()) {
                float radius = Math.max(mTargetBounds.width(), mTargetBounds.height()) / 2f + mRingMargin;
                canvas.drawCircle(mTargetBounds.exactCenterX(), mTargetBounds.exactCenterY(), radius, mRingPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                boolean tappedTarget = mTargetBounds.contains((int) event.getX(), (int) event.getY());
                hide(event, tappedTarget);
            }
            // The overlay takes every touch while shown.
            return true;
        }
    }
}
