package com.melbebex.www.jcprintersdk;

/**
 * One row of a {@link RowBuffer}: a pixel per module, 0 or 1.
 */
public final class ScanLine {
    public final byte[] pixels;

    public ScanLine(int width) {
        this.pixels = new byte[width];
    }
}
