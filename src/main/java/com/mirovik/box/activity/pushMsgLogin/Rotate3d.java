/*
 * On each frame applyTransformation interpolates the angle linearly, sets the Z offset, builds the
 * Camera matrix and shifts it so the turn is about the given centre. initialize must run before
 * the first frame, because it creates the Camera that applyTransformation uses.
 */
package com.mirovik.box.activity.pushMsgLogin;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about its vertical axis through (centerX, centerY), from fromDegrees to toDegrees.
 * While it turns the view is pushed back along Z: with reverse on it starts flat and ends depthZ
 * deep, with reverse off it starts depthZ deep and ends flat. Two of these, the first reversed,
 * make a card flip.
 */
public class Rotate3d extends Animation {

	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mCenterX;
	private final float mCenterY;
	private final float mDepthZ;
	private final boolean mReverse;
	/**
	 * Stays null until initialize, which makes a new Camera each time the animation is
	 * initialised.
	 */
	private Camera mCamera;

	public Rotate3d(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ,
			boolean reverse) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
		mDepthZ = depthZ;
		mReverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// The angle is linear between the two ends: going from 0 to 90, interpolatedTime 0.5 gives
		// 45.
		final float degrees = mFromDegrees + ((mToDegrees - mFromDegrees) * interpolatedTime);
		final Camera camera = mCamera;
		final Matrix matrix = t.getMatrix();

		// save and restore keep each frame's translate and rotate from piling up on the shared
		// Camera.
		camera.save();
		if (mReverse) {
			// With depthZ 300 at interpolatedTime 0.25 this gives 75, while the other branch gives
			// 225.
			camera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
		} else {
			camera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
		}
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();

		// rotate about the centre, not the top-left corner
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
