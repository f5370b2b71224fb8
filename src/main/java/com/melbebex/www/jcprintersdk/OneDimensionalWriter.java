/*
 * Holds the bar and space width tables for UPC/EAN symbols, plus a UPC-E encoder that hands the
 * whole job to zxing's UPCEWriter.
 */
package com.melbebex.www.jcprintersdk;

import com.google.zxing.oned.UPCEWriter;

/**
 * UPC/EAN encoders: guard and digit patterns (module widths, bar first).
 */
public abstract class OneDimensionalWriter extends BarcodeEncoder {
    public static final int[] START_PATTERN = {1, 1, 1};
    public static final int[] MIDDLE_PATTERN = {1, 1, 1, 1, 1};
    /** Left-hand (odd parity) digits 0..9. */
    public static final int[][] DIGIT_PATTERNS = {
            {3, 2, 1, 1}, {2, 2, 2, 1}, {2, 1, 2, 2}, {1, 4, 1, 1}, {1, 1, 3, 2},
            {1, 2, 3, 1}, {1, 1, 1, 4}, {1, 3, 1, 2}, {1, 2, 1, 3}, {3, 1, 1, 2}};

    public static final class UpcEEncoder extends OneDimensionalWriter {
        @Override
        public boolean[] encode(String contents) {
            return new UPCEWriter().encode(contents);
        }
    }
}
