package com.melbebex.www.jcprintersdk;

import app.encode.hint.BarcodeFormat;

import com.google.zxing.oned.OneDimensionalCodeWriter;

/**
 * A one-dimensional encoder: {@link #prepare(String)} gives the text to encode, {@link #encode(String)}
 * its modules (true = bar).
 */
public abstract class BarcodeEncoder extends OneDimensionalCodeWriter {

    /**
     * Formats without a check digit encode the contents as given.
     */
    public EncodeResult prepare(String contents) {
        String text = contents == null ? "" : contents;
        return prepare(null, text, text.length());
    }

    /**
     * The contents as they stand, null counting as empty. maxLength is the format's length without
     * a check digit; the encoder checks the length itself.
     */
    public static EncodeResult prepare(BarcodeFormat format, String contents, int maxLength) {
        String text = contents == null ? "" : contents;
        return new EncodeResult(format, text, false, false, 0, text.length());
    }
}
