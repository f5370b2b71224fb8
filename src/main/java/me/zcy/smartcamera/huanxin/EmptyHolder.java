/*
 * Declares an empty class with no fields, methods or state.
 */
package me.zcy.smartcamera.huanxin;

public class EmptyHolder {
}
