package com.branerix.android.eam.tablet.custom;

import android.view.animation.Transformation;

/**
 * A special animation implementation which flips the view horizontally or vertically the view.
 * 
 */
public class CustomFlipAnimation extends ViewPropertyAnimation
{
    /**
     * Default duration.
     */
    public static final long DURATION = 450;
    /**
     * Apply the animation to flip up.
     */
    public static final int UP = 1;
    /**
     * Apply the animation to flip down.
     */
    public static final int DOWN = 2;
    /**
     * Apply the animation to flip left.
     */
    public static final int LEFT = 3;
    /**
     * Apply the animation to flip right.
     */
    public static final int RIGHT = 4;
    protected final boolean mEnter;
    protected final int mDirection;
    
    /**
     * Creates a new horizontal or vertical flip animation.
     * 
     * @param direction The direction of the flip.
     * @param enter <code>true</code> if the view is coming into the scene, <code>false</code> otherwise.
     * @param duration The duration of the animation.
     * @return The animation instance whose type depends on the direction parameter.
     */
    public static CustomFlipAnimation create(final int direction, final boolean enter, final long duration) {
        // Any value other than UP or DOWN, including unknown ones, gives a horizontal flip.
        if (direction == UP || direction == DOWN) {
            return new VerticalFlipAnimation(direction, enter, duration);
        }
        else {
            return new HorizontalFlipAnimation(direction, enter, duration);
        }
    }
    
    /**
     * Private, so instances come only from create through the nested subclasses.
     */
    private CustomFlipAnimation(final int direction,final boolean enter, final long duration) {
        mDirection = direction;
        mEnter = enter;
        setDuration(duration);
    }
    
    private static class HorizontalFlipAnimation extends CustomFlipAnimation {
        public HorizontalFlipAnimation(final int direction,final boolean enter, final long duration) {
            super(direction, enter, duration);
        }
        
        @Override
        public void initialize(final int width, final int height, final int parentWidth, final int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // The pivot is the left edge when entering from LEFT or leaving to RIGHT, and the
            // right edge otherwise. Camera depth scales with the view's width.
            mPivotX = (mEnter == (mDirection == LEFT)) ? 0 : width;
            mPivotY = height * 0.5f;
            mCameraZ = -width * 0.015f;
        }
        
        @Override
        protected void applyTransformation(final float interpolatedTime, final Transformation transformation) {
            // Entering runs value from -1 to 0 and leaving from 0 to 1, with the sign set by
            // direction. For example, leaving LEFT at t = 0.5 gives rotation -90 and translation
            // -width/2.
            float value = interpolatedTime;
            if (mEnter) {
                value -= 1.0f;
            }
            value = -((mDirection == RIGHT) ? -1.0f * value : value);
            mRotationY = 180.0f * value;
            mTranslationX = mWidth * value;
            super.applyTransformation(interpolatedTime, transformation);
            if (mEnter) {
                // Alpha switches at the halfway point, where the view is rotated 90 degrees and
                // edge-on.
                mAlpha = (interpolatedTime <= 0.5f) ? 0.0f : 1.0f;
            }
            else{
                mAlpha = (interpolatedTime <= 0.5f) ? 1.0f : 0.0f;
            }
            applyTransformation(transformation);
        }
    }
    
    private static class VerticalFlipAnimation extends CustomFlipAnimation {
        public VerticalFlipAnimation(final int direction,final boolean enter, final long duration) {
            super(direction, enter, duration);
        }
        
        @Override
        public void initialize(final int width, final int height, final int parentWidth, final int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            mPivotX = width * 0.5f;
            // The pivot is the top edge when entering UP or leaving DOWN, and the bottom edge
            // otherwise.
            mPivotY = (mEnter == (mDirection == UP)) ? 0 : height;
            mCameraZ = -height * 0.015f;
        }
        
        @Override
        protected void applyTransformation(final float interpolatedTime, final Transformation transformation) {
            float value = interpolatedTime;
            if (mEnter) {
               value -= 1.0f;
            }
            value = ((mDirection == DOWN) ? -1.0f * value : value);
            mRotationX = 180.0f * value;
            mTranslationY = -mHeight * value;
            super.applyTransformation(interpolatedTime, transformation);
            if (mEnter) {
                mAlpha = (interpolatedTime <= 0.5f) ? 0.0f : 1.0f;
             }
             else{
                mAlpha = (interpolatedTime <= 0.5f) ? 1.0f : 0.0f;
            }
            applyTransformation(transformation);
        }
    }
}
