/*
 * Mutable two-dimensional float point with value equality and a "(x,y)" text form.
 */
package com.melbebex.www.jcprintersdk;

public class FloatPoint {
    public float x;
    public float y;

    @Override
    public final boolean equals(Object o) {
        if (o instanceof FloatPoint) {
            FloatPoint point = (FloatPoint) o;
            return this.x == point.x && this.y == point.y;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Adding 0.0f turns -0.0f into +0.0f, so points that equal() calls equal (because -0.0f ==
        // 0.0f) also hash alike; a NaN coordinate never equals itself.
        return Float.floatToIntBits(this.x + 0.0f) * 31 + Float.floatToIntBits(this.y + 0.0f);
    }

    @Override
    public final String toString() {
        return StringUtil.newBuilder("(").append(this.x).append(',').append(this.y).append(')').toString();
    }

}
