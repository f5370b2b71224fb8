/*
 * Empty class; HsvRepositoryImpl constructs it but calls nothing on it.
 */
package me.zcy.smartcamera.dialog.hsv.data.repository.source;

public class HsvCache {
}
