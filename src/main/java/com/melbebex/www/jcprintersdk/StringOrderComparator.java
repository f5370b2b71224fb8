package com.melbebex.www.jcprintersdk;

import java.util.Comparator;

public final class StringOrderComparator implements Comparator {

    @Override
    public final int compare(Object lhs, Object rhs) {
        // Arguments are swapped, so the order is the reverse of compareNames.
        return NameFilters.compareNames((String) rhs, (String) lhs);
    }

}
