package com.melbebex.www.jcprintersdk;

import app.encode.hint.BarcodeFormat;

/**
 * The text a {@link BarcodeEncoder} encodes, as prepared from the caller's contents: padded, with
 * a check digit added or a wrong one marked.
 */
public final class EncodeResult {
    public final BarcodeFormat format;
    public final String text;
    /** A check digit was appended to the given contents. */
    public final boolean checksumAdded;
    /** The given check digit was wrong (replaced, or kept and marked). */
    public final boolean checksumWrong;
    /** The part of the given contents the text stands for. */
    public final int startOffset;
    public final int endOffset;

    public EncodeResult(BarcodeFormat format, String text, boolean checksumAdded, boolean checksumWrong, int startOffset, int endOffset) {
        this.format = format;
        this.text = text;
        this.checksumAdded = checksumAdded;
        this.checksumWrong = checksumWrong;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    /** The same contents padded or given a check digit. */
    public EncodeResult(EncodeResult source, String text, boolean checksumAdded) {
        this(source.format, text, checksumAdded, source.checksumWrong, source.startOffset, source.endOffset);
    }

    /** The same contents with a wrong check digit replaced. */
    public EncodeResult(EncodeResult source, String text) {
        this(source.format, text, source.checksumAdded, true, source.startOffset, source.endOffset);
    }
}
