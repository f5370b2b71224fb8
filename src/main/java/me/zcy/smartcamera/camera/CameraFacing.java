/*
 * Two values that say whether a camera faces the back or the front.
 */
package me.zcy.smartcamera.camera;

public enum CameraFacing {
    BACK,
    FRONT
}
