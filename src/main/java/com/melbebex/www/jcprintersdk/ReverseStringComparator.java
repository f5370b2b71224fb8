/*
 * Orders strings in descending order by handing them, swapped, to NameFilters.compareStrings.
 */
package com.melbebex.www.jcprintersdk;

import java.util.Comparator;

public final class ReverseStringComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        // Both arguments must be Strings, or the cast throws ClassCastException.
        String s1 = (String) o1;
        return NameFilters.compareStrings((String) o2, s1);
    }
}
