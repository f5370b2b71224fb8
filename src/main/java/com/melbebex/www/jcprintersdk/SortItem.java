package com.melbebex.www.jcprintersdk;

/**
 * An entry that {@link SortItemComparator} orders by its key, smallest first.
 */
public interface SortItem {
    int getSortKey();
}
