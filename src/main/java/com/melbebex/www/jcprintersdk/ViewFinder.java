/*
 * Finds the first view whose class is cls or a subclass, checking parent itself before a
 * depth-first search of its descendants.
 */
package com.melbebex.www.jcprintersdk;

import android.view.View;
import android.view.ViewGroup;

public abstract class ViewFinder {

    public ViewFinder() {
    }

    public static <V extends View> V findView(View parent, Class<V> cls) {
        // A null parent or cls gives null.
        return null != parent && null != cls ? (cls.isAssignableFrom(parent.getClass()) ? (V) parent : findViewRecursive(parent, cls, true)) : null;
    }

    /**
     * With depth true, each child's subtree is searched before the next sibling, so the first
     * match in pre-order wins; with false, only direct children are checked. A parent that is not
     * a ViewGroup and null children yield nothing.
     */
    public static <V extends View> V findViewRecursive(View parent, Class<V> cls, boolean depth) {
        if (null != parent && null != cls) {
            if (!(parent instanceof ViewGroup)) {
                return null;
            } else {
                ViewGroup vg = (ViewGroup)parent;
                int i = 0;

                for(int len = vg.getChildCount(); i < len; ++i) {
                    View child = vg.getChildAt(i);
                    if (null != child) {
                        if (cls.isAssignableFrom(child.getClass())) {
                            return (V) child;
                        }

                        if (depth) {
                            child = findViewRecursive(child, cls, true);
                            if (null != child) {
                                return (V) child;
                            }
                        }
                    }
                }

                return null;
            }
        } else {
            return null;
        }
    }

    static {
        Logger.getLogger("DzView");
    }
}
