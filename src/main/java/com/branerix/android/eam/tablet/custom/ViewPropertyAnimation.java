package com.branerix.android.eam.tablet.custom;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation driven by view-like properties: subclasses set rotation, translation, alpha, pivot
 * and camera distance in applyTransformation(float, Transformation) and then call
 * applyTransformation(Transformation), which turns them into the transformation's matrix and
 * alpha. mWidth and mHeight are the animated view's size, known after initialize.
 */
public abstract class ViewPropertyAnimation extends Animation {

	private final Camera mCamera = new Camera();

	protected float mWidth;
	protected float mHeight;
	protected float mAlpha = 1.0f;
	protected float mPivotX;
	protected float mPivotY;
	protected float mRotationX;
	protected float mRotationY;
	protected float mTranslationX;
	protected float mTranslationY;
	protected float mCameraZ = -8;

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mWidth = width;
		mHeight = height;
	}

	protected void applyTransformation(Transformation transformation) {
		Matrix matrix = transformation.getMatrix();
		// Rotations happen around the pivot, seen from a camera mCameraZ inches away.
		mCamera.save();
		mCamera.setLocation(0, 0, mCameraZ);
		mCamera.rotateX(mRotationX);
		mCamera.rotateY(mRotationY);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		matrix.preTranslate(-mPivotX, -mPivotY);
		matrix.postTranslate(mPivotX + mTranslationX, mPivotY + mTranslationY);
		transformation.setAlpha(mAlpha);
	}
}
