/*
 * A single mutable int, so every method handed the same instance shares one value.
 */
package com.melbebex.www.jcprintersdk;

/**
 * 编码时的写入位置（BitmapPackage 在各个压缩函数间传递）
 */
public final class w7 {
    public int a;
}
