package me.zcy.smartcamera.camera;

import android.hardware.Camera;

/**
 * Camera info wrapper.
 */
public final class CameraInfo {

    /**
     * Immutable holder that pairs an opened Camera with its id, its facing and its orientation.
     */
    private final int id;
    private final Camera camera;
    private final CameraFacing facing;
    private final int orientation;

    /**
     * @param cameraId     camera id
     * @param camera       the camera
     * @param cameraFacing Is the Camera front or back facing
     * @param orientation  camera orientation
     */
    public CameraInfo(final int cameraId, final Camera camera, final CameraFacing cameraFacing,
                      final int orientation) {
        this.id = cameraId;
        this.camera = camera;
        this.facing = cameraFacing;
        this.orientation = orientation;
    }

    /**
     * @return the camera
     */
    public Camera getCamera() {
        return camera;
    }

    /**
     * @return camera facing direction
     */
    public CameraFacing getFacing() {

        return facing;
    }

    /**
     * @return camera orientation
     */
    public int getOrientation() {

        return orientation;
    }

    @Override
    public String toString() {
        // Debug text only: id 1, FRONT, 90 gives "Camera #1 : FRONT,90".
        return "Camera #" + id + " : " + facing + "," + orientation;
    }
}
