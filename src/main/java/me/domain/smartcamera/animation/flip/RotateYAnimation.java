/*
 * Spins a view once around its vertical axis over 800 ms, slowing toward the end. initialize
 * records the view's center and sets the timing. On each frame, applyTransformation turns the
 * shared Camera by a fraction of 360 degrees and writes the projection into that frame's matrix,
 * shifted so the spin turns about the center.
 */
package me.domain.smartcamera.animation.flip;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

public class RotateYAnimation extends Animation {
    int pivotX;
    int pivotY;

    Camera camera = new Camera();

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // Integer division, so an odd size rounds down: a 201x101 view pivots at (100, 50).
        this.pivotX = width / 2;
        this.pivotY = height / 2;
        // These run inside initialize, so they replace any duration or interpolator a caller set
        // before the animation started.
        this.setDuration(800);
        setInterpolator(new DecelerateInterpolator());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // one full turn around the Y axis, centered on the view
        float angle = 360f * interpolatedTime;
        // The Transformation owns this matrix, and it is filled in place.
        Matrix matrix = t.getMatrix();
        // save and restore keep each frame's rotation from adding onto the previous one, since
        // this one Camera instance is reused for every frame.
        camera.save();
        camera.rotateY(angle);
        camera.getMatrix(matrix);
        // Moving the pivot to the origin before the projection and back after it is what puts the
        // axis through the view's middle.
        matrix.preTranslate(-this.pivotX, -this.pivotY);
        matrix.postTranslate(this.pivotX, this.pivotY);
        camera.restore();
    }
}
