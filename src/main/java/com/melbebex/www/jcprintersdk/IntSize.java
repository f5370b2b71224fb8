/*
 * Mutable width and height pair with value equality.
 */
package com.melbebex.www.jcprintersdk;

/**
 * 表示一个矩形(大小)。
 */
public final class IntSize {

    public int width;

    public int height;

    @Override
    public String toString() {
        return width + "x" + height;
    }

    @Override
    public boolean equals(Object object) {
        boolean result = object instanceof IntSize;
        if (result) {
            IntSize other = (IntSize) object;
            result = this.width == other.width && this.height == other.height;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Mixes width in with a multiplier, e.g. 2x3 gives 2 * 32713 + 3 = 65429.
        return this.width * 32713 + this.height;
    }
}
