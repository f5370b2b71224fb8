package me.domain.smartcamera.core;

/**
 * 可被识别的
 */
public interface Identifiable {

    /**
     * 获取id
     */
    long getId();
}
