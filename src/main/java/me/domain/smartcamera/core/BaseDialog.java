/*
 * Plain holder for a dialog's gravity and animation duration; both start at 0, and neither setter
 * checks its value.
 */
package me.domain.smartcamera.core;

public class BaseDialog {

    private int gravity;

    private long animationDuration = 0;

    public int getGravity() {
        return gravity;
    }

    public long getAnimationDuration() {
        return animationDuration;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }

}
