package com.melbebex.www.jcprintersdk;

/**
 * Sort settings handed to {@link SortItemComparator}; the key order needs none of its own.
 */
public class SortConfig {
}
