package com.melbebex.www.jcprintersdk;

import com.google.zxing.oned.EAN13Writer;

/**
 * EAN-13: 12 digits get their check digit, 13 digits must carry the right one.
 */
public class Ean13Encoder extends OneDimensionalWriter {
    @Override
    public boolean[] encode(String contents) {
        return new EAN13Writer().encode(contents);
    }

    /**
     * An ISBN is printed as its EAN-13 (978/979 prefix).
     */
    public static final class IsbnEncoder extends Ean13Encoder {
    }
}
