/*
 * Declares an empty class with no fields or methods.
 */
package me.zcy.smartcamera.detection.service.impl;

public class DetectionStub {
}
