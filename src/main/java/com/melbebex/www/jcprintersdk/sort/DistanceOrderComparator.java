/*
 * Sorts items by index in descending order using data1.index minus data.index. Items with equal
 * indexes are ordered by how far their scale lies from reference, farthest first.
 */
package com.melbebex.www.jcprintersdk.sort;

import com.melbebex.www.jcprintersdk.MeasuredItem;

import java.io.Serializable;
import java.util.Comparator;

public final class DistanceOrderComparator implements Comparator<MeasuredItem>, Serializable {
    public float reference;

    @Override
    public int compare(MeasuredItem data, MeasuredItem data1) {
        if (data1.index == data.index) {
            float a = Math.abs(data1.scale - reference);
            float b = Math.abs(data.scale - reference);
            return Float.compare(b, a);
        } else {
            return data1.index - data.index;
        }
    }
}
