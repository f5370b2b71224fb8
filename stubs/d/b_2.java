package d;

import android.os.Bundle;

/**
 * Stand-in for the instance-state helper library that BaseFragment calls (not served): it saves and
 * restores the fields its target marks for saving. No class of the app marks any field, so there is
 * nothing to write into or read from the bundle.
 */
public class b_2 {

    /** restores the marked fields of target from state */
    public static void c(Object target, Bundle state) {
    }

    /** saves the marked fields of target into state */
    public static void f(Object target, Bundle state) {
    }
}
