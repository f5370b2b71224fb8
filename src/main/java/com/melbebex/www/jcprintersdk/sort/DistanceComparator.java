/*
 * Orders items by how far their scale lies from reference, farthest first, because compare passes
 * the second item's distance first; reference defaults to 0.
 */
package com.melbebex.www.jcprintersdk.sort;

import com.melbebex.www.jcprintersdk.MeasuredItem;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 数值越大优先级越高
 *
 **/
public final class DistanceComparator implements Comparator<MeasuredItem>, Serializable {

    public float reference;

    @Override
    public int compare(MeasuredItem data, MeasuredItem data1) {
        return Float.compare(Math.abs(data1.scale - reference), Math.abs(data.scale - reference));
    }
}
