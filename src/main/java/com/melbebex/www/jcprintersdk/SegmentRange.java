/*
 * Pairs start and end points with a count, printed as start/end/count.
 */
package com.melbebex.www.jcprintersdk;

public final class SegmentRange {
    public FloatPoint start;
    public FloatPoint end;
    public int count;

    @Override
    public String toString() {
        return start + "/" + end + "/" + count;
    }
}
