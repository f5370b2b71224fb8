/*
 * Holds four integer edge coordinates with no ordering or range checks.
 */
package com.melbebex.www.jcprintersdk;

public final class Rectangle {
    public int left;
    public int top;
    public int right;
    public int bottom;
}
