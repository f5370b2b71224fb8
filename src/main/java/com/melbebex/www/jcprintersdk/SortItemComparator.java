/*
 * Orders SortItem objects by ascending getSortKey, using the sign of the key difference. Any other
 * element type fails the casts.
 */
package com.melbebex.www.jcprintersdk;

import java.util.Comparator;

public class SortItemComparator implements Comparator {
    public SortItemComparator(SortConfig sortConfig) {
    }

    @Override // java.util.Comparator
    public int compare(Object first, Object second) {
        SortItem sortItem = (SortItem) first;
        SortItem otherItem = (SortItem) second;
        return sortItem.getSortKey() - otherItem.getSortKey();
    }
}
